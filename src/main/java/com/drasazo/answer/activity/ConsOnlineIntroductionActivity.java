/*
 * Shows the selected doctor's profile, details and up to five user evaluations, using the doctor
 * object shared through UserManager. The extra details are fetched from the server only when the
 * shared doctor has none yet, and the result is stored on that shared object so later visits skip
 * the request. The handler drives the flow: message 2 checks for cached details and posts either 0
 * or 1, message 1 fetches and then posts 0, and message 0 fills the views through Init. The chat
 * button builds a URL from the current user and doctor and opens it in WebChatActivity.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.consulting.GetOlDocIntroductionRequest;
import com.drasazo.answer.protocol.consulting.GetOlDocIntroductionResponse;

import java.util.Date;

public class ConsOnlineIntroductionActivity extends BaseActivity {
	private ListView listView;

	/**
	 * Set to the shared selected doctor before any message 0 is posted; Init and GetEvaluation
	 * both read it.
	 */
	private Doctor doctor;
	private BaseAdapter adapter;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Init();
				break;
			case 1:
				ClientSession.theClientSession.asynGetResponse(
						new GetOlDocIntroductionRequest(
								UserManager.Instance().selDoctor.docID),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								GetOlDocIntroductionResponse godir = (GetOlDocIntroductionResponse) response;

								// Storing the details on the shared doctor caches them, so message
								// 2 renders them directly next time.
								UserManager.Instance().selDoctor.doctorPlus = godir.doctorPlus;

								doctor = UserManager.Instance().selDoctor;

								handler.sendEmptyMessage(0);
							}
						});
				break;

			case 2:
				// Details already present means no request is needed.
				if(UserManager.Instance().selDoctor.doctorPlus != null){
					doctor = UserManager.Instance().selDoctor;
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cons_introduction_ol);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);

		// 设置标题
		setActivityTitle("医生简介");

		// Goes through message 2 instead of calling Init directly, since the details may first
		// have to be fetched.
		handler.sendEmptyMessage(2);
	}

	/**
	 * Must run only after doctor is set and its doctorPlus is filled; the detail fields read the
	 * same shared object through UserManager.
	 */
	private void Init() {
		TextView txtDocName = (TextView) findViewById(R.id.txtDocName);
		txtDocName.setText(doctor.docName);

		TextView txtDocTitle = (TextView) findViewById(R.id.txtDocTitle);
		txtDocTitle.setText(doctor.docTitle);

		ImageView imgDocHead = (ImageView) findViewById(R.id.imgDocHead);
		imgDocHead.setImageBitmap(doctor.pic);

		Button btnConnectDoc = (Button) findViewById(R.id.btnConncetDoc);

		btnConnectDoc.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The chat URL carries user id, doctor id, the encoded user name and the current
				// Date.toString(), encoded because it contains spaces and colons.
				intent.putExtra(
						"URL",
						"http://doc.consult.example/?mod=mobile&action=chat&userid="
								+ UserManager.Instance().me.userID
								+ "&docid="
								+ UserManager.Instance().selDoctor.docID
								+ "&username="
								+ Uri.encode(UserManager.Instance().me.userName)
								+ "&timestamp=" + Uri.encode(new Date().toString()));
				intent.setClass(mContext, WebChatActivity.class);
				startActivity(intent);

			}
		});

		TextView txtDocIntroduction = (TextView) findViewById(R.id.txtDocIntroduction);
		txtDocIntroduction
				.setText(UserManager.Instance().selDoctor.doctorPlus.docIntroduction);

		TextView txtDocGoodat = (TextView) findViewById(R.id.txtDocGoodat);
		txtDocGoodat.setText(UserManager.Instance().selDoctor.doctorPlus.goodat);

		TextView txtDocDpt = (TextView) findViewById(R.id.txtDocDpt);
		txtDocDpt.setText(UserManager.Instance().selDoctor.doctorPlus.dept);

		// Evaluations are filled last, after the text fields are set.
		GetEvaluation();
	}

	/**
	 * Fills at most five fixed rows; row N is shown when the list has at least N+1 entries, e.g. 3
	 * entries show rows 00 to 02, and entries past the fifth are ignored.
	 */
	private void GetEvaluation() {
		// An empty list hides the txt01 view and shows no rows.
		if (doctor.doctorPlus.evaluationsList.size() <= 0) {
			TextView txt01 = (TextView) findViewById(R.id.txt01);
			txt01.setVisibility(TextView.GONE);
		} else {
			if (doctor.doctorPlus.evaluationsList.size() >= 1) {
				LinearLayout row00 = (LinearLayout) findViewById(R.id.row00);
				row00.setVisibility(LinearLayout.VISIBLE);
				TextView txtU00 = (TextView) findViewById(R.id.txtUName00);
				txtU00.setText(doctor.doctorPlus.evaluationsList.get(0).username);
				TextView txtComment00 = (TextView) findViewById(R.id.txtUComment00);
				txtComment00.setText(doctor.doctorPlus.evaluationsList.get(0).comment);
				TextView txtTime00 = (TextView) findViewById(R.id.txtUTime00);
				txtTime00.setText(doctor.doctorPlus.evaluationsList.get(0).datetime);
			}

			if (doctor.doctorPlus.evaluationsList.size() >= 2) {
				LinearLayout row01 = (LinearLayout) findViewById(R.id.row01);
				row01.setVisibility(LinearLayout.VISIBLE);
				TextView txtU01 = (TextView) findViewById(R.id.txtUName01);
				txtU01.setText(doctor.doctorPlus.evaluationsList.get(1).username);
				TextView txtComment01 = (TextView) findViewById(R.id.txtUComment01);
				txtComment01.setText(doctor.doctorPlus.evaluationsList.get(1).comment);
				TextView txtTime01 = (TextView) findViewById(R.id.txtUTime01);
				txtTime01.setText(doctor.doctorPlus.evaluationsList.get(1).datetime);
			}

			if (doctor.doctorPlus.evaluationsList.size() >= 3) {
				LinearLayout row02 = (LinearLayout) findViewById(R.id.row02);
				row02.setVisibility(LinearLayout.VISIBLE);
				TextView txtU02 = (TextView) findViewById(R.id.txtUName02);
				txtU02.setText(doctor.doctorPlus.evaluationsList.get(2).username);
				TextView txtComment02 = (TextView) findViewById(R.id.txtUComment02);
				txtComment02.setText(doctor.doctorPlus.evaluationsList.get(2).comment);
				TextView txtTime02 = (TextView) findViewById(R.id.txtUTime02);
				txtTime02.setText(doctor.doctorPlus.evaluationsList.get(2).datetime);
			}

			if (doctor.doctorPlus.evaluationsList.size() >= 4) {
				LinearLayout row03 = (LinearLayout) findViewById(R.id.row03);
				row03.setVisibility(LinearLayout.VISIBLE);
				TextView txtU03 = (TextView) findViewById(R.id.txtUName03);
				txtU03.setText(doctor.doctorPlus.evaluationsList.get(3).username);
				TextView txtComment03 = (TextView) findViewById(R.id.txtUComment03);
				txtComment03.setText(doctor.doctorPlus.evaluationsList.get(3).comment);
				TextView txtTime03 = (TextView) findViewById(R.id.txtUTime03);
				txtTime03.setText(doctor.doctorPlus.evaluationsList.get(3).datetime);
			}

			if (doctor.doctorPlus.evaluationsList.size() >= 5) {
				LinearLayout row04 = (LinearLayout) findViewById(R.id.row04);
				row04.setVisibility(LinearLayout.VISIBLE);
				TextView txtU04 = (TextView) findViewById(R.id.txtUName04);
				txtU04.setText(doctor.doctorPlus.evaluationsList.get(4).username);
				TextView txtComment04 = (TextView) findViewById(R.id.txtUComment04);
				txtComment04.setText(doctor.doctorPlus.evaluationsList.get(4).comment);
				TextView txtTime04 = (TextView) findViewById(R.id.txtUTime04);
				txtTime04.setText(doctor.doctorPlus.evaluationsList.get(4).datetime);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt before each display, so clearing it keeps items from piling up.
		menu.clear();

		Command.addMenuItem(menu, Command.MENU_REFRESH);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		int iSelectedCMD = item.getItemId();

		// Only refresh is acted on; every item still reports as handled.
		switch (iSelectedCMD) {
		case Command.MENU_REFRESH:
			// Refresh goes through message 2, so it fetches again only when the shared doctor has
			// no details.
			handler.sendEmptyMessage(2);
			break;
		default:
			break;
		}

		return true;
	}
}
