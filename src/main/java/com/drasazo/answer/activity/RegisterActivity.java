/*
 * Registers a new account. The sign-up button is enabled only while the terms checkbox is ticked,
 * and a tap runs UsernameFilter and then PasswordFilter, showing the first failing rule as a field
 * error. When both pass, a RegisterRequest is sent; its callback either stores the returned id,
 * name and type in UserManager and posts message 1, or keeps the server's Result text and posts
 * message 0. Message 1 saves the typed credentials, logs the session in and replaces this screen
 * with MainActivity; message 0 shows Result as a toast.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.login.RegisterRequest;
import com.drasazo.answer.protocol.login.RegisterResponse;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	private EditText edtUsername = null;
	private EditText edtPassword = null;
	private EditText edtPassword2 = null;
	private TextView txtProtocol = null;
	private Button btnRegister = null;
	private CheckBox chkAgree;
	/**
	 * Carries the server's failure text from the response callback to the handler, since the
	 * posted message has no payload.
	 */
	private String Result = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, Result, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Username and password are stored in ConfigManager before ClientSession.login()
				// is called and before this activity finishes.
				ConfigManager.Instance(mContext).putString("Username", edtUsername.getText().toString());
				ConfigManager.Instance(mContext).putString("Password", edtPassword.getText().toString());
				ClientSession.theClientSession.login();
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				// Finishing removes the registration screen from the back stack, so Back from
				// MainActivity does not return here.
				RegisterActivity.this.finish();
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载注册界面
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("注册账号");

		// 获取控件
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPassword2 = (EditText) findViewById(R.id.edtPassword2);
		edtUsername = (EditText) findViewById(R.id.edtUsername);

		txtProtocol = (TextView) findViewById(R.id.txtProtocol);
		// Html.fromHtml renders the underline so the terms label looks like a link; a tap opens
		// WebActivity with a fixed terms page address in its "URL" extra.
		txtProtocol.setText(Html.fromHtml("<u>网站服务条款</u>"));
		txtProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("URL", "http://www.medsite.example/api/mobile/?mod=duty");
				startActivity(intent);
			}
		});

		// 注册按钮检查以及跳转
		btnRegister = (Button) findViewById(R.id.btnSignup);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String username = edtUsername.getText().toString();
				final String password = edtPassword.getText().toString();

				// 检查用户名
				switch (UsernameFilter(username)) {
				case 1:
					edtUsername.setError("下划线不能出现在开头和结尾");
					return;
				case 2:
					edtUsername.setError("长度应限制在2-7个汉字或3-15个字符");
					return;
				case 3:
					edtUsername.setError("只能输入数字、字母、汉字、下划线");
					return;
				}

				// 密码过滤
				switch (PasswordFilter(password)) {
				case 1:
					edtPassword.setError("密码长度最少6位，最多12位");
					return;
				case 2:
					edtPassword.setError("只能输入数字、字母、符号");
					return;
				case 3:
					edtPassword.setError("两次输入的密码不相同");
					return;
				}

				// 注册
				ClientSession.theClientSession.asynGetResponse(new RegisterRequest(username, password),
						new IResponseReceiver() {
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								RegisterResponse rr = (RegisterResponse) response;
								// A non-empty Userid marks success; otherwise rr.Result holds the
								// reason shown to the user.
								if (!rr.Userid.equals("")) {
									UserManager.Instance().me.userID = rr.Userid;
									UserManager.Instance().me.userName = username;
									UserManager.Instance().me.userType = rr.Usertype;
									handler.sendEmptyMessage(1);
								} else {
									Result = rr.Result;
									handler.sendEmptyMessage(0);
								}
							}
						});

			}
		});

		// 是否同意协议
		chkAgree = (CheckBox) findViewById(R.id.chkProtocol);
		chkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button's enabled state follows the checkbox; its state before the first
				// change comes from the layout.
				btnRegister.setEnabled(isChecked);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen, then the key is still passed to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回登录界面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			RegisterActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用户名过滤
	 * 
	 * @param chars
	 * @return 0 通过，1 下划线位置错误，2 长度错误，3 含非法字符
	 */
	public int UsernameFilter(String chars) {
		// 检查下划线
		if (chars.startsWith("_") || chars.endsWith("_"))
			return 1;

		// 长度判断
		byte[] bytes = chars.getBytes();
		// Length is measured in GBK bytes, where a Chinese character takes two bytes and an ASCII
		// character one; the platform-default bytes are used only if GBK is unsupported.
		try {
			bytes = chars.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// So 3–15 bytes allows 3–15 letters or digits, or 2–7 Chinese characters; e.g. "张三" is 4
		// bytes and passes, while "ab" is 2 bytes and returns 2.
		if (bytes.length < 3 || bytes.length > 15)
			return 2;

		// 字符过滤
		Pattern chineseChars = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		Matcher matcher = chineseChars.matcher(chars);
		// The anchored pattern must cover the whole string and allows only ASCII letters, digits,
		// underscore and the range U+4E00–U+9FA5; any other character returns 3.
		return (!matcher.find()) ? 3 : 0;
	}

	/**
	 * 密码过滤
	 * 
	 * @param chars
	 * @return 0 通过，1 长度错误，2 含非法字符，3 两次输入不一致
	 */
	public int PasswordFilter(String chars) {
		// 长度判断
		byte[] bytes = chars.getBytes();
		// Same GBK byte count as in UsernameFilter; because only ASCII passes the next check, 6–12
		// bytes means 6–12 characters.
		try {
			bytes = chars.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes.length < 6 || bytes.length > 12)
			return 1;

		// 字符过滤
		Pattern chineseChars = Pattern.compile("^[a-zA-Z0-9_\\p{Punct}]+$");
		Matcher matcher = chineseChars.matcher(chars);
		// The whole string must be letters, digits, underscore or ASCII punctuation, so a space or
		// a Chinese character returns 2; the confirmation field is compared only after this, so
		// code 3 means the password itself is valid.
		if (!matcher.find())
			return 2;

		// 密码比对
		if (!edtPassword2.getText().toString().equals(chars))
			return 3;
		return 0;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the about item from being added again each time the menu is
		// prepared.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		int iSelectedCMD = item.getItemId();
		switch (iSelectedCMD) {
		case Command.MENU_ABOUT_ASK120:
			// 显示关于页面
			Intent intent = new Intent();
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		}
		// Returns true for every item, including ids this switch does not handle.
		return true;
	}
}
