/*
 * Shows the signed-in user's personal center: the user's name, profile details, avatar, and
 * counters for favorites, friends and new messages, plus menu rows that open sub-screens. All
 * loading goes through handler message 0, which starts four asynchronous requests and reads the
 * message summary. Each reply stores its values in fields and posts a follow-up message (1, 2, 3,
 * 4 or 10), and the handler then writes those values into the views. Message 0 is sent from
 * onCreate, from the refresh menu item, and when the profile-edit screen returns RESULT_OK.
 * Replies also write into the UserManager singleton (money status, favorites, friend lists,
 * avatar), so other screens can read what this one loaded.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetPersonalInformationRequest;
import com.drasazo.answer.protocol._personalCenter.GetPersonalInformationResponse;
import com.drasazo.answer.protocol.favorites.GetFavoritesListRequest;
import com.drasazo.answer.protocol.favorites.GetFavoritesListResponse;
import com.drasazo.answer.protocol.one_city.MyFriendListRequest;
import com.drasazo.answer.protocol.one_city.MyFriendListResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PersonalCenterActivity extends BaseActivity{

	LinearLayout apcn_record;
	TextView tv_name;
	RelativeLayout btn_perInfo;
	RelativeLayout btn_health_coins;
	RelativeLayout btn_msg_consulting;
	RelativeLayout btn_online_consulting;
	Button btn_favorites;
	Button btn_friend;
	Button btn_msg_center;
	ImageView iv_user_face;
	TextView textView_sex;
	TextView TextView_birthday;
	TextView TextView_ext;
	/**
	 * Raw values from the last profile reply: sex_id is the server's code and sex is its display
	 * label. All of them stay null until the first reply arrives, so a tap on the profile row
	 * before then passes null extras to the edit screen.
	 */
	String sex;
	String sex_id;
	String bir;
	String ext;
	String pic;
	/**
	 * Tags the profile-edit launch so that onActivityResult reloads only for that screen's result.
	 */
	int requestCode = 9846518;
	Bitmap faceBitmap;
	private String favorites_count;
	private String friend_user_count;
	private String friend_doc_count;
	private int msg_center_count;
	private int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_normal);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("个人中心");

		apcn_record = (LinearLayout)findViewById(R.id.apcn_record);
		// Users of the doctor type do not see the record section.
		if(UserManager.Instance().me.userType.equals(User.TYPE_DOCTOR)){
			apcn_record.setVisibility(View.GONE);
		}

		tv_name = (TextView)findViewById(R.id.personal_normal_textview_name);
		tv_name.setText(UserManager.Instance().me.userName);

		textView_sex = (TextView)findViewById(R.id.textView_sex);
		TextView_birthday = (TextView)findViewById(R.id.TextView_birthday);
		TextView_ext = (TextView)findViewById(R.id.TextView_ext);
		iv_user_face = (ImageView)findViewById(R.id.personal_normal_imageview_face);

		btn_perInfo = (RelativeLayout)findViewById(R.id.per_cen_menu_1);
		btn_perInfo.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this.mContext, PersonalCenterPersonalInformationUpdataActivity.class);
				intent.putExtra("sex", sex_id);
				intent.putExtra("bir",  bir);
				intent.putExtra("ext",  ext);
				intent.putExtra("pic",  pic);
				
				// Started for a result so that a RESULT_OK return triggers a full reload through
				// message 0.
				startActivityForResult(intent, requestCode);
			}

		});

		btn_health_coins = (RelativeLayout)findViewById(R.id.per_cen_menu_2);
		btn_health_coins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// moneyStatus is overwritten by each profile reply; a value of 0 leads to the
				// account login screen and any other value to the account main screen.
				if(UserManager.Instance().moneyStatus == 0){
					Intent intent = new Intent();
					intent.setClass(PersonalCenterActivity.this.mContext, AccountLoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(PersonalCenterActivity.this.mContext, AccountMainActivity.class);
					startActivity(intent);
				}
				
			}

		});

		btn_msg_consulting = (RelativeLayout)findViewById(R.id.per_cen_menu_3);
		btn_msg_consulting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this.mContext, PersonalCenterMessageActivity.class);
				startActivity(intent);

			}

		});

		btn_online_consulting = (RelativeLayout)findViewById(R.id.per_cen_menu_4);
		btn_online_consulting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_Consultation = new Intent();
				intent_Consultation.setClass(PersonalCenterActivity.this.mContext, PersonalCenterConsultationListActivity.class);
				startActivity(intent_Consultation);
			}

		});

		btn_favorites = (Button)findViewById(R.id.personal_normal_button_favorites);
		btn_favorites.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFavorites = new Intent();
				intentFavorites.setClass(PersonalCenterActivity.this.mContext, PersonalCenterFavoritesListActivity.class);
				startActivity(intentFavorites);
			

			}
		});

		btn_friend = (Button)findViewById(R.id.personal_normal_button_friend);
		btn_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_Friend = new Intent();
				intent_Friend.setClass(PersonalCenterActivity.this.mContext, PersonalCenterFriendListActivity.class);
				startActivity(intent_Friend);
			}
		});

		btn_msg_center = (Button)findViewById(R.id.personal_normal_button_msg_center);
		btn_msg_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentMsgCenter = new Intent();
				intentMsgCenter.setClass(PersonalCenterActivity.this.mContext, PersonalCenterMsgCenterActivity.class);
				startActivity(intentMsgCenter);
			}

		});

		// Starts the first load; the views keep their layout defaults until the replies come back.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(this.requestCode == requestCode && RESULT_OK == resultCode)
		{
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Messages are handled on the thread that created the activity. Case 0 sends the requests,
	 * cases 1 to 4 and 10 update views from fields that the reply callbacks have already set.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				ClientSession.theClientSession.asynGetResponse(
						new GetPersonalInformationRequest(
									UserManager.Instance().me.userID
								),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								
								GetPersonalInformationResponse gpir = (GetPersonalInformationResponse)response;
								
								sex_id = gpir.sex;
								// Code 0 maps to the "unknown" label, 1 to male, and any other
								// number to female. A null or non-numeric code makes
								// Integer.parseInt throw inside the callback, and message 1 is
								// then never posted.
								if (Integer.parseInt(sex_id) == 0) {
									sex = "未知";
								} else if (Integer.parseInt(sex_id) == 1) {
									sex = "男";
								} else {
									sex = "女";
								}

								bir = gpir.birthday;
								
								ext = gpir.ext;
								
								pic = gpir.pic;
								
								UserManager.Instance().moneyStatus = gpir.moneyStatus;
								
								handler.sendEmptyMessage(1);								
							}
						});
				
				// The favorites list is requested by userName, not by userID as the profile
				// request is.
				ClientSession.theClientSession.asynGetResponse(
						new GetFavoritesListRequest(UserManager.Instance().me.userName),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								
								GetFavoritesListResponse gflr = (GetFavoritesListResponse)response;
								
								favorites_count = gflr.count;
								UserManager.Instance().favorites_count = favorites_count;
								UserManager.Instance().favorites = gflr.fms;
								handler.sendEmptyMessage(2);
							}
						}, null, null);
				
				// The same request is sent with "1" and with "2"; the replies go to
				// friendListNormal and friendListDoctor respectively.
				ClientSession.theClientSession.asynGetResponse(
						new MyFriendListRequest(0,"1"),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								
								MyFriendListResponse mflr = (MyFriendListResponse)response;
								
								friend_user_count = String.valueOf(mflr.count);
								UserManager.Instance().friendListNormal	= mflr.friends;
								// When the total exceeds the number of friends returned, a
								// placeholder User with userID "-1" and isMore set is appended.
								// For example, a count of 25 with 10 friends gives an 11-entry
								// list. The placeholder is added to the response's own list, which
								// UserManager now holds.
								if(Integer.parseInt(friend_user_count) > mflr.friends.size()){
									User more = new User();
									more.userID = "-1";
									more.isMore = true;
									UserManager.Instance().friendListNormal.add(more);
								}
								// Both friend replies post message 3. Case 3 renders only once
								// both counts are non-null, so the first reply alone does not show
								// half the label.
								handler.sendEmptyMessage(3);
								
							}
						});
				
				ClientSession.theClientSession.asynGetResponse(
						new MyFriendListRequest(0,"2"),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								
								MyFriendListResponse mflr = (MyFriendListResponse)response;
								
								friend_doc_count = String.valueOf(mflr.count);
								UserManager.Instance().friendListDoctor = mflr.friends;
								if(Integer.parseInt(friend_doc_count) > mflr.friends.size()){
									User more = new User();
									more.userID = "-1";
									more.isMore = true;
									UserManager.Instance().friendListDoctor.add(more);
								}
								handler.sendEmptyMessage(3);
							}
						});

				// The summary is read straight after manualRefresh, with no wait for a reply. Any
				// exception while summing its four counters gives a count of 0.
				MsgManager.Instance().manualRefresh();
				try{
					msg_center_count = MsgManager.Instance().getMsgSumResponse.countAddFriend
							+ MsgManager.Instance().getMsgSumResponse.countGroupInvite
							+ MsgManager.Instance().getMsgSumResponse.countMsgFriend
							+ MsgManager.Instance().getMsgSumResponse.countNewAnswer;
					
				}catch(Exception exception){
					msg_center_count = 0;
				}
				handler.sendEmptyMessage(4);
				break;
			case 1:
				textView_sex.setText(sex);
				TextView_birthday.setText(bir);
				TextView_ext.setText(ext);
				
				// The avatar is downloaded only while UserManager has no cached picture. After
				// that, every reload reuses me.pic and goes straight to message 10.
				if(UserManager.Instance().me.pic == null){
					// The download is blocking network I/O, so it runs on a separate thread and
					// hands the bitmap back through message 10. An empty or null pic URL posts
					// nothing, and the image view keeps its current content.
					new Thread(){
						public void run() {
							super.run();
							if(pic != null && pic.length() != 0){
								faceBitmap = getBitmapFromUrl(pic);
								UserManager.Instance().me.pic = faceBitmap;
								handler.sendEmptyMessage(10);
							}
							
						};
					}.start();
				}else{
					handler.sendEmptyMessage(10);
				}
				
				break;
			case 2:
				
				// The button shows two lines, the count first and the label second, for example
				// "4\n收藏夹".
				btn_favorites.setText(favorites_count + "\n收藏夹");
				
				break;
			case 3:
				if(friend_user_count != null && friend_doc_count != null){
					// Patient and doctor friend counts are joined by a slash, for example "3/5" on
					// the first line.
					btn_friend.setText(friend_user_count + "/" + friend_doc_count + "\n好友");
				}
				break;
			case 4:
				btn_msg_center.setText(msg_center_count + "\n新消息");
				break;
			case 10:
				iv_user_face.setImageBitmap(UserManager.Instance().me.pic);
				
				break;
			}
		}
	};
	
	/**
	 * Blocking download that always returns an 80×80 scaled bitmap. Malformed URLs and I/O errors
	 * are only logged, and the app icon is then used. It must be called off the handler's thread,
	 * as case 1 does.
	 */
	private Bitmap getBitmapFromUrl(String imgUrl){
		
		Log.e("用户头像图片",imgUrl);
		
		Bitmap bitmap = null;
		try {
			URL url = new URL(imgUrl);
			InputStream is = url.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Fall back to the app icon when the image could not be loaded
		if(bitmap == null){
			Drawable drawable = getResources().getDrawable(R.drawable.icon);
			return Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), 80, 80, true);
		}else{
			return Bitmap.createScaledBitmap(bitmap, 80, 80, true);
		}
	}

	
	/**
	 * Public entry point that repeats the whole load; the refresh menu item uses it.
	 */
	public void RefreshData() {
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it is shown. Only MENU_REFRESH is handled here.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_REFRESH);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int iSelectedCMD = item.getItemId();
		switch(iSelectedCMD)
		{
		case Command.MENU_REFRESH:
			RefreshData();
			break;
		}
		
		return true;
	}

}
