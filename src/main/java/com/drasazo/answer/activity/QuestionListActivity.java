/*
 * Shows a paged list of open questions. onCreate binds the shared questionList to a
 * MessageConsultingAdapter and posts message 0 to handler, which sends a GetQuestionListRequest
 * for the current offset. The response callback appends the page to that same list, keeps one
 * trailing isMore placeholder while fewer items are held than the server's count, and posts
 * message 1 so the adapter refreshes. Tapping the placeholder moves offset on by 10 and repeats
 * the request. Tapping any other row opens QuestionDetailActivity with that topic.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.MessageConsultingAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.answer.GetQuestionListRequest;
import com.drasazo.answer.protocol.answer.GetQuestionListResponse;

import java.util.ArrayList;

/**
 * 待解决问题列表
 */
public class QuestionListActivity extends BaseActivity{
	/**
	 * 自定义Adapter
	 */
	private MessageConsultingAdapter adapter ;
	/**
	 * 结果列表
	 */
	private ListView listView = null;
	/**
	 * Start position sent with each list request; it begins at 0 and grows by 10 for every "load
	 * more" tap.
	 */
	private int offset = 0;
	private int index = 0;
	public ArrayList<ConsMsgTopic> questionList = new ArrayList<ConsMsgTopic>();

	/**
	 * 创建该界面
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("待解决问题列表");

		// 对控件绑定事件
		adapter = new MessageConsultingAdapter(mContext, questionList);
		listView = (ListView) findViewById(R.id.listView_message);

		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(eventListItemClicked);
		listView.setAdapter(adapter);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Item点击事件
	 */
	private AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The isMore row is the placeholder added by the response callback, so tapping it
			// fetches the next page instead of opening a detail screen.
			if (questionList.get(position).isMore) {
				// 加载更多
				offset += 10;
				handler.sendEmptyMessage(0);
			} else {
				// 打开新的页面
				Intent intent = new Intent();
				intent.putExtra("question", (questionList.get(position)));
				intent.setClass(mContext, QuestionDetailActivity.class);
				QuestionListActivity.this.startActivity(intent);
			}
		}
	};

	Handler handler = new Handler() {
		// 处理子线程发回的消息
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				ClientSession.theClientSession.asynGetResponse(new GetQuestionListRequest(offset),
						new IResponseReceiver() {
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								GetQuestionListResponse getQuestionListResponse = ((GetQuestionListResponse) response);
								// The old placeholder is dropped before appending, so at most one
								// isMore row ever sits at the end; e.g. 10 items plus a
								// placeholder become 10 items, then 20 after a 10-item page.
								if (questionList.size() > 0 && questionList.get(questionList.size() - 1).isMore) {
									questionList.remove(questionList.size() - 1);
								}
								questionList.addAll(getQuestionListResponse.questionList);

								// With count 25 and 20 items held, a new placeholder is appended;
								// once all 25 are held none is added and the list simply ends.
								if (questionList.size() < getQuestionListResponse.count) {
									ConsMsgTopic moreConsMsgTopic = new ConsMsgTopic();
									moreConsMsgTopic.isMore = true;
									questionList.add(moreConsMsgTopic);
								}
								// The refresh is posted as message 1 so the adapter update runs in
								// handleMessage on the handler's thread rather than inside the
								// network callback.
								handler.sendEmptyMessage(1);
							}
						});
				break;
			case 1:
				// The same list instance is assigned each time, and notifyDataSetChanged makes the
				// ListView redraw with the appended rows.
				adapter.consMsgTopics = questionList;
				adapter.notifyDataSetChanged();
				break;
			}

		}
	};

}
