/*
 * Shows the user's message-consultation topics in a list that loads page by page. Handler message
 * 0 requests the page at offset pageNo. The reply keeps the new page and the server total and
 * advances the offset, then posts message 1. Message 1 appends the page to the adapter's
 * consMsgTopics and removes the footer once everything is loaded. Tapping a topic opens
 * PersonalCenterMessageRecordActivity with its tid, and tapping the footer loads the next page.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.MessageConsultingAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetMyMessageListRequest;
import com.drasazo.answer.protocol._personalCenter.GetMyMessageListResponse;

import java.util.ArrayList;

public class PersonalCenterMessageActivity extends BaseActivity {
	
	private MessageConsultingAdapter mla;
	private ListView listViewMsg;
	public ArrayList<ConsMsgTopic> mms = new ArrayList<ConsMsgTopic>();
	private TextView btnMore;
	/**
	 * Offset for the next request, starting at "0" and growing by pageContentCount.
	 */
	private String pageNo = "0";
	private String pageContentCount = "10";
	/**
	 * Server total of topics; null until the first accepted reply.
	 */
	private String count;
	/**
	 * The footer view is kept in a field so message 1 can remove it from the list later.
	 */
	View v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		
		this.setActivityTitle("留言咨询记录");
		
		listViewMsg = (ListView)findViewById(R.id.listView_message);
		listViewMsg.setCacheColorHint(0);
	    listViewMsg.setDivider(getResources().getDrawable(R.drawable.list_divider));
	    
	    mla = new MessageConsultingAdapter(this,mms);
	    listViewMsg.setAdapter(mla);
	    
	    LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
	    v = myInflater.inflate(R.layout.listitem_more, null);
   	 
        btnMore = (TextView) v.findViewById(R.id.textView_More);
        btnMore.setVisibility(View.GONE);
        btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mla.consMsgTopics.size()!=Integer.parseInt(count)){
					GetRemoteData();
				}
			}
		});
        listViewMsg.addFooterView(v);
        registerForContextMenu(listViewMsg);
        listViewMsg.setAdapter(mla);
	    mla.notifyDataSetChanged();
	    // Only queues message 0; the request runs after onCreate returns, when the handler
	    // processes it.
	    GetRemoteData();
	    
		listViewMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions 0 through size-1 are topics; anything beyond is the footer. With 10
				// topics, 0–9 open a record and 10 loads more.
				if(arg2 <= mla.consMsgTopics.size()-1 ){
					String tid = mla.consMsgTopics.get(arg2).tid;
					Intent intent = new Intent();
					intent.setClass(PersonalCenterMessageActivity.this, PersonalCenterMessageRecordActivity.class);
					intent.putExtra("tid", tid);
					PersonalCenterMessageActivity.this.startActivity(intent);
				}else{
					if(mla.consMsgTopics.size()!=Integer.parseInt(count)){
						GetRemoteData();
					}
				}	
				
			}
		});

	}
	
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:	 
				// Records the offset this request used, so a late reply can be checked against the
				// current pageNo.
				final String sentPageNo = pageNo;
				ClientSession.theClientSession.asynGetResponse(
						new GetMyMessageListRequest(UserManager.Instance().me.userID,pageNo,pageContentCount ), new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								// A reply for an offset already loaded (More tapped twice) is dropped.
								if(!sentPageNo.equals(pageNo))
									return;
								GetMyMessageListResponse gmlr = (GetMyMessageListResponse) response;
								// Holds only the latest page; message 1 appends it to what the
								// adapter already has.
								mms = gmlr.mms;
								count = gmlr.count;
								// Example: "10" plus "10" makes the next request start at "20".
								pageNo = String.valueOf(Integer.parseInt(pageNo)+Integer.parseInt(pageContentCount));
								handler.sendEmptyMessage(1);
							}
						});
				break; 
			case 1:
				// Appends to the adapter's own list, so pages accumulate in request order.
				mla.consMsgTopics.addAll(mms);
				mla.notifyDataSetChanged();
				// Once the shown count equals the total, the footer is hidden and removed; with
				// count "23", three replies of 10, 10 and 3 reach it.
				if(mla.consMsgTopics.size() == Integer.parseInt(count)){
					btnMore.setVisibility(View.GONE);
					listViewMsg.removeFooterView(v);
				}else{
					// Otherwise the footer stays visible, labelled "更多", so the user can load the
					// next page.
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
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
}
