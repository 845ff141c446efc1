/*
 * Lets the user log in to or create a group by name and password, or search for groups by name.
 * The button listeners either post a code to the shared handler or send a request through
 * ClientSession. The response callbacks record ErrorMsg and post a status code back to the
 * handler, which shows toasts, saves the group in ConfigManager and GroupManager, and opens
 * GroupMembersActivity. A search stores the escaped key in GroupManager, fetches the matches into
 * GroupManager and opens GroupAllActivity for a result. onActivityResult then copies the chosen
 * name and password back into the two fields, so the user only has to press OK.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.common.StateAlert;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.GetGroupListRequest;
import com.drasazo.answer.protocol.group.GetGroupListResponse;
import com.drasazo.answer.protocol.group.LoginGroupRequest;
import com.drasazo.answer.protocol.group.LoginGroupResponse;

public class GroupLoginActivity extends BaseActivity
{
	private EditText etGroupName;
	private EditText etGroupPassword;
	private Button btLoginOK;
	private Button btLoginCancel;
	private Button btGroupSearch;
	/**
	 * Written by the login callback before it posts a status code, so handler cases 0 and 4 can
	 * toast the server's message; it must be set before sendEmptyMessage or the toast shows stale
	 * text.
	 */
	private String ErrorMsg;
	
	/**
	 * Built fresh on each login attempt; handler case 3 reads its name and password to persist it,
	 * so it must be non-null whenever status 1 or 2 arrives.
	 */
	private Group group = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
 		setContentView(R.layout.activity_group_login);
 		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
 		setActivityTitle("小组登录/创建");
		
 		Init();
	}
	
	private void Init()
	{
		stateAlert = new StateAlert(mContext);
		etGroupName = (EditText) findViewById(R.id.etGroupGname);
		// Prefills the name from the "Name" extra, which GroupMainActivity sends when a saved
		// password is missing.
		etGroupName.setText(getIntent().getStringExtra("Name"));
		etGroupPassword = (EditText)findViewById(R.id.etGroupPassword);
		
		btGroupSearch = (Button) findViewById(R.id.btGroupSearch);
		btGroupSearch.setOnClickListener(GroupSearch);
		btLoginOK = (Button) findViewById(R.id.btLoginOK);
		btLoginOK.setOnClickListener(GroupLogin);
		btLoginCancel = (Button) findViewById(R.id.btLoginCancel);
		btLoginCancel.setOnClickListener(GroupCancel);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	     // Only a RESULT_OK reply from GroupAllActivity fills the fields; cancelling or backing
	     // out leaves whatever the user had typed.
	     switch(resultCode)
	     {
	          case RESULT_OK:
		        data.getIntExtra("index", 0);
		        String groupName = data.getExtras().getString("group_name");
				String groupPwd = data.getExtras().getString("group_pwd");
		        etGroupName.setText(groupName);
		        etGroupPassword.setText(groupPwd);
	          break;
	          default:
	          break;
	     }
	}
	
	private final View.OnClickListener GroupLogin = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	String groupName = etGroupName.getText().toString();
        	// An empty name is rejected locally and no request is sent; whitespace-only names
        	// still pass this check.
        	if (groupName.equals(""))
        	{
        		Toast.makeText(mContext, "登录组名不得为空，请重试",
                               Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		group = new Group();
        		group.name = groupName;
        		group.password = etGroupPassword.getText().toString();
        		ClientSession.theClientSession.asynGetResponse
            	(new LoginGroupRequest(group), new IResponseReceiver() 
		        {
		            @Override
		            public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, int rspCookie)
		            {
		            	// The first entry of the reply carries loginStatus and msg, and
		            	// loginStatus is forwarded unchanged as the handler code: 1 means a new
		            	// group was created, 2 means an existing group was logged into, and 0 or 4
		            	// toast msg. An empty list is mapped to code 0 with a generic error text.
		            	LoginGroupResponse loginGroupResponse = (LoginGroupResponse) response;
		            	if(loginGroupResponse.groups.size() > 0)
		            	{
		            		ErrorMsg = loginGroupResponse.groups.get(0).msg;
		            		handler.sendEmptyMessage(loginGroupResponse.groups.get(0).loginStatus);
		            	}
		            	else
		            	{
		            		ErrorMsg = "登录错误";
		            		handler.sendEmptyMessage(0);
		            	}
		            }
	        		
		       });
        	}
        }
    };
    
    private final View.OnClickListener GroupCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	finish();
        }
    };  
    
    private final View.OnClickListener GroupSearch = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// The key goes into the GroupManager singleton rather than the message, because
        	// handler case 6 reads it from there.
        	GroupManager.Instance().key = etGroupName.getText().toString();
        	handler.sendEmptyMessage(6);
        }
    };
    
    /**
     * Every flow in this screen posts a numeric code here, and all view updates and navigation
     * happen inside handleMessage.
     */
    Handler handler = new Handler() 
    {  
	   public void handleMessage(Message msg) 
	   {
		   switch (msg.what) 
		   {  
			   case 0:
				    Toast.makeText(mContext, ErrorMsg,
                                   Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, "您已成功创建新组" +
							etGroupName.getText().toString() +
							"。请将该组名和密码" + 
							etGroupPassword.getText().toString() +
							"通知您的朋友",
                            Toast.LENGTH_SHORT).show();
					// Both success codes, 1 and 2, chain to 3 so saving and navigation live in one
					// place.
					handler.sendEmptyMessage(3);
					break;
				case 2:
					Toast.makeText(mContext, etGroupName.getText().toString() + "登录成功",
                                   Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(3);
					break;
				case 3:
					// Stores the password under the group name; GroupMainActivity reads it back by
					// that name to log in again without prompting.
					ConfigManager.Instance(mContext).putString(GroupLoginActivity.this.group.name, GroupLoginActivity.this.group.password);
					GroupManager.Instance().usedGroups.add(GroupLoginActivity.this.group);
					Intent intent = new Intent();
					// Index of the group just appended; for example, with two used groups before
					// the add it becomes 2.
					intent.putExtra("Index", GroupManager.Instance().usedGroups.size() - 1);
					if (GroupManager.Instance().usedGroups.size()!=0)
					{
						GroupManager.Instance().selIndex = GroupManager.Instance().usedGroups.size() - 1;
					}
					else
					{
						GroupManager.Instance().selIndex = 0;
					}
					intent.setClass(mContext, GroupMembersActivity.class);
					startActivity(intent);
					finish();
					break;
				case 4:
					Toast.makeText(mContext, ErrorMsg,
                                   Toast.LENGTH_SHORT).show();
					break;
				case 5:
					stateAlert.showAlert("抱歉, 没有找到您要的结果, 请重新输入查询内容或创建新组");
					break;
				case 6:
					// Backslashes are doubled first and percent signs prefixed with a backslash
					// second, so the backslashes added for % are not doubled again. For example,
					// a%b\c becomes a\%b\\c.
					GroupManager.Instance().key = GroupManager.Instance().key.replace("\\", "\\\\").replace("%", "\\%");
					ClientSession.theClientSession.asynGetResponse
			        	(
			        	    new GetGroupListRequest(GroupManager.Instance().key), 
				        	new IResponseReceiver() 
		                    {
		                        @Override
		                        public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, int rspCookie)
		                        {
		                    	    GetGroupListResponse getGroupListResponse = 
		                    		(GetGroupListResponse) response;
		                    	    // Results are kept in the GroupManager singleton rather than
		                    	    // in the intent; request code 0 brings the user's pick back
		                    	    // through onActivityResult.
		                    	    GroupManager.Instance().allGroups = getGroupListResponse.groups;
		                    	    GroupManager.Instance().count = getGroupListResponse.count;
		                    	    GroupManager.Instance().rows = getGroupListResponse.rows;
		                    	    if (GroupManager.Instance().allGroups.size() > 0)
		                    	    {
		                    	        Intent intent = new Intent();
			                            intent.setClass(mContext, GroupAllActivity.class);
			                            startActivityForResult(intent, 0);
		                    	    }
		                    	    else
		                    	    {
		                    	    	// No matches posts code 5, which shows the not-found alert
		                    	    	// instead of opening an empty list.
		                    	    	handler.sendEmptyMessage(5);
		                    	    }
		                        }
		            
		                    }
		               );
					break;
	            default:
	         break;
	      }
	      super.handleMessage(msg);
	   }
    };
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = super.onPrepareOptionsMenu(menu);
		// Clearing first keeps the items from being added again each time the menu is prepared.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_GROUP_ALL);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int iSelectedCMD = item.getItemId();
		
		switch (iSelectedCMD)
		{
			case Command.MENU_GROUP_ALL:
				// The all-groups menu item runs the same search as the search button, but with an
				// empty key instead of the field's text.
				GroupManager.Instance().key = "";
				handler.sendEmptyMessage(6);
				break;
			default:
				break;
		}
		
		return true;
	}
	
}
