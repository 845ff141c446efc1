/*
 * Lists the hospitals in the area passed as the "area" extra, one page at a time. Each request
 * goes out from the handler and its reply comes back into the handler. A footer row, and taps past
 * the last hospital, ask for the next page while fewer than the server's total are loaded. Tapping
 * a hospital opens MapDoctorsListActivity with that hospital's id.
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
import com.drasazo.answer.activity.adapter.HospitalListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.HospitalMode;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._MapFind.GetHosByAreaListRequest;
import com.drasazo.answer.protocol._MapFind.GetHosByAreaListResponse;

import java.util.ArrayList;

public class HospitalListActivity extends BaseActivity {
	ListView hospitalList;
	HospitalListAdapter hosListAdapter;
	private TextView btnMore;
	/**
	 * The total reported by the latest reply; it is compared with the adapter's size to decide
	 * whether more pages remain.
	 */
	int count;
	String area;
	/**
	 * Holds the list from the latest accepted reply until message 1 hands it to the adapter
	 * through setHoss.
	 */
	ArrayList<HospitalMode> hoss = new ArrayList<HospitalMode>() ;
	/**
	 * Start index of the next page; each page added advances it by pageSize, for example 0, 10, 20.
	 */
	int offset = 0;
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_hospital_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("医院列表");
		// Assumes the activity was started with extras that contain "area"; this value is sent
		// with every page request.
		area = getIntent().getExtras().getString("area");
		
		hospitalList = (ListView) findViewById(R.id.hospital_listView);
		hospitalList.setCacheColorHint(0);
		hospitalList.setDivider(getResources().getDrawable(R.drawable.list_divider));
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated without a parent and starts hidden; message 1 shows it only while
		// more hospitals remain.
		View v = inflater.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) v.findViewById(R.id.textView_More);
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for another page only while the number loaded differs from the server's
				// count.
				if (hosListAdapter.getHoss().size()!= count)
					GetRemoteData();
				
			}
		});
		hospitalList.addFooterView(v);
		registerForContextMenu(hospitalList);
		hospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions past the last hospital belong to the footer. For example, with 10
				// hospitals loaded, position 10 is the footer and acts like the more button.
				if(position<=hosListAdapter.getHoss().size() - 1){
					int hosId = hosListAdapter.getHoss().get(position).id;
                    Log.e("@@@@@@@@@@@@@@@@@", String.valueOf(hosId));
                    Intent intent = new Intent();
                    intent.setClass(mContext, MapDoctorsListActivity.class);
                    intent.putExtra("hosId", hosId);
                    startActivity(intent);
                            
				}else{
					if (hosListAdapter.getHoss().size()!= count)
					GetRemoteData();
				}
				
			}
		});
		hosListAdapter = new HospitalListAdapter(this);
		hospitalList.setAdapter(hosListAdapter);
		
		GetRemoteData();
	}

	/**
	 * Posts message 0, so the request is always issued from the handler rather than directly from
	 * the caller.
	 */
	public void GetRemoteData() {
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: // 请求医院列表
				// Captures the offset at the moment of the request, so the reply can tell whether
				// another reply has already advanced the offset.
				final int from = offset;
				ClientSession.theClientSession.asynGetResponse(
						new GetHosByAreaListRequest(area,offset), new IResponseReceiver() {

							@Override
							public void onResponse(	BaseHttpResponse response, BaseHttpRequest request,int rspCookie) {
								// A page already added by an earlier tap's answer is not added again.
								if (from != offset)
									return;
								GetHosByAreaListResponse ghbalr = (GetHosByAreaListResponse) response;
								Log.e("医院列表信息", String.valueOf(ghbalr.count));
								// Each accepted reply overwrites count and hoss and moves offset
								// forward by pageSize, for example from 0 to 10, before message 1
								// refreshes the list.
								count = ghbalr.count;
								hoss =  ghbalr.hoss;
								
								offset += pageSize;
								handler.sendEmptyMessage(1);
							}
						});

				break;
			case 1:
				hosListAdapter.setHoss(hoss);
				hosListAdapter.notifyDataSetChanged();
				// The more row is hidden once everything is loaded or when the count is 0. For
				// example, with a count of 25 and 20 loaded, it stays visible.
				if (hosListAdapter.getHoss().size()== count || count == 0)
					btnMore.setVisibility(View.GONE);
				else {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				}
				break;

			default:
				return;
			}
		}
	};
}
