package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.IRefreshMsg;
import com.drasazo.answer.model.MsgManager;

/**
 * Shows four message counts, and each row opens the list screen with its own msgType.
 */
public class PersonalCenterMsgCenterActivity extends  BaseActivity implements IRefreshMsg{
	RelativeLayout btnNewAnswer;
	RelativeLayout btnAddFriendRequest;
	RelativeLayout btnFriendMsg;
	RelativeLayout btnInviteToGroup;

	TextView tvNewAnswer;
	TextView tvAddFriendRequest;
	TextView tvFriendMsg;
	TextView tvInviteToGroup;

	String strNewAnswer = "新回答";
	String strAddFriendRequest = "添加好友请求";
	String strFriendMsg = "新好友消息";
	String strInviteToGroup = "新邀请加入小组消息";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_msg_center_type);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("消息中心");

		// Registers this screen so MsgManager can call refreshMsgSum. finish() clears the
		// registration.
		MsgManager.Instance().iCenter = this;
		btnNewAnswer = (RelativeLayout)findViewById(R.id.rl_msg_new_ans);
		btnAddFriendRequest = (RelativeLayout)findViewById(R.id.rl_msg_new_fri_que);
		btnFriendMsg = (RelativeLayout)findViewById(R.id.rl_msg_new_fri_msg);
		btnInviteToGroup = (RelativeLayout)findViewById(R.id.rl_msg_new_group_que);

		tvNewAnswer = (TextView)findViewById(R.id.tv_msg_num_ans);
		tvAddFriendRequest = (TextView)findViewById(R.id.tv_msg_num_fri_que);
		tvFriendMsg = (TextView)findViewById(R.id.tv_msg_num_fri_msg);
		tvInviteToGroup = (TextView)findViewById(R.id.tv_msg_num_group_que);

		btnNewAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterMsgCenterListActivity.class);
				// msgType is 2 for new answers, 3 for friend requests, 4 for friend messages and 5
				// for group invites.
				intent.putExtra("msgType", 2);
				startActivity(intent);
			}
		});
		btnAddFriendRequest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterMsgCenterListActivity.class);
				intent.putExtra("msgType", 3);
				startActivity(intent);
			}
		});
		btnFriendMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterMsgCenterListActivity.class);
				intent.putExtra("msgType", 4);
				startActivity(intent);
			}
		});
		btnInviteToGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterMsgCenterListActivity.class);
				intent.putExtra("msgType", 5);
				startActivity(intent);
			}
		});
	}

	/**
	 * Asks MsgManager to refresh, then shows the current sums at once. Any exception from setSum
	 * is printed, so onResume still completes.
	 */
	public void refMsgCount() {

		MsgManager.Instance().manualRefresh();
		try {
			setSum();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Message 0 redraws the four counts.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					setSum();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * All four counts come from MsgManager's latest getMsgSumResponse.
	 */
	private void setSum() {
		tvNewAnswer.setText(String.valueOf(MsgManager.Instance().getMsgSumResponse.countNewAnswer));
		tvAddFriendRequest.setText(String.valueOf(MsgManager.Instance().getMsgSumResponse.countAddFriend));
		tvFriendMsg.setText(String.valueOf(MsgManager.Instance().getMsgSumResponse.countMsgFriend));
		tvInviteToGroup.setText(String.valueOf(MsgManager.Instance().getMsgSumResponse.countGroupInvite));

	}


	@Override
	protected void onResume() {
		// Counts are refreshed every time this screen comes back to the front.
		refMsgCount();

		super.onResume();
	}

	@Override
	public void refreshMsgSum() {
		Log.e("MsgSum", "OK");
		setSum();
	}

	@Override
	public void finish() {
		// Unregisters before finishing so MsgManager no longer calls into this activity.
		MsgManager.Instance().iCenter = null;
		super.finish();
	}


}
