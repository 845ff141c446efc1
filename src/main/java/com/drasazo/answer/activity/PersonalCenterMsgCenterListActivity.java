/*
 * Lists message summaries of one type in pages and opens the details of a tapped item. The type
 * comes from the intent and picks the title. GetRemoteData posts message 0, which sends an async
 * request for the page at offset pageNo. The response stores the page and the total, advances the
 * offset and posts message 1, which fills the adapter and decides whether the "more" footer stays.
 * Tapping an item records its position and opens PersonalCenterMsgCenterInfoActivity; onResume
 * then marks that item as read.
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
import com.drasazo.answer.activity.adapter.MessageCenterListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.MessageDigestMode;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.msg.GetUserMsgDigestRequest;
import com.drasazo.answer.protocol.msg.GetUserMsgDigestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class PersonalCenterMsgCenterListActivity extends BaseActivity {

	/**
	 * Offset of the next page as a decimal string, advanced by pageContentCount per accepted
	 * response: "0" to "10".
	 */
	private String pageNo = "0";
	private String pageContentCount = "10";
	/**
	 * Server total as a string, parsed with Integer.parseInt wherever it is compared.
	 */
	private String count;

	/**
	 * Holds only the latest response's page, because message 0 assigns the list instead of
	 * appending.
	 */
	public List<MessageDigestMode> mms = new ArrayList<MessageDigestMode>();

	private ListView msg_listview;
	private MessageCenterListAdapter msgAdapter;
	
	/**
	 * The footer view is kept so message 1 can remove it.
	 */
	View v;
	private TextView btnMore;

	/**
	 * 消息中心类型
	 */
	private int msgType;
	/**
	 * 消息是否已进入消息详细内容,用于用消息的读取状态的更新
	 */
	public int inTo = 0;
	
	/**
	 * 当前项位置
	 */
	public int currPos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_message_center_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		msgType = (Integer)this.getIntent().getExtras().get("msgType");
		String typeName = "";
		// A type other than 1 to 5 leaves typeName empty, so the title becomes "消息中心[]".
		switch (msgType) {
		case 1:
			typeName = "新发言";
			break;
			
		case 2:
			typeName = "系统消息";
			break;
			
		case 3:
			typeName = "好友请求";
			break;
			
		case 4:
			typeName = "好友消息";
			break;
			
		case 5:
			typeName = "小组邀请信息";
			break;

		default:
			break;
		}
		setActivityTitle("消息中心["+typeName+"]");
		
		msg_listview = (ListView) findViewById(R.id.apcmcl_listview_msgcenter);
		msg_listview.setCacheColorHint(0);
		msg_listview.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.listitem_more, null);
		btnMore = (TextView) v.findViewById(R.id.textView_More);
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the next page only while the adapter holds fewer rows than count.
				if (msgAdapter.getMmsAdapter().size() != Integer.parseInt(count)) {
					GetRemoteData();
				}
			}
		});
		this.msg_listview.addFooterView(v);

		this.registerForContextMenu(this.msg_listview);

		msgAdapter = new MessageCenterListAdapter(this,msgType);
		msg_listview.setAdapter(msgAdapter);
		
		//Item监听
		msg_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions beyond the last data row belong to the footer, so tapping there loads
				// more.
				if (arg2 <= msgAdapter.getMmsAdapter().size() - 1) {
					if(msgType == 5) {						//为小组邀请信息则不进入详细信息页
						
					}else{
						int mid = msgAdapter.getMmsAdapter().get(arg2).mid;
						// currPos and inTo tell onResume which row to mark as read after the
						// detail page closes.
						currPos = arg2;
						inTo = 1;
						Intent intent = new Intent();
						intent.setClass(mContext, PersonalCenterMsgCenterInfoActivity.class);
						intent.putExtra("mid", mid);
						intent.putExtra("msgType", msgType);
						startActivity(intent);
					}
				} else {
					if (msgAdapter.getMmsAdapter().size() != Integer.parseInt(count)) {
						GetRemoteData();
					}
				}
			}
		});

		GetRemoteData();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:					//获取请求
				// Offset sent with this request; a reply whose offset has since advanced is
				// ignored below.
				final String sentPageNo = pageNo;
				ClientSession.theClientSession.asynGetResponse(new GetUserMsgDigestRequest(UserManager.Instance().me.userID, String.valueOf(msgType), pageNo, pageContentCount), 
						new IResponseReceiver(){

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								// A reply for an offset already loaded (more tapped twice) is dropped.
								if(!sentPageNo.equals(pageNo))
									return;
								GetUserMsgDigestResponse gumdr = (GetUserMsgDigestResponse)response;
								
								// Replaces the list wholesale with this page.
								mms = gumdr.mms;
								count = gumdr.count;
								
								// Example: pageNo "0" with page size "10" becomes "10".
								pageNo = String.valueOf(Integer.parseInt(pageNo) + Integer.parseInt(pageContentCount));
								handler.sendEmptyMessage(1);
							}
							
						});
				break;
				
			case 1:					//填充Adapter
				msgAdapter.setMmsAdapter(mms);
				msgAdapter.notifyDataSetChanged();
				
				// Example: count "25" with 10 rows shows "more"; an empty list or 25 rows removes
				// the footer, which is not added back here.
				if(msgAdapter.getMmsAdapter().size() != 0 && msgAdapter.getMmsAdapter().size() != Integer.parseInt(count)) {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				} else {
					btnMore.setVisibility(View.GONE);
					msg_listview.removeFooterView(v);
				}
				
				break;
			}
		}
	};

	/**
	 * 获取远程服务数据
	 */
	public void GetRemoteData() {

		// Work starts in the handler's message 0.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// inTo is never set back to 0, so each resume after the first item tap marks currPos
		// again.
		if(inTo != 0) {
			// Status 1 marks the row as read in the adapter's list.
			msgAdapter.getMmsAdapter().get(currPos).status = 1;
			MsgManager.Instance().manualRefresh();
			msgAdapter.notifyDataSetChanged();
			
			// The footer label is recomputed from the adapter size against count.
			if(msgAdapter.getMmsAdapter().size() == Integer.parseInt(count)) {
				btnMore.setVisibility(View.GONE);
			}else{
				btnMore.setVisibility(View.VISIBLE);
				btnMore.setText("更多");
			}
		}
	}

}
