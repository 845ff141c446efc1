/*
 * Lets the user type a suggestion, checks its length, sends it through the shared client session
 * and reports the outcome with toasts. The click listener either posts a code to the handler
 * straight away or starts an asynchronous request whose callback posts code 2 on success. The
 * handler shows the matching toast and, for code 2, closes the screen.
 */
package com.drasazo.answer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.suggestion.SendSuggestionRequest;
import com.drasazo.answer.protocol.suggestion.SendSuggestionResponse;

public class SuggestionActivity extends BaseActivity {

	private EditText edtSuggestion;
	private Button btnSuggestion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_suggestion);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("投诉建议");

		edtSuggestion = (EditText) findViewById(R.id.edtSugMsg);
		btnSuggestion = (Button) findViewById(R.id.btnSent);
		btnSuggestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strMsg = edtSuggestion.getText().toString();
				
				// Empty text posts code 0 and nothing is sent. The limit is inclusive, so 150
				// characters are sent while 151 post code 1.
				if(strMsg.length() <= 0) 
				{
					handler.sendEmptyMessage(0);
				}
				else if(strMsg.length() > 150) 
				{
					handler.sendEmptyMessage(1);
				}
				else
				{
					ClientSession.theClientSession.asynGetResponse(new SendSuggestionRequest(strMsg), new IResponseReceiver() {
						
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							SendSuggestionResponse sugRspns = (SendSuggestionResponse)response;
							
							// Only a true status posts code 2; any other response leaves the
							// screen open with no message.
							if(sugRspns.status) {
								handler.sendEmptyMessage(2);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown on this screen.
		return false;
	}
	
	/**
	 * Created with the activity, so it is bound to the UI thread; the response callback posts
	 * codes here rather than showing toasts itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
				Toast.makeText(mContext, "投诉建议内容为空，请检查", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, "投诉建议内容不得超过150字，请检查", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "投诉建议发布成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};
}
