/*
 * Lets the user write a text and send it, with the "msgMode" extra choosing what is sent: 0 sends
 * a message, 1 a friend request, 2 an answer to a question. onCreate sets the length limit and
 * title for the mode and posts a setup message to the handler. The send button checks the text
 * against the limit and issues the matching request. A successful response posts message 0, whose
 * dialog closes the screen. Modes 0 and 1 take the recipient from UserManager's selUser list at
 * the "index" extra, and mode 2 uses the "tid" extra.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.answer.AnswerQuestionRequest;
import com.drasazo.answer.protocol.answer.AnswerQuestionResponse;
import com.drasazo.answer.protocol.one_city.AddFriendRequest;
import com.drasazo.answer.protocol.one_city.SendOnlineMsgRequest;

public class MsgActivity extends BaseActivity
{						
	/**
	 * Maximum text length for the mode: 500, 100 or 1000. For any other mode it stays 0, so every
	 * send is rejected by the length check.
	 */
	private int wordsMax;	
	/**
	 * Read only in mode 2, as the target of the answer request.
	 */
	private String tidString = "";
	private int mode;
	/**
	 * Position of the recipient in UserManager.Instance().selUser for modes 0 and 1; setup and
	 * both requests read it, so the list must hold that entry.
	 */
	private int index =0;
	
	public void onCreate(Bundle savedInstanceState)   
    {       
        super.onCreate(savedInstanceState);         
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_msg);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
        setActivityTitle("掌上120");     
        tidString = getIntent().getStringExtra("tid");
        mode = getIntent().getIntExtra("msgMode", 0);
        index = getIntent().getIntExtra("index",0);
        
        switch(mode){
        case 0:
        	wordsMax=500;
        	((TextView)findViewById(R.id.txtTitle)).setText("发送消息");
        	// Setup runs from the handler after onCreate returns, once the layout is set.
        	handler.sendEmptyMessage(1);
        	break;
        case 1:
        	wordsMax=100;
        	((TextView)findViewById(R.id.txtTitle)).setText("加好友");
        	handler.sendEmptyMessage(1);
        	break;
        case 2:
        	wordsMax=1000;
        	((TextView)findViewById(R.id.txtTitle)).setText("回答提问");
        	handler.sendEmptyMessage(2);
        	break;
        }
        
        Button btnSendMsg = (Button)findViewById(R.id.btnSendMsg);
        btnSendMsg.setOnClickListener(btnClickListener);
    }
	
	View.OnClickListener btnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			EditText edtMsg = (EditText)findViewById(R.id.edtMsg);
			// Text must have 1 to wordsMax characters; in mode 1 an empty text or one of 120
			// characters shows the error and nothing is sent.
			if(edtMsg.getText().toString().length() <= 0 || edtMsg.getText().toString().length() > wordsMax){
				edtMsg.setError("请正确填写信息内容！");			
			}
			else{
//消息发送
				
				switch(mode){
				case 0:
					ClientSession.theClientSession.asynGetResponse(new SendOnlineMsgRequest(
							UserManager.Instance().selUser.get(index).userID, 
							((EditText)MsgActivity.this.findViewById(R.id.edtMsg)).getText().toString()), 
							new IResponseReceiver(){
								@Override
								public void onResponse(BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {									
									// Any response leads to the success dialog here; its content
									// is not read.
									handler.sendEmptyMessage(0);
								}	
					    });
					break;
//加好友
				case 1:
					ClientSession.theClientSession.asynGetResponse(new AddFriendRequest(
							UserManager.Instance().selUser.get(index).userID, 
							((EditText)MsgActivity.this.findViewById(R.id.edtMsg)).getText().toString()), 
							new IResponseReceiver(){
								@Override
								public void onResponse(BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {									
									handler.sendEmptyMessage(0);
								}	
					    });
					break;
//回答问题
				case 2:
					ClientSession.theClientSession.asynGetResponse(new AnswerQuestionRequest(
							tidString, 
							edtMsg.getText().toString()), 
							new IResponseReceiver(){
								@Override
								public void onResponse(BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {									
									AnswerQuestionResponse result = (AnswerQuestionResponse)response;
									// Only a response with status true shows the success dialog;
									// otherwise the screen stays open with the text.
									if(result.status)
										handler.sendEmptyMessage(0);
								}	
					    });					
					break;	
				}				
			}
		}			
	};
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(MsgActivity.this.mContext)
				.setTitle("提示")
				.setMessage("发送成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {	
						// Dismissing the success dialog closes the screen.
						MsgActivity.this.finish();	
					}					
				})
				.show();
				break;
			// Setup for modes 0 and 1 shows the full limit, the recipient's name and a counter
			// that tracks remaining characters.
			case 1:
				((TextView)findViewById(R.id.txtMsgCount)).setText(
						String.valueOf(wordsMax));		
				((TextView)findViewById(R.id.txtFriendName)).setText(UserManager.Instance().selUser.get(index).userName);
				((EditText)findViewById(R.id.edtMsg)).addTextChangedListener(new android.text.TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{	
						((TextView)findViewById(R.id.txtMsgCount)).setText(
							String.valueOf(wordsMax-
							((EditText)findViewById(R.id.edtMsg)).getText().toString().length()));
						return ;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						return ;
					}
					@Override
					public void afterTextChanged(Editable s)
					{
						return ;
					}
				});
				break;
			case 2:	
				// Mode 2 has no recipient and no counter, so both views are hidden.
				findViewById(R.id.txtMsgCount).setVisibility(View.GONE);
				findViewById(R.id.txtFriendName).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txtTitle)).setText("回答提问");
				break;
				}
			}
		};
}
