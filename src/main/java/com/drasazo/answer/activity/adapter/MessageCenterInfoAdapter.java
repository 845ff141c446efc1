/*
 * Shows the messages of one message-center thread and handles friend requests. getView turns two
 * keywords in a message into links and swaps their URLSpans for MyURLSpan, so a tap opens either
 * the message record screen or an in-app web page. When msgType is ADD_FRIEND_CODE, Agree and
 * Refuse set the shared flag and post to the handler. The handler sends the add-friend request,
 * shows a result dialog chosen by flag, and after confirmation finishes baseActivity.
 */
package com.drasazo.answer.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.BaseActivity;
import com.drasazo.answer.activity.PersonalCenterMessageRecordActivity;
import com.drasazo.answer.activity.WebActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.MessageInfoMode;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.msg.OperationAddFriendRequest;
import com.drasazo.answer.protocol.msg.OperationAddFriendResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心_消息的内容使用
 */
public class MessageCenterInfoAdapter extends BaseAdapter {
	/**
	 * Compared with msgType to decide whether rows show the agree, refuse and ignore buttons.
	 */
	final int ADD_FRIEND_CODE = 3;
	/**
	 * Only the three-argument constructor sets this. The ignore button and the dialog's confirm
	 * step call finish on it.
	 */
	private BaseActivity baseActivity;
	/**
	 * Shared between the button listeners, the response callback and createDialog: 2 means agree,
	 * 1 means refuse, and 0 means the request failed.
	 */
	private int flag;
	Context mContext;
	List<MessageInfoMode> misAdapter = new ArrayList<MessageInfoMode>();
	private int msgType;
	
	
	public MessageCenterInfoAdapter(Context context, int msgType, BaseActivity baseActivity) {
		mContext = context;
		this.msgType = msgType;
		this.baseActivity = baseActivity;
	}

	public MessageCenterInfoAdapter(Context context,int msgType){
		mContext = context;
		this.msgType = msgType;
	}
	
	public MessageCenterInfoAdapter(Context context){
		mContext = context;
	}
	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public List<MessageInfoMode> getMisAdapter() {
		return misAdapter;
	}

	public void setMisAdapter(List<MessageInfoMode> misAdapter) {
		// Keeps the caller's list, which already holds every page loaded so far.
		this.misAdapter = misAdapter;
	}

	@Override
	public int getCount() {
		return misAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return misAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_personal_center_msg_center_info_item, null);
		
		TextView fromText = (TextView)view.findViewById(R.id.apcmcii_textview_msg_from);
		String from = misAdapter.get(position).from;
		// A null or empty sender hides the sender label instead of showing a blank line.
		if(from == null || from.length() == 0){
			fromText.setVisibility(View.GONE);
		} else {
			fromText.setText(misAdapter.get(position).from);
		}
		
