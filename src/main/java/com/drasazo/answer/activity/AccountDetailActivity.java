/*
 * Lists the current user's health-coin income and expenditure for one month, loading it from the
 * server in pages. GetRemoteData requests the records for year, month and offset start. Its
 * callback stores the returned list and total count, advances start by 10 and posts to handler,
 * which shows the month, hands the list to the adapter and shows or hides the "更多" footer. Picking
 * a date resets start and clears the list before reloading. Tapping the footer, either as a row or
 * through its text, fetches the next page while fewer items are held than count.
 */
package com.drasazo.answer.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.AccountDetailAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.AccountsMode;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._HealthCoins.IncomeExpenditureByMonthRequest;
import com.drasazo.answer.protocol._HealthCoins.IncomeExpenditureByMonthResponse;

import java.util.Calendar;
import java.util.List;

public class AccountDetailActivity extends BaseActivity {
	
	private ListView listViewDetail;//收支明细ListView
	AccountDetailAdapter da;	//AccountsMode的Adapter
	List<AccountsMode> iems;	//AccountsMode列表
	Button dataBtn;	//选择日期按钮
	TextView searchDateTextView;	//搜索日期
	View v;	//“更多”所在的列表底部View
	Calendar cal = Calendar.getInstance();
	/**
	 * year and month hold the month being viewed; month is kept 1-based (January is 1), unlike
	 * Calendar.MONTH, which is why 1 is added here and taken away again before it goes into cal.
	 */
	int year = cal.get(Calendar.YEAR);	//当前年
	int month = cal.get(Calendar.MONTH)+1;	//当前月
	/**
	 * Offset sent with each request; it grows by 10 per response and goes back to 0 when a new
	 * month is chosen.
	 */
	private int start=0;	//起始下标
	private TextView btnMore;	//“更多”按钮
	/**
	 * Total number of records the server reports for the month; it is compared with the adapter's
	 * size to decide whether more pages remain.
	 */
	private int count;	//总记录数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_account_detail_list);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("收支记录");
		
		listViewDetail=(ListView) findViewById(R.id.listView_detail);
		listViewDetail.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listViewDetail.setCacheColorHint(0);
		//ListView的点击事件Listener
		listViewDetail.setOnItemClickListener(new OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
		            long arg3) { 
		    	if(da!=null){
		    		Log.e("----------", String.valueOf(arg2));
		    		Log.e("----------", String.valueOf(da.getIems().size()-1));
			        // The footer sits right after the last data row, so only it gives i > 0: with
			        // 10 items the last row is position 9 (i = 0) and the footer is position 10 (i
			        // = 1).
			        int i=arg2-(da.getIems().size()-1);			        
			        if((i>0)&&(da.getIems().size()<count)){	
			       			GetRemoteData();
			        }	
		    	}
		        
		    }  
		});
		
		// “更多”按钮
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v=mInflater.inflate(R.layout.listitem_more, null);
		btnMore=(TextView) v.findViewById(R.id.textView_More);	
		// Stays hidden until the first response tells how many records exist.
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Checked against count so that once every record is held, a tap sends no request.
				if(da.getIems().size()<count){
		    		GetRemoteData();
				}				
			}
		});
		listViewDetail.addFooterView(v);
		        
		registerForContextMenu(listViewDetail);		
		da=new AccountDetailAdapter(mContext);
		listViewDetail.setAdapter(da);
		
		searchDateTextView=(TextView) findViewById(R.id.aadl_textview_date);
		dataBtn=(Button) findViewById(R.id.aadl_button_chengeDate);
		//实例化监听器
		dataBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v)  
			{  
				// Seeds the dialog with the month being viewed, so reopening it starts from the
				// last chosen month rather than today.
				cal.set(Calendar.YEAR, year);  
				cal.set(Calendar.MONTH, month-1);  
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));  

				DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {  
					
					@Override  
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)  
					{  
						AccountDetailActivity.this.year=year;
						// DatePicker months are 0-based, so May arrives as 4 and is stored as 5.
						month=monthOfYear+1;
						// Resetting start and clearing the held list must come before the request,
						// or the new month would be asked for at the old offset.
						start=0;
						da.getIems().clear();
						GetRemoteData();						
					}  
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal  
						.get(Calendar.DAY_OF_MONTH));  

				dpd.show();  
			}
		});
		GetRemoteData();
		
	}
	
	/**
	 * 获得远程数据
	 */
	public void GetRemoteData(){
		ClientSession session=ClientSession.theClientSession;
		session.asynGetResponse(new IncomeExpenditureByMonthRequest(UserManager.Instance().me.userID, String.valueOf(year), String.valueOf(month), String.valueOf(start)), new IResponseReceiver(){
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, int rspCookie) {
				IncomeExpenditureByMonthResponse iebmr=(IncomeExpenditureByMonthResponse)response;
				iems=iebmr.iems;
				count=iebmr.count;
				// The next request asks from this offset, so successive pages start at 0, then 10,
				// then 20.
				start=start+10;
				// Sending a message to handler, which was created along with the activity, moves
				// the view updates onto the main thread instead of doing them inside the network
				// callback.
				handler.sendMessage(new Message());
			}});
	}
	
	//用于更新UI
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			searchDateTextView.setText(year+"年"+month+"月");
			da.setIems(iems);	//更新数据
			da.notifyDataSetChanged();	//通知刷新UI数据
			Log.e("Count", String.valueOf(count));
			Log.e("ListSize", String.valueOf(da.getIems().size()));	
			// The footer shows only while fewer items are held than count, e.g. 10 of 25 shows
			// "更多" and 25 of 25 hides it.
			if(da.getIems().size()>=count){
				btnMore.setVisibility(View.GONE);
			}else{
				btnMore.setVisibility(View.VISIBLE);
				btnMore.setText("更多");
			}
				
		}
	};
	
	
}
