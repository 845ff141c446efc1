/*
 * Lists the shared selected users and counts registered users and guests for a title line whose
 * wording depends on the mode passed in the intent. onCreate registers the activity as
 * GroupManager's iMembers listener and posts code 1, whose handler builds the list from the users
 * before the first guest; finish clears the listener again. Tapping a row opens
 * UserOperationActivity for that user, unless the current user is a guest or the tapped user is a
 * guest or TYPE_QUASARIO.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.UserListAdapter;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.IRefreshGroup;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

public class UsersListActivity extends BaseActivity implements IRefreshGroup {

	private TextView title;
	private ListView list;
	private BaseAdapter adapter;
	/**
	 * Title variant from the intent's mode extra: 1 and 2 show a single count, while 0 and any
	 * other value show both counts.
	 */
	private int mode;
	// 在好友列表中去除游客
	private ArrayList<User> userList = new ArrayList<User>();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_map_userlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("用户列表");

		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing mode key reads as 0.
		mode = getIntent().getExtras().getInt("mode");
		Log.e("地图模式", String.valueOf(mode));

		list = (ListView) findViewById(R.id.list);
		list.setDivider(getResources().getDrawable(R.drawable.list_divider));
		list.setOnItemClickListener(eventListItemClicked);
		// Registered so that group refreshes reach refreshGroup, which posts code 0.
		GroupManager.Instance().iMembers = this;
		title = (TextView) findViewById(R.id.amu_textview_title);

		handler.sendEmptyMessage(1);
	}

	@Override
	public void refreshGroup() {
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int userCount = UserManager.Instance().selUser.size();
				// index of the first guest, -1 while none is found
				int firstGuest = -1;
				// Copying stops at the first guest, so guests are assumed to sit after all
				// registered users in selUser; userList is then exactly the leading part of
				// selUser that the list shows.
				for (int i = 0; i < userCount; i++) {
					if (UserManager.Instance().selUser.get(i).userType
							.equals(User.TYPE_GUEST)) {
						firstGuest = i;
						break;
					}
					userList.add(UserManager.Instance().selUser.get(i));
				}

				int registeredCount;
				int guestCount;
				if (firstGuest == -1) {
					registeredCount = userCount;
					guestCount = 0;
				} else {
					// Everything from the first guest onward counts as a guest: with 5 users and
					// the first guest at index 3, the title shows 3 registered and 2 guests.
					registeredCount = firstGuest;
					guestCount = userCount - firstGuest;
				}
				if (mode == 0) {
					title.setText("注册用户:" + registeredCount + " 游客用户:"
							+ guestCount);
				} else if (mode == 1) {
					title.setText("病友用户:" + registeredCount);
				} else if (mode == 2) {
					title.setText("医生用户:" + registeredCount);
				} else {
					title.setText("注册用户:" + registeredCount + " 游客用户:"
							+ guestCount);
				}

				adapter = new UserListAdapter(mContext, userList);
				list.setAdapter(adapter);
				break;
			case 0:

				if (UserManager.Instance().selUser.size() > 10) {
					UserManager.Instance().selUser.size();
				}
				break;
			case 4:
				Toast.makeText(mContext, "邀请已成功发送", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// position indexes selUser directly; it matches the displayed row because userList is
			// the leading part of selUser.
			if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST)) {// 游客不能进行用户详细信息操作
				Toast.makeText(mContext, R.string.remind_visitors,
						Toast.LENGTH_LONG).show();
			} else if (UserManager.Instance().selUser.get(position).userType
					.equals(User.TYPE_GUEST)
					|| UserManager.Instance().selUser.get(position).userType
							.equals(User.TYPE_QUASARIO))
				Toast.makeText(mContext, "不能对游客和酣逗用户进行操作！", Toast.LENGTH_LONG)
						.show();
			else {
				Intent intentMsgCenter = new Intent();
				intentMsgCenter.setClass(mContext, UserOperationActivity.class);
				intentMsgCenter.putExtra("index", position);
				startActivity(intentMsgCenter);
			}
		}
	};

	@Override
	public void finish() {
		// Clears the listener before closing so refreshGroup is no longer called on a finished
		// activity.
		GroupManager.Instance().iMembers = null;
		super.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		switch (keyCode) {
		// Back is consumed here and routed through finish, so the listener is cleared on this path
		// too.
		case KeyEvent.KEYCODE_BACK:
			bResult = true;
			finish();
			break;
		default:
			bResult = super.onKeyDown(keyCode, event);
			break;
		}
		return bResult;
	}

	public void filterUser() {
		Iterator<User> tempUserList = UserManager.Instance().selUser
				.iterator();
		while (tempUserList.hasNext()) {
			User userTemp = tempUserList.next();
			// Removes guests from UserManager's shared selUser list in place through the iterator,
			// which avoids a concurrent-modification error during the loop.
			if (userTemp.userType.equals(User.TYPE_GUEST)) {
				tempUserList.remove();
			}
		}
	}
}
