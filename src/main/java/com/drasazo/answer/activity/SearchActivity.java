/*
 * Runs a keyword search over six categories. The spinner position picks both SearchMode and the
 * action code sent in a SearchRequest, and a button tap validates the keyword, resets paging and
 * fetches the first page. Each response callback updates ResultList, appends a "-1" placeholder
 * while fewer results are held than count, builds a new SearchAdapter and posts message 0. That
 * message attaches the adapter and restores the scroll position that scrollListener keeps in
 * index. Messages 1 and 2 show or hide the no-result text; tapping the placeholder fetches the
 * next page, and other rows open SearchDetailActivity.
 */
package com.drasazo.answer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.SearchAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.SearchItem;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.search.SearchRequest;
import com.drasazo.answer.protocol.search.SearchResponse;
import com.drasazo.answer.util.StringHandling;

import java.util.ArrayList;

/**
 * 医学百科——搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {

	private ListView listView;
	private EditText edtKeyword;
	private Spinner spAction;
	private String Action;
	private String Keyword;
	private Button btnSearch;
	private ArrayList<SearchItem> ResultList;

	private BaseAdapter adapter;

	/**
	 * Indexed by spinner position, so its order must match R.array.search_action; e.g. position 2
	 * sends "department".
	 */
	private String[] actionCode = { "hospital", "doctor", "department", "malady", "symptom", "drug" };
	/**
	 * Start of the next page to request: 0 for the first page, then 10, 20 and so on.
	 */
	private int offset = 0;
	/**
	 * First visible row, kept so replacing the adapter does not jump back to the top.
	 */
	private int index = 0;
	private int SearchMode = 0;

	/**
	 * 创建该Activity
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("搜索");
		Init();
	}

	/**
	 * 初始化搜索条件
	 */
	private void Init() {
		// 关键字搜索条件
		ArrayAdapter<CharSequence> adapterAction = ArrayAdapter.createFromResource(this, R.array.search_action,
				android.R.layout.simple_spinner_item);
		adapterAction.setDropDownViewResource(R.layout.spinneritem_common);
		spAction = (Spinner) findViewById(R.id.spAction);
		spAction.setAdapter(adapterAction);
		edtKeyword = (EditText) findViewById(R.id.edtSearchKey);
		listView = (ListView) findViewById(R.id.lstSearchResult);
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setOnItemClickListener(eventListItemClicked);
		listView.setOnScrollListener(scrollListener);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Keyword = edtKeyword.getText().toString();
				if (Keyword.equals("")) {
					edtKeyword.setError("名称不能为空！");
				} else if (!Keyword.equals(StringHandling.StringFilter(Keyword))) {
					edtKeyword.setError("搜索条件存在特殊字符！");
				} else {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtKeyword.getWindowToken(), 0);
					// Mode and action are captured at search time and reused by "load more", so
					// moving the spinner later does not change how the current results page.
					SearchMode = spAction.getSelectedItemPosition();
					Action = actionCode[spAction.getSelectedItemPosition()];
					// Both reset so a new search starts at the first page and the top of the list.
					offset = 0;
					index = 0;
					// 初始化
					ClientSession.theClientSession.asynGetResponse(new SearchRequest(SearchMode, String.valueOf(offset),
							Keyword, Action), new IResponseReceiver() {
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							SearchResponse searchResponse = ((SearchResponse) response);
							// Message 2 hides the no-result text and message 1 shows it; both are
							// posted before the list itself is rebuilt.
							if (searchResponse.ResultList.size() > 0)
								handler.sendEmptyMessage(2);
							else
								handler.sendEmptyMessage(1);
							// ResultList becomes the response's own list, which later pages remove
							// from and append to.
							ResultList = searchResponse.ResultList;
							// E.g. count 35 with 10 returned: a placeholder is added, and its
							// nameString "-1" is what the click listener tests for.
							if (searchResponse.ResultList.size() < searchResponse.count) {
								SearchItem more = new SearchItem();
								more.nameString = "-1";
								more.isMore = true;
								ResultList.add(more);
							}
							// The first page covered results 0–9, so the next "load more" asks
							// from 10.
							offset = 10;
							adapter = new SearchAdapter(mContext, searchResponse.SearchMode, ResultList);
							handler.sendEmptyMessage(0);
						}
					});
				}
			}
		});
	}

	private Handler handler = new Handler() {
		// 处理子线程发回的消息
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setAdapter(adapter);
				// A new adapter would show from the top, so the saved first visible row is
				// selected again.
				listView.setSelection(index);
				break;
			case 1:
				findViewById(R.id.txtResult).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.txtResult).setVisibility(View.INVISIBLE);
				break;
			}

		}
	};

	/**
	 * 滑动监听
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Updated on every scroll so message 0 can restore the position after a page is
			// appended.
			index = firstVisibleItem;
		}

	};

	/**
	 * Item点击事件
	 */
	public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The placeholder is recognised by its nameString "-1", not by isMore.
			if (ResultList.get(position).nameString.equals("-1")) {
				// from is the offset this request was sent with, checked again when its answer
				// arrives.
				final int from = offset;
				ClientSession.theClientSession.asynGetResponse(
						new SearchRequest(SearchMode, String.valueOf(offset), Keyword, Action), new IResponseReceiver() {
							public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
								// A page already added by an earlier tap's answer is not added again.
								if (from != offset)
									return;
								offset += 10;
								SearchResponse searchResponse = ((SearchResponse) response);
								// The placeholder is always last, so this removes it before
								// appending; e.g. 10 items plus a placeholder become 10, then 20
								// after a full page.
								ResultList.remove(ResultList.size() - 1);
								ResultList.addAll(searchResponse.ResultList);
								if (ResultList.size() < searchResponse.count) {
									SearchItem more = new SearchItem();
									more.nameString = "-1";
									more.isMore = true;
									ResultList.add(more);
								}
								adapter = new SearchAdapter(mContext, searchResponse.SearchMode, ResultList);
								handler.sendEmptyMessage(0);
							}
						});
			} else {
				// 打开新的页面
				Intent intent = new Intent();
				intent.setClass(mContext, SearchDetailActivity.class);
				// Path, cid and ctype travel as String extras; SearchDetailActivity reads "CID"
				// and "CTYPE" back as strings.
				intent.putExtra("URL", ResultList.get(position).pathString);
				intent.putExtra("CID", String.valueOf(ResultList.get(position).cid));
				intent.putExtra("CTYPE", String.valueOf(ResultList.get(position).ctype));
				SearchActivity.this.startActivity(intent);
			}

		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The superclass result is kept and returned, but its items are cleared so only the about
		// item remains.
		boolean result = super.onPrepareOptionsMenu(menu);
		// Rebuild the menu.
		menu.clear();

		// Add menu items.
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return result;
	}

}
