/*
 * Lists the groups the user has used, loads more rows through a footer button, and lets the user
 * open, log in to, or delete a group. onResume posts code 4 to reload, and list clicks and dialogs
 * post other codes to the handler. Server callbacks write GroupManager.usedGroups and count, then
 * post 5 to rebind the adapter, which in turn posts 10 or 11 to show or hide the footer. The group
 * and index fields hold the item picked by the last click or long click. The login, logout and
 * delete requests all act on them, so they must be set before those codes are posted.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.GroupListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.DeleteUsedGroupRequest;
import com.drasazo.answer.protocol.group.GetGroupListRequest;
import com.drasazo.answer.protocol.group.GetGroupListResponse;
import com.drasazo.answer.protocol.group.LoginGroupRequest;
import com.drasazo.answer.protocol.group.LogoutGroupRequest;

public class GroupMainActivity extends BaseActivity
{    
	private GroupListAdapter adapter;
	private ListView list;
	private TextView btnMore;
	private int count;//满足查询条件的总行数
	private Group group;
	/**
	 * Position of the long-pressed item; after the delete request answers, case 9 removes this
	 * position from usedGroups.
	 */
	private int index = 0;
	/**
	 * Set in initViews and cleared by case 7, so the redirect to GroupLoginActivity when no groups
	 * exist happens at most once per activity instance, even though every onResume reloads.
	 */
	private boolean needLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
 		setContentView(R.layout.activity_group_main);
 		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
 		setActivityTitle("小组");
		super.onCreate(savedInstanceState);
		
		Toast.makeText(mContext, "想要删除哪个小组，只需长按即可", Toast.LENGTH_LONG).show();
		
		initViews();
	}
	
	private void initViews()
    {
		list = (ListView) findViewById(R.id.list);
		list.setDivider(getResources().getDrawable(R.drawable.list_divider));
		
		LayoutInflater inflater = 
	             (LayoutInflater)mContext.getSystemService
	             (Context.LAYOUT_INFLATER_SERVICE);
	    footerView = inflater.inflate(R.layout.listitem_more, null); 
	    btnMore = (TextView)footerView.findViewById(R.id.textView_More);
	    // Hidden until case 5 finds that the server has more rows than are loaded.
	    btnMore.setVisibility(View.GONE);
	    btnMore.setOnClickListener(new View.OnClickListener()
	    {
			@Override
		    public void onClick(View view)
		    {
                // Code 3 requests the currently shown row count plus 10.
                handler.sendEmptyMessage(3);	
            }
        });
	    // Added before the adapter is set in case 5, as ListView on older platforms requires
	    // footers to be added before setAdapter.
	    list.addFooterView(footerView);
        registerForContextMenu(list);
        list.setOnItemClickListener(eventListItemClicked);
        list.setLongClickable(true);
        list.setOnItemLongClickListener(eventListItemLongClicked);
        
        needLogin = true;
		// Created here but only attached to the list in case 5, once the first reload has filled
		// usedGroups.
		adapter = new GroupListAdapter(mContext);
    }
	
	View footerView;
	
	private AdapterView.OnItemClickListener eventListItemClicked = 
		new AdapterView.OnItemClickListener()
	    {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		    {
		    	group = adapter.getGroups().get(position);
		    	GroupManager.Instance().selIndex = position;
		    	// A logged-in group opens its members directly. A password-protected group uses
		    	// the password saved by GroupLoginActivity, or sends the user to type it (code 2)
		    	// when none is saved. An open group goes to the confirm dialog (code 0).
		    	if (group.isLogined)
		    	{
		    		Intent intent = new Intent();
		    		intent.putExtra("Index", position);
		    		intent.setClass(mContext, GroupMembersActivity.class);
					startActivity(intent);
		    	}
		    	else if (group.havePwd)
		    	{
		    		String pwdString = 
		    			ConfigManager.Instance(mContext).loadString
		        			(group.name);
		    		if (pwdString.equals(""))
		    		{
		    			Toast.makeText(mContext, "密码丢失，请手动输入", Toast.LENGTH_SHORT).show();
		    			handler.sendEmptyMessage(2);
		    		}
		    		else
		    		{
		    		    group.password = pwdString;
		    		    handler.sendEmptyMessage(0);
		    		}
		    	}
		    	else
		    	{
		    		GroupManager.Instance().selIndex = position;
	        		handler.sendEmptyMessage(0);
		    	}
        	
            }
		};

	private AdapterView.OnItemLongClickListener eventListItemLongClicked = 
		new AdapterView.OnItemLongClickListener()
    {
	    @Override 
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
	    {
	    	// Records the pressed group and position before confirming; returning true consumes
	    	// the long press so no ordinary click fires as well.
	    	group = adapter.getGroups().get(position);
	    	index = position;
	    	new AlertDialog.Builder(mContext)
			.setTitle("确认")
			.setMessage("确实要删除选中组吗？")
			.setPositiveButton("删除", 
					new DialogInterface.OnClickListener()
				{   
					@Override
					public void onClick(DialogInterface dialog, int which)
					{     
						deleteGroup();
				    } 
			    })   
			.setNegativeButton("取消", 
					new DialogInterface.OnClickListener()
		    {   
		    	@Override
				public void onClick(DialogInterface dialog, int which)
				{   
		        } 
		    })   
			.show(); 
	    	return true;
    }};
    
    Handler handler = new Handler() 
    {
	   public void handleMessage(Message msg) 
	   {
		   switch (msg.what) 
		   {  
				case 0:
					// The positive button continues to code 1, which sends the login; the negative
					// button only closes the dialog.
					new AlertDialog.Builder(mContext)
    				.setTitle("提示")
    				.setMessage("您尚未登录组，是否要登录组？")
    				.setPositiveButton("登录", 
    						new DialogInterface.OnClickListener()
    					{   
    						@Override
    						public void onClick(DialogInterface dialog, int which)
    						{     
    							handler.sendEmptyMessage(1);
    					    } 
    				    })
    				.setNegativeButton("退出", 
    						new DialogInterface.OnClickListener()
    				    {   
    				        @Override
    						public void onClick(DialogInterface dialog, int which)
    				    	{   
    				        } 
    				    })   
    				.show();
					break;
				case 1:
					// Logs in with group, whose password was filled from ConfigManager when one is
					// needed. The callback marks the usedGroups entry at selIndex as logged in and
					// opens GroupMembersActivity.
					ClientSession.theClientSession.asynGetResponse
		        	(
		        	    new LoginGroupRequest(group), 
			        	new IResponseReceiver() 
		                {
		                    @Override
		                    public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, int rspCookie)
		                    {
		                        GroupManager.Instance().usedGroups.get(
		                        		GroupManager.Instance().selIndex).isLogined = true;
		                        Intent intent = new Intent();
		                        intent.setClass(mContext, GroupMembersActivity.class);
		                        startActivity(intent);
		                    }
		            
		                }
		           );
					break;
				case 2:
					Intent intent = new Intent();
    				intent.putExtra("Name", group.name);
					intent.setClass(mContext, GroupLoginActivity.class);
					startActivity(intent);
					break;
				case 3:
					// Replaces the whole list with a bigger page rather than appending; for
					// example, 10 rows shown leads to a request for 20.
					int rows = adapter.getCount() + 10;
					
					ClientSession.theClientSession.asynGetResponse(
							new GetGroupListRequest(true,rows),
							new IResponseReceiver()
							{
								@Override
								public void onResponse(BaseHttpResponse response, final BaseHttpRequest  request, int rspCookie) 
								{
									GetGroupListResponse getGroupListResponse = 
										(GetGroupListResponse)response;
									GroupManager.Instance().usedGroups = getGroupListResponse.groups;
									count = getGroupListResponse.count;
									handler.sendEmptyMessage(5);
								}
							});
    				
    				break;
				case 4:
					int numRows;
					if (adapter!=null)
					{
					    // Keeps at least as many rows as are already shown, starting at offset 0,
					    // so a user who paged out to 30 rows still sees 30 after returning; an
					    // empty or missing adapter gives 10.
					    numRows = Math.max(adapter.getCount(),10);
					}
					else
					{
						numRows = 10;
					}
					
					ClientSession.theClientSession.asynGetResponse(
							new GetGroupListRequest(true,numRows,0),
							new IResponseReceiver()
							{
								@Override
								public void onResponse(BaseHttpResponse response, final BaseHttpRequest  request, int rspCookie) 
								{
									GetGroupListResponse getGroupListResponse = 
										(GetGroupListResponse)response;
									GroupManager.Instance().usedGroups = getGroupListResponse.groups;
									count = getGroupListResponse.count;
									handler.sendEmptyMessage(5);
									// The redirect only happens when the server reports zero
									// groups and needLogin is still true.
									if (count == 0 && needLogin)
									{
										handler.sendEmptyMessage(7);
									}
								}
							});
					break;
				case 5:
					adapter.setGroups(GroupManager.Instance().usedGroups);
					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);
					// While fewer rows are loaded than the server's total, the footer stays; for
					// example, 20 loaded of 35 posts 10, and 35 of 35 posts 11.
					if (GroupManager.Instance().usedGroups.size() < count)
					{
						handler.sendEmptyMessage(10);
					}
					else
					{
						handler.sendEmptyMessage(11);
					}
					break;
				case 6:
					Intent intent2 = new Intent();
    				intent2.setClass(mContext, GroupLoginActivity.class);
					startActivity(intent2);
					break;
				case 7:
					Toast.makeText(mContext, "您尚未加入过任何小组，请加入小组。",
                            Toast.LENGTH_SHORT).show();
					Intent intent3 = new Intent();
    				intent3.setClass(mContext, GroupLoginActivity.class);
					startActivity(intent3);
					needLogin = false;
					break;
				case 8:
					// Only reached for logged-in groups through deleteGroup; the callback chains
					// to code 9, so logout always completes before the delete request is sent.
					ClientSession.theClientSession.asynGetResponse
			        	(
					      new LogoutGroupRequest(group),
					      new IResponseReceiver()
		                  {
		                      @Override
		                      public void onResponse(BaseHttpResponse response, 
		                    		  final BaseHttpRequest request, int rspCookie)
		                      {
		                    	  handler.sendEmptyMessage(9);
		                      }
			        	  },
					      null,
					      null
			        	);
					break;
				case 9:
					ClientSession.theClientSession.asynGetResponse
		        	(
		        	    new DeleteUsedGroupRequest(group), 
			        	new IResponseReceiver() 
		                {
		                    @Override
		                    public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, int rspCookie)
		                    {
		                        // Removes the row locally and lowers count by one, so the footer
		                        // check in case 5 stays consistent without refetching.
		                        GroupManager.Instance().usedGroups.remove(index);
		                        count--;
		                        handler.sendEmptyMessage(5);
		                    }
		            
		                }
		           );
					break;
				case 10:
					// Case 11 may have removed the footer, so it is added back before being shown.
					if (list.getFooterViewsCount() == 0)
						list.addFooterView(footerView);
					btnMore.setVisibility(View.VISIBLE);
					break;
				case 11:
					btnMore.setVisibility(View.GONE);
					list.removeFooterView(footerView);
					break;
	            default:
	         break;
	      }
	   }
    };
    
    private void deleteGroup()
    {
    	// A logged-in group is logged out first (code 8, which chains to 9); otherwise the group
    	// is deleted directly (code 9).
    	if (group.isLogined)
    	{
    		handler.sendEmptyMessage(8);
    	}
    	else
    	{
    		handler.sendEmptyMessage(9);
    	}
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = super.onPrepareOptionsMenu(menu);
		// Cleared first so the items are not added again each time the menu is prepared.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_GROUP_LOGIN);
		Command.addMenuItem(menu, Command.MENU_GROUP_MANAGER);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int iSelectedCMD = item.getItemId();
		Intent intent = new Intent();
		
		switch (iSelectedCMD)
		{
			case Command.MENU_GROUP_MANAGER:
				intent.setClass(mContext, GroupsManagerActivity.class);
				startActivity(intent);
				break;
			case Command.MENU_GROUP_LOGIN:
				handler.sendEmptyMessage(6);
				break;
			default:
				break;
		}
		
		return true;
	}

	@Override
	protected void onResume()
	{
		// Reloads every time the screen becomes visible, so a group joined in GroupLoginActivity
		// shows up on return.
		handler.sendEmptyMessage(4);
		super.onResume();
	}
	
	
}
