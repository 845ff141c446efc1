/*
 * Shows a list of doctors for online or telephone consultation from the shared UserManager
 * DocList, heads it with the search criteria passed in the launching Intent, and fills in each
 * doctor's icon. A Handler drives the flow. Message 1 loads cached icons from app storage, cancels
 * outstanding downloads, rebuilds the adapter and posts 3, which queues each doctor still without
 * an icon and starts downloads. Message 0 fetches the next page and message 2 redraws. Downloads
 * run at most three at a time through ClientSession, and each completion frees a slot for the next
 * queued one; tapping a row opens a doctor screen or, on the trailing placeholder, loads more.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.DoctorListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.include.LoadParam;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.protocol.bmp.BitmapQueryRequest;
import com.drasazo.answer.protocol.bmp.BitmapQueryResponse;
import com.drasazo.answer.protocol.consulting.SearchDocRequest;
import com.drasazo.answer.protocol.consulting.SearchDocResponse;
import com.drasazo.answer.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ConsDocListActivity extends BaseActivity implements IResponseReceiver, IErrorReceiver {

	private ListView listView;
	/**
	 * Replaced by a new DoctorListAdapter on every message 1 and only notified on message 2.
	 */
	private BaseAdapter adapter;
	
	/**
	 * Read from the "Mode" extra, 0 when absent; only MODE_ONLINE and MODE_TEL change titles,
	 * keywords and click handling.
	 */
	private int mode;
	/**
	 * Search criteria from the Intent, sent unchanged with every SearchDocRequest; orderString is
	 * only shown in the keyword line.
	 */
	private String docname;
	private String doctitle;
	private String order;
	private String deptid;
	private String orderString;
	
	private TextView txtKeyword;
	
	/**
	 * Icon download queue: entries 0 to curLoadingCount-1 are requests in flight, the rest wait
	 * their turn.
	 */
	private final Vector<LoadParam> vecLoadings = new Vector<LoadParam>();
	
	/**
	 * Row offset for the next page request, raised by 10 for each load-more tap.
	 */
	private int offset = 0;
	/**
	 * First visible row, kept so message 1 can scroll back to it after swapping in a new adapter.
	 */
	private int index = 0;
	/**
	 * Number of icon requests in flight, held to at most 3 by download().
	 */
	private int curLoadingCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_doctor_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);

		mode = this.getIntent().getIntExtra("Mode",0);
		
		if (mode==ProtocolDef.MODE_ONLINE) {
			setActivityTitle("在线咨询医生列表");
		} else if (mode==ProtocolDef.MODE_TEL) {
			setActivityTitle("电话咨询医生列表");
		}
		
		docname = this.getIntent().getStringExtra("Docname");
		doctitle = this.getIntent().getStringExtra("Doctitle");
		order = this.getIntent().getStringExtra("Order");
		deptid = this.getIntent().getStringExtra("Deptid");
		orderString = this.getIntent().getStringExtra("OrderS");
		
		txtKeyword = (TextView)this.findViewById(R.id.txtKeyword);
		setKeywords();
		
		listView = (ListView)this.findViewById(R.id.lstDoclist);		
		listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
		listView.setOnItemClickListener(eventListItemClicked);
		listView.setOnScrollListener(scrollListener);
		// No search is sent here; message 1 shows DocList as it already stands and starts icon
		// loading.
		handler.sendEmptyMessage(1);
	}
	
	private void setKeywords() {
		String dep = "";
		
		// Department id "0" means no department filter.
		if (deptid.equals("0")) {
			dep = "不限科室";
		} else if (mode==ProtocolDef.MODE_ONLINE) {
			int len = UserManager.Instance().olDepartments.size();
			for(int i = 0 ; i < len ; i++) {
				if(UserManager.Instance().olDepartments.get(i).id.equals(deptid)) {
					dep = UserManager.Instance().olDepartments.get(i).name;
					break;
				}
			}			
		} else if (mode==ProtocolDef.MODE_TEL) {
			int len = UserManager.Instance().telDepartments.size();
			for(int i = 0 ; i < len ; i++) {
				if(UserManager.Instance().telDepartments.get(i).id.equals(deptid)) {
					dep = UserManager.Instance().telDepartments.get(i).name;
					break;
				}
			}
		}
		
		// Each criterion is followed by two spaces, then a mode suffix is appended.
		StringBuilder keyword = new StringBuilder();
		keyword.append(docname+"  ");
		keyword.append(doctitle+"  ");
		keyword.append(dep+"  ");
		keyword.append(orderString+"  ");
		if (mode==ProtocolDef.MODE_ONLINE) {
			keyword.append("的在线");
		} else if (mode==ProtocolDef.MODE_TEL) {
			keyword.append("的电话");
		}
		
		txtKeyword.setText(keyword.toString());
		
	}
	
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        	// Only the first visible row is tracked; message 1 restores it with setSelection.
        	index = firstVisibleItem;
        }
	};
	
	private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// a doctor with id "-1" is the "load more" entry at the end of the list
			if(UserManager.Instance().DocList.get(position).docID.equals("-1")) {
				// The next page starts 10 rows further on, so after the first page offset 0
				// becomes 10.
				offset += 10;
				handler.sendEmptyMessage(0);
			} else {
				if (mode == ProtocolDef.MODE_ONLINE) {
					Intent intent = new Intent();
					// The doctor id, current user id and URI-encoded user name are put in the
					// query so names with spaces or non-ASCII letters stay intact.
					intent.putExtra("URL", "http://doc.clinic.example/?mod=mobile&action=info&docid="+UserManager.Instance().DocList.get(position).docID+
							"&userid="+UserManager.Instance().me.userID+"&username="+Uri.encode(UserManager.Instance().me.userName));
					intent.setClass(mContext, WebChatActivity.class);
					startActivity(intent);
					
				} else if(mode == ProtocolDef.MODE_TEL) {
					// The chosen doctor is handed over through UserManager, not through the
					// Intent.
					UserManager.Instance().selDoctor = UserManager.Instance().DocList.get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, ConsTelIntroductionActivity.class);
					startActivity(intent);
					
				}
			}
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				if (mode==ProtocolDef.MODE_ONLINE) {
					setActivityTitle("在线咨询医生列表");
					// The callback expects the last DocList entry to be the load-more placeholder,
					// which holds when this message comes from tapping it.
					ClientSession.theClientSession.asynGetResponse(new SearchDocRequest(ProtocolDef.MODE_ONLINE,String.valueOf(offset),docname,doctitle,deptid,order), new IResponseReceiver() {
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request,int rspCookie) {
							SearchDocResponse odsr = (SearchDocResponse)response;
							if (odsr.docList != null) {
								// Drops the tapped placeholder before the new page is appended
								// after the existing rows.
								UserManager.Instance().DocList.remove(UserManager.Instance().DocList.size()-1);
								UserManager.Instance().DocList.addAll(odsr.docList);
								// A full page suggests more rows, so a fresh placeholder is added;
								// for example 7 rows against a limit of 10 ends the list without
								// one.
								if (odsr.docList.size()==((SearchDocRequest)request).limit) {
									Doctor doc = new Doctor();
									doc.docID = "-1";
									doc.isMore = true;
									UserManager.Instance().DocList.add(doc);
								}
								// Re-renders the grown list and loads icons for the new rows.
								handler.sendEmptyMessage(1);
							}
						}
					});
				} else if (mode==ProtocolDef.MODE_TEL) {
					setActivityTitle("电话咨询医生列表");
					// Same paging as the online branch, but searching telephone doctors.
					ClientSession.theClientSession.asynGetResponse(new SearchDocRequest(ProtocolDef.MODE_TEL,String.valueOf(offset),docname,doctitle,deptid,order), new IResponseReceiver() {
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request,int rspCookie) {
							SearchDocResponse odsr = (SearchDocResponse)response;
							if (odsr.docList != null) {
								UserManager.Instance().DocList.remove(UserManager.Instance().DocList.size()-1);
								UserManager.Instance().DocList.addAll(odsr.docList);
								if (odsr.docList.size()==((SearchDocRequest)request).limit) {
									Doctor doc = new Doctor();
									doc.docID = "-1";
									doc.isMore = true;
									UserManager.Instance().DocList.add(doc);
								}
								handler.sendEmptyMessage(1);
							}
						}
					});
				}
				break;
			case 1:
				// Disk cache first, so only doctors with no saved icon are downloaded.
				getIcons();
				// Requests from an earlier pass are cancelled and the queue emptied before message
				// 3 queues the current rows.
				cancelAllDownIcon();
				// Posted rather than called, so downloads start only after the adapter below is in
				// place.
				handler.sendEmptyMessage(3);
				
				// A new adapter each time; setSelection then returns to the row recorded by the
				// scroll listener.
				adapter = new DoctorListAdapter(mContext, UserManager.Instance().DocList);
				listView.setAdapter(adapter);
				listView.setSelection(index);
				break;
			case 2:
				// Posted after each icon download finishes, to redraw rows with their new
				// pictures.
				adapter.notifyDataSetChanged();
				listView.invalidate();
				listView.refreshDrawableState();				
				break;
			case 3:
				downIcons();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    /**
     * Sets each doctor's pic from "<docID>.png" in internal storage, null where no file exists; an
     * exception stops the loop, so later doctors keep their current pic.
     */
    public void getIcons() {
    	int len = UserManager.Instance().DocList.size();
    	for(int i = 0 ; i < len ; i ++) {
    		try{
    			String filename = UserManager.Instance().DocList.get(i).docID + ".png";
    			UserManager.Instance().DocList.get(i).pic = readBitmap(filename);    				
    		} catch (Exception e) {
    			e.printStackTrace();
    			break;
    		}
    	}
    }
    
	/**
	 * Returns null when the file is missing, cannot be read, or does not decode to an image.
	 */
	public Bitmap readBitmap(String fileName){
		File file = new File(this.getFilesDir().getPath()+"/"+fileName);  
		Bitmap bitmap = null;
		if(file.exists()){  
		    try {  
		    	FileInputStream fileInputStream = new FileInputStream(file);  
		        bitmap = BitmapFactory.decodeStream(fileInputStream);  
		        fileInputStream.close();
		    } catch (IOException e) {    
		        e.printStackTrace();  
		    }
		}
		return bitmap;
	}

	/**
	 * Replaces any file of that name in the app's files directory with the bitmap encoded as PNG;
	 * I/O errors are printed and otherwise ignored.
	 */
	public void saveBitmap(Bitmap bitmap,String fileName){
		File file = new File(this.getFilesDir().getPath()+"/"+fileName);
		if(file.exists())
			file.delete();
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(file);
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream)) {
				fileOutputStream.flush();
			}
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	private void cancelAllDownIcon() {
		// Takes the activity lock that onFinished also holds, then the session's async lock that
		// cancelWithoutLock relies on.
		synchronized(this) {
			synchronized(ClientSession.theClientSession.getAsynRsqLock()) {
				if (vecLoadings.size()>0 ) {
					// Only the first curLoadingCount entries have live cookies; waiting entries
					// are simply dropped with the rest.
					for (int i = 0; i < curLoadingCount; i++)
						ClientSession.theClientSession.cancelWithoutLock(vecLoadings.elementAt(i).cookie);
					vecLoadings.removeAllElements();
					curLoadingCount = 0;
				}
			}						
		}		
	}
	
	private void downIcons() {
		addLoadItem();
		// The cache size is checked only when something needs downloading.
		if (vecLoadings.size()>0)
			checkCache();
		download();
	}

	/**
	 * Queues each doctor whose pic is still null, keyed by list position and docID so a late
	 * result can be matched to its row.
	 */
	private void addLoadItem() {
    	int len = UserManager.Instance().DocList.size();
    	for(int i = 0 ; i < len ; i ++) {
    		if(UserManager.Instance().DocList.get(i).pic == null) {
    			LoadParam param = new LoadParam(); 
    			param.index = i;
    			param.url =  UserManager.Instance().DocList.get(i).picUrl;
    			param.qid = UserManager.Instance().DocList.get(i).docID;
    			vecLoadings.addElement(param);
    		}
    	}
	}

	// clears the icon cache once it grows beyond 2 MB
	private void checkCache() {
		try{
			File file = new File(this.getFilesDir().getPath());
			if(file.exists()) {
				long fileSize = FileUtil.getFileSize(file);
				// Integer division floors to whole megabytes, so clearing starts at 3 MiB:
				// 3,000,000 bytes gives 2 and is kept, 3,145,728 gives 3 and clears.
				if ((fileSize/1024/1024)>2) {
					// Passes the whole files directory, so every saved icon goes and later passes
					// must download them again.
					FileUtil.deleteDirectory(this.getFilesDir().getPath());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Starts queued entries in order until three are in flight or none wait; each cookie is stored
	 * on its entry so onFinished and cancelAllDownIcon can find it.
	 */
	private void download() {
		if(vecLoadings.size()>0 ) {
			while(curLoadingCount < vecLoadings.size() && curLoadingCount < 3) {
				LoadParam param = vecLoadings.elementAt(curLoadingCount);
				Log.e("icon url", param.url);
				// The activity is both response and error receiver for these requests.
				param.cookie = ClientSession.theClientSession.asynGetResponseWithoutLock(new BitmapQueryRequest(param.url, param.index, param.qid), 
						this, this, null);
				curLoadingCount++;
			}
		}
	}
	
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
		// Only bitmap results arrive here; page searches use their own receivers.
		if(response instanceof BitmapQueryResponse) {
			BitmapQueryResponse bqr = (BitmapQueryResponse)response;
			BitmapQueryRequest brequest = (BitmapQueryRequest)request;
			onFinished(rspCookie, bqr.getBitmap(), brequest.index, brequest.qid);
		}
	}

	public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie) {
		// A failed bitmap request is passed on as a finish with no bitmap, which lets onFinished
		// queue one retry.
		if(errorResponse != null && request instanceof BitmapQueryRequest) {
			BitmapQueryRequest brequest = (BitmapQueryRequest)request;
			onFinished(rspCookie, null, brequest.index, brequest.qid);
		}
	}
	
	private void onFinished(int rspCookie, Bitmap bitmap, int channelIndex, String qid) {
		// Held so the queue and counter change together with cancelAllDownIcon.
		synchronized(this) {				
			if(bitmap != null) {
				Doctor doc = UserManager.Instance().DocList.get(channelIndex);
				try{
					// Skips the result if the row at that index now holds another doctor.
					if(doc.docID.equals(qid)) {
						UserManager.Instance().DocList.get(channelIndex).pic = bitmap;
						saveBitmap(bitmap, doc.docID+".png");
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Finds the entry by cookie; removing it shifts later entries left, so in-flight
			// entries stay at the front and decrementing the counter keeps that rule.
			for (int index=0; index<vecLoadings.size(); index++) {
				LoadParam param = vecLoadings.elementAt(index);	
				if ( param.cookie != rspCookie )
					continue;
								
				vecLoadings.removeElementAt(index);
				curLoadingCount--;
				// a failed download is queued once more for a second try
				if ( bitmap == null ) {		
					if ( !param.isSecond ) {
						// Cookie -1 marks it as not started; it waits at the end of the queue, and
						// a second failure drops it for good.
						param.cookie = -1;
						param.isSecond = true;
						vecLoadings.addElement(param);
					}
				}
				break;
			}
			// Fills the freed slot, under the same session lock that cancelAllDownIcon takes.
			synchronized(ClientSession.theClientSession.getAsynRsqLock()) {
				download();
			}
		}
		// Posted so the adapter is refreshed on the handler's thread.
		handler.sendEmptyMessage(2);
	}
}
