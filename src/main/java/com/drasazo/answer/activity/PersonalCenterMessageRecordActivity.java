package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.ReMessageConsultingAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.GetMyMessageRecordRequest;
import com.drasazo.answer.protocol._personalCenter.GetMyMessageRecordResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows one consulting topic, chosen by the "tid" extra, with its replies loaded a page at a time
 * through handlerAns.
 */
public class PersonalCenterMessageRecordActivity extends BaseActivity {
	TextView tv_title;
	TextView tv_date;
	Button askMore;
	ListView listView_reMsg;
	ReMessageConsultingAdapter rma;
	String tid;
	String title;
	String content;
	String count;
	String picUrl;
	ImageView topicPic;
	Bitmap picBitmap;
	ConsMsgTopic consMsgTopic;
	int maxContentLength=10;
	private TextView btnMore;
	/**
	 * pageNo is sent as an offset, not a page index. Each response adds pageContentCount to it, so
	 * requests go out with 0, 10, 20 and so on.
	 */
	private String pageNo = "0";
	private String pageContentCount = "10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_message_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("留言咨询详细信息");
		tid=getIntent().getExtras().getString("tid");
		tv_title=(TextView)findViewById(R.id.textView_title_pcmr);
		tv_date=(TextView)findViewById(R.id.textView_content_date);
		listView_reMsg=(ListView)findViewById(R.id.listView_reMsg);
		listView_reMsg.setCacheColorHint(0);
        listView_reMsg.setDivider(null);
        topicPic=(ImageView)findViewById(R.id.imageView_Topic_pic);
        topicPic.setVisibility(View.GONE);
        askMore=(Button)findViewById(R.id.button_askMore);
        // Stays disabled until the first response fills consMsgTopic, because the click handler
        // reads consMsgTopic.content.
        askMore.setEnabled(false);
        askMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String alertMag;
				if (consMsgTopic.content != null && consMsgTopic.content.length() !=0){
					alertMag = consMsgTopic.content;
				}
				else{
					alertMag = "请检查网络连接，并重新加载！";
				}
				AlertDialog.Builder resDia = new AlertDialog.Builder(mContext);
				resDia.setMessage(Html.fromHtml(alertMag));
				resDia.create().show();
			}
		});
        LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.listitem_more, null);
		this.btnMore = (TextView) v.findViewById(R.id.textView_More);
		this.btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// load the next page while not all replies are shown
				if( rma.getResAdapter().size() < Integer.parseInt(count)){
					GetRemoteData();
				}
			}
		});

		listView_reMsg.addFooterView(v);
		this.registerForContextMenu(listView_reMsg);
		rma=new ReMessageConsultingAdapter(PersonalCenterMessageRecordActivity.this,listView_reMsg);
		listView_reMsg.setAdapter(rma);
		listView_reMsg.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// a click on the footer loads the next page
				if( arg2 > rma.getResAdapter().size() - 1 && rma.getResAdapter().size() < Integer.parseInt(count)){
					GetRemoteData();
				}
			}
		});

		this.rma.notifyDataSetChanged();
		GetRemoteData();
	}
	public void GetRemoteData(){
		// Message 0 sends the request. The response callback then posts message 1, so the view
		// updates run through handlerAns.
		handlerAns.sendEmptyMessage(0);
	}
	Handler handlerAns=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//获取数据
				GetMyMessageRecordRequest gmrReq = new GetMyMessageRecordRequest(UserManager.Instance().me.userID, tid, pageNo, pageContentCount);
				final String sentPageNo = pageNo;
				ClientSession.theClientSession.asynGetResponse(gmrReq, new IResponseReceiver() {

					@Override
					public void onResponse(BaseHttpResponse response,
										   BaseHttpRequest request, int rspCookie) {
						// A reply for an offset already loaded (the footer tapped twice) is dropped.
						if(!sentPageNo.equals(pageNo))
							return;
						GetMyMessageRecordResponse gmrr=(GetMyMessageRecordResponse)response;
						consMsgTopic=new ConsMsgTopic();
						consMsgTopic.title=gmrr.consMsgTopic.title;
						consMsgTopic.content=gmrr.consMsgTopic.content;
						consMsgTopic.picUrl=gmrr.consMsgTopic.picUrl;//获取图片url
						// From here on, consMsgTopic is the response's own topic object, so the
						// fields copied above are not what the UI reads.
						consMsgTopic=gmrr.consMsgTopic;
						consMsgTopic.dtm=gmrr.consMsgTopic.dtm;
						count = gmrr.count;
						// Moves the offset forward by one page, e.g. "0" plus "10" gives "10".
						pageNo = String.valueOf(Integer.parseInt(pageNo) + Integer.parseInt(pageContentCount));
						handlerAns.sendEmptyMessage(1);
					}
				});
				break;
			case 1:
				//更新UI
				String tempTitle=consMsgTopic.title;
				// A title longer than maxContentLength (10) is cut to its first 10 characters plus
				// "...". A 15-character title shows 10 characters and the dots.
				if(tempTitle.length()>maxContentLength){
					tv_title.setText(tempTitle.substring(0, maxContentLength)+"...");
				}else{
					tv_title.setText(tempTitle);
				}
				tv_date.setText(consMsgTopic.dtm);
				if (consMsgTopic.picUrl != null && consMsgTopic.picUrl.length() != 0){
					new AsyncLoadImag().execute(consMsgTopic.picUrl);
				}else{
					topicPic.setVisibility(View.GONE);
				}
				// The replies from the latest response are appended to the adapter's list.
				rma.setResAdapter(consMsgTopic.replays);
				rma.notifyDataSetChanged();
				// Hides the "more" footer once the loaded replies reach the total count from the
				// server.
				if( rma.getResAdapter().size() >= Integer.parseInt(count)){
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					btnMore.setText("更多");
				}
				askMore.setEnabled(true);
				break;
			case 2:
				topicPic.setImageBitmap(consMsgTopic.pic);
				break;
			default:
				break;
			}
		}
		
	};
/**
 * Downloads the image and scales it to 80x80. A malformed URL, an I/O error or data that does not
 * decode falls back to the app icon, also scaled to 80x80.
 */
private Bitmap getBitmapFromUrl(String imgUrl) {
	Bitmap bitmap = null;
	URL url;
	try {
		url = new URL(imgUrl);
	InputStream is = url.openConnection().getInputStream();
	BufferedInputStream bis = new BufferedInputStream(is);
    bitmap = BitmapFactory.decodeStream(bis);
	bis.close();
	} catch (MalformedURLException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	if ( bitmap != null){
	return Bitmap.createScaledBitmap(bitmap, 80, 80, true);
	}
	return Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon)).getBitmap(), 80, 80, true);
}
/**
 * The handler is created when the task is constructed on the main thread, so doInBackground
 * reaches topicPic only through it.
 */
class AsyncLoadImag extends AsyncTask<String, String, String>{

	String imageUrl;
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				topicPic.setVisibility(View.VISIBLE);
				break;
			case 1:
				topicPic.setImageBitmap(consMsgTopic.pic);
				break;
			default:
				break;
			}
		}
	
	};
	@Override
	protected String doInBackground(String... params) {
		if (params.length != 0) {
			imageUrl = params[0];
			// 显示图片
			Log.e("consMsgTopic.pic", imageUrl);
			// Shows the image view before the download. Message 1 is sent only after
			// consMsgTopic.pic has been assigned.
			handler.sendEmptyMessage(0);
			consMsgTopic.pic = getBitmapFromUrl(imageUrl);
			handler.sendEmptyMessage(1);
		}
		return null;
	}
	
}
}
