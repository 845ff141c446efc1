/*
 * Opens a health-coin account for the current user with a payment password. A click on the button
 * first checks that the field is not empty, then sends the user ID and the password. On a
 * "success" result it marks the account as opened in UserManager, moves to AccountMainActivity and
 * closes itself. Any other result shows a failure dialog.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._HealthCoins.OpenedRequest;
import com.drasazo.answer.protocol._HealthCoins.OpenedResponse;

public class AccountLoginActivity extends BaseActivity {
	EditText edtPassWord;	//支付密码
	Button btnLogin;	//开通按钮
	/**
	 * Result text from the last response; only the exact string "success" counts as opened, so
	 * null or any other value leads to the failure dialog.
	 */
	String result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_account_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("开通健康币帐户");
		
		edtPassWord=(EditText) findViewById(R.id.edtAccountPassword);
		edtPassWord.setHint("请输入支付密码！");
		
		btnLogin=(Button) findViewById(R.id.btnAccountPassword);
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing typed, the field shows an inline error and the method returns
				// before any request is sent.
				if(edtPassWord.getText()==null||edtPassWord.getText().length()==0){
					edtPassWord.setError("密码不能为空！");
					return;
				}

				final ClientSession session=ClientSession.theClientSession;
				session.asynGetResponse(new OpenedRequest(UserManager.Instance().me.userID,edtPassWord.getText().toString()), new IResponseReceiver(){
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, int rspCookie) {
						OpenedResponse or=(OpenedResponse) response;
						result=or.Result;
						// Sets moneyStatus to 1 before leaving, so the shared UserManager reflects
						// the opened account.
						if("success".equals(result)){
							//开通成功
							UserManager.Instance().moneyStatus=1;
							Intent intent = new Intent();
							intent.setClass(mContext, AccountMainActivity.class);
							startActivity(intent);	//页面跳转
							// finish() removes this screen, so Back from the account page does not
							// return to the opening form.
							finish();
						}else{
							//开通失败
							createAlertDialog().show();
						}
					}
						
				});
				
			}
		});
	}
	//开通失败提示
	public Builder createAlertDialog(){
		// Returns the builder rather than a dialog; the caller calls show() on it to display the
		// message.
		Builder alertDialog=new AlertDialog.Builder(mContext);
		
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.setTitle("开通信息");
		alertDialog.setMessage("当前开通失败！请过一段时间进行开通。");		
		alertDialog.create();
		return alertDialog;
	}
}
