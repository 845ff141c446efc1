/*
 * Base activity that CityList and ConsBoughtServiceListActivity extend. onCreate sets up the
 * context, app title and a StateAlert, and onResume registers that StateAlert as the shared
 * ClientSession's default error and state receiver. It builds the options menu, sends menu picks
 * to other activities, and runs the exit flow. Exit asks for confirmation. It then either ends the
 * process at once, or sends a LogoutRequest whose reply posts message 2 to the handler, which
 * sends a second request and ends the process when that one answers.
 */
package com.drasazo.answer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.StateAlert;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.common.LogoutRequest;
import com.drasazo.answer.protocol.login.AskLogoutRequest;
import com.flurry.android.FlurryAgent;

import java.io.Serializable;

public class BaseActivity extends Activity {
    protected Context mContext = null;   
    protected String sAppTitle = null;
    protected StateAlert stateAlert = null;

    /**
     * Created along with the activity, so it runs on the creating thread's looper, and network
     * callbacks post to it. Message 0 stops MsgManager and 1 sends a LogoutRequest with empty
     * callbacks. Message 2 sends an AskLogoutRequest for the current user and calls System.exit(0)
     * on its reply or on a non-null error.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
				case 0:
					MsgManager.Instance().Stop();
					break;
				case 1:
					ClientSession.theClientSession.asynGetResponse(new LogoutRequest(),
							new IResponseReceiver(){

								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
								}
								
							},
							new IErrorReceiver(){
								public void onError(ErrorResponse errorResponse,
										BaseHttpRequest request, int rspCookie) {
								}
								
							},null);
					break;
				case 2:
					ClientSession.theClientSession.asynGetResponse(new AskLogoutRequest(UserManager.Instance().me.userID),
							new IResponseReceiver(){

								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
									System.exit(0);									
								}
								
							},
							new IErrorReceiver(){
								public void onError(ErrorResponse errorResponse,
										BaseHttpRequest request, int rspCookie) {
									// A null error returns early, so the process keeps running in
									// that case.
									if(errorResponse == null)
										return;
									System.exit(0);
								}
								
							},null);
					break;
            }
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set only here, so getResString and exit need onCreate to have run first.
        mContext = this;
        sAppTitle = getResString(R.string.app_name);
        // Each activity gets its own StateAlert; onResume registers it with the session and
        // finish() dismisses it.
        stateAlert = new StateAlert(BaseActivity.this);
    }
    
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on every prepare, so entries from earlier openings do not pile up.
        menu.clear();
        // guest login entry only for user type "0"
        if( UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
        	Command.addMenuItem(menu, Command.MENU_USER_LOGIN);
        
        // The about entry is added for every user type.
        Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
        return ret;
    }

    /**
     * Every id, handled or not, returns true, so the selection is always reported as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int iSelectedCMD = item.getItemId();
        switch (iSelectedCMD) {

            case Command.MENU_SUGGESTION: {
                Intent it = new Intent();
                it.setClass(this, SuggestionActivity.class);
                startActivity(it);
                break;
            }                 
            case Command.MENU_EXIT: {
                exit();
                break;
            } 
        	case Command.MENU_USER_LOGIN: {
				Intent mainIntent = new Intent();
				mainIntent.setClass(mContext, MainActivity.class);   		
				// CLEAR_TOP finishes the activities above an existing MainActivity, and finish()
				// removes this one too. GuestLogin true tells MainActivity why it was opened.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("GuestLogin", true);
				startActivity(mainIntent);
				finish();
                break;
        	}
            case Command.MENU_ABOUT_ASK120: {
        		Intent it = new Intent();
        		it.setClass(mContext, AboutActivity.class);
        		startActivity(it);
        		break;
        	}
            case Command.MENU_HELP: {
        		Intent it = new Intent();
        		it.setClass(mContext, WebActivity.class);
				it.putExtra("URL", "http://www.mobile-portal.example/api/mobile/?mod=help");
        		startActivity(it);
        		break;
        	}
            
        }

        return true;
    }  
        
    protected void onResume() {        
        super.onResume();
        // The session keeps one default receiver of each kind, so whichever activity resumed last
        // gets its errors and state updates.
        ClientSession.theClientSession.setDefErrorReceiver(stateAlert);
        ClientSession.theClientSession.setDefStateReceiver(stateAlert);                
    }
        
    public void setActivityTitle(String sTitle) {
        // Layouts with the custom title bar provide txtTitle; otherwise the plain window title is
        // used.
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        if( txtTitle == null ) {
            setTitle(sTitle);
        } else {
            txtTitle.setText(sTitle);        
        }    
    }
    
    public String getResString( int iStringID ) {
        return (mContext.getResources().getString(iStringID));
    } 

    public Serializable getDataFromIntent(String sDataName) {
        Intent it = getIntent();
        // Returns null when there is no intent, or when it has no extra of that name.
        if( it == null ) return null;
        return (getIntent().getSerializableExtra(sDataName));
    }
    
    public void finish() {
        // Dismissing first keeps a showing dialog from outliving the activity's window.
        if( stateAlert.isShowing() ) {
            stateAlert.dismiss();
        }
        super.finish();
    }
        
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void exit(){
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.APP_TITLE)
		.setMessage(R.string.APP_EXIT)
		.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// With a non-empty userID, the LogoutRequest is sent, and MsgManager stops and the
				// activity finishes right away without waiting. The reply later posts 2 to the
				// handler, which sends the final request and exits.
				if(!UserManager.Instance().me.userID.equals("")){
					
					ClientSession.theClientSession.asynGetResponse(new LogoutRequest(),
							new IResponseReceiver(){

								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
									// Goes through the handler, so the second request is sent from
									// the handler's thread and not from the callback.
									handler.sendEmptyMessage(2);
									
								}
								
							},
							new IErrorReceiver(){
								public void onError(ErrorResponse errorResponse,
										BaseHttpRequest request, int rspCookie) {
									if(errorResponse == null)
										return;
									System.exit(0);
									
								}
								
							},null);			
					MsgManager.Instance().Stop();
					finish();	
				}
				else{
					// With an empty userID, there is no server logout. The Flurry session is ended
					// if the session has a context, then the activity finishes and the process
					// exits at once.
					if(ClientSession.theClientSession.context != null){
						//停止flurry
						FlurryAgent.onEndSession(ClientSession.theClientSession.context);
					}
					MsgManager.Instance().Stop();
					finish();
					System.exit(0);
				}
			}
		})
		.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {										
			}
		})
		.show();
	}
}
