/*
 * Shows the user's groups in a list and loads them page by page through ClientSession, with a
 * Handler whose message codes carry each step on the UI thread. Message 3 asks for a page at
 * offset index. Its reply stores the groups in the shared GroupManager.usedGroups list, records
 * the total in count, and sends message 5, which rebuilds the adapter from that list. Tapping a
 * group records its row in GroupManager.selIndex. A group that is already logged in opens
 * GroupMembersActivity. Otherwise the tap leads through a confirm dialog (message 0) and a login
 * request (message 1), or to GroupLoginActivity (message 2) when no saved password is found.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.GroupListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.IRefreshGroup;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.GetGroupListRequest;
import com.drasazo.answer.protocol.group.GetGroupListResponse;
import com.drasazo.answer.protocol.group.GetGroupSumRequest;
import com.drasazo.answer.protocol.group.LoginGroupRequest;

import java.util.ArrayList;

/**
 * The refreshGroup callback from IRefreshGroup has an empty body here, so the list changes only
 * through Handler messages.
 */
public class CopyOfGroupMainActivity extends BaseActivity implements IRefreshGroup {
    private ListView list;
    /**
     * Total number of groups from the latest page reply, and 0 until the first reply arrives. More
     * pages are requested only while the adapter's size differs from it.
     */
    private int count;
    private GroupListAdapter adapter;

