/*
 * Shows the user's friends in two tabs, ordinary (mode "1") and doctor (mode "2"), backed by the
 * friendListNormal and friendListDoctor lists of the UserManager singleton. Almost every step is
 * routed through one Handler whose message codes 0 to 9 fetch pages, rebuild a list's adapter,
 * start avatar downloads, load the next page behind a trailing "more" row, show the per-friend
 * menu and delete a friend. Avatars are first read from PNG files in the app's files directory.
 * Rows still without a picture are queued in vecLoadings and fetched at most three at a time, and
 * onResponse and onError both funnel into onFinished. The mode field holds the current tab id and
 * picks which list each step reads and writes.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.FriendListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.include.LoadParam;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.bmp.BitmapQueryRequest;
import com.drasazo.answer.protocol.bmp.BitmapQueryResponse;
import com.drasazo.answer.protocol.msg.InviteGroupRequest;
import com.drasazo.answer.protocol.one_city.DelFriendRequest;
import com.drasazo.answer.protocol.one_city.MyFriendListRequest;
import com.drasazo.answer.protocol.one_city.MyFriendListResponse;
import com.drasazo.answer.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The activity is passed as both receivers only for avatar requests, so its onResponse and onError
 * act only on bitmap requests and replies.
 */
public class PersonalCenterFriendListActivity extends BaseActivity implements IResponseReceiver, IErrorReceiver{

	 /** tabhost中使用*/
	private ListView listViewNormal, listViewDoctor;
	private BaseAdapter adapterNormal, adapterDoctor;
	private int offsetNormal = 0;
	private int offsetDoctor = 0;
	//上次取到的位置
	private int indexNormal = 0;
	private int indexDoctor = 0;
	/** 下载图片用*/
	private int curLoadingCount = 0;
	/**
	 * Equals the current tab id ("1" or "2"), so Integer.parseInt(mode) doubles as handler message
	 * 1 or 2 to redraw that tab.
	 */
	private String mode = "1";
	/**
	 * Row last tapped in the current tab; case 7 copies it into message 9 so the delete removes
	 * that row.
	 */
	private int selPos = 0;
	/**
	 * Queue of avatar jobs holding list row, URL, user id and the cookie of the running request;
	 * changed under synchronized(this) and the session's async lock.
	 */
	private final Vector<LoadParam> vecLoadings = new Vector<LoadParam>();
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs requestWindowFeature before setContentView, and the custom title layout
		// can only be set after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_friend_tab_list);
		
		// 设置标题栏图标左上角图标
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("我的好友列表");

		//tabhost
		TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
        tabHost.setup();
 
