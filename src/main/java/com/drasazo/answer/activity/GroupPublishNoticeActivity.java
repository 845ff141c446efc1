/*
 * A form that publishes a notice for the group picked in GroupManager. A text watcher keeps a
 * remaining-characters counter at 120 minus the length, and enables OK only for 1 to 120
 * characters. OK checks the length and blank text again, then sends PublishNoticeRequest with the
 * group's name. On the reply it stores the returned time, sets result 1 and finishes. Errors are
 * shown as toasts through the handler.
 */
package com.drasazo.answer.activity;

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
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.PublishNoticeRequest;
import com.drasazo.answer.protocol.group.PublishNoticeResponse;

public class GroupPublishNoticeActivity extends BaseActivity {
	EditText contentEditText;
	Button buttonOK;
	Button buttonCancel;
	TextView specialWordTextView;
	TextView txtMsgCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_group_publish);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("发布公告");

		txtMsgCount = (TextView) findViewById(R.id.txtMsgCount);
		txtMsgCount.setText("120");

		contentEditText = (EditText) findViewById(R.id.review);
		contentEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// For example, 30 characters shows "90", and 125 shows "-5".
						txtMsgCount.setText(String.valueOf(120
								- contentEditText.getText().toString()
										.length()));

						// buttonOK is assigned further down; the watcher only runs on edits made
						// after onCreate.
						if (contentEditText.getText().toString().length() > 0
								&& contentEditText.getText().toString().length() <= 120)
							buttonOK.setEnabled(true);
						else
							buttonOK.setEnabled(false);

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		buttonOK = (Button) findViewById(R.id.btnOK);
		// Starts disabled because the field is empty.
		buttonOK.setEnabled(false);
		buttonCancel = (Button) findViewById(R.id.btnNo);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = contentEditText.getText().toString();
				// Checked again here because the button's click is handled apart from the
				// watcher's enabling.
				if (content.length() > 120) {
					handler.sendEmptyMessage(1);
				} else if (content.trim().length() < 1) {

					// Message 2 carries its toast text in obj.
					Message m = handler.obtainMessage(2, "不允许发布空公告，发布公告失败！");
					handler.sendMessage(m);
				}else{
				ClientSession.theClientSession.asynGetResponse(
						new PublishNoticeRequest(
								GroupManager.Instance().usedGroups
										.get(GroupManager.Instance().selIndex).name,
								contentEditText.getText().toString())
						, new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,BaseHttpRequest request, int rspCookie) {
								PublishNoticeResponse pnr = (PublishNoticeResponse) response;
								// Stores the time returned by the server on the same selected
								// group the notice was sent for.
								GroupManager.Instance().usedGroups.get(GroupManager.Instance().selIndex).lastTimeSeeNotice = pnr.lasttimeString;
								// GroupMembersActivity reads result 1 to show its success toast.
								setResult(1);// 返回，发布公告成功
								finish();
							}
						});
				}
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "您输入了非法字符，发布公告失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, "您的输入超过了120个字，发布公告失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(mContext, "公告发布成功", Toast.LENGTH_SHORT).show();
			}
		}

	};

}
