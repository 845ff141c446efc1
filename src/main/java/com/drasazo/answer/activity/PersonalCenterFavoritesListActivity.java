/*
 * Lists the logged-in user's favorites, fetched by user name. Handler message 0 sends the request.
 * The reply stores the list and count in static fields and posts message 1, which appends the
 * items to the list the adapter shows, refreshes the view, and shows a notice when the count is 0.
 * Tapping an item opens the detail screen with that item's path as the "URL" extra. The static
 * fields start from UserManager's favorites when the class loads and are shared by every instance.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.FavoritesAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.FavoritesMode;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.favorites.GetFavoritesListRequest;
import com.drasazo.answer.protocol.favorites.GetFavoritesListResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFavoritesListActivity extends BaseActivity {

	private ListView favoritesList;
	private FavoritesAdapter fa;

	/**
	 * Static, so it is initialised once from UserManager at class load and then replaced by each
	 * reply.
	 */
	public static List<FavoritesMode> fms = UserManager.Instance().favorites;
	public static String count = UserManager.Instance().favorites_count;

	/**
	 * The list the adapter displays; click positions index into this list.
	 */
	public List<FavoritesMode> fmsAdapter = new ArrayList<FavoritesMode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_favorites_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);

		this.setActivityTitle("收藏夹列表");
		
		favoritesList = (ListView) findViewById(R.id.apcfl_listview_favorites);

		favoritesList.setCacheColorHint(0);
		favoritesList.setDivider(getResources().getDrawable(R.drawable.list_divider));

		favoritesList.setOnItemClickListener(eventListItemClicked);
		fa = new FavoritesAdapter(this);
		fa.setFms(fmsAdapter);
		favoritesList.setAdapter(fa);
		fa.notifyDataSetChanged();
		
		// Only queues message 0; the request runs once the handler processes it after onCreate
		// returns.
		GetRemoteData();

	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ClientSession.theClientSession.asynGetResponse(
						new GetFavoritesListRequest(UserManager.Instance().me.userName), new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								GetFavoritesListResponse gflr = (GetFavoritesListResponse) response;
								fms = gflr.fms;
								count = gflr.count;
								handler.sendEmptyMessage(1);
							}
						});
				break;
			case 1:
				// Appends rather than replaces, so each call to GetRemoteData adds the reply's
				// items after those already shown.
				fmsAdapter.addAll(fms);
				fa.setFms(fmsAdapter);
				fa.notifyDataSetChanged();
				// count is parsed as an int; a total of "0" shows a notice whose only button just
				// closes the dialog.
				if(Integer.parseInt(count) == 0){
		    		new AlertDialog.Builder(mContext).setTitle("提示")
		    		.setMessage("当前无收藏记录")
		    		.setPositiveButton("确定",
		    				new DialogInterface.OnClickListener() {
		    					@Override
		    					public void onClick(DialogInterface dialog,
		    							int which) {
		    						
		    					}
		    				}).show();
		    	}
				break;
			default:
				break;
			}
		}
	};

	public void GetRemoteData() {
		handler.sendEmptyMessage(0);
	}

	

	// 列表点击事件处理
	public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The position is used directly as an index; no header views are added, so it matches
			// the fmsAdapter index.
			String url = fmsAdapter.get(arg2).path;
			Intent intent = new Intent();
			intent.setClass(mContext, PersonalCenterFavoritesDetailActivity.class);
			// The detail screen receives the item's path under the "URL" key.
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	};

}
