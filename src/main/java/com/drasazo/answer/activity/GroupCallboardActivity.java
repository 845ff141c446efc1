/*
 * Lists the notices of the group selected in GroupManager (usedGroups at selIndex) and pages them
 * with a placeholder Notice(true) kept last while more notices exist. Message 1 loads the first
 * page on create. Message 2 loads the notices after the placeholder. Message 3 reloads from offset
 * 0 with enough rows to cover what is shown. Each of these replies ends in message 0, which
 * rebuilds the adapter and scrolls back to the last seen row. A result code of 1 from the publish
 * screen triggers a reload.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.NoticeAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.Notice;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.GetNoticeListRequest;
import com.drasazo.answer.protocol.group.GetNoticeListResponse;

import java.util.ArrayList;

public class GroupCallboardActivity extends BaseActivity {
    private ListView list;
    /**
     * Replaced by the reply list in messages 1 and 3 and extended in message 2. Its last item may
     * be the isMore placeholder, which counts toward size().
     */
    private ArrayList<Notice> NoticesList = new ArrayList<Notice>();
    private BaseAdapter adapter;
    /**
     * The first visible row, recorded while scrolling and restored by message 0 after the adapter
     * is swapped, so a reload keeps the user's place.
     */
    private int Index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_group_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.view_titlebar);

        setActivityTitle("公告板");

        list = (ListView) findViewById(R.id.list);
        list.setDivider(getResources().getDrawable(R.drawable.list_divider));
        list.setOnItemClickListener(eventListItemClicked);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Index = firstVisibleItem;
            }
        });
        handler.sendEmptyMessage(1);
    }

    private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The list has no header or footer, so a position maps straight into NoticesList. Only
            // a tap on the placeholder does anything.
            Notice tempNotice = NoticesList.get(position);
            if (tempNotice.isMore) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter = new NoticeAdapter(mContext, NoticesList);
                    list.setAdapter(adapter);
                    // setAdapter moves the list back to the top, so the saved row is selected
                    // after it.
                    list.setSelection(Index);
                    break;
                case 1:
                    // The first load sends only the group's name. A placeholder is appended when
                    // the reply holds fewer notices than its count, for example 10 of 25, which
                    // gives 11 rows.
                    ClientSession.theClientSession.asynGetResponse(new GetNoticeListRequest(
                            GroupManager.Instance().usedGroups.get(GroupManager
                                    .Instance().selIndex).name
                    ), new IResponseReceiver() {

                        @Override
                        public void onResponse(BaseHttpResponse response,
                                               BaseHttpRequest request, int rspCookie) {
                            NoticesList = ((GetNoticeListResponse) response).notices;
                            if (NoticesList.size() < ((GetNoticeListResponse) response).count) {
                                NoticesList.add(new Notice(true));
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
                    break;
                case 2:
                    // The placeholder's position equals the number of real notices held and is
                    // sent as the offset. Example: 10 notices plus the placeholder give a size of
                    // 11, so the request starts at 10.
                    final int index = NoticesList.size() - 1;
                    ClientSession.theClientSession.asynGetResponse(new GetNoticeListRequest(
                                    GroupManager.Instance().usedGroups.get(GroupManager
                                            .Instance().selIndex).name,
                                    index
                            ),

                            new IResponseReceiver() {

                                @Override
                                public void onResponse(BaseHttpResponse response,
                                                       BaseHttpRequest request, int rspCookie) {
                                    // A reply that no longer finds its placeholder last (a
                                    // second tap before the first reply, or a reload) is dropped.
                                    if (NoticesList.size() - 1 != index || !NoticesList.get(index).isMore) {
                                        return;
                                    }
                                    // The placeholder is removed before the new page is appended,
                                    // and it is added back at the end only if the total is still
                                    // not reached.
                                    NoticesList.remove(NoticesList.size() - 1);
                                    NoticesList.addAll(((GetNoticeListResponse) response).notices);
                                    if (NoticesList.size() < ((GetNoticeListResponse) response).count) {
                                        NoticesList.add(new Notice(true));
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            });
                    break;
                case 3:
                    // Both branches give the real notice count plus one, which covers what is
                    // shown plus one newer notice. Example: 20 notices plus the placeholder give a
                    // size of 21, so 21 rows are requested. An empty list asks for 10.
                    int rows=10;
                    if (NoticesList.size()!=0) {
                        if (NoticesList.get(NoticesList.size()-1).isMore) {
                            rows=NoticesList.size();
                        }else {
                            rows=NoticesList.size()+1;
                        }
                    }
                    // The reload always starts at offset 0 and replaces the whole list.
                    ClientSession.theClientSession.asynGetResponse(new GetNoticeListRequest(
                                    GroupManager.Instance().usedGroups.get(GroupManager
                                            .Instance().selIndex).name,0,
                                    rows
                            ),

                            new IResponseReceiver() {

                                @Override
                                public void onResponse(BaseHttpResponse response,
                                                       BaseHttpRequest request, int rspCookie) {
                                    NoticesList = ((GetNoticeListResponse) response).notices;
                                    if (NoticesList.size() < ((GetNoticeListResponse) response).count) {
                                        NoticesList.add(new Notice(true));
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        menu.clear();
        Command.addMenuItem(menu, Command.MENU_GROUP_PUBLISH);
        Command.addMenuItem(menu, Command.MENU_REFRESH);
        Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int iSelectedCMD = item.getItemId();

        Intent intent = new Intent();
        switch (iSelectedCMD) {
            case Command.MENU_GROUP_PUBLISH:
                intent.setClass(mContext, GroupPublishNoticeActivity.class);
                // The publish screen is opened for a result, and its outcome is handled in
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case Command.MENU_REFRESH:
                handler.sendEmptyMessage(3);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code. Code 1 shows a toast and reloads,
        // while RESULT_OK (-1) and RESULT_CANCELED (0) do nothing.
        if (resultCode == 1) {
            Toast.makeText(mContext, "公告发布成功", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(3);
        }
    }
}
