/*
 * Startup screen that runs its checks as a chain of handler messages. After it turns away repeat
 * entries and a missing SIM, step 0 checks the saved network flag and step 1 checks for location
 * providers and starts listening. A timer then fires step 3 to fetch phone departments; that
 * response or error sends step 4 for online departments, which in turn sends step 2 to open the
 * login screen and finish. Dialogs and settings screens launched along the way resume the chain
 * through onActivityResult.
 */
package com.drasazo.answer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.drasazo.answer.activity.BaseActivity;
import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.dialog.NetworkDialog;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.location.LocManager;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.init.GetDepartmentsOlRequest;
import com.drasazo.answer.protocol.init.GetDepartmentsOlResponse;
import com.drasazo.answer.protocol.init.GetDepartmentsTelRequest;
import com.drasazo.answer.protocol.init.GetDepartmentsTelResponse;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

public class InitActivity extends BaseActivity implements IResponseReceiver , IErrorReceiver
{
	/**
	 * Fires step 3 once, three seconds after location listening starts. A TimerTask can be
	 * scheduled only once, so the listening branch of step 1 must be reached at most once per
	 * instance.
	 */
	private final Timer timer = new Timer();
	private TimerTask task=new TimerTask(){
		public void run() {
				handler.sendEmptyMessage(3);
		}};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_init);
		
		// The static counter counts creations in the process; any creation after the first
		// finishes at once.
		UserManager.thisTaskCount++;
		Log.e("进入次数",String.valueOf(UserManager.thisTaskCount));
		if(UserManager.thisTaskCount > 1){
			finish();
		}else{
			TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a ready SIM the chain never starts; the dialog's only button closes the
			// screen.
			if(telManager.getSimState() != TelephonyManager.SIM_STATE_READY){
			new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("Sim卡未插入或者异常")
			.setPositiveButton("退出",new DialogInterface.OnClickListener()
			{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
			}).show();
			}else{
	
			handler.sendEmptyMessage(0);
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		// Back is consumed and handed to exit(), so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exit();
			return true;
		}
		return super.onKeyDown(keyCode , event);
		
	}
	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data)
	{
		switch (requestCode)
		{
			// Result of the network dialog: OK goes on to the location step, and cancel ends the
			// analytics session and the whole process.
			case 0:
			{
				if (resultCode == RESULT_OK)
				{
					handler.sendEmptyMessage(1);
				}
				if(resultCode == RESULT_CANCELED){
					FlurryAgent.onEndSession(ClientSession.theClientSession.context);
					System.exit(0);
				}
				break;
			}
			// Back from location settings, step 1 runs whatever the result, so if providers are
			// still off the dialog appears again.
			case 1:
			{
				handler.sendEmptyMessage(1);
				break;
			}
		}
		super.onActivityResult(requestCode , resultCode , data);
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					// A saved true flag skips the network dialog.
					boolean network = ConfigManager.Instance(mContext).loadBoolean("Network");
					if (network)
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						Intent intent1 = new Intent();
						intent1.setClass(mContext , NetworkDialog.class);
						startActivityForResult(intent1 , 0);
					}
					break;
				}
				case 1:
				{
					LocManager locManager = LocManager.Instance(mContext);
					// With no enabled providers, confirming opens location settings under request
					// 1 and cancelling ends the process.
					if (locManager.getEnableProviders().size() <= 0)
					{
						new AlertDialog.Builder(mContext)
						.setTitle(R.string.APP_TITLE)
						.setMessage(R.string.APP_NO_GPS)
						.setPositiveButton("确定",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(intent, 1);
							}
						}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which){
								FlurryAgent.onEndSession(ClientSession.theClientSession.context);
								System.exit(0);
							}
						}).show();
					}
					else
					{
						LocManager.Instance(mContext).startLocationListener();
						timer.schedule(task, 3*1000);
					}

					break;
				}
				case 2:
				{
					// Reached only after both department requests have been handled, so login
					// starts with each list either refilled or left as before.
					Command.init(mContext);
					Intent intent2 = new Intent();
					intent2.setClass(mContext , LoginActivity.class);
					startActivity(intent2);
					finish();
					break;
				}
				case 3://获取电话科室
				{
					ClientSession.theClientSession.asynGetResponse(new GetDepartmentsTelRequest() , InitActivity.this , InitActivity.this , null);
					break;
				}
				case 4://获取在线科室
				{
					ClientSession.theClientSession.asynGetResponse(new GetDepartmentsOlRequest() , InitActivity.this , InitActivity.this , null);
					break;
				}
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onResponse(BaseHttpResponse response , BaseHttpRequest request , int rspCookie)
	{
		// Each response replaces its whole list, then sends the next step: phone departments lead
		// to step 4 and online ones to step 2.
		if (response instanceof GetDepartmentsTelResponse)
		{
			GetDepartmentsTelResponse response1 = (GetDepartmentsTelResponse) response;
			UserManager.Instance().telDepartments.clear();
			UserManager.Instance().telDepartments.addAll(response1.DepartmentList);
			handler.sendEmptyMessage(4);
		}
		else if (response instanceof GetDepartmentsOlResponse)
		{
			GetDepartmentsOlResponse response2 = (GetDepartmentsOlResponse) response;
			UserManager.Instance().olDepartments.clear();
			UserManager.Instance().olDepartments.addAll(response2.DepartmentList);
			handler.sendEmptyMessage(2);
		}
	}
	@Override
	public void onError(ErrorResponse errorResponse , BaseHttpRequest request , int rspCookie)
	{
		// A failed department request leaves that list as it is and the chain goes on.
		handler.sendEmptyMessage(request instanceof GetDepartmentsTelRequest ? 4 : 2);
	}

	/**
	 * The menu is cleared each time before the two items are added, so repeated calls don't stack
	 * duplicates.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		Command.addMenuItem(menu , Command.MENU_ABOUT_ASK120);
		Command.addMenuItem(menu , Command.MENU_EXIT);
		return false;
	}
	/**
	 * Each start opens an analytics session and sets this activity as the shared client session's
	 * context.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		ClientSession.theClientSession.context = this;
		
	}
	@Override
	protected void onDestroy()
	{
		// A finished screen ends the timer's thread; one destroyed to be recreated keeps it, since
		// its chain still runs.
		if (isFinishing())
		{
			timer.cancel();
		}
		super.onDestroy();
	}
	
}
