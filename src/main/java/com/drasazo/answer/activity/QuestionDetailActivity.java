/*
 * Shows the details of one unanswered question and lets the user answer it. The ConsMsgTopic
 * passed in the "question" extra supplies the tid and title. Message 0 on handlerAns fetches the
 * content, time and picture URL into that object, and message 1 then fills the views and, if there
 * is a picture URL, downloads the picture into the image view. The answer button opens MsgActivity
 * in mode 2 for the same tid.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.answer.GetQuestionDetailRequest;
import com.drasazo.answer.protocol.answer.GetQuestionDetailResponse;
import com.drasazo.answer.protocol.bmp.BitmapQueryRequest;
import com.drasazo.answer.protocol.bmp.BitmapQueryResponse;

public class QuestionDetailActivity extends BaseActivity{
	private ConsMsgTopic consMsgTopic;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_question_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		
		setActivityTitle("待解决问题详情");
		
		TableLayout layout2 = (TableLayout)findViewById(R.id.layout2);
		// Lets the second column shrink so long text wraps instead of widening the table.
		layout2.setColumnShrinkable(1, true);
		
		consMsgTopic = (ConsMsgTopic)getIntent().getSerializableExtra("question");
		
		// The fetch starts once the main looper handles message 0, after onCreate has returned.
		handlerAns.sendEmptyMessage(0);
		
		Button btnAnswer = (Button)findViewById(R.id.btnAnswer);
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MsgActivity.class);
				intent.putExtra("msgMode", 2);
				intent.putExtra("tid", consMsgTopic.tid);
				startActivity(intent);
			}
		});
	}
	
	Handler handlerAns = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				ClientSession.theClientSession.asynGetResponse(new GetQuestionDetailRequest(consMsgTopic.tid),  
						new IResponseReceiver() {
						
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
								int rspCookie) {
							GetQuestionDetailResponse getQuestionDetailResponse = (GetQuestionDetailResponse)response;
							// Only these three fields are filled in from the response; the title
							// stays as passed in.
							consMsgTopic.content = getQuestionDetailResponse.content;
							consMsgTopic.dtm = getQuestionDetailResponse.dtm;
							consMsgTopic.picUrl = getQuestionDetailResponse.picString;
							
							// Message 1 does the view updates, after the fields have been filled
							// in.
							handlerAns.sendEmptyMessage(1);
						}
				});
				break;
			case 1:
				TextView txtQuestionTitle = (TextView)findViewById(R.id.txtQuestionTitle);
				txtQuestionTitle.setText(consMsgTopic.title);
				
				TextView txtContent = (TextView)findViewById(R.id.txtQuestionContent);
				// The content is parsed as HTML, so tags in it are rendered and not shown as text.
				txtContent.setText(Html.fromHtml(consMsgTopic.content));
				
				TextView txtTime = (TextView)findViewById(R.id.txtQuestionTime);
				txtTime.setText(consMsgTopic.dtm);
				
				// An empty picUrl means no picture, and the image view is left unchanged; picUrl
				// must not be null here. The picture is downloaded, then shown.
				if (!consMsgTopic.picUrl.equals("")) {
					ClientSession.theClientSession.asynGetResponse(new BitmapQueryRequest(consMsgTopic.picUrl, 0, consMsgTopic.tid),
							new IResponseReceiver() {
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							ImageView imgQuestion = (ImageView)findViewById(R.id.imgQuestion);
							imgQuestion.setImageBitmap(((BitmapQueryResponse)response).getBitmap());
						}
					}, null, null);
				}
				break;
			}
		}
	};	
}
