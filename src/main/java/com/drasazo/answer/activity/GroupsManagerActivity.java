/*
 * Shows the used groups held by the GroupManager singleton and lets the user select rows one at a
 * time or all at once, then log in, log out or delete the selected groups through ClientSession.
 * Selection lives in each Group's isSelect flag inside GroupManager.Instance().usedGroups, and the
 * list is redrawn after every change. The login, logout and delete buttons are enabled only while
 * isCancelAll reports that something is selected. Deletion runs through the handler as a chain:
 * message 0 logs out, its reply posts 1, which deletes, and that reply posts 2, which finishes the
 * activity.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.GroupsManagerAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.group.DeleteUsedGroupRequest;
import com.drasazo.answer.protocol.group.LoginGroupRequest;
import com.drasazo.answer.protocol.group.LoginGroupResponse;
import com.drasazo.answer.protocol.group.LogoutGroupRequest;

import java.util.ArrayList;

public class GroupsManagerActivity extends BaseActivity {   
	 /**
	  * Created lazily by reLoadList. It is declared as BaseAdapter but is always a
	  * GroupsManagerAdapter, so it is cast back whenever the password mode is pushed into it.
	  */
	 private BaseAdapter adapter;
	 private Button loginButton;
	 private Button logoutButton;
	 private Button deleteButton;
	 private ListView listView;		
	 private CheckBox showPasswordCheckBox;
	 private CheckBox selectAllCheckBox;
	 /**
	  * Toggled by the show-password checkbox and handed to the adapter on every reLoadList call.
	  */
	 private boolean showPassword = false;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, so
		// that the custom title bar layout is installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_groups_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("小组管理");
		
		listView = (ListView) findViewById(R.id.list);		
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(eventListItemClicked);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
		selectAllCheckBox =(CheckBox) findViewById(R.id.select_all);
		loginButton=(Button) findViewById(R.id.login);
		logoutButton=(Button) findViewById(R.id.logout);
		deleteButton=(Button) findViewById(R.id.delete);
		// init runs before the first reLoadList, so every group's selection flag is already
		// cleared when the adapter first draws the list.
		init();
		reLoadList();	
	}
	
	private void init(){
		showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				showPassword = isChecked;
				reLoadList();
			}});
		
		// Copies the select-all checkbox's new state onto every used group, then enables the
		// buttons only when isCancelAll says something is still selected.
		selectAllCheckBox.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
				for(int i=0;i<GroupManager.Instance().usedGroups.size();i++)
				{
					GroupManager.Instance().usedGroups.get(i).isSelect=selectAllCheckBox.isChecked();
				}
				if(GroupManager.Instance().isCancelAll())
				{
					loginButton.setEnabled(false);
					logoutButton.setEnabled(false);
					deleteButton.setEnabled(false);
				}
				else
				{
					loginButton.setEnabled(true);
					logoutButton.setEnabled(true);
					deleteButton.setEnabled(true);
				}				
				reLoadList();
			}});
		
		loginButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				login();			
			}});
		
		logoutButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				logout();			
			}});
		
		deleteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only the positive button of the confirmation dialog reaches deleteGroup;
				// cancelling leaves the selection and the groups as they were.
				new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确实要删除选中组吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteGroup();				
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//do nothing
					}
				})
				.show();
				
			}});
		
		// Clears isSelect on every used group, so a selection left in the shared singleton from an
		// earlier visit does not carry over into this screen.
		for(int i=0;i<GroupManager.Instance().usedGroups.size();i++)
		{
			GroupManager.Instance().usedGroups.get(i).isSelect=false;
		}
	}
	
	/**
	 * The first call creates the adapter and attaches it to the list, and later calls reuse it and
	 * only notify. In both cases the current showPassword value is pushed into the adapter before
	 * it draws.
	 */
	public void reLoadList() {
	        if (adapter == null) {	        	
	            adapter = new GroupsManagerAdapter(this);
	            ((GroupsManagerAdapter) adapter).enableShow(showPassword);	           
	            listView.setAdapter(adapter);
	        } else {
	          ((GroupsManagerAdapter) adapter).enableShow(showPassword);
	          adapter.notifyDataSetChanged();
	        }
    }
	 /**
	  * Redraws without touching the password mode; it relies on onCreate having already created
	  * the adapter through reLoadList.
	  */
	 public void refreshList()
	{
	 adapter.notifyDataSetChanged();
	}
	 /**
	  * The row position indexes usedGroups directly. A click flips that group's isSelect, redraws,
	  * syncs the select-all box with isSelectAll and syncs the buttons with isCancelAll. For
	  * example, with three groups all selected, tapping row 1 deselects it and unchecks
	  * select-all, while the buttons stay enabled.
	  */
	 public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {				
				GroupManager.Instance().usedGroups.get(position).isSelect=!GroupManager.Instance().usedGroups.get(position).isSelect;
				refreshList();
				if(GroupManager.Instance().isSelectAll())
				{
					selectAllCheckBox.setChecked(true);
				}
				else
				{
					selectAllCheckBox.setChecked(false);
				}
				if(GroupManager.Instance().isCancelAll())
				{
					loginButton.setEnabled(false);
					logoutButton.setEnabled(false);
					deleteButton.setEnabled(false);
				}
				else
				{
					loginButton.setEnabled(true);
					logoutButton.setEnabled(true);
					deleteButton.setEnabled(true);
				}
			}
	 };
	 
	 /**
	  * Builds a new list of the selected groups in usedGroups order, and returns an empty list
	  * when nothing is selected. The entries are the same Group objects, so setting a field such
	  * as isLogined on them changes the shared groups.
	  */
	 private ArrayList<Group> getSelectGroups(){
		 ArrayList<Group> groupsSelect = new ArrayList<Group> () ;	
		 groupsSelect.clear();
		 for(int i=0;i<GroupManager.Instance().usedGroups.size();i++)
		 {
			 if(GroupManager.Instance().usedGroups.get(i).isSelect)
			 {
				 groupsSelect.add(GroupManager.Instance().usedGroups.get(i));
			 }
		 }
		 return groupsSelect;
	 }
	 
	 /**
	  * Keeps only the groups from the given selection that are marked as logged in.
	  */
	 private ArrayList<Group> getSelectLoginedGroups(ArrayList<Group> groupsSelect){
		 ArrayList<Group> groupsSelectLogined = new ArrayList<Group> () ;	
		 groupsSelectLogined.clear();
		 for(int i=0;i<groupsSelect.size();i++)
		 {
			 if(groupsSelect.get(i).isLogined)
			 {
				 groupsSelectLogined.add(groupsSelect.get(i));
			 }
		 }
		 return groupsSelectLogined;
	 }  
	 
	 /**
	  * The complement of getSelectLoginedGroups: it keeps only the selected groups that are not
	  * logged in.
	  */
	 private ArrayList<Group> getSelectUnloginedGroups(ArrayList<Group> groupsSelect){
		 ArrayList<Group> groupsSelectUnlogined = new ArrayList<Group> () ;	
		 groupsSelectUnlogined.clear();
		 for(int i=0;i<groupsSelect.size();i++)
		 {
			 if(!groupsSelect.get(i).isLogined)
			 {
				 groupsSelectUnlogined.add(groupsSelect.get(i));
			 }
		 }
		 return groupsSelectUnlogined;
	 } 
	 
	 /**
	  * Message codes: 0 logs out the selection and then posts 1; 1 deletes the selection and then
	  * posts 2; 2 finishes the activity; 3 shows the login result; 4 asks the user to pick a group
	  * that is not logged in.
	  */
	 Handler handler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0://logout
					// The logout reply marks every selected group as logged out and then posts 1,
					// so deletion always follows this logout.
					ClientSession.theClientSession.asynGetResponse(new LogoutGroupRequest(getSelectGroups()), new IResponseReceiver() {						
						@Override
						public void onResponse(BaseHttpResponse response,BaseHttpRequest request, int rspCookie) {
							for(int i=0;i<getSelectGroups().size();i++)
							{
								getSelectGroups().get(i).isLogined=false;
							}
							handler.sendEmptyMessage(1);
						}
					});
					break;
				case 1: //删除	
					// The delete request carries every selected group, whether it is logged in or
					// not; its reply posts 2 to close the screen.
					ClientSession.theClientSession.asynGetResponse(new DeleteUsedGroupRequest(getSelectGroups()), new IResponseReceiver() {						
						@Override
						public void onResponse(BaseHttpResponse response,BaseHttpRequest request, int rspCookie) {
							handler.sendEmptyMessage(2);
						}
					});
					break;
				case 2: //处理响应
					GroupsManagerActivity.this.finish();
					break;
				case 3: //处理响应
					// groupsToShow is filled by login's reply before message 3 is sent. It is
					// empty when no returned group had login status 0, which is treated as full
					// success.
					if(groupsToShow.toString().length()!=0)
					{
						Toast.makeText(mContext, "小组\n"+groupsToShow.toString()+"未能登录，请检查小组密码是否遗失，如有遗失，请手动填写密码再次登陆！", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(mContext, "所选小组全部登录成功！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					Toast.makeText(mContext, "请选择未登录小组！", Toast.LENGTH_SHORT).show();
					break;
				default:
					return ;
				}
			}
	 };
	 /**
	  * Written by the login reply and read by message 3; it holds one bracketed group name per
	  * line for each group that failed to log in.
	  */
	 StringBuffer groupsToShow ;
	 /**
	  * Sends only the selected groups that are not logged in, or posts message 4 when there are
	  * none. For example, if A is logged in and B is not, and both are selected, the request
	  * carries only B.
	  */
	 private void login(){
		if(getSelectUnloginedGroups(getSelectGroups()).size()>0){
			ClientSession.theClientSession.asynGetResponse(new LoginGroupRequest(getSelectUnloginedGroups(getSelectGroups())), new IResponseReceiver() {						
				@Override
				public void onResponse(BaseHttpResponse response,BaseHttpRequest request, int rspCookie) {
					LoginGroupResponse glResponse = (LoginGroupResponse) response;
					groupsToShow = new StringBuffer();
					for(int i=0;i<glResponse.groups.size();i++)
					{
						Log.e("小组登录信息：", "小组名字："+glResponse.groups.get(i).name+"|登录状态："+glResponse.groups.get(i).loginStatus);
						// A login status of 0 counts as a failed login, and that group's name is
						// added to the message shown to the user.
						if(glResponse.groups.get(i).loginStatus == 0)
						groupsToShow.append("[ ").append(glResponse.groups.get(i).name).append(" ]").append("\n");
					}
					// The result toast is queued through message 3 before the activity finishes.
					handler.sendEmptyMessage(3);
					GroupsManagerActivity.this.finish();
				}
			});
		}
		else{
			handler.sendEmptyMessage(4);
		}
					
	 }
	 
	 
	 private void logout(){		 
		 // The request is sent only when at least one selected group is logged in, but it carries
		 // every selected group, and the reply marks all of them as logged out.
		 if(getSelectLoginedGroups(getSelectGroups()).size()>0){
			 ClientSession.theClientSession.asynGetResponse(new LogoutGroupRequest(getSelectGroups()), new IResponseReceiver() {	
					@Override
					public void onResponse(BaseHttpResponse response,BaseHttpRequest request, int rspCookie) {
						for(int i=0;i<getSelectGroups().size();i++)
						{
							getSelectGroups().get(i).isLogined=false;
						}
					}
				});
		 }
		
		// Runs right after the request is dispatched, without waiting for the reply, and also runs
		// when no request was sent.
		GroupsManagerActivity.this.finish();
	 }	
	 
	 /**
	  * If any selected group is logged in, the chain starts at message 0 so a logout comes first;
	  * otherwise it starts at message 1 and deletes directly. Both paths end with message 2
	  * finishing the activity.
	  */
	 private void deleteGroup(){
		 if(getSelectLoginedGroups(getSelectGroups()).size()>0){
			 handler.sendEmptyMessage(0);
		 }else{
			 handler.sendEmptyMessage(1);
		 }
	 }
}
