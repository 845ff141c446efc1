/*
 * Shows a hospital's doctors in a paged list and opens a doctor's page when a row is tapped.
 * onCreate builds the list with a hidden "more" footer and requests the first page. Later pages
 * come from a footer tap or a tap past the last row. Each load goes through the handler, which
 * sends the request for the current offset. On a response it stores the total and advances the
 * offset, then refreshes the adapter and the footer.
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
import com.drasazo.answer.activity.adapter.MapDocListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.MapDoctorsMode;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._MapFind.GetDoctorsListRequest;
import com.drasazo.answer.protocol._MapFind.GetDoctorsListResponse;

import java.util.ArrayList;

public class MapDoctorsListActivity extends BaseActivity {

	private TextView btnMore;
	
	int hosId;
	
	 /**
     *  当前偏移量
     */
	int offset = 0;
	 
	 /**
     *  每页包含数量
     */
	int pageSize = 10;
	/**
	 * Total number of doctors reported by the last response; while the adapter holds fewer, the
	 * footer stays shown and taps load another page.
	 */
	int count; 
	
	MapDocListAdapter docListAdapter;

	/**
	 * Replaced by each response's page list, then handed to the adapter when message 1 is handled.
	 */
	ArrayList<MapDoctorsMode> mapDocs = new ArrayList<MapDoctorsMode>();
	
	ListView docListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_doctors_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("医生列表");
		// The starting intent must carry extras, or getExtras() returns null and this line throws;
		// a missing "hosId" key yields 0.
		hosId = getIntent().getExtras().getInt("hosId");
		
		docListView = (ListView) findViewById(R.id.doctors_listView);
		docListView.setCacheColorHint(0);
		docListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) v.findViewById(R.id.textView_More);
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(docListAdapter.getMapDocs().size()!=count)
				GetRemoteData();
			}
		});
		docListView.addFooterView(v);
		registerForContextMenu(docListView);
		docListAdapter = new MapDocListAdapter(MapDoctorsListActivity.this);
		docListView.setAdapter(docListAdapter);			
		docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Only data rows lie below the adapter's list size; with 10 doctors, positions 0
				// to 9 are rows and position 10 is the footer, which loads the next page instead.
				if (position <= docListAdapter.mapDocs.size() - 1) {
					String url = docListAdapter.mapDocs.get(position).path;
					Intent intent =new Intent();
					intent.setClass(mContext, PersonalCenterFavoritesDetailActivity.class);
					intent.putExtra("URL", url);
					startActivity(intent);
				} else {
					if(docListAdapter.getMapDocs().size()!=count)
					GetRemoteData();
				}
			}
		});
		GetRemoteData();
	}
	
	/**
	 * Message 0 starts the request for the current offset, and a new page's response posts message
	 * 1. The adapter and footer are therefore only touched inside this handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Offset is captured at send time so the response can tell whether another
				// response has already advanced it.
				final int from = offset;
				ClientSession.theClientSession.asynGetResponse(new GetDoctorsListRequest(hosId,offset), 
						new IResponseReceiver(){
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								// A page already added by an earlier tap's answer is not added again.
								if (from != offset)
									return;
								GetDoctorsListResponse gdlr =(GetDoctorsListResponse) response;
								Log.e("医生列表数量",String.valueOf(gdlr.count));
								count=gdlr.count;
								MapDoctorsListActivity.this.mapDocs=gdlr.mapDocs;
								// With pageSize 10 and count 23, offset goes 0, 10, 20, 30 over
								// three responses.
								offset += pageSize;
								handler.sendEmptyMessage(1);
							}
				});
				break;
			case 1:
				docListAdapter.setMapDocs(mapDocs);
				docListAdapter.notifyDataSetChanged();
				// The footer hides once the adapter holds count entries or the hospital has none;
				// with count 23 and 10 shown it stays visible as "更多".
				if (docListAdapter.getMapDocs().size() == count || count==0) {
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				}
				break;
			}
		}
	};
	
	/**
	 * @Description: 获取页面数据,通过offset获取
	 */
	public void GetRemoteData() {
		
		// Only posts message 0, so the request reads offset when the handler runs, not when this
		// is called.
		handler.sendEmptyMessage(0);
	}
}