        // The tags "1" and "2" become mode in onTabChanged and are parsed into message codes, so
        // they must stay numeric and match handler cases 1 and 2.
        tabHost.addTab(tabHost.newTabSpec("1")
                .setIndicator("普通好友", null)
                .setContent(R.id.lstFriendsNormal));
        tabHost.addTab(tabHost.newTabSpec("2")
                .setIndicator("医生好友", null)
                .setContent(R.id.lstFriendsDoctor));
        
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				mode = tabId;
				// Pending downloads belong to the tab being left; onFinished looks rows up in the
				// list of the current mode, so they are cancelled first.
				cancelAllDownIcon();
				// Redraws the newly shown tab from its cached list (message 1 or 2) without a new
				// fetch.
				handler.sendEmptyMessage(Integer.parseInt(mode));
			}
		});
        
		//listview
        listViewNormal = (ListView) findViewById(R.id.lstFriendsNormal);
        listViewNormal.setDivider(getResources().getDrawable(R.drawable.list_divider));
        listViewNormal.setOnItemClickListener(eventListItemClicked);
        // Both lists share these listeners; the scroll listener tells them apart by view id, and
        // the click listener by mode.
        listViewNormal.setOnScrollListener(scrollListener);
        
        listViewDoctor = (ListView) findViewById(R.id.lstFriendsDoctor);
        listViewDoctor.setDivider(getResources().getDrawable(R.drawable.list_divider));
        listViewDoctor.setOnItemClickListener(eventListItemClicked);
        listViewDoctor.setOnScrollListener(scrollListener);
        
        //进入页面即显示普通好友列表
        handler.sendEmptyMessage(1);
	}
	
    /**
     * 滑动事件
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	
        }

        // Only the first visible position is kept; the other arguments are unused.
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	if (view.getId() == R.id.lstFriendsDoctor) {
        		indexDoctor = firstVisibleItem;
        	}
        	else if(view.getId() == R.id.lstFriendsNormal) {
        		indexNormal = firstVisibleItem;
        	}
        }
    };
    
    
    private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent,
    			View view, int position, long id) {
    		selPos = position;
    		Log.e("当前选择好友游标",String.valueOf(selPos));
    		//弹出菜单	
    		if(mode.equals("1")){
    			// The adapter is built over this same list, so the tapped position indexes it
    			// directly; the last row may be the isMore placeholder.
    			User tempUser = UserManager.Instance().friendListNormal.get(position);
    			if(tempUser.isMore)
    				handler.sendEmptyMessage(4);//更多
    			else {
    				// After a tap selUser holds exactly one user, which the menu actions read as
    				// get(0) or size()-1.
    				UserManager.Instance().selUser.clear();
    				UserManager.Instance().selUser.add(tempUser); //界面仅选择一个好友
    				handler.sendEmptyMessage(6);
    			}
    		}
    		else if(mode.equals("2")){
    			User tempUser = UserManager.Instance().friendListDoctor.get(position);
    			if(tempUser.isMore)
    				handler.sendEmptyMessage(5);//更多
    			else {
    				UserManager.Instance().selUser.clear();
    				UserManager.Instance().selUser.add(tempUser); //界面仅选择一个好友
    				handler.sendEmptyMessage(6);
    			}
    		}		
    	}
    };
    
    private Handler handler = new Handler() 
    {
    	public void handleMessage(Message msg)
    	{
    		int what = msg.what;
    		int index = 0;
    		switch (what) 
    		{
    		// Case 0 fetches from the current scroll position and replaces the whole list; the
    		// reply is routed by the request's ctype, so it updates the tab it was asked for even
    		// after a tab switch.
    		case 0:	//取更多好友列表	
    			index = 0;
    			if(mode.equals("1"))
    				index = indexNormal;
    			else if(mode.equals("2"))
    				index = indexDoctor;
    			
        		ClientSession.theClientSession.asynGetResponse(
        				new MyFriendListRequest(index, mode), 
        				new IResponseReceiver()
        				{
        					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int nCookie) 
        					{
        						String type = ((MyFriendListRequest)request).ctype;
    							if (type.equals("1")) 
    							{
    								//更新普通好友列表	
    								UserManager.Instance().friendListNormal = ((MyFriendListResponse)response).friends;
    	        					handler.sendEmptyMessage(1);	
    							}
    							else if (type.equals("2")) 
    							{
    								//更新医生好友列表	
    								UserManager.Instance().friendListDoctor = ((MyFriendListResponse)response).friends;
    	        					handler.sendEmptyMessage(2);	
    							}
        					}
        				});
        	
    			break;
    		// Cases 1 and 2 read cached avatar files, cancel pending downloads, queue message 3,
    		// then bind a fresh adapter and restore the scroll position. Message 3 runs only after
    		// this case returns, so downloads start once the adapter is set.
    		case 1://更新普通好友列表
    			//从本地文件取icon
    			getIcons(1);	
    			// Emptying the queue here keeps addLoadItem from queuing a row twice when message
    			// 3 runs.
    			cancelAllDownIcon();
    	        handler.sendEmptyMessage(3);
    	        
    			adapterNormal = new FriendListAdapter(mContext, UserManager.Instance().friendListNormal);
    	        listViewNormal.setAdapter(adapterNormal);
    	        listViewNormal.setSelection(indexNormal);	
    			break;
    		case 2://更新医生好友列表
    			getIcons(2);	
    			cancelAllDownIcon();
    	        handler.sendEmptyMessage(3);
    	        
    			adapterDoctor = new FriendListAdapter(mContext, UserManager.Instance().friendListDoctor);
    	        listViewDoctor.setAdapter(adapterDoctor);
    	        listViewDoctor.setSelection(indexDoctor);	
    			break;
    		case 3://下载头像
    			downIcons();
    			break;
    		case 4://取普通更多
    			Log.e("普通更多", "普通更多");
    			// The current last row, normally the "more" placeholder, is kept as a token so the
    			// reply check can tell whether the list has changed since.
    			final User moreNormal = UserManager.Instance().friendListNormal.get(UserManager.Instance().friendListNormal.size() - 1);
    			// The offset is size-1, the number of real friends before the placeholder: 20
    			// friends plus the more row gives size 21 and offset 20.
    			ClientSession.theClientSession.asynGetResponse(
    	        		new MyFriendListRequest(UserManager.Instance().friendListNormal.size() -1, "1"), 
    	        		new IResponseReceiver()
    	        		{
    	        			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int nCookie) 
    	        			{
    	        				// A reply for a more row already replaced (tapped twice) is dropped.
    	        				if(moreNormal != UserManager.Instance().friendListNormal.get(UserManager.Instance().friendListNormal.size() - 1))
    	        					return;
    	        				MyFriendListResponse mflr = ((MyFriendListResponse)response);
    	        				//去掉“更多”Item,并加上其他的Item
    	        				if(UserManager.Instance().friendListNormal.get( 
    	        						UserManager.Instance().friendListNormal.size() - 1).isMore) 
    	        				{
    	        					UserManager.Instance().friendListNormal.remove(
    	        						UserManager.Instance().friendListNormal.size() - 1);
    	        				}  
    	        				// The new page is appended after the placeholder is dropped, so
    	        				// rows already shown keep their positions.
    	        				UserManager.Instance().friendListNormal.addAll(mflr.friends);
    	        				
    	        				//如果还有更多，加上
    	        				if(mflr.count > UserManager.Instance().friendListNormal.size() ) 
    	        				{
    	        					User more = new User();
    	        					more.userID = "-1";
    	        					more.isMore = true;
    	        					UserManager.Instance().friendListNormal.add(more);
    	        				}
    	        				// Message 1 rebinds the list, which also loads avatars for the new
    	        				// rows.
    	        				handler.sendEmptyMessage(1);
    	        			}
    	        		});
    			break;
    		case 5://取医生更多
    			Log.e("医生更多", "医生更多");
    			// Mirrors case 4 for the doctor list, sending type "2" and ending with message 2.
    			final User moreDoctor = UserManager.Instance().friendListDoctor.get(UserManager.Instance().friendListDoctor.size() - 1);
    			ClientSession.theClientSession.asynGetResponse(
    	        		new MyFriendListRequest(UserManager.Instance().friendListDoctor.size() -1, "2"), 
    	        		new IResponseReceiver()
    	        		{
    	        			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int nCookie) 
    	        			{
    	        				// A reply for a more row already replaced (tapped twice) is dropped.
    	        				if(moreDoctor != UserManager.Instance().friendListDoctor.get(UserManager.Instance().friendListDoctor.size() - 1))
    	        					return;
    	        				MyFriendListResponse mflr = ((MyFriendListResponse)response);
    	        				//去掉“更多”Item,并加上其他的Item
    	        				if(UserManager.Instance().friendListDoctor.get( 
    	        						UserManager.Instance().friendListDoctor.size() - 1).isMore) 
    	        				{
    	        					UserManager.Instance().friendListDoctor.remove(
    	        						UserManager.Instance().friendListDoctor.size() - 1);
    	        				}  
    	        				UserManager.Instance().friendListDoctor.addAll(mflr.friends);
    	        				
    	        				//如果还有更多，加上
    	        				if(mflr.count > UserManager.Instance().friendListDoctor.size() ) 
    	        				{
    	        					User more = new User();
    	        					more.userID = "-1";
    	        					more.isMore = true;
    	        					UserManager.Instance().friendListDoctor.add(more);
    	        				}
    	        				handler.sendEmptyMessage(2);
    	        			}
    	        		});
    			break;
    		case 6:	//弹出操作菜单
    			// The order of these labels must match the which values 0, 1 and 2 handled in
    			// onClick below.
    			String[] itemsStrings = { "发送消息", "删除好友","邀请加入组"};
    			new AlertDialog.Builder(mContext)
				    .setItems(itemsStrings, new DialogInterface.OnClickListener() 
				    {
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent();
							switch (which) 
							{
							case 0: //发送消息
								intent.setClass(mContext, MsgActivity.class);
				        		intent.putExtra("msgMode", 0);
				        		// With one selected user this index is 0, pointing MsgActivity at
				        		// that friend.
				        		intent.putExtra("index", UserManager.Instance().selUser.size()-1);
				        		startActivity(intent);
								break;
							case 1://删除好友
								// Deleting needs a second confirmation; only its positive button
								// posts message 7.
								new AlertDialog.Builder(mContext) 
								.setTitle( "删除好友")
								.setMessage("确定删除好友？")
								.setPositiveButton("删除", new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										//确认删除
										handler.sendEmptyMessage(7);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										
									}
								}).show();	
								break;
							case 2://邀请加入组
								LayoutInflater inflater = getLayoutInflater();
					    		View layout = inflater.inflate(R.layout.dialog_group_invite,  
					    		    (ViewGroup)findViewById(R.id.dialog)); 
					    		// The two fields are read only when OK is pressed, so they are
					    		// declared final for the click listener.
					    		final EditText groupName = (EditText)layout.findViewById(R.id.edtGroupName);
					    		final EditText groupPwd = (EditText)layout.findViewById(R.id.edtGroupPwd);
					    		
								new AlertDialog.Builder(mContext) 
									.setTitle( "邀请加入小组")
									.setView(layout)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
										{
											// An empty group name only shows a toast; the dialog's
											// buttons still close it, so nothing is sent.
											if(groupName.getText().toString().equals(""))
											{
												Toast.makeText(mContext, "请填写组名", Toast.LENGTH_SHORT).show();
											}
											else
											{
												String s = "";
												// An empty password appears in the invitation text
												// as "无" rather than as a blank.
												if(groupPwd.getText().toString().equals(""))
													s = "无";
												else
													s = groupPwd.getText().toString();
												// The invitation names the selected friend and the
												// signed-in user and is sent to the selected
												// friend's id; its reply is ignored.
												String msg = "亲爱的" + UserManager.Instance().selUser.get(0).userName 
														 + ",用户" + UserManager.Instance().me.userName
												  		 + "邀请您登录手机客户端小组" + groupName.getText().toString()
												  		 + ",密码为" + s; 
												ClientSession.theClientSession.asynGetResponse(
														new InviteGroupRequest(UserManager.Instance().selUser.get(0).userID,msg),
														new IResponseReceiver()
														{
															public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int nCookie)
															{
																//无需处理
															}
														});
											}
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
										{						
										}
									}).show();	
								break;
							default:
								break;
							}			
						}
					}) .show();	
    			break;
    		case 7://删除好友
    			// The tab and row are taken now, as the user may switch tabs before the reply.
    			final Message removed = handler.obtainMessage(9, selPos, 0, mode);
    			// The id comes from selUser(0), set by the last tap, and message 9 updates the
    			// list only after the server replies.
    			ClientSession.theClientSession.asynGetResponse(
	        			new DelFriendRequest(UserManager.Instance().selUser.get(0).userID),
	        			new IResponseReceiver()
	        			{
	       					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int nCookie)
	       					{
	       						//从列表中移除
	       						handler.sendMessage(removed);
	       					}
	        			});
    			break;
    		// Shows a plain success notice with a button that only closes it.
    		case 8: 
    			new AlertDialog.Builder(mContext)
            	.setTitle("提示").setMessage("操作成功！")
    			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    			{
    				public void onClick(DialogInterface dialog,int which) 
    				{
    				}
    			}).show();
				break;
    		case 9://更新界面
    			if(msg.obj.equals("1")) {
    				// Removes by the object found at the tapped row (arg1) of the tab the delete
    				// was asked in (obj), after the server has acknowledged the delete.
    				UserManager.Instance().friendListNormal 
    				.remove(UserManager.Instance().friendListNormal.get(msg.arg1));
    				adapterNormal.notifyDataSetChanged();
    			}
    		    else if(msg.obj.equals("2")) {
    		    	UserManager.Instance().friendListDoctor
    		    	.remove(UserManager.Instance().friendListDoctor.get(msg.arg1));
    				adapterDoctor.notifyDataSetChanged();
    			}
    			break;
    		default:
    			break;
    		}
    	}
    }; 
	
	//从文件取图标
 	public void getIcons(int param)
	{		
 		// For each row a file named userID + ".png" is read; a missing or unreadable file leaves
 		// pic null, which makes addLoadItem queue that row. An exception stops the loop, leaving
 		// later rows as they were.
 		if(param == 1)
 		{
 			String fileName = ""; 
 			int len = UserManager.Instance().friendListNormal.size();
			try 
			{
				for(int i=0; i<len; i++) 
				{
					fileName = UserManager.Instance().friendListNormal.get(i).userID + ".png";
					UserManager.Instance().friendListNormal.get(i).pic = readBitmap(fileName);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
 		}
 		else if(param == 2)
 		{
 			String fileName = ""; 
 			int len = UserManager.Instance().friendListDoctor.size();
			try 
			{
				for(int i=0; i<len; i++) 
				{
					fileName = UserManager.Instance().friendListDoctor.get(i).userID + ".png";
					UserManager.Instance().friendListDoctor.get(i).pic = readBitmap(fileName);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
 		}
 		
	}
	
	//read bitmap

 	public Bitmap readBitmap(String fileName)
 	{
 		Bitmap bitmap = null; 
 		// Avatars live directly in the app's private files directory, named by user id.
 		File file = new File(getFilesDir().getPath()+"/"+fileName);
 		if(file.exists())
 		{
 			try
 			{
 				FileInputStream fileInputStream = new FileInputStream(file);
 				// decodeStream returns null for data it cannot decode, so such a file counts as
 				// having no avatar.
 				bitmap = BitmapFactory.decodeStream(fileInputStream);
 				fileInputStream.close();
 			}
 			catch(IOException e)
 			{
 				e.printStackTrace();
 			}	
 		}
 		return bitmap;
 	}
 	
 	//save bitmap
 	public void saveBitmap(Bitmap bitmap, String fileName)
 	{	
 		// Any existing file is deleted and recreated, so the new avatar fully replaces the old
 		// one.
 		File file = new File(getFilesDir().getPath() + "/" + fileName);
 		if(file.exists())
 		{
 			file.delete();
 		}
 		try 
 		{
 			file.createNewFile();
 		} 
 		catch (IOException e) 
 		{
 			e.printStackTrace();
 		}
 		try{
 			FileOutputStream out = new FileOutputStream(file);
 			// PNG is lossless, so Android ignores the quality value 80 here; the stream is flushed
 			// only when compress succeeds.
 			if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) 
 			{
 				out.flush();
 			}
 			out.close();
 		}
 		catch(FileNotFoundException e)
 		{
 			e.printStackTrace();
 		}
 		catch(IOException e)
 		{
 			e.printStackTrace();
 		}
 	}
 	
 	private void cancelAllDownIcon() 
    {
        // Locks are taken in the same order as in onFinished: this first, then the session lock.
        synchronized(this)
        {
            synchronized( ClientSession.theClientSession.getAsynRsqLock() )
            {
                if( vecLoadings.size() > 0 )
                {
                    // Every queued entry is cancelled before the queue is emptied; entries not yet
                    // started hold cookie -1, which cancels nothing.
                    for( int i=0; i<vecLoadings.size(); i++ )
                        ClientSession.theClientSession.cancelWithoutLock( vecLoadings.elementAt( i ).cookie );    // 取消下载
                    vecLoadings.removeAllElements();
                    // The running count resets with the queue, so the next download starts again
                    // from entry 0.
                    curLoadingCount = 0;
                }
            }        
        }
    }
 	
 	//下载头像
    private void downIcons() 
    {
        // Queue first, then possibly clear the file cache, then start requests.
        addLoadItem();  // 添加加载列表
        if( vecLoadings.size() > 0 ) 
        {
        	// Clearing the directory removes only files; bitmaps already loaded stay on their User
        	// objects.
        	checkCache();
        }
        download();
    }
    
    
    private void addLoadItem() 
    {
    	// Only rows without a picture that are not the placeholder are queued; index stores the
    	// row so onFinished can find it again.
    	if(mode.equals("1"))//普通联系人
    	{
    		int len = UserManager.Instance().friendListNormal.size();
	    	for( int i=0; i< len; i++ )
	    	{
	    		if (UserManager.Instance().friendListNormal.get(i).pic == null && !UserManager.Instance().friendListNormal.get(i).isMore)
	    		{
	    			LoadParam param = new LoadParam();
	    			param.index = i;
	    			param.url = UserManager.Instance().friendListNormal.get(i).picUrl;	
	    			param.qid =  UserManager.Instance().friendListNormal.get(i).userID;
	    			vecLoadings.addElement(param);
	    		}				
	    	}
    	}
    	else if(mode.equals("2"))
    	{
    		int len = UserManager.Instance().friendListDoctor.size();
	    	for( int i=0; i< len; i++ )
	    	{
	    		if (UserManager.Instance().friendListDoctor.get(i).pic == null && !UserManager.Instance().friendListDoctor.get(i).isMore)
	    		{
	    			LoadParam param = new LoadParam();
	    			param.index = i;
	    			param.url = UserManager.Instance().friendListDoctor.get(i).picUrl;	
	    			param.qid =  UserManager.Instance().friendListDoctor.get(i).userID;
	    			vecLoadings.addElement(param);
	    		}
	    	}
    	}
    }
    
    private void checkCache() 
    {
        try {
            File file = new File( getFilesDir().getPath() );
            if( file.exists() )
            {
                // Integer division by 1 MiB: 2.9 MiB gives 2 and keeps the files, and clearing
                // starts at 3 MiB.
                if( (FileUtil.getFileSize( file ) / ( 1024 * 1024 )) > 2 )
                    FileUtil.deleteDirectory( getFilesDir().getPath() );        // 检测缓存目录大小，超过2M时清空
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void download() 
    {
    	// Entries below curLoadingCount are already running; with 10 queued and none running,
    	// entries 0, 1 and 2 start and the count becomes 3.
    	if( vecLoadings.size() > 0 )
        { 
        	// 同时最多3个下载请求
        	while( curLoadingCount < vecLoadings.size() && curLoadingCount < 3 )
            {
                LoadParam param = vecLoadings.elementAt( curLoadingCount );
                Log.e( "icon url", param.url );

            	// The returned cookie is stored so onFinished and cancelAllDownIcon can match this
            	// request.
            	param.cookie = ClientSession.theClientSession.asynGetResponseWithoutLock( 
            			new BitmapQueryRequest( param.url, param.index, param.qid ), this, this, null);        
                curLoadingCount++;
            }
        }
    }
    
    //请求成功回调函数
  	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) 
  	{
  		// Only avatar replies are handled here; other requests carry their own receivers.
  		if( response instanceof BitmapQueryResponse )
  		{
  			BitmapQueryResponse bqr = (BitmapQueryResponse)response;
  			BitmapQueryRequest brequest = (BitmapQueryRequest)request;
  			onFinished( rspCookie, bqr.getBitmap(), brequest.index, brequest.qid );
  		}
  	}

  	//请求错误回调函数
  	public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie)
  	{
  		// A failure is passed on with a null bitmap, which marks the job for one retry.
  		if(errorResponse != null && request instanceof BitmapQueryRequest)
  		{
  			BitmapQueryRequest brequest = (BitmapQueryRequest)request;
  			onFinished( rspCookie, null, brequest.index, brequest.qid );
  		}
  	}
  		
  		private void onFinished(int rspCookie, Bitmap bitmap, int channelIndex, String qid) 
        {
  			synchronized(this)
  			{
  				// The bitmap goes into the list of the current tab, and only if the row at that
  				// index still has the requested user id.
  				if(mode.equals("1"))//普通好友
  				{
  					if(bitmap != null)
  	  				{
  						//保存文件
  	  					try
  	  					{
  	  						// channelIndex may belong to the other tab's list; an out-of-range
  	  						// lookup is caught here.
  	  						User friendNormal = UserManager.Instance().friendListNormal.get(channelIndex);
  	  						//qid是否一致
  	  						if (friendNormal.userID.equals(qid))
  	  						{
  	  							UserManager.Instance().friendListNormal.get(channelIndex).pic = bitmap;
  	  							saveBitmap(bitmap, friendNormal.userID + ".png");
  	  						}
  	  					} 
  	  					catch (Exception e) 
  	  					{
  	  						e.printStackTrace();
  	  					}  						
  	  				}
  				}
  				else if(mode.equals("2"))//医生好友
  				{
  					if(bitmap != null)
  	  				{
  						//保存文件
  	  					try
  	  					{
  	  						// channelIndex may belong to the other tab's list; an out-of-range
  	  						// lookup is caught here.
  	  						User friendDoctor = UserManager.Instance().friendListDoctor.get(channelIndex);
  	  						//qid是否一致
  	  						if (friendDoctor.userID.equals(qid))
  	  						{
  	  							UserManager.Instance().friendListDoctor.get(channelIndex).pic = bitmap;
  	  							saveBitmap(bitmap, friendDoctor.userID + ".png");
  	  						}
  	  					} 
  	  					catch (Exception e) 
  	  					{
  	  						e.printStackTrace();
  	  					}  						
  	  				}
  				}
  				
  				// The finished job is found by cookie, removed, and the running count lowered. On
  				// a first failure it is appended again with cookie -1 and isSecond set, so
  				// download starts it once more when it reaches the head; a second failure drops
  				// it.
  				for (int i=0; i<vecLoadings.size(); i++) 
                {
                    LoadParam param = vecLoadings.elementAt( i );
                    if( param.cookie == rspCookie) 
                    {
                        vecLoadings.removeElementAt( i );  
                        curLoadingCount--;
                        //icon下载失败二次请求
                        if(bitmap == null) 
                        {
                        	if(param.isSecond == false)
                        	{
                        		param.cookie = -1;
                        		param.isSecond = true;
                        		vecLoadings.addElement(param);
                        		break;
                        	}
                        }
                        break;
                    }
                }
                
                // The next queued entries start under the session lock, keeping at most three
                // running.
                synchronized( ClientSession.theClientSession.getAsynRsqLock() ) 
                {
                    download(); // 进行下一个下载
                } 
  			}        
            // Redraws the current tab via message 1 or 2, which rereads files, empties the queue
            // and requeues rows still without a picture.
            handler.sendEmptyMessage(Integer.parseInt(mode));
        }    
}
