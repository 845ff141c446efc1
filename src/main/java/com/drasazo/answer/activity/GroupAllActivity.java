/*
 * Shows group search results held in GroupManager.allGroups and returns the tapped group to the
 * calling activity. More results are fetched with GroupManager.key, starting at currStart. A reply
 * parks its groups in groupsTemp, updates the shared count and rows, and sends message 1. Message
 * 1 appends the parked groups to the adapter and drops the footer once the adapter holds count
 * groups. A tap on a group row sets RESULT_OK with its index, name and password and finishes.
 */
package com.drasazo.answer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.GroupListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.GetGroupListRequest;
import com.drasazo.answer.protocol.group.GetGroupListResponse;

import java.util.ArrayList;

public class GroupAllActivity extends BaseActivity {
    private ListView list;
    private GroupListAdapter adapter;
    private TextView btnMore;
    View footerView;
    /**
     * The first request starts at offset 10, with the first ten results taken as already held in
     * allGroups. Each reply to the current offset advances it by currRows: 10, 20, 30.
     */
    private int currStart = 10;
    private int currRows = 10;
    /**
     * Holds one reply's groups between the network callback and message 1, which moves them into
     * the adapter on the UI thread and clears the holder.
     */
    ArrayList<Group> groupsTemp = new ArrayList<Group>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_group_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.view_titlebar);

        setActivityTitle("小组查询结果");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listitem_more, null);
        btnMore = (TextView) footerView.findViewById(R.id.textView_More);
        // The "more" text shows only while fewer groups are held than GroupManager's reported
        // total.
        if (GroupManager.Instance().allGroups.size() == GroupManager.Instance().count) {
            btnMore.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.VISIBLE);
            btnMore.setText("更多");
        }
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Another page is fetched only while the adapter holds fewer groups than the
                // total.
                if (adapter.getGroups().size() < GroupManager.Instance().count) {
                    GetRemoteData();
                }

            }
        });
        list = (ListView) findViewById(R.id.list);
        list.setDivider(getResources().getDrawable(R.drawable.list_divider));

        list.addFooterView(footerView);
        registerForContextMenu(list);

        adapter = new GroupListAdapter(mContext, GroupManager.Instance().allGroups);

        list.setAdapter(adapter);
        list.setOnItemClickListener(eventListItemClicked);
    }

    /**
     * Fetching is only queued here. The request is sent from message 0 on the Handler.
     */
    public void GetRemoteData() {
        handler.sendEmptyMessage(0);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // Logs the offset and length of every request at error level.
                    Log.e("查询小组重复问题-----------", "其实位置：" + currStart + "      获取长度：" + currRows);
                    final int start = currStart;
                    ClientSession.theClientSession
                            .asynGetResponse(
                                    new GetGroupListRequest(
                                            GroupManager.Instance().key,
                                            currStart, currRows),
                                    new IResponseReceiver() {
                                        public void onResponse(
                                                BaseHttpResponse abstractResponse,
                                                BaseHttpRequest abstractRequest,
                                                int cookie) {

                                            GetGroupListResponse response0 = (GetGroupListResponse) abstractResponse;
                                            // A reply for an offset already loaded (a second tap
                                            // before the first reply) is dropped.
                                            if (start != currStart) {
                                                return;
                                            }
                                            // The groups wait in groupsTemp until message 1
                                            // appends them and empties it.
                                            groupsTemp.addAll(response0.groups);
                                            // Example: the first accepted reply moves currStart
                                            // from 10 to 20, so the next request starts where this
                                            // page ended.
                                            currStart += currRows;
                                            // The shared count and rows are overwritten by every
                                            // accepted reply.
                                            GroupManager.Instance().count = response0.count;
                                            GroupManager.Instance().rows = response0.rows;
                                            handler.sendEmptyMessage(1);
                                        }

                                    });
                    break;
                case 1:

                    adapter.getGroups().addAll(groupsTemp);
                    groupsTemp.clear();

                    adapter.notifyDataSetChanged();

                    // Once all groups are loaded, the footer is removed. After that, every tap
                    // lands on a group row.
                    if (adapter.getGroups().size() == GroupManager.Instance().count) {
                        btnMore.setVisibility(View.GONE);
                        list.removeFooterView(footerView);
                    } else {
                        btnMore.setVisibility(View.VISIBLE);
                        btnMore.setText("更多");
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 列表框点击事件
     */
    public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // With no header, rows 0 to size-1 are groups, and position size is the footer, which
            // asks for more.
            if (position <= adapter.getGroups().size() - 1) {
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("group_name", adapter.getGroups().get(position).name);
                intent.putExtra("group_pwd", adapter.getGroups().get(position).password);

                // The caller receives RESULT_OK and these extras in its onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (adapter.getGroups().size() < GroupManager.Instance().count) {
                    GetRemoteData();
                }
            }
        }
    };
}
