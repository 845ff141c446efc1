/*
 * Shows one user, taken by position from the shared selected-users list, and offers three actions
 * on them: open the message screen to talk, open it to add a friend, or send a group invitation.
 * Button clicks only post codes 0 to 2 to the handler, which does the work, and code 3 is posted
 * back when the invitation request gets a response. The position comes from the launching intent
 * and must be a valid index into UserManager's selUser list when this screen is created.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.msg.InviteGroupRequest;

public class UserOperationActivity extends BaseActivity {
	
	User selUser; //选定的用户
	ImageView faceImageView;
    RelativeLayout sendMsgBtn;
    RelativeLayout addFriendBtn;
    RelativeLayout inviteAddGroupBtn;
    
    /**
     * Position of the shown user in UserManager's selUser list; it is passed on to MsgActivity and
     * reused when the invitation is sent.
     */
    private int index = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_operation);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		
		setActivityTitle("用户详细信息");

		// Defaults to 0 when the intent carries no index, so the first selected user is shown.
		index = getIntent().getIntExtra("index", 0);
		selUser = UserManager.Instance().selUser.get(index);
		
		((TextView) findViewById(R.id.txtName)).setText(selUser.userName);
		if(selUser.isLogined) {
			((TextView) findViewById(R.id.txtStaus)).setText("在线");
		} else {
			((TextView) findViewById(R.id.txtStaus)).setText("离线");
		}

		sendMsgBtn = (RelativeLayout) findViewById(R.id.per_cen_menu_1);
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});

		addFriendBtn = (RelativeLayout) findViewById(R.id.per_cen_menu_2);
		addFriendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});
		
		inviteAddGroupBtn = (RelativeLayout) findViewById(R.id.per_cen_menu_3);
		inviteAddGroupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2);
			}
		});
		
		// When the selected user is the current user, all three action rows are hidden, so none of
		// the action codes can be triggered from this screen.
		if(UserManager.Instance().me.userID.equals(selUser.userID))
		{
			sendMsgBtn.setVisibility(View.GONE);
			addFriendBtn.setVisibility(View.GONE);
			inviteAddGroupBtn.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.txtUpdate)).setText(selUser.lastUpdateLoc.replace("Z", " ").replace("T", " "));
		
		faceImageView =(ImageView) findViewById(R.id.personal_normal_imageview_face);
		// Face icon chosen by user type: doctor, normal and TYPE_QUASARIO each have their own
		// drawable, and every other type gets the visitor drawable.
		if(selUser.userType.equals(User.TYPE_DOCTOR)) {
			faceImageView.setImageResource(R.drawable.group_askdoctor);
		} else if(selUser.userType.equals(User.TYPE_NORMAL)) {
			faceImageView.setImageResource(R.drawable.group_askuser);
		} else if (selUser.userType.equals(User.TYPE_QUASARIO)) {
			faceImageView.setImageResource(R.drawable.group_quasario);
		} else {
			faceImageView.setImageResource(R.drawable.group_visitor);
		}
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Codes 0 and 1 open the same MsgActivity and differ only in msgMode; both pass the
			// index along.
			case 0://去发送沟通信息
			{
				Intent intent = new Intent();
				intent.setClass(mContext, MsgActivity.class);
				intent.putExtra("msgMode", 0);
				intent.putExtra("index", index);
				startActivity(intent);
			}
			break;
			case 1://添加好友
			{
				Intent intent = new Intent();
				intent.setClass(mContext, MsgActivity.class);
				intent.putExtra("msgMode", 1);
				intent.putExtra("index", index);
				startActivity(intent);
			}
			break;
			case 2://邀请加入组
			{
				LayoutInflater inflater = getLayoutInflater();
				// The two fields are captured as final so the positive-button listener can read
				// them when it fires, after the dialog is shown.
				View layout = inflater.inflate(R.layout.dialog_group_invite, (ViewGroup) findViewById(R.id.dialog));
				
				final EditText groupName = (EditText) layout.findViewById(R.id.edtGroupName);
				final EditText groupPwd = (EditText) layout.findViewById(R.id.edtGroupPwd);
				
				new AlertDialog.Builder(mContext)  
					.setTitle("邀请加入小组") 
					.setView(layout)  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						@Override  
		         		public void onClick(DialogInterface dialog, int which) { 
		         			// An empty group name only shows a toast and sends nothing; the dialog
		         			// still closes, as standard dialog buttons dismiss on click.
		         			if(groupName.getText().toString().equals("")) {
		         				Toast.makeText(mContext, "请填写组名", Toast.LENGTH_SHORT).show();
		         			} else {
		         				// A blank password is replaced by this placeholder text in the
		         				// invitation message instead of being left empty.
		         				String strPwd = "无";
		         				if(!groupPwd.getText().toString().equals("")) {
		         					strPwd = groupPwd.getText().toString();
		         				}
		         				String strMsg = "亲爱的" + selUser.userName + ",用户" 
		         								+ UserManager.Instance().me.userName + "邀请您登录手机客户端小组" 
		         								+ groupName.getText().toString() + ",密码为" + strPwd;
		         				
		         				// The recipient is looked up again by index at the moment of
		         				// sending. The message text names the invitee, the current user,
		         				// the group and the password.
		         				ClientSession.theClientSession.asynGetResponse(
		         					new InviteGroupRequest(UserManager.Instance().selUser.get(index).userID, strMsg),
		         					new IResponseReceiver() {
		         						
		         						@Override
		         						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
		         							// Code 3 is posted for any response, whatever its
		         							// content, so the success toast does not depend on the
		         							// server's answer.
		         							handler.sendEmptyMessage(3);
		         						}
		         					}
		         				);
		         			}
		         		}  
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		         		public void onClick(DialogInterface dialog, int which) {    
		         		}    
					}).show();  
			}
			break;
			case 3:
				Toast.makeText(mContext, "邀请已成功发送", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