    /**
     * The group tapped last. Messages 1 and 2 read it, so they must come after a tap has set it.
     */
    private Group group;
    private TextView btnMore;
    View footerView;
    /**
     * Offset of the next page request. It grows by 10 after each reply to message 3 for this
     * offset, and goes back to 0 on resume.
     */
    private int index = 0;
    /**
     * Page size sent with each request. index advances by the literal 10, not by rows, so the two
     * stay in step only while rows is 10.
     */
    int rows = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_group_main);
        // The custom title layout can be set only after the content view exists.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.view_titlebar);
        setActivityTitle("小组");
        list = (ListView) findViewById(R.id.list);
        list.setDivider(getResources().getDrawable(R.drawable.list_divider));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listitem_more, null);
        btnMore = (TextView) footerView.findViewById(R.id.textView_More);
        // The footer text starts hidden, but the footer row is still a list item, so taps on it
        // reach the item listener's else branch.
        btnMore.setVisibility(View.GONE);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getGroups().size() != count) {
                    handler.sendEmptyMessage(3);
                }
            }

        });

        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        list.addFooterView(footerView);
        registerForContextMenu(list);
        list.setOnItemClickListener(eventListItemClicked);
        adapter = new GroupListAdapter(mContext);
        list.setAdapter(adapter);
        // When the new adapter holds no groups, message 7 shows a toast and opens
        // GroupLoginActivity. onResume still queues message 3 after this.
        if (adapter.getGroups() == null || adapter.getGroups().size() == 0){
            handler.sendEmptyMessage(7);
        }
    }
    @Override
    public void refreshGroup() {
    }
    @Override
    protected void onResume() {
        // This runs on every resume, including the first one after onCreate, so the first page
        // is requested again each time the screen comes back to the front.
        index = 0;
        handler.sendEmptyMessage(3);
        super.onResume();
    }



    /**
     * 列表框点击事件
     */
    private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
        // A list with no header puts the footer at position groups.size(). Positions below that
        // are group rows, and the footer position requests the next page.
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (position < adapter.getGroups().size()) {
                group = adapter.getGroups().get(position);
                // selIndex is set before branching because the login reply in message 1 uses it to
                // find which group to mark as logged in.
                GroupManager.Instance().selIndex = position;
                if (group.isLogined) {
                    Intent intent = new Intent();
                    intent.putExtra("Index", position);
                    intent.setClass(mContext, GroupMembersActivity.class);
                    startActivity(intent);
                } else if (group.havePwd) {
                    // The password is looked up under the group's name in ConfigManager. An empty
                    // string sends the user to manual login (message 2), and any other value is
                    // put on the group before the confirm dialog (message 0).
                    String pwdString = ConfigManager.Instance(mContext).loadString(group.name);
                    if (pwdString.equals("")) {
                        Toast.makeText(mContext, "密码丢失，请手动输入", Toast.LENGTH_SHORT)
                                .show();
                        handler.sendEmptyMessage(2);
                    } else {
                        group.password = pwdString;
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    GroupManager.Instance().selIndex = position;
                    handler.sendEmptyMessage(0);
                }
            } else {
                if (adapter.getGroups().size() != count) {
                    handler.sendEmptyMessage(3);
                }
            }
        }

    };

    /**
     * The Handler is built during construction on the main thread, so its messages run on the UI
     * thread. Reply callbacks pass their UI work through it by message code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Confirm dialog: the positive button queues the login request (message 1),
                    // and the negative button only closes the dialog.
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("您尚未登录组，是否要登录组？").setPositiveButton("登录",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    handler.sendEmptyMessage(1);
                                }
                            }).setNegativeButton("退出",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).show();
                    break;

                case 1:
                    // The login reply's content is not read. On any reply, the usedGroups entry at
                    // selIndex is flagged as logged in and GroupMembersActivity opens, without the
                    // Index extra that a tap on a logged-in group passes.
                    ClientSession.theClientSession
                            .asynGetResponse(new LoginGroupRequest(group),
                                    new IResponseReceiver() {
                                        public void onResponse(
                                                BaseHttpResponse abstractResponse,
                                                BaseHttpRequest abstractRequest,
                                                int cookie) {
                                            GroupManager.Instance().usedGroups.get(
                                                    GroupManager.Instance().selIndex
                                            ).isLogined = true;
                                            Intent intent = new Intent();

                                            intent.setClass(mContext,
                                                    GroupMembersActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                    break;

                case 2:
                    Intent intent = new Intent();
                    // GroupLoginActivity gets the group's name so the user can enter that group's
                    // password.
                    intent.putExtra("Name", group.name);

                    intent.setClass(mContext, GroupLoginActivity.class);
                    startActivity(intent);
                    break;

                case 3:
                    // The offset is copied at send time so the reply can be matched against index
                    // when it arrives.
                    final int start = index;
                    ClientSession.theClientSession
                            .asynGetResponse(
                                    new GetGroupListRequest(true, rows, index),
                                    new IResponseReceiver() {
                                        public void onResponse(
                                                BaseHttpResponse abstractResponse,
                                                BaseHttpRequest abstractRequest,
                                                int cookie) {
                                            GetGroupListResponse response = (GetGroupListResponse) abstractResponse;
                                            // A reply for an offset no longer asked for (a second
                                            // tap, or a resume since) is dropped.
                                            if (start != index) {
                                                return;
                                            }
                                            // The first page replaces usedGroups and later pages
                                            // extend it. Message 5 then rebuilds the adapter from
                                            // that list.
                                            if (start == 0) {
                                                GroupManager.Instance().usedGroups = response.groups;
                                            } else {
                                                GroupManager.Instance().usedGroups.addAll(response.groups);
                                            }
                                            // count is replaced from every accepted reply, not
                                            // only the first.
                                            count = response.count;
                                            handler.sendEmptyMessage(5);
                                            // index advances only after a matching reply. Example:
                                            // two taps before any reply both send offset 10. The
                                            // first reply is appended and moves index to 20, and
                                            // the second reply then fails the start check.
                                            index += 10;
                                        }

                                    }

                            );
                    break;

                case 4:
                    // Collects the logged-in groups for GetGroupSumRequest. The reply is not read,
                    // and both the request path and the no-groups path end in message 5.
                    ArrayList<Group> loggedInGroups = new ArrayList<Group>();
                    for (int i = 0; i < GroupManager.Instance().usedGroups.size(); i++) {
                        if (GroupManager.Instance().usedGroups.get(i).isLogined) {
                            loggedInGroups.add(GroupManager.Instance().usedGroups.get(i));
                        }
                    }
                    if (loggedInGroups.size() > 0) {
                        ClientSession.theClientSession.asynGetResponse(
                                new GetGroupSumRequest(loggedInGroups),
                                new IResponseReceiver() {
                                    public void onResponse(BaseHttpResponse abstractResponse, BaseHttpRequest abstractRequest, int rspCookie) {
                                        handler.sendEmptyMessage(5);
                                    }
                                }, null, null);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                    break;

                case 5:
                    // A new adapter is built around usedGroups on every refresh, so the list
                    // always shows the shared list's current contents.
                    adapter = new GroupListAdapter(mContext, GroupManager
                            .Instance().usedGroups);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 6:
                    // Opened from the menu, GroupLoginActivity receives no group name, unlike
                    // message 2.
                    Intent intent1 = new Intent();

                    intent1.setClass(mContext, GroupLoginActivity.class);
                    startActivity(intent1);
                    break;
                case 7:
                    // The toast and the login screen show when the list is empty at creation. The
                    // case then falls into default, which only breaks.
                    Toast.makeText(mContext, "您尚未加入过任何小组，请加入小组。", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent2 = new Intent();

                    intent2.setClass(mContext, GroupLoginActivity.class);
                    startActivity(intent2);
                default:
                    break;
            }
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        // Clearing the menu before adding items keeps entries from piling up each time the menu is
        // prepared.
        menu.clear();
        Command.addMenuItem(menu, Command.MENU_GROUP_LOGIN);
        Command.addMenuItem(menu, Command.MENU_GROUP_MANAGER);
        Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);

        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // IDs not matched below, such as MENU_ABOUT_ASK120, get only the superclass handling, and
        // the method returns true for every item.
        super.onOptionsItemSelected(item);
        int iSelectedCMD = item.getItemId();

        Intent intent = new Intent();
        switch (iSelectedCMD) {

            case Command.MENU_GROUP_MANAGER:
                intent.setClass(mContext, GroupsManagerActivity.class);
                startActivity(intent);
                break;
            case Command.MENU_GROUP_LOGIN:
                handler.sendEmptyMessage(6);
                break;
        }

        return true;
    }


}