		Html.ImageGetter imgGetter = new Html.ImageGetter() {  
			  
		    @Override  
		    public Drawable getDrawable(String source) {  
		        Drawable drawable = null;  
		        drawable = Drawable.createFromPath(source);  // 获取图片  
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
		                drawable.getIntrinsicHeight());  
		        return drawable;  
		    }  
		};  
				
		TextView msgText = (TextView)view.findViewById(R.id.apcmcii_textview_msg_content);//内容
		Log.e("-------------------", misAdapter.get(position).msgc);
		// Every occurrence of the help-centre phrase becomes a link to the help page. The
		// new-answer phrase becomes a link with the new_ans: prefix plus this message's tid; for
		// example, tid 42 gives new_ans:42.
		String msgInfo = misAdapter.get(position).msgc.
									replace("帮助中心", "<a href=\"http://help.example/api/mobile/?mod=help\">帮助中心</a>")
							     .replace("新的回答", "<a href=\"new_ans:"+misAdapter.get(position).tid+"\">新的回答</a>");
		// Needed so that taps on the clickable spans reach their onClick handlers.
		msgText.setMovementMethod(LinkMovementMethod.getInstance());
		msgText.setText(Html.fromHtml(msgInfo));
		CharSequence text = msgText.getText();  
		// Copies the text, clears all spans from fromHtml, then puts a MyURLSpan over the range of
		// each original URLSpan. This way each link tap is handled in the app by
		// MyURLSpan.onClick.
		if (text instanceof Spannable) {  
		    int end = text.length();  
		    Spannable sp = (Spannable) msgText.getText();  
		    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		    SpannableStringBuilder style = new SpannableStringBuilder(text);  
		    style.clearSpans();// should clear old spans  
		    for (URLSpan url : urls) {  
		        MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
		        style.setSpan(myURLSpan, sp.getSpanStart(url),  
		                sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		    }  
		    msgText.setText(style);  
		}
		
		TextView dtmText = (TextView)view.findViewById(R.id.apcmcii_textview_msg_dtm);
		dtmText.setText(misAdapter.get(position).dtm);
		
		LinearLayout opLayout = (LinearLayout)view.findViewById(R.id.apcmcii_op);
		// Hidden by default and shown only for friend-request messages.
		opLayout.setVisibility(View.GONE);
		
		if(msgType == ADD_FRIEND_CODE){//好友申请
			opLayout.setVisibility(View.VISIBLE);
			
			Button btnAgree = (Button)view.findViewById(R.id.apcmcii_btn_agree);
			Button btnRefused = (Button)view.findViewById(R.id.apcmcii_btn_refused);
			Button btnIgnore = (Button)view.findViewById(R.id.apcmcii_btn_ignore);
			
			//同意
			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before posting, so the handler's request and the later
					// dialog both use the chosen action.
					flag = 2;
					handler.sendEmptyMessage(0);
				}
			});
			
			//拒绝
			btnRefused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flag = 1;
					handler.sendEmptyMessage(0);
					
				}
			});
			
			//忽略
			btnIgnore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignore closes the screen without sending any request.
					baseActivity.finish();
				}
			});
		}
		

		return view;
	}

	/**
	 * handler 更新
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Sends the request with the fid of the list's first message and the current flag.
				// The response arrives through the IResponseReceiver callback.
				ClientSession.theClientSession.asynGetResponse(new OperationAddFriendRequest(misAdapter.get(0).fid,flag),new IResponseReceiver(){
					public void onResponse(BaseHttpResponse response,BaseHttpRequest request,int rspCookie){
							OperationAddFriendResponse oafr = (OperationAddFriendResponse) response;
							
							// On success flag keeps 1 or 2, so the dialog names the action; on any
							// other result flag becomes 0 and the dialog reports failure. Both
							// paths post message 1, so the dialog is built on the handler's
							// thread.
							if("success".equals(oafr.Result)){
								handler.sendEmptyMessage(1);
							} else {
								flag = 0;
								handler.sendEmptyMessage(1);
							}
							
					   }
				  });
				
				
				break;
			case 1:
				AlertDialog.Builder dialog = createDialog();
				dialog.show();
				break;
			case 2:
				// Reached after the dialog's confirm button; it falls through into default, which
				// does nothing.
				baseActivity.finish();
			default:
				break;
			}
		}
	};
	/**
	 * Dialog
	 */
	public AlertDialog.Builder createDialog(){
		String title = "";
		String message = "";
		// Any flag other than 0 or 1 takes the agree branch. Only a builder is returned, and the
		// handler shows it.
		if(flag == 0){
			title = "操作失败";
			message = "由于网络问题，请稍后在进行操作。";
		} else if(flag == 1){
			title = "拒绝好友";
			message = "操作成功";
		} else {
			title = "加为好友";
			message = "操作成功";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
						.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {//确定
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.sendEmptyMessage(2);
							}
						});
		return dialog;
	}
	
	
	private class MyURLSpan extends ClickableSpan  {  
	    private String mUrl;  
	  
	    MyURLSpan(String url) {  
	        mUrl = url;  
	    }  
	    
	    
	    @Override  
	    public void onClick(View widget) {  
	         widget.setBackgroundColor(Color.parseColor("#00000000"));  
	         // A new_ans: link has its prefix stripped and the rest passed as the tid extra; for
	         // example, new_ans:42 passes "42". Any other link opens WebActivity with the full URL
	         // under "URL".
	         int index = mUrl.indexOf("new_ans:");
	         if(index != -1){
	        	 Intent intent_Msg = new Intent();
	    		 intent_Msg.setClass(mContext,PersonalCenterMessageRecordActivity.class);
	    		 intent_Msg.putExtra("tid", mUrl.replace("new_ans:", ""));
	    		 mContext.startActivity(intent_Msg);
	         } else {
	        	 Intent intent = new Intent();
		    	 intent.setClass(mContext, WebActivity.class);
		    	 intent.putExtra("URL", mUrl);
		    	 mContext.startActivity(intent);
	         }
		     Log.e("index", String.valueOf(index));
	    }  
	} 
}
