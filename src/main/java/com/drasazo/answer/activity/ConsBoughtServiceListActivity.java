/*
 * Lists the doctors in UserManager.DocList for bought phone services. More pages load as the list
 * is scrolled to its end, and each doctor's avatar comes from a PNG cache in the files directory
 * or a download. Control runs through the handler. Message 0 fetches a page, 1 reloads the cached
 * icons and rebuilds the list, 3 queues and starts the downloads, and 2 refreshes the rows after
 * each one finishes. vecLoadings and curLoadingCount form the download queue shared by the
 * handler, the response callbacks and cancelAllDownIcon. offset and index carry the paging
 * position from the scroll listener to the handler.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.drasazo.answer.activity.adapter.BoughtServiceListAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.include.LoadParam;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.bmp.BitmapQueryRequest;
import com.drasazo.answer.protocol.bmp.BitmapQueryResponse;
import com.drasazo.answer.protocol.consulting.GetBoughtServiceListRequest;
import com.drasazo.answer.protocol.consulting.GetBoughtServiceListResponse;
import com.drasazo.answer.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ConsBoughtServiceListActivity extends BaseActivity implements IResponseReceiver,IErrorReceiver{
    private TextView txtKeyword;    
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * Download queue. Entries 0 to curLoadingCount-1 are in flight, and the rest wait for a free
     * slot.
     */
    private final Vector<LoadParam> vecLoadings = new Vector<LoadParam>();
    /**
     * Start of the last page requested. It grows by 10 each time the list is scrolled to its end.
     */
    private int offset = 0;
	/**
	 * First visible row when the last page was requested, restored after the adapter is rebuilt.
	 */
	private int index=0;
	private int curLoadingCount = 0;
	
    /**
     * This handler hides the one in BaseActivity, and exit() there still posts to the base one.
     * 0 fetches the next page, 1 loads cached icons, drops queued downloads, rebuilds the adapter
     * and scrolls back to index, 2 refreshes the rows, 3 starts the icon downloads.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 0:
            		// Only a response callback is given. Rows are appended, so existing DocList
            		// indices stay valid for downloads still in flight.
            		ClientSession.theClientSession.asynGetResponse(new GetBoughtServiceListRequest(String.valueOf(offset)), new IResponseReceiver() {
            			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
            				UserManager.Instance().DocList.addAll(((GetBoughtServiceListResponse) response).docList);
            				handler.sendEmptyMessage(1);
            			}
            		});
            		break;
            	case 2:
            		adapter.notifyDataSetChanged();
            		break;
            	case 3:
            		downIcons();
            		break;
            	case 1:
            		// Cancelling before posting 3 empties the queue, so addLoadItem cannot add the
            		// same doctor twice.
            		getIcons();
			        cancelAllDownIcon();
					handler.sendEmptyMessage(3);
					adapter = new BoughtServiceListAdapter(mContext, UserManager.Instance().DocList);
					listView.setAdapter(adapter);
		            listView.setSelection(index);
					break;
            }

            super.handleMessage(msg);
        }
    };
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_doctor_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
        setActivityTitle("已购买的电话服务");
        txtKeyword = (TextView)findViewById(R.id.txtKeyword);
        txtKeyword.setVisibility(View.INVISIBLE);
        adapter = new BoughtServiceListAdapter(mContext, UserManager.Instance().DocList);
        listView = (ListView)findViewById(R.id.lstDoclist);
        listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
        listView.setOnItemClickListener(eventListItemClicked);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        // Shows whatever DocList already holds. Further pages come from the scroll listener, not
        // from here.
        handler.sendEmptyMessage(1);
	}
	
    // 读取本地存储的头像
    public void getIcons() {
        // Every doctor's pic is replaced by its cached file. A doctor with no file gets null, and
        // addLoadItem then queues it.
        int len = UserManager.Instance().DocList.size();
        try {
            for (int i = 0; i < len; i++) {
                String filename = UserManager.Instance().DocList.get(i).docID
                        + ".png";
                UserManager.Instance().DocList.get(i).pic = readBitmap(filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }    
    public Bitmap readBitmap(String filename) {
        File f = new File(this.getFilesDir().getPath() + "/"
                + filename);
        Bitmap pic = null;
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                // decodeStream returns null for data it cannot decode, so a damaged cache file
                // reads as missing.
                pic = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pic;
    }    
    /**
     * Overwrites any existing file. PNG is lossless, so the quality value 80 has no effect. The
     * stream is flushed only when compress reports success, and closed either way.
     */
    public void saveBitmap(Bitmap bmp, String filename) {
        File f = new File(this.getFilesDir().getPath() + "/"
                + filename);
        if (f.exists()) {
            f.delete();
        }
        try {
            // A failed createNewFile is only logged, because FileOutputStream creates the file
            // anyway.
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                out.flush();
            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }    
    // 取消所有正在下载的头像
    private void cancelAllDownIcon() {
        // Takes this, then the session lock, in the same order as onFinished, so the two cannot
        // block each other.
        synchronized (this) {
            synchronized (ClientSession.theClientSession.getAsynRsqLock()) {
                // Cancels every request in flight and then empties the whole queue.
                if (vecLoadings.size() > 0) {
                    for (int i = 0; i < curLoadingCount; i++)
                        ClientSession.theClientSession.cancelWithoutLock(vecLoadings.elementAt(i).cookie);
                    vecLoadings.removeAllElements();
                    curLoadingCount = 0;
                }
            }
        }
    }    
    // 头像下载
    private void downIcons() {
        // The cache is checked after the queue is built, so clearing it cannot change which
        // doctors are queued.
        addLoadItem();
        if (vecLoadings.size() > 0) {
            checkCache();
        }
        download();
    }

    private void addLoadItem() {
        int len = UserManager.Instance().DocList.size();
        for (int i = 0; i < len; i++) {
            // Only doctors without a pic are queued. index and qid travel with the request so
            // onFinished can find the row again.
            if (UserManager.Instance().DocList.get(i).pic == null) {
                LoadParam param = new LoadParam();
                param.index = i;
                param.url = UserManager.Instance().DocList.get(i).picUrl;
                param.qid = UserManager.Instance().DocList.get(i).docID;
                vecLoadings.addElement(param);
            }

        }
    }

    private void checkCache() {
        try {
            File f = new File(this.getFilesDir().getPath());
            // The files directory also holds the cached avatars, so clearing it drops them. Icons
            // already loaded stay in memory.
            if (f.exists() && FileUtil.getFileSize(f) / 1024 / 1024 > 2) {// 默认超过2M则清空缓存
                FileUtil.deleteDirectory(this.getFilesDir()
                        .getPath());// 清空缓存目录
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * At most three requests run at a time. Entries 0 to curLoadingCount-1 are in flight. It uses
     * the WithoutLock call; onFinished holds the session lock around it, downIcons does not.
     */
    private void download() {
        if (vecLoadings.size() > 0 ) {
            while (curLoadingCount < vecLoadings.size()
                    && curLoadingCount < 3) {
                LoadParam param = vecLoadings.elementAt(curLoadingCount);
                Log.e("icon url",param.url);
                // The cookie is stored so onFinished can match the reply to its entry and
                // cancelAllDownIcon can cancel it.
                param.cookie = ClientSession.theClientSession.asynGetResponseWithoutLock(
                        new BitmapQueryRequest(param.url, param.index,param.qid),
                        this, this, null);
                curLoadingCount++;
            }
        }
    }

	public void onResponse(BaseHttpResponse response,
			BaseHttpRequest request, int rspCookie) {
		// Non-bitmap responses are ignored, so the queue changes only for icon downloads.
		if(response instanceof BitmapQueryResponse) {
			BitmapQueryResponse bqr = (BitmapQueryResponse)response;
			BitmapQueryRequest brequest = (BitmapQueryRequest)request;
			onFinished(rspCookie, bqr.getBitmap(),brequest.index,brequest.qid);
		}
	}    

	public void onError(ErrorResponse errorResponse,
			BaseHttpRequest request, int rspCookie) {
		// Only errors for icon requests count; other errors never reach onFinished.
		if(errorResponse == null || !(request instanceof BitmapQueryRequest)) {  
			return;
		}	
		BitmapQueryRequest brequest = (BitmapQueryRequest)request;
		onFinished(rspCookie, null,brequest.index,brequest.qid);
	}
	private void onFinished(int rspCookie,Bitmap bitmap,int channelIndex,String qid) {	
        synchronized (this) {
            String filename = null;
			if (bitmap != null) {
                Doctor doc = UserManager.Instance().DocList.get(channelIndex);
                try {
                    // The icon is applied only when the row at that index is still the doctor the
                    // request was made for.
                    if (doc.docID.equals(qid)) {
                        UserManager.Instance().DocList.get(channelIndex).pic = bitmap; // 取询问过的医生头像
                        filename = doc.docID + ".png";
                        saveBitmap(bitmap, filename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Example with five queued icons: entries 0 to 2 start and the count is 3. Entry 1
            // finishes, so it is removed and the count drops to 2. The entry that was at index 3
            // shifts to index 2, and download() below starts it.
            for (int i = 0; i < this.vecLoadings.size(); i++) {
                LoadParam param = vecLoadings.elementAt(i);
                if (param.cookie == rspCookie) {					
                    vecLoadings.removeElementAt(i);
                    curLoadingCount--;
                    // A failed first try goes back on the end of the queue with cookie -1 and
                    // isSecond set, so it is tried once more. A second failure is dropped.
                    if (bitmap == null ) {// 下载失败，再試一次
                        if ( !param.isSecond ) {
                            param.cookie = -1;
                            param.isSecond = true;
                            vecLoadings.addElement(param);
                        }
                    }
                    break;
                }
            }
            // The session lock is held because download() uses the WithoutLock call while filling
            // the freed slot.
            synchronized (ClientSession.theClientSession.getAsynRsqLock()) {
                download();
            }
        }
        // Sent after the locks are released; the rows refresh on the handler's thread.
        handler.sendEmptyMessage(2);
	}
	
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}


		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {		
			// Example: with 10 rows all visible, 0+10 equals 10 and offset 0 is below 10, so
			// offset becomes 10 and the page at 10 is fetched. With no new rows, the total stays
			// 10, and 10 is not below 10. The guard therefore stops repeat requests until rows
			// arrive.
			if(firstVisibleItem+visibleItemCount==totalItemCount && offset < totalItemCount){//定位到最后一个
                Log.e("first",String.valueOf(firstVisibleItem));
                Log.e("visible",String.valueOf(visibleItemCount));
                Log.e("total",String.valueOf(totalItemCount));
				offset+=10;
				index=firstVisibleItem;
				handler.sendEmptyMessage(0);
			}
		}
	};
	public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {		
			// The chosen doctor is stored in UserManager.selDoctor before the next activity
			// starts, and is not passed as an extra.
			UserManager.Instance().selDoctor = UserManager.Instance().DocList.get(position);
			Intent intent = new Intent();
			intent.setClass(mContext, ConsTelIntroductionActivity.class);
			startActivity(intent);	
		}
	};

}
