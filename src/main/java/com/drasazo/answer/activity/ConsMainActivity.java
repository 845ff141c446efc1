/*
 * Runs the online or phone consultation screen, chosen by the "Mode" intent extra: a grid of
 * recommended doctors, a search form and, in phone mode only, a bought-services button. All
 * network work goes through one Handler keyed by message codes: 0 fetches recommended doctors, 2
 * binds the grid and starts one image task per doctor, 3 runs a search, 4 fetches bought services
 * and 1 shows a toast when there are none. Server callbacks never touch views directly; they store
 * their results on the UserManager singleton and then post a message or start the next activity.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.DoctorGridAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.components.ImgGetter;
import com.drasazo.answer.model.Department;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.protocol.consulting.GetBoughtServiceListRequest;
import com.drasazo.answer.protocol.consulting.GetBoughtServiceListResponse;
import com.drasazo.answer.protocol.consulting.GetRecomDocRequest;
import com.drasazo.answer.protocol.consulting.GetRecomDocResponse;
import com.drasazo.answer.protocol.consulting.SearchDocRequest;
import com.drasazo.answer.protocol.consulting.SearchDocResponse;
import com.drasazo.answer.util.StringHandling;

/**
 * 包括在线、电话
 *
 */
public class ConsMainActivity extends BaseActivity {

	private Button btnSearch;
	private Button btnBought;
	private EditText edtDocTitle;
	private EditText edtDocName;
	private Spinner spDepartments;
	private Spinner spOrder;
	private GridView gridView;
	private ListView listView;
	/**
	 * Created anew each time message 2 arrives, after RecomDocList has been replaced.
	 */
	private BaseAdapter gridAdapter;

	// 模式
	private int mode;

	/**
	 * Search parameters are captured when the search button is clicked and read later by message
	 * 3, both for the request and for the extras it passes on; order and orderString are always
	 * set to empty there.
	 */
	String docname;
	String doctitle;
	String order;
	String orderString;
	String deptid;

