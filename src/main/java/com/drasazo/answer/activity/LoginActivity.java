/*
 * Runs the sign-in screen, prefilled from ConfigManager, with three ways out: credential login,
 * guest login and registration. Both logins send a request through ClientSession. The response
 * callback either stores the server's text in Result and posts message 0, or fills UserManager's
 * current user and posts message 1. The handler then shows a toast for 0, or for 1 calls
 * ClientSession.login() and replaces this screen with MainActivity.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.login.AskLoginRequest;
import com.drasazo.answer.protocol.login.AskLoginResponse;
import com.drasazo.answer.protocol.login.GuestRequest;
import com.drasazo.answer.protocol.login.GuestResponse;

public class LoginActivity extends BaseActivity
{
	private CheckBox chkPassword, chkUsername;
	private EditText edtPassword, edtUsername;
	private Button btnLogin, btnRegister, btnGuest;
	/**
	 * Failure text passed from a response callback to the handler; it is written just before
	 * message 0 is posted, so the toast shows the latest failure.
	 */
	private String Result = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("登录账号");

		this.chkPassword = (CheckBox) findViewById(R.id.chkPassword);
		this.chkUsername = (CheckBox) findViewById(R.id.chkUsername);

		this.edtPassword = (EditText) findViewById(R.id.edtPassword);
		this.edtUsername = (EditText) findViewById(R.id.edtUsername);

		this.btnLogin = (Button) findViewById(R.id.btnLogin);
		this.btnRegister = (Button) findViewById(R.id.btnSignup);
		this.btnGuest = (Button) findViewById(R.id.btnVisitor);

		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String username = edtUsername.getText().toString();

				// The empty checks use the raw text, so input of only spaces passes them and is
				// then sent as an empty string after trim() below.
				if (username.equals(""))
				{
					edtUsername.setError("请输入用户名");
				}
				else
				{
					final String userpass = edtPassword.getText().toString();
					if (userpass.equals(""))
					{
						edtPassword.setError("请输入密码");
					}
					else
					{
						// Unchecking stores an empty string instead of removing the key; the
						// prefill in onCreate treats empty as not remembered and leaves the box
						// unticked.
						if (chkUsername.isChecked())
							ConfigManager.Instance(mContext).putString("Username", edtUsername.getText().toString());
						else
							ConfigManager.Instance(mContext).putString("Username", "");

						if (chkPassword.isChecked())
							ConfigManager.Instance(mContext).putString("Password", edtPassword.getText().toString());
						else
							ConfigManager.Instance(mContext).putString("Password", "");

						ClientSession.theClientSession.asynGetResponse(new AskLoginRequest(username.trim(), userpass.trim()),
								new IResponseReceiver()
								{
									public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
									{
										AskLoginResponse alr = (AskLoginResponse) response;
										// Login succeeds only when the server returns both a user
										// id and a user type; if either is empty, the server's
										// Result text is shown instead.
										if (alr.Userid.equals("") || alr.Usertype.equals(""))
										{
											Result = alr.Result;
											handler.sendEmptyMessage(0);
										}
										else
										{
											UserManager.Instance().me.userID = alr.Userid;
											// The stored name is the untrimmed input, while the
											// request used the trimmed one.
											UserManager.Instance().me.userName = username;
											UserManager.Instance().me.userType = alr.Usertype;
											handler.sendEmptyMessage(1);
										}
									}
								});
					}
				}
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, RegisterActivity.class);
				startActivity(intent);
				// finish() takes the login screen off the back stack, so it is not returned to
				// from registration.
				finish();
			}
		});

		btnGuest.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ClientSession.theClientSession.asynGetResponse(new GuestRequest(), new IResponseReceiver()
				{
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
					{
						GuestResponse alr = (GuestResponse) response;
						// Unlike the credential login, a guest succeeds on a non-empty user id
						// alone, and the name and type both come from the server.
						if (alr.Userid.equals(""))
						{
							Result = alr.Result;
							handler.sendEmptyMessage(0);
						}
						else
						{
							UserManager.Instance().me.userName = alr.UserName;
							UserManager.Instance().me.userID = alr.Userid;
							UserManager.Instance().me.userType = alr.Usertype;
							handler.sendEmptyMessage(1);
						}
					}
				});
			}
		});

		// Each box is ticked only when a saved value exists.
		this.edtUsername.setText(ConfigManager.Instance(mContext).loadString("Username"));
		this.edtPassword.setText(ConfigManager.Instance(mContext).loadString("Password"));
		if (!edtUsername.getText().toString().equals(""))
			chkUsername.setChecked(true);
		if (!edtPassword.getText().toString().equals(""))
			chkPassword.setChecked(true);

	}

	private void Login()
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnResult = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed and routed to exit() instead of the default behaviour.
				exit();
				returnResult = true;
				break;
			default:
				returnResult = super.onKeyDown(keyCode, event);
				break;
		}

		return returnResult;
	}

	/**
	 * As a field initializer, this Handler binds to the thread that builds the activity, so the
	 * views and startActivity are used there whatever thread the callbacks run on.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Toast.makeText(mContext, Result, Toast.LENGTH_SHORT).show();
					break;

				case 1:
					// The session is told about the login before MainActivity starts.
					ClientSession.theClientSession.login();
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					startActivity(intent);
					finish();
					break;
			}

		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This runs each time the menu is shown, so clearing first keeps items from piling up.
		menu.clear();

		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		Command.addMenuItem(menu, Command.MENU_EXIT);

		return true;
	}

}
