/*
 * Shows the members of the group picked in GroupManager (usedGroups at selIndex) as a list,
 * loading them from the server in pages and moving the current user to the top. All work goes
 * through the handler's message codes. 0 loads at least ten rows and 5 loads ten more. Both
 * replies show or hide the "more" footer with 6 or 7 and then redraw with 1. Codes 2 and 3 fetch
 * and open the callboard, and 4 confirms an invite. Tapping a member opens an action dialog, and
 * the member is put in UserManager.selUser before any action reads it.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasario.map.MapManager;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.GroupMemberListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.IRefreshGroup;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.GetCallboardRequest;
import com.drasazo.answer.protocol.group.GetCallboardResponse;
import com.drasazo.answer.protocol.group.GetGroupUserListRequest;
import com.drasazo.answer.protocol.group.GetGroupUserListResponse;
import com.drasazo.answer.protocol.msg.InviteGroupRequest;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMembersActivity extends BaseActivity implements IRefreshGroup {
	/**
	 * Taken once in onCreate; the server callbacks replace its userList field rather than the
	 * group itself.
	 */
	private Group group;
	/**
	 * Label in the list footer; it is visible only while the last reply reported more members than
	 * were loaded.
	 */
	private TextView btnMore;
	private ListView list;
	/**
	 * Created on the first message 1 and only notified after that.
	 */
	private BaseAdapter adapter;
	View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_group_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		this.setActivityTitle("小组成员");
		// Assumes selIndex is a valid index into usedGroups; otherwise get throws before any view
		// is set up.
		group = GroupManager.Instance().usedGroups.get(GroupManager.Instance().selIndex);

		list = (ListView) findViewById(R.id.list);
		list.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
		list.setOnItemClickListener(eventListItemClicked);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater
				.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) footerView.findViewById(R.id.textView_More);
		// Stays hidden until a load reply sends message 6.
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 5 asks for the current list size plus ten rows.
				handler.sendEmptyMessage(5);
			}
		});
		// The footer is added here, before message 1 sets the adapter, which older ListView
		// versions require.
		list.addFooterView(footerView);
		registerForContextMenu(list);
		// Starts the first member load.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Reloads through the same message 0 path as onCreate.
	 */
	public void refreshGroup() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void finish() {
		// Runs on every exit, including Back, which onKeyDown routes here.
		GroupManager.Instance().iMembers = null;
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);

		// Clearing first stops items from piling up each time the menu is prepared. Publish and
		// callboard are handled in onOptionsItemSelected; MENU_ABOUT_ASK120 has no case here.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_GROUP_PUBLISH);
		Command.addMenuItem(menu, Command.MENU_GROUP_CALLBOARD);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true whichever item was chosen, including ones with no case.
		super.onOptionsItemSelected(item);

		int iSelectedCMD = item.getItemId();

		final Intent intent = new Intent();
		switch (iSelectedCMD) {
		case Command.MENU_GROUP_PUBLISH:
			intent.setClass(mContext, GroupPublishNoticeActivity.class);
			// Request code 1; onActivityResult ignores the code and checks only for result 1.
			startActivityForResult(intent, 1);
			break;
		case Command.MENU_GROUP_CALLBOARD:
			handler.sendEmptyMessage(2);
			break;
		}
		return true;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {

				// Keeps at least as many rows as are shown, with a floor of ten: 3 loaded asks for
				// 10, while 25 loaded asks for 25.
				int rows=group.userList.size() > 10 ? group.userList.size() : 10;
				
				ClientSession.theClientSession.asynGetResponse(
						new GetGroupUserListRequest(group,0,rows)
						, new IResponseReceiver(){
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, int rspCookie) {
						// The reply's list replaces the local one rather than being appended.
						Group group1=((GetGroupUserListResponse)response).group;
						group.userList=group1.userList;
						
						// count is the server total. For example, 10 loaded of 23 sends 6 to show
						// "more", and 23 of 23 sends 7 to hide it. Message 1 then redraws either
						// way.
						if(group.userList.size()<((GetGroupUserListResponse)response).count)
							handler.sendEmptyMessage(6);
						else
							handler.sendEmptyMessage(7);
							
						handler.sendEmptyMessage(1);
					}
				});
				break;
			}

			case 1: {
				// This local name hides the field and re-reads the selected group from
				// GroupManager, so the reordering acts on whatever group is selected now.
				Group group=GroupManager.Instance().usedGroups.get(GroupManager.Instance().selIndex);

				// 将自己置顶显示
				ArrayList<User> orderedUsers = new ArrayList<User>();
				// Moves the first entry whose userID matches the current user to the front, so [A,
				// me, B] becomes [me, A, B]. Removing through the iterator avoids a
				// concurrent-modification error, and the loop stops at the first match. With no
				// match, the order is unchanged.
				Iterator<User> tempUserList = group.userList.iterator();
				while (tempUserList.hasNext()) {
					User userTemp = tempUserList.next();
					if (UserManager.Instance().me.userID.equals(userTemp.userID)) {
						orderedUsers.add(userTemp);
						tempUserList.remove();
						break;
					}
				}
				orderedUsers.addAll(group.userList);
				// Empties the old list object before the reordered copy takes its place.
				group.userList.clear();
				group.userList = orderedUsers;

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter=new GroupMemberListAdapter(mContext, group);
					list.setAdapter(adapter);
				}
				break;
			}
			case 2: {
				// An empty URL means it was never fetched. Once the reply stores it, later taps
				// skip the request and go straight to message 3.
				if(group.callboardURL.equals("")){
					ClientSession.theClientSession.asynGetResponse(
							new GetCallboardRequest(group.name), new IResponseReceiver() {
								@Override
								public void onResponse(BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
									GetCallboardResponse r = (GetCallboardResponse) response;
									group.callboardURL = r.callboardUrl;
									handler.sendEmptyMessage(3);
								}
							});
				}else{
					handler.sendEmptyMessage(3);
				}
				break;
			}
			case 3: {
				Intent intent = new Intent();
				intent.setClass(mContext, GroupCallboardActivity.class);
				// The callboard screen receives the address under the "URL" key.
				intent.putExtra("URL", group.callboardURL);
				startActivity(intent);
				break;
			}
			case 4: {
				Toast.makeText(mContext, "邀请已成功发送", Toast.LENGTH_SHORT).show();
				break;
			}
			case 5:{
				// Refetches from offset 0 with ten more rows: 10 loaded asks for 20, which
				// replaces the whole list.
				int rows=group.userList.size() +10;
				ClientSession.theClientSession.asynGetResponse(
						new GetGroupUserListRequest(group, 0, rows)
			, new IResponseReceiver(){
				@Override
				public void onResponse(BaseHttpResponse response,
						BaseHttpRequest request, int rspCookie) {
					Group group1=((GetGroupUserListResponse)response).group;
					group.userList=group1.userList;
					if(group.userList.size()<((GetGroupUserListResponse)response).count)
						handler.sendEmptyMessage(6);
					else
						handler.sendEmptyMessage(7);
						
					handler.sendEmptyMessage(1);
				}
			});
				break;
			}
			
			case 6:{
				btnMore.setVisibility(View.VISIBLE);
				break;
			}
			case 7:{
				btnMore.setVisibility(View.GONE);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 is set by GroupPublishNoticeActivity only after the server answers a publish.
		if (resultCode == 1) {
			Toast.makeText(mContext, "公告发布成功，请进入公告板查看", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions past the last member belong to the footer. With 10 members, 0–9 open the
			// dialog and 10 loads more through message 5.
			if(position<=((GroupMemberListAdapter) adapter).group.userList.size()-1){
				final User theUser = group.userList.get(position);
				String[] ss;
				if (theUser.userType == null) {
					ss = new String[] { "看地图" };
				} else if (theUser.userType.equals(User.TYPE_GUEST)
						|| theUser.userType.equals(User.TYPE_NORMAL)
						|| theUser.userType.equals(User.TYPE_DOCTOR)) {
					ss = new String[] { "看地图", "加好友", "发消息", "邀请加入组" };
				} else {
					ss = new String[] { "看地图" };
				}
	
				// selUser holds exactly the tapped member. The map and invite actions read
				// selUser.get(0).
				UserManager.Instance().selUser.clear();
				UserManager.Instance().selUser.add(theUser);
				// The user's own entry offers only the map; any other member gets all four
				// actions, whose indexes match the cases below.
				if (UserManager.Instance().selUser.get(0).userID
						.equals(UserManager.Instance().me.userID)) {
					ss = new String[] { "看地图" };
				} else {
					ss = new String[] { "看地图", "加好友", "发消息", "邀请加入组" };
				}
				new AlertDialog.Builder(mContext).setItems(ss,
						new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialog, int which) {
								final Intent intent = new Intent();
	
								switch (which) {
								case 0:// 看地图
								{
									// Without a location, a notice dialog is shown instead of the
									// map.
									if(theUser.location!=null){
										// Index 0 points at the single entry placed in selUser
										// just below.
										MapManager.mapMgr.selUserIndex=0;
										intent.setClass(mContext, MyMapActivity2.class);
										intent.putExtra("mode", 3);//查看好友/小组成员的地图
										UserManager.Instance().selUser.clear();
										UserManager.Instance().selUser.add(theUser);
										startActivity(intent);
									}else{
										new AlertDialog.Builder(mContext)
										.setTitle("提示")
										.setMessage("该用户无位置信息！")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which) {
												}
										}).show();
									}
									break;
								}
								case 1:// 加好友
								{
									intent.setClass(mContext, MsgActivity.class);
									// msgMode 1 here and 0 for sending a message choose the
									// MsgActivity mode; the tapped member is already in selUser.
									intent.putExtra("msgMode", 1);
									startActivity(intent);
									break;
								}
								case 2:// 发消息
								{
									intent.setClass(mContext, MsgActivity.class);
									intent.putExtra("msgMode", 0);
									startActivity(intent);
									break;
								}
								case 3: {
									LayoutInflater inflater = getLayoutInflater();
									// Inflates the invite form with group name and password
									// fields.
									View layout = inflater.inflate(
											R.layout.dialog_group_invite,
											(ViewGroup) findViewById(R.id.dialog));
									final EditText groupName = (EditText) layout
											.findViewById(R.id.edtGroupName);
									final EditText groupPwd = (EditText) layout
											.findViewById(R.id.edtGroupPwd);
	
									new AlertDialog.Builder(mContext)
											.setTitle("邀请加入小组")
											.setView(layout)
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																		int which) {
																// An empty group name only shows a toast and sends
																// nothing. An empty password is sent as "无".
																if (!groupName.getText().toString().equals("")) {
																	String s;
																	if (groupPwd.getText().toString().equals(""))
																		s = "无";
																	else
																		s = groupPwd.getText().toString();
	
																	// selUser is read when OK is pressed, so it names
																	// the member tapped last.
																	String msg = "亲爱的"
																			+ UserManager.Instance().selUser.get(0).userName
																			+ ",用户"
																			+ UserManager.Instance().me.userName
																			+ "邀请您登录手机客户端小组"
																			+ groupName.getText().toString()
																			+ ",密码为"
																			+ s;
																	ClientSession.theClientSession.asynGetResponse(
																			new InviteGroupRequest(UserManager
																					.Instance().selUser
																					.get(0).userID, msg)
																			,
																		new IResponseReceiver() {
																			@Override
																			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,int rspCookie) {
																				// Any reply is treated as success and shows the
																				// confirmation toast through message 4.
																				handler.sendEmptyMessage(4);
																			}
																		});
																} else {
																	Toast.makeText(mContext,
																			"请填写组名",
																			Toast.LENGTH_SHORT).show();
																}
														}
													})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															}).show();
									break;
								}}
	
							}
						}).show();
				}else{
					// Tapping the footer loads ten more members.
					handler.sendEmptyMessage(5);
				}
		}
	};
}
