/*
 * Builds a grid of personal-centre functions and opens the matching screen when a cell is tapped.
 * The grid's adapter is chosen once in onCreate from the current user's type. The click listener
 * reads the tapped item's itemID to decide which activity to start. The coin entry first asks the
 * server whether the account is opened and picks the login or main account screen from the reply.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.MainAdapter;
import com.drasazo.answer.activity.model.AdapterItem;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._HealthCoins.IsOpenedRequest;
import com.drasazo.answer.protocol._HealthCoins.IsOpenedResponse;

public class PersonalActivity extends BaseActivity {
	private GridView gridView;
	private BaseAdapter baseAdapter;
	/**
	 * Holds the last opened-status received from the server. It is written only inside the
	 * response callback.
	 */
	private int status;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_normal);
		this.gridView = (GridView) this.findViewById(R.id.gridview);
		// The listener field is assigned at construction, so it already exists when it is attached
		// here, before the adapter is set.
		this.gridView.setOnItemClickListener(this.eventListItemClicked);
		this.Initail();
	}

	private void Initail() {
		// The user type must be non-null, since equals is called on it. Guests and normal users
		// share adapter set "10" and doctors get set "20". Any other type leaves baseAdapter null,
		// and setAdapter then receives null.
		if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST)
				|| UserManager.Instance().me.userType.equals(User.TYPE_NORMAL)) {
			this.baseAdapter = new MainAdapter(this.mContext, "10");

		} else if (UserManager.Instance().me.userType.equals(User.TYPE_DOCTOR)) {
			this.baseAdapter = new MainAdapter(this.mContext, "20");

		}
		this.gridView.setAdapter(this.baseAdapter);// 设置数据源
	}

	public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adp, View view, int position,
				long id) {
			// The item object, not the position, decides the action, so reordering the adapter's
			// items does not change what each cell opens.
			AdapterItem adapterItem = (AdapterItem) PersonalActivity.this.baseAdapter
					.getItem(position);
			switch (adapterItem.itemID) {
			case 10:// 健康币
				Log.e("功能选择", "健康币");
				// The choice of screen is deferred until the server replies. A status of 0 leads
				// to the login screen and any other value leads to the account main screen. Item
				// IDs not listed in this switch are ignored.
				ClientSession.theClientSession.asynGetResponse(
						new IsOpenedRequest(UserManager.Instance().me.userID),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								IsOpenedResponse ior = (IsOpenedResponse) response;
								status = ior.status;
								if (status == 0) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											AccountLoginActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(mContext,
											AccountMainActivity.class);
									startActivity(intent);
								}
							}
						});

				break;
			case 11:// 收藏夹
				Log.e("功能选择", "收藏夹");
				Intent intentFavorites = new Intent();
				intentFavorites.setClass(PersonalActivity.this.mContext,
						PersonalCenterFavoritesListActivity.class);
				PersonalActivity.this.startActivity(intentFavorites);
				break;
			case 13:// 消息中心
				Log.e("功能选择", "消息中心");
				Intent intentMsgCenter = new Intent();
				intentMsgCenter.setClass(PersonalActivity.this.mContext,
						PersonalCenterMsgCenterListActivity.class);
				PersonalActivity.this.startActivity(intentMsgCenter);
				break;
			case 16:// 留言咨询
				Log.e("功能选择", "留言咨询");
				Intent intentMessage = new Intent();
				intentMessage.setClass(PersonalActivity.this.mContext,
						PersonalCenterMessageActivity.class);
				PersonalActivity.this.startActivity(intentMessage);
				break;
			case 17:// 在线咨询
				Log.e("功能选择", "在线咨询");
				Intent intent_Consultation = new Intent();
				intent_Consultation.setClass(PersonalActivity.this.mContext,
						PersonalCenterConsultationListActivity.class);
				PersonalActivity.this.startActivity(intent_Consultation);
				break;
			case 18:// 我的信息
				Log.e("功能选择", "我的信息");
				Intent intent_myinfo = new Intent();
				intent_myinfo.setClass(PersonalActivity.this.mContext,
						PersonalCenterPersonalInformationActivity.class);
				PersonalActivity.this.startActivity(intent_myinfo);
				break;
			case 19:// 好友
				Log.e("功能选择", "好友");
				Intent intent_Friend = new Intent();
				intent_Friend.setClass(PersonalActivity.this.mContext,
						PersonalCenterFriendListActivity.class);
				PersonalActivity.this.startActivity(intent_Friend);
				break;
			}

		}

	};

}
