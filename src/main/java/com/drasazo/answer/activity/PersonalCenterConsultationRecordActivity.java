/*
 * Shows the records of one consultation session for the logged-in user in a list that loads page
 * by page from the server through ClientSession. A Handler runs the flow in two steps. Message 0
 * sends a request for the current offset. The asynchronous reply stores its results in fields and
 * posts message 1, which updates the title, the adapter and the "more" footer. pageNo advances by
 * pageContentCount after each accepted reply, and count, the server's total, decides whether more
 * can be loaded.
 */
package com.drasazo.answer.activity;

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
import com.drasazo.answer.activity.adapter.ConsultationRecordAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsulRecMode;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetMyConsultationRecordRequest;
import com.drasazo.answer.protocol._personalCenter.GetMyConsultationRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterConsultationRecordActivity extends BaseActivity {
	
	private final String TAG = "PersonalCenterConsultationRecord";
	private ListView listViewCons;
	private ConsultationRecordAdapter ca;
	private TextView btnMore;
	/**
	 * Offset sent with each request, not a page index: "0", then "10", "20", and so on; it and
	 * pageContentCount are parsed as ints.
	 */
	private String pageNo = "0";
	private String pageContentCount = "10"; 
	/**
	 * Total record count from the server; it stays null until the first accepted reply.
	 */
	private String count;
	private long sid;
	private TextView tv_showInfo;
	private String dataTime,docName,consTitle;
	private List<ConsulRecMode> crms = new ArrayList<ConsulRecMode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_consultation_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		
		this.setActivityTitle("查看在线咨询记录");
		
		// The session id comes from the launching intent's "sid" long extra and is sent as a
		// string in every request.
		sid = getIntent().getExtras().getLong("sid");
		
		tv_showInfo = (TextView) findViewById(R.id.textView_crinfo);
		
	    listViewCons = (ListView)findViewById(R.id.listView_consultation);
	    listViewCons.setDivider(null);
	    
        LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View v = myInflater.inflate(R.layout.listitem_more, null);
   	 
        btnMore = (TextView) v.findViewById(R.id.textView_More);
        btnMore.setVisibility(View.GONE);
        btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads again only while the adapter's size differs from the server total.
				if(ca.getCrmsCA().size()!=Integer.parseInt(count)){
					GetRemoteData();
				}
			}
		});
        listViewCons.addFooterView(v);
        registerForContextMenu(listViewCons);
	    
	    ca = new ConsultationRecordAdapter(this, null);
	    listViewCons.setAdapter(ca);
	    listViewCons.setCacheColorHint(0);
	    listViewCons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            // A position past the last record index is the footer row; with 10 records,
	            // position 10 is greater than 9 and triggers a load.
	            if(arg2 > ca.getCrmsCA().size()-1 && ca.getCrmsCA().size() != Integer.parseInt(count) ){
	            	GetRemoteData();
	            }   
			}
		});
	    GetRemoteData();
	}

	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Captures the offset this request used, so the reply can tell whether pageNo has
				// moved on since it was sent.
				final String sentPageNo = pageNo;
				ClientSession.theClientSession.asynGetResponse(
						new GetMyConsultationRecordRequest(UserManager
								.Instance().me.userID, String.valueOf(sid), pageNo,
								pageContentCount), new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								// A reply for an offset already loaded ("more" tapped twice) is dropped.
								if(!sentPageNo.equals(pageNo))
									return;
								final GetMyConsultationRecordResponse gmcrr = (GetMyConsultationRecordResponse) response;
								if (gmcrr.crms.size() ==0){
									// A reply with no records closes the screen.
									finish();
								}else{
								crms = gmcrr.crms;
								docName = gmcrr.docName;
								count = gmcrr.count;
								// The title's date is the first 10 characters of the first
								// record's dateTime, so that string must be at least 10 characters
								// long.
								dataTime = gmcrr.crms.get(0).dateTime.substring(0, 10);
								consTitle = dataTime +" "+ gmcrr.docName+"的咨询记录";
								// Example: offset "0" plus page size "10" gives "10" for the next
								// request.
								pageNo = String.valueOf(Integer.parseInt(pageNo)+Integer.parseInt(pageContentCount));
								// UI work is passed to message 1 instead of being done inside the
								// reply callback.
								handle.sendEmptyMessage(1);}
							}
						});
				break;
			case 1:
				tv_showInfo.setText(consTitle);
				Log.e(TAG, String.valueOf(count));
				ca.setCrmsCA(crms);
				ca.setDocName(docName);
				ca.notifyDataSetChanged();
				// Hides More when the adapter holds as many rows as the total, or the total is 0;
				// for count "10" and 10 rows it stays hidden.
				if(ca.getCrmsCA().size() == Integer.parseInt(count) || Integer.parseInt(count) == 0){
					btnMore.setVisibility(View.GONE);
				}else{
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				}
				break;
			}
		}
	};

	public void GetRemoteData() {
		// Every load goes through message 0, so the request is always started from the handler.
		handle.sendEmptyMessage(0);
	}
}
