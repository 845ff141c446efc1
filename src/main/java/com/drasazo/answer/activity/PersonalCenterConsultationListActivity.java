/*
 * Lists the user's online consultation records page by page, with a footer "more" row.
 * GetRemoteData posts message 0, which requests pageContentCount records starting at offset
 * pageNo. The reply stores the returned list and the total count, advances the offset, and posts
 * message 1. Message 1 hands the list to the adapter and then shows or removes the footer. Both
 * the footer row and its text call GetRemoteData only while the adapter's size differs from the
 * total count; that count is set by the first reply.
 */
package com.drasazo.answer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.ConsultationListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsulMode;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetMyConsultationListRequest;
import com.drasazo.answer.protocol._personalCenter.GetMyConsultationListResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterConsultationListActivity extends BaseActivity{

	ListView consultationList;
	ConsultationListAdapter la;
	View v;
	private TextView btnMore;

	/**
	 * Replaced, not appended to, by each reply, and handed to the adapter as a whole.
	 */
	public List<ConsulMode> cms = new ArrayList<ConsulMode>(); 
	
	/**
	 * Paging offset kept as a string and advanced by pageContentCount after each reply, 0 to 10 to
	 * 20.
	 */
	private String pageNo = "0";
	private String pageContentCount = "10";
	private String count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_consultation_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("在线咨询记录");
		

		consultationList = (ListView) findViewById(R.id.listView_consultation);
		consultationList.setCacheColorHint(0);
		consultationList.setDivider(getResources().getDrawable(R.drawable.list_divider)); 
		consultationList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions 0 to size-1 are records; the only other position is the footer added
				// below.
				if(position <= la.getCmsAdapter().size()-1){
					Intent intent = new Intent();
					intent.setClass(PersonalCenterConsultationListActivity.this.mContext, PersonalCenterConsultationRecordActivity.class);
					// id is the adapter's item id, passed as a long extra named "sid".
					intent.putExtra("sid", id);
					startActivity(intent);
				}else{
					// Footer row: load the next page if not everything is shown yet
					if(la.getCmsAdapter().size() != Integer.parseInt(count)){
						GetRemoteData();
					}
				}

			}			
		});
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) v.findViewById(R.id.textView_More);
		// Hidden until the first reply decides whether more records exist.
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(la.getCmsAdapter().size() != Integer.parseInt(count)){
					GetRemoteData();
				}
			}
		});
		// The footer is added before setAdapter, as older Android versions require for footer
		// views.
		consultationList.addFooterView(v);
		
		registerForContextMenu(consultationList);

		la = new ConsultationListAdapter(this);
		consultationList.setAdapter(la);

        GetRemoteData();
		
	}
	
	public void GetRemoteData() {
		handler.sendEmptyMessage(0);
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Captures the offset this request asks for, so that its reply can be checked
				// against the current pageNo.
				final String sentPageNo = pageNo;
				ClientSession.theClientSession.asynGetResponse(
						new GetMyConsultationListRequest( UserManager.Instance().me.userID
														, pageNo
														, pageContentCount
														),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								
								// A reply for an offset already loaded (the footer tapped twice) is dropped.
								if(!sentPageNo.equals(pageNo))
									return;
								GetMyConsultationListResponse gmclr = (GetMyConsultationListResponse)response;
								cms = gmclr.cms;
								count = gmclr.count;
								// For example, pageNo "10" with a page size of "10" becomes "20".
								pageNo = String.valueOf(Integer.parseInt(pageNo) + Integer.parseInt(pageContentCount));
								
								handler.sendEmptyMessage(1);
							}
						});
				break;
			case 1:
				la.setCmsAdapter(cms);
				la.notifyDataSetChanged();
				
				// For example, 10 shown records with a count of 25 shows the footer. A full list,
				// or a count of 0, removes the footer view, and this code never adds it back.
				if(la.getCmsAdapter().size() != Integer.parseInt(count) && Integer.parseInt(count) != 0){
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				}else{
					btnMore.setVisibility(View.GONE);
					consultationList.removeFooterView(v);
				}
				
				break;
			}
		}
	};
}