	/**
	 * Grid position indexes straight into RecomDocList, so the grid's order must match that list.
	 */
	public AdapterView.OnItemClickListener olGridItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adp, View view, int position,
				long id) {
			if (mode == ProtocolDef.MODE_ONLINE) {
				Intent intent = new Intent();
				// The user name goes through Uri.encode so that spaces and non-ASCII characters
				// survive in the query string, while the doctor id and user id are appended as
				// they are.
				intent.putExtra(
						"URL",
						"http://doc.consult.example/?mod=mobile&action=info&docid="
								+ UserManager.Instance().RecomDocList
										.get(position).docID + "&userid="
								+ UserManager.Instance().me.userID
								+ "&username="
								+ Uri.encode(UserManager.Instance().me.userName));
				intent.setClass(mContext, WebChatActivity.class);
				startActivity(intent);
			} else {
				// Outside online mode the tapped doctor is stored as selDoctor before the
				// introduction screen is started.
				UserManager.Instance().selDoctor = UserManager.Instance().RecomDocList
						.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ConsOnlineIntroductionActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Phone-mode click handler: it always stores the tapped doctor and opens the phone
	 * introduction screen.
	 */
	public AdapterView.OnItemClickListener telGridItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adp, View view, int position,
				long id) {
			UserManager.Instance().selDoctor = UserManager.Instance().RecomDocList
					.get(position);
			Intent intent = new Intent();
			intent.setClass(mContext, ConsTelIntroductionActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt can
		// only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cons_ol_tel);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);

		// Mode must be read before initViews, because it picks the department list, the titles,
		// the button visibility and the grid click handler.
		mode = getIntent().getIntExtra("Mode", 0);

		initViews();
	}

	/**
	 *初始化所有控件
	 */
	private void initViews() {

		edtDocTitle = (EditText) findViewById(R.id.edtTitle);

		ArrayAdapter adapterOrder = ArrayAdapter.createFromResource(this,
				R.array.cons_search_order, android.R.layout.simple_spinner_item);
		adapterOrder
				.setDropDownViewResource(R.layout.spinneritem_common);

		ArrayAdapter adapterDepartment = null;
		// The department spinner lists olDepartments in online mode and telDepartments in phone
		// mode.
		if (mode == ProtocolDef.MODE_ONLINE) {
			adapterDepartment = new ArrayAdapter<Department>(mContext,
					android.R.layout.simple_spinner_item,
					UserManager.Instance().olDepartments);
		} else if (mode == ProtocolDef.MODE_TEL) {
			adapterDepartment = new ArrayAdapter<Department>(mContext,
					android.R.layout.simple_spinner_item,
					UserManager.Instance().telDepartments);
		}

		adapterDepartment
				.setDropDownViewResource(R.layout.spinneritem_common);

		spDepartments = (Spinner) findViewById(R.id.spDepartments);
		spDepartments.setAdapter(adapterDepartment);

		edtDocName = (EditText) findViewById(R.id.edtDocName);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				docname = edtDocName.getText().toString();
				doctitle = edtDocTitle.getText().toString();
				order = "";
				orderString = "";
				// The selected spinner item is cast to Department, which matches the adapters
				// built above.
				deptid = ((Department) spDepartments.getSelectedItem()).GetID();
				// A field passes only if StringFilter leaves it unchanged. The name is checked
				// first, so a bad name shows its error without the title being checked.
				if (docname.equals(StringHandling.StringFilter(docname))) {
					if (doctitle.equals(StringHandling.StringFilter(doctitle)))
						handler.sendEmptyMessage(3);
					else
						edtDocTitle.setError("搜索条件存在特殊字符！");
				} else
					edtDocName.setError("搜索条件存在特殊字符！");
			}
		});

		btnBought = (Button) findViewById(R.id.btnBought);
		btnBought.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(4);
			}
		});

		TextView txtTitle1 = (TextView) findViewById(R.id.txtTitle1);
		TextView txtTitle2 = (TextView) findViewById(R.id.txtTitle2);

		gridView = (GridView) this.findViewById(R.id.gridview);
		// The bought-services button is hidden in online mode and shown only in phone mode.
		if (mode == ProtocolDef.MODE_ONLINE) {
			setActivityTitle("在线咨询");
			txtTitle1.setText("查找在线医生：");
			txtTitle2.setText("推荐在线医生：");
			btnBought.setVisibility(View.INVISIBLE);
			gridView.setOnItemClickListener(olGridItemClicked);
		} else if (mode == ProtocolDef.MODE_TEL) {
			setActivityTitle("电话咨询");
			txtTitle1.setText("查找电话医生：");
			txtTitle2.setText("推荐电话医生：");
			this.btnBought.setVisibility(View.VISIBLE);
			gridView.setOnItemClickListener(telGridItemClicked);
		}

		// The recommended-doctor fetch starts once the views are ready, because its later steps
		// use gridView and mode.
		handler.sendEmptyMessage(0);
	}

	/**
	 * This Handler is created on the main thread with the activity, so every case runs there even
	 * when a network callback posts the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				ClientSession.theClientSession.asynGetResponse(
						new GetRecomDocRequest(mode), new IResponseReceiver() {
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								GetRecomDocResponse grdr = (GetRecomDocResponse) response;
								// A null or empty list sends no message, so the grid keeps
								// whatever it showed before.
								if (grdr.docList != null
										&& grdr.docList.size() > 0) {
									UserManager.Instance().RecomDocList = grdr.docList;
									handler.sendEmptyMessage(2);
								}
							}
						}, null, null);
				break;
			}
			case 1:
				Toast.makeText(mContext, "您尚未购买任何服务", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				gridAdapter = new DoctorGridAdapter(mContext, gridView);
				gridView.setAdapter(gridAdapter);
				// Each task gets picture URL, doctor id and list index as strings; for example,
				// the third doctor gets index "2".
				for (int i = 0; i < UserManager.Instance().RecomDocList.size(); i++)
					new AsyncLoadImag()
							.execute(new String[] {
									UserManager.Instance().RecomDocList.get(i).picUrl,
									UserManager.Instance().RecomDocList.get(i).docID,
									String.valueOf(i) });
				break;
			case 3: {
				ClientSession.theClientSession.asynGetResponse(
						new SearchDocRequest(mode, "0", docname, doctitle,
								deptid, order), new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								SearchDocResponse odsr = (SearchDocResponse) response;
								if (odsr.docList != null) {
									UserManager.Instance().DocList = odsr.docList;
									// When the result count equals the request's limit, a
									// placeholder Doctor with docID "-1" and isMore true is
									// appended. For example, a limit of 10 with 10 results gives
									// 11 entries.
									if (odsr.docList.size() == ((SearchDocRequest) request).limit) {
										Doctor more = new Doctor();
										more.docID = "-1";
										more.isMore = true;
										UserManager.Instance().DocList
												.add(more);
									}
									// The list activity receives the same search parameters and
									// mode that produced DocList.
									Intent intent = new Intent();
									intent.putExtra("Docname", docname);
									intent.putExtra("Doctitle", doctitle);
									intent.putExtra("Order", order);
									intent.putExtra("OrderS", orderString);
									intent.putExtra("Deptid", deptid);
									intent.putExtra("Mode", mode);
									intent.setClass(mContext,
											ConsDocListActivity.class);
									startActivity(intent);
								}
							}
						});
				break;
			}
			case 4: {
				ClientSession.theClientSession.asynGetResponse(
						new GetBoughtServiceListRequest("0"),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								GetBoughtServiceListResponse gbslr = (GetBoughtServiceListResponse) response;
								// A non-empty list replaces DocList and opens the bought-service
								// list; a null or empty list shows the toast through message 1.
								if (gbslr.docList != null
										&& gbslr.docList.size() > 0) {
									UserManager.Instance().DocList = gbslr.docList;
									Intent intent = new Intent();
									intent.setClass(mContext,
											ConsBoughtServiceListActivity.class);
									startActivity(intent);
								} else
									handler.sendEmptyMessage(1);
							}
						});
				break;
			}
			}
		}
	};

	/**
	 * Downloads one doctor picture off the main thread. Params must be picture URL, doctor id and
	 * index in that order.
	 */
	class AsyncLoadImag extends AsyncTask<String, String, String> {
		Bitmap bitMap;
		String docPicUrl;
		String docID;
		int index;

		/**
		 * This Handler is built when the task is constructed on the main thread in case 2, so it
		 * can update views. It finds the ImageView tagged "url_id" and sets the bitmap only if
		 * that view is still in the grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String imageTag = docPicUrl + "_" + docID;
				ImageView imageViewByTag = (ImageView) gridView
						.findViewWithTag(imageTag);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(bitMap);
				}
			}
		};

		@Override
		protected String doInBackground(String... params) {

			// With no params or an empty URL, nothing is downloaded or posted.
			if (params.length == 0) {
				return null;
			}
			docPicUrl = params[0];
			docID = params[1];
			index = Integer.parseInt(params[2]);
			if (docPicUrl.equals("")) {
				return null;
			}
			bitMap = ImgGetter.returnBitMap(docPicUrl);
			// The bitmap is stored on the doctor at this index before the view update is posted.
			UserManager.Instance().RecomDocList.get(index).pic = bitMap;
			handler.sendEmptyMessage(0);
			return null;
		}
	}

}
