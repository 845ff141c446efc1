/*
 * Shows the messages of one conversation and lets the user reply to it. onCreate reads the message
 * id and type from the intent, builds the list with a hidden "more" footer, and calls
 * GetRemoteData. GetRemoteData posts message 0 to the handler, which sends an async request for
 * one page. The response appends that page to mis, advances the offset and chooses a reply target
 * in UserManager's selUser, then posts message 1. Message 1 applies the title, list, "more" footer
 * and reply button to the views.
 */
package com.drasazo.answer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.MessageCenterInfoAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.MessageInfoMode;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.msg.GetUserMsgInfoRequest;
import com.drasazo.answer.protocol.msg.GetUserMsgInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class PersonalCenterMsgCenterInfoActivity extends BaseActivity{

	/**
	 * Label inside the list footer, hidden until message 1 finds that rows remain to be loaded.
	 */
	private TextView btnMore;
	/**
	 * Offset of the next page as a decimal string, advanced by limit_s after each accepted
	 * response: "0", then "10", then "20".
	 */
	String limit_f = "0";
	String limit_s = "10";

	/**
	 * 当前消息id
	 */
	int mid;
	/**
	 * 当前消息类型
	 */
	int msgType;
	/**
	 * 数据总数
	 */
	int count;

	/**
	 * Title from the latest response, rendered as HTML in message 1.
	 */
	String title;
	
	MessageCenterInfoAdapter misa;
	
	private ListView listView;
	/**
	 * All pages loaded so far, appended in arrival order and handed to the adapter in message 1.
	 */
	List<MessageInfoMode> mis = new ArrayList<MessageInfoMode>();
	
	private TextView textView_title;
	/**
	 * 回复按钮
	 */
	private Button replyBtn;
	
	/**
	 * Position within the latest page of the message chosen as reply target.
	 */
	int index;		//索引
	/**
	 * Sender id of the reply target; 0 until a page holds a message from someone else, and 0 keeps
	 * the reply button disabled.
	 */
	int fid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_msg_center_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("消息详细信息");
		
		// Both extras must be present as ints; unboxing a missing value throws a
		// NullPointerException.
		mid = (Integer)this.getIntent().getExtras().get("mid");
		msgType = (Integer)this.getIntent().getExtras().get("msgType");
		
		listView = (ListView) findViewById(R.id.apcmci_listview_msg);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		
		// The footer is inflated on its own so its click can load the next page.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) v.findViewById(R.id.textView_More);
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches only while fewer rows are loaded than the server's total.
				if (mis.size() != count) {
					GetRemoteData();
				}
			}
		});
		textView_title = (TextView)findViewById(R.id.apcmci_textview_title);
		// The footer is added before setAdapter, which older ListView versions require.
		this.listView.addFooterView(v);

		this.registerForContextMenu(this.listView);

		misa = new MessageCenterInfoAdapter(this,msgType,this);
		listView.setAdapter(misa);
		
		//回复按钮
		replyBtn = (Button)findViewById(R.id.apcmci_reply);
		
		replyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// selUser holds the sender chosen from the latest page; it is empty when every
				// message on that page came from the current user.
				if(UserManager.Instance().selUser.size() != 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, MsgActivity.class);
					intent.putExtra("msgMode",0);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "不能给自己发送消息！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// For type 4 the reply button starts visible but disabled until message 1 sees a nonzero
		// fid.
		if(msgType == 4) {
			replyBtn.setVisibility(View.VISIBLE);
			replyBtn.setEnabled(false);
		}
		
		GetRemoteData();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:					//获取请求
				// Captures the offset sent with this request; two taps at offset "10" both send
				// "10", the first reply moves limit_f to "20", so the second reply fails the check
				// below.
				final String sentLimit = limit_f;
				ClientSession.theClientSession.asynGetResponse(new GetUserMsgInfoRequest(String.valueOf(mid), UserManager.Instance().me.userID, String.valueOf(msgType), limit_f, limit_s), 
						new IResponseReceiver(){

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								// A reply for an offset already loaded (more tapped twice) is dropped.
								if(!sentLimit.equals(limit_f))
									return;
								GetUserMsgInfoResponse gumir = (GetUserMsgInfoResponse)response;
								// count is replaced by each response, so the "more" test uses the
								// latest total.
								count = gumir.count;
								title = gumir.title;
								mis.addAll(gumir.mis);
								
								limit_f = String.valueOf(Integer.parseInt(limit_f) + Integer.parseInt(limit_s));
								
								User userTemp = new User();
								// The target is chosen again from each page, so an earlier choice
								// is cleared first.
								UserManager.Instance().selUser.clear();
								if(gumir.mis.size() != 0) {
									// 找到第一条不是自己发出的消息，作为回复对象
									for(int i=0;i<gumir.mis.size();i++) {
										index = i;
										// Compares the numeric sender id with the current user's
										// id; a non-numeric userID throws NumberFormatException
										// here.
										if(gumir.mis.get(index).fid != Integer.parseInt(UserManager.Instance().me.userID) ) {
											
											userTemp.userID = String.valueOf(gumir.mis.get(index).fid);
											if(userTemp.userID != null && userTemp.userID.length() != 0) {
												fid = Integer.parseInt(userTemp.userID);
											}
											userTemp.userName = gumir.mis.get(index).from;
											UserManager.Instance().selUser.add(userTemp);
											
											break;
										}
									}
								}
								
								// View updates are left to message 1.
								handler.sendEmptyMessage(1);
							}
							
						});
				break;
				
			case 1:					//填充Adapter
				textView_title.setText(title);
				// Replaces the plain text set just above with the title parsed as HTML.
				textView_title.setText(Html.fromHtml(title));
				misa.setMisAdapter(mis);
				misa.notifyDataSetChanged();
				
				Log.e("mis.size()", String.valueOf(mis.size()));
				Log.e("count", String.valueOf(count));
				
				// Example: count 25 after one page of 10 shows "more"; after 25 rows it is hidden,
				// as it also is when count is 0.
				if (mis.size() != count && count != 0) {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				} else {
					btnMore.setVisibility(View.GONE);
				}
				
				if(fid == 0) {
					replyBtn.setEnabled(false);
				}else{
					replyBtn.setEnabled(true);
				}
				
				break;
			}
		}
	};

	/**
	 * 获取远程服务数据
	 */
	public void GetRemoteData() {

		// The request is started from the handler's message 0 and not directly here.
		handler.sendEmptyMessage(0);
	}

}
