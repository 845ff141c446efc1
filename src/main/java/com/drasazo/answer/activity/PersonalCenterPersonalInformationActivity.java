/*
 * Shows the current user's profile: sex, birthday, an extra text field and a picture.
 * GetRemoteData posts message 0, which requests the profile asynchronously and stores the fields,
 * then posts message 1. Message 1 fills the text views and downloads the picture on a new thread,
 * whose bitmap comes back as message 2 for the image view. The edit button opens
 * PersonalCenterPersonalInformationUpdataActivity with the stored values, and a RESULT_OK for
 * requestCode reloads the profile.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetPersonalInformationRequest;
import com.drasazo.answer.protocol._personalCenter.GetPersonalInformationResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PersonalCenterPersonalInformationActivity extends BaseActivity {

	/**
	 * sex is the display text; sex_id is the raw code from the response, which is what the editor
	 * receives.
	 */
	String sex, bir, sex_id, ext, pic;
	TextView textView_sex, TextView_birthday, TextView_ext;
	ImageView imageView_pic;
	Button btn_updata;
	
	/**
	 * Sent with startActivityForResult and compared in onActivityResult to recognise the editor's
	 * result.
	 */
	int requestCode = 9846518;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_perinfo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("个人详细信息");

		textView_sex = (TextView) findViewById(R.id.textView_sex);
		TextView_birthday = (TextView) findViewById(R.id.TextView_birthday);
		TextView_ext = (TextView) findViewById(R.id.TextView_ext);
		imageView_pic = (ImageView) findViewById(R.id.imageView_face);
		btn_updata=(Button)findViewById(R.id.button_edit);
		
		btn_updata.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 监听事件

				Intent intent = new Intent();
				intent.setClass(mContext,
						PersonalCenterPersonalInformationUpdataActivity.class);
				// Passes the raw sex code, not the display text.
				intent.putExtra("sex", sex_id);
				intent.putExtra("bir", bir);
				intent.putExtra("ext", ext);
				intent.putExtra("pic", pic);
				//让GetRemoteData()方法获得回调
				startActivityForResult(intent, requestCode);			
			}

		});
		GetRemoteData();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ClientSession.theClientSession.asynGetResponse(
						new GetPersonalInformationRequest(
								UserManager.Instance().me.userID),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								GetPersonalInformationResponse gpir = (GetPersonalInformationResponse) response;
								sex_id = gpir.sex;
								// Code 0 shows "未知", 1 shows "男" and any other number shows "女"; a
								// non-numeric code throws NumberFormatException.
								if (Integer.parseInt(sex_id) == 0) {
									sex = "未知";
								} else if (Integer.parseInt(sex_id) == 1) {
									sex = "男";
								} else
									sex = "女";
								bir = gpir.birthday;
								ext = gpir.ext;
								pic = gpir.pic;
								handler.sendEmptyMessage(1);
							}
						});
				break;
			case 1:
				textView_sex.setText(sex);
				TextView_birthday.setText(bir);
				TextView_ext.setText(ext);
				// The download blocks on the network, so it runs on its own thread and message 2
				// shows the result. getBitmapFromUrl returns null on failure, which leaves the
				// image view empty.
				new Thread(){
					public void run() {
						// The bitmap, or null, travels as the message's obj back to the handler
						// for message 2.
						handler.obtainMessage(2, getBitmapFromUrl(pic)).sendToTarget();
					};
				}.start();
				break;
			case 2:
				// A null bitmap leaves the view empty.
				imageView_pic.setImageBitmap((Bitmap) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取远程服务数据
	 */
	public void GetRemoteData() {
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads only when the result belongs to this request and the editor reported RESULT_OK.
		if(this.requestCode==requestCode&&RESULT_OK==resultCode){
			Log.e("_PersonalCenterPersonalInformationActivity", "修改成功");
			//直接更新Data
			GetRemoteData();
		}
	}
	
	/**
	 * Opens a connection to imgUrl and decodes the stream into a bitmap; a malformed URL or an I/O
	 * error is printed and yields null, and BitmapFactory also returns null for data it cannot
	 * decode.
	 */
	private Bitmap getBitmapFromUrl(String imgUrl) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(imgUrl);
			InputStream is = url.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			// The stream is closed only when decoding returns without throwing.
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
