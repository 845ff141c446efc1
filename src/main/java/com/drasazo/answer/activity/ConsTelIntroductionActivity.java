/*
 * Shows one selected doctor's details and reviews, and runs the flow for booking that doctor's
 * phone service, with every step routed through numbered messages to one Handler. onCreate posts
 * message 6, which either reuses the doctor's cached extra details or fetches them (message 1)
 * before filling the screen (message 0). The connect button asks the server for the service status
 * and, by the returned status, opens the phone-number dialog (4), a coin purchase prompt (7) or an
 * SMS purchase prompt (3). The shared state is UserManager.Instance().selDoctor, read by each
 * request, plus the doctor and telnum fields.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.consulting.BuyServiceRequest;
import com.drasazo.answer.protocol.consulting.BuyServiceRequestByCoin;
import com.drasazo.answer.protocol.consulting.BuyServiceResponse;
import com.drasazo.answer.protocol.consulting.CheckTelServiceRequest;
import com.drasazo.answer.protocol.consulting.CheckTelServiceResponse;
import com.drasazo.answer.protocol.consulting.GetTelDocIntroductionRequest;
import com.drasazo.answer.protocol.consulting.GetTelDocIntroductionResponse;
import com.drasazo.answer.protocol.consulting.UseServiceRequest;

public class ConsTelIntroductionActivity extends BaseActivity {
	
	/**
	 * Points at the same object as UserManager.Instance().selDoctor once message 0 has run, and is
	 * null before that, so Init and GetEvaluation must only be reached through message 0.
	 */
	private Doctor doctor;
	/**
	 * Rebound to a fresh field each time message 4 inflates the number dialog; telOkClickListener
	 * reads it, so that listener only works after message 4 has run at least once.
	 */
	private EditText telnum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws; the title
        // layout itself can only be applied afterwards through setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cons_introduction_tel);

        //设置titlebar样式
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("医生简介");
		
		//加载数据
        handler.sendEmptyMessage(6);
	}
	
	/**
	 * 初始化信息
	 */
	private void Init() {
        //医生名字
        TextView txtDocName = (TextView) findViewById(R.id.txtDocName);
        // doctor is the selected doctor assigned in message 0; its doctorPlus is already filled
        // when Init runs, because message 0 is only sent after message 6 finds it cached or
        // message 1 stores it.
        txtDocName.setText(doctor.docName);

        //医生职位
        TextView txtDocTitle = (TextView) findViewById(R.id.txtDocTitle);
        txtDocTitle.setText(doctor.docTitle);

        //医生头像
        ImageView imgDocHead = (ImageView) findViewById(R.id.imgDocHead);
		imgDocHead.setImageBitmap(doctor.pic);

        //连接医生button
		Button btnConnectDoc = (Button) findViewById(R.id.btnConncetDoc);
		// Each click sends a new status check for the selected doctor; nothing stops repeated
		// clicks from sending several requests.
		btnConnectDoc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ClientSession.theClientSession.asynGetResponse( 
						new CheckTelServiceRequest(UserManager.Instance().selDoctor.docID)
						,new IResponseReceiver()
						{
							public void onResponse( BaseHttpResponse response, BaseHttpRequest request, int rspCookie ) 
							{
								CheckTelServiceResponse checkTelServiceResponse=(CheckTelServiceResponse)response;
								// Status 0 opens the number dialog (message 4), status 1 offers a
								// coin purchase (message 7), and any other value, for example 2,
								// offers the SMS purchase (message 3).
								if (checkTelServiceResponse.status==0) {
									handler.sendEmptyMessage(4);
								}
								else if (checkTelServiceResponse.status==1) {
									handler.sendEmptyMessage(7);
								}
								else {
									handler.sendEmptyMessage(3);
								}
							}
						});
			}
		});

		//医生简介
		TextView txtDocIntroduction = (TextView) findViewById(R.id.txtDocIntroduction);
        // Read through UserManager rather than the doctor field, but after message 0 both refer to
        // the same object.
        txtDocIntroduction.setText(UserManager.Instance().selDoctor.doctorPlus.docIntroduction);
		
		//医生收费
		TextView txtDocPrice = (TextView) findViewById(R.id.txtDocPrice);
		// The same price value is later sent with the coin purchase in message 8.
		txtDocPrice.setText("收费：" + UserManager.Instance().selDoctor.doctorPlus.price);

        //评论
        GetEvaluation();
	}

    /**
     * 加载评论
     */
    private void GetEvaluation(){
        // An empty list hides txt01 and fills no rows. Otherwise each check below is independent,
        // so a list of 3 reviews fills rows 00 to 02. Only the first five reviews are ever shown,
        // and rows are only switched to visible here, never hidden again.
        if (doctor.doctorPlus.evaluationsList.size() <= 0) {
            TextView txt01 = (TextView) findViewById(R.id.txt01);
            txt01.setVisibility(View.GONE);
        }
        else {
            if (doctor.doctorPlus.evaluationsList.size() >= 1) {
                //第一行
                LinearLayout row00 = (LinearLayout) findViewById(R.id.row00);
                row00.setVisibility(View.VISIBLE);
                TextView txtUName00 = (TextView) findViewById(R.id.txtUName00);
                txtUName00.setText(doctor.doctorPlus.evaluationsList.get(0).username);
                TextView txtUComment00 = (TextView) findViewById(R.id.txtUComment00);
                txtUComment00.setText(doctor.doctorPlus.evaluationsList.get(0).comment);
                TextView txtUTime00 = (TextView) findViewById(R.id.txtUTime00);
                // Keeps only the text before the first space, so "D T" shows as "D"; a value with
                // no space is shown whole, and a null datetime would throw.
                txtUTime00.setText(doctor.doctorPlus.evaluationsList.get(0).datetime.split(" ")[0]);
            }

            if (doctor.doctorPlus.evaluationsList.size() >= 2) {
                //第二行
                LinearLayout row01 = (LinearLayout) findViewById(R.id.row01);
                row01.setVisibility(View.VISIBLE);
                TextView txtUName01 = (TextView) findViewById(R.id.txtUName01);
                txtUName01.setText(doctor.doctorPlus.evaluationsList.get(1).username);
                TextView txtUComment01 = (TextView) findViewById(R.id.txtUComment01);
                txtUComment01.setText(doctor.doctorPlus.evaluationsList.get(1).comment);
                TextView txtUTime01 = (TextView) findViewById(R.id.txtUTime01);
                txtUTime01.setText(doctor.doctorPlus.evaluationsList.get(1).datetime.split(" ")[0]);
            }

            if (doctor.doctorPlus.evaluationsList.size() >= 3) {
                //第三行
                LinearLayout row02 = (LinearLayout) findViewById(R.id.row02);
                row02.setVisibility(View.VISIBLE);
                TextView txtUName02 = (TextView) findViewById(R.id.txtUName02);
                txtUName02.setText(doctor.doctorPlus.evaluationsList.get(2).username);
                TextView txtUComment02 = (TextView) findViewById(R.id.txtUComment02);
                txtUComment02.setText(doctor.doctorPlus.evaluationsList.get(2).comment);
                TextView txtUTime02 = (TextView) findViewById(R.id.txtUTime02);
                txtUTime02.setText(doctor.doctorPlus.evaluationsList.get(2).datetime.split(" ")[0]);
            }

            if (doctor.doctorPlus.evaluationsList.size() >= 4) {
                //第四行
                LinearLayout row03 = (LinearLayout) findViewById(R.id.row03);
                row03.setVisibility(View.VISIBLE);
                TextView txtUName03 = (TextView) findViewById(R.id.txtUName03);
                txtUName03.setText(doctor.doctorPlus.evaluationsList.get(3).username);
                TextView txtUComment03 = (TextView) findViewById(R.id.txtUComment03);
                txtUComment03.setText(doctor.doctorPlus.evaluationsList.get(3).comment);
                TextView txtUTime03 = (TextView) findViewById(R.id.txtUTime03);
                txtUTime03.setText(doctor.doctorPlus.evaluationsList.get(3).datetime.split(" ")[0]);
            }

            if (doctor.doctorPlus.evaluationsList.size() >= 5) {
                //第五行
                LinearLayout row04 = (LinearLayout) findViewById(R.id.row04);
                row04.setVisibility(View.VISIBLE);
                TextView txtUName04 = (TextView) findViewById(R.id.txtUName04);
                txtUName04.setText(doctor.doctorPlus.evaluationsList.get(4).username);
                TextView txtUComment04 = (TextView) findViewById(R.id.txtUComment04);
                txtUComment04.setText(doctor.doctorPlus.evaluationsList.get(4).comment);
                TextView txtUTime04 = (TextView) findViewById(R.id.txtUTime04);
                txtUTime04.setText(doctor.doctorPlus.evaluationsList.get(4).datetime.split(" ")[0]);
            }
        }
    }
	//选择医生的handler
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            //更新信息
            case 0:
            	// Must be set before Init, which dereferences doctor straight away.
            	doctor = UserManager.Instance().selDoctor;
                Init();
                break;
            case 1:
            	// The response's doctorPlus is cached on selDoctor, so later loads and refreshes
            	// through message 6 skip this request.
            	ClientSession.theClientSession.asynGetResponse(
                        new GetTelDocIntroductionRequest(UserManager.Instance().selDoctor.docID),
                        new IResponseReceiver() {
                            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                            	GetTelDocIntroductionResponse godir = (GetTelDocIntroductionResponse) response;
                            	//缓存起医生简介类
                            	UserManager.Instance().selDoctor.doctorPlus = godir.doctorPlus;
                            	//发消息，更新信息
                            	handler.sendEmptyMessage(0);
                            }
                        });
            	break;
            case 2:
            	// The purchase request is sent first, and the SIM check below only decides whether
            	// the SMS composer opens afterwards.
            	ClientSession.theClientSession.asynGetResponse(
                    new BuyServiceRequest(UserManager.Instance().selDoctor.docID),
                    new IResponseReceiver() {
                        public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                        	BuyServiceResponse buyServiceResponse = (BuyServiceResponse) response;
                        	TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        					int simState = telMgr.getSimState();
        					// Goes on when the phone is CDMA or the SIM reports ready; any other
        					// state, for example no SIM, shows a toast and stops.
        					if (!(telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA || simState == TelephonyManager.SIM_STATE_READY)) {
        						Toast.makeText(mContext, "SIM卡不可用，请检查", Toast.LENGTH_SHORT).show();
        						return;
        					}
        					// Opens the SMS composer addressed to the number in the response, with
        					// the response message prefilled under the sms_body extra, and leaves
        					// sending to the user.
        					Uri uri = Uri.parse("smsto:" + buyServiceResponse.sno);
        					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        					intent.putExtra("sms_body", buyServiceResponse.msg);
        					startActivity(intent);
                        }
                    });
            	break;
            case 3:
            	// Shown for any status other than 0 or 1; "购买" posts message 2 and "放弃" only
            	// closes the dialog.
            	new AlertDialog.Builder(mContext)
            	.setTitle("提示")
            	.setMessage("您尚未购买此档医生的电话服务，是否用话费进行购买？\n提示：\n点击购买后，将转到发送短信，请直接点击发送，稍后您会收到一条确认购买短信，按照提示回复即可完成购买。（只支持中国移动）")
                .setPositiveButton("购买",
                		new DialogInterface.OnClickListener(){
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								//根据医生ID购买电话服务
		        				handler.sendEmptyMessage(2);
							}
                		}) 
                .setNegativeButton("放弃",
                		new DialogInterface.OnClickListener(){
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								
							}
                		}) 
                .show();
            	break;
            case 4:
            	//填写对方电话界面
                LayoutInflater inflater=getLayoutInflater();
  				// A new layout is inflated for each dialog, and telnum is pointed at its number
  				// field so the OK listener reads the number typed in this dialog.
  				View layout=inflater.inflate(R.layout.dialog_tel_use_services, (ViewGroup)findViewById(R.id.dialog));
                telnum=(EditText)layout.findViewById(R.id.edtTelNum);
                new AlertDialog.Builder(mContext) 
                .setTitle("填写联系电话") 
                .setView(layout)
                .setPositiveButton("确定", telOkClickListener) 
                .setNegativeButton("取消", telCancelClickListener) 
                .show();
            	break;
            case 5:
            	Toast.makeText(mContext, "请求已成功发送，请稍等", Toast.LENGTH_SHORT).show();
                break;
			case 6:
                //加载信息
                if (UserManager.Instance().selDoctor.doctorPlus != null) {
                    handler.sendEmptyMessage(0);
				}
				else {
                    handler.sendEmptyMessage(1);
				}

                break;
            case 7:
            	// Shown for status 1; "购买" posts message 8 and "放弃" only closes the dialog.
            	new AlertDialog.Builder(mContext)
            	.setTitle("提示")
            	.setMessage("您尚未购买此档医生的电话服务，是否用健康币进行购买？\n提示：\n点击购买后，将从您的账户扣除相应数量的健康币")
                .setPositiveButton("购买",
                		new DialogInterface.OnClickListener(){
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								//使用健康币购买电话服务
								handler.sendEmptyMessage(8);
							}
                		}) 
                .setNegativeButton("放弃",
                		new DialogInterface.OnClickListener(){
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								
							}
                		}) 
                .show();
            	break;
            case 8:
            	// Sends the doctor's ID with the displayed price, then moves on to the number
            	// dialog without reading the response.
            	ClientSession.theClientSession.asynGetResponse(
                        new BuyServiceRequestByCoin(UserManager.Instance().selDoctor.docID,UserManager.Instance().selDoctor.doctorPlus.price),
                        new IResponseReceiver() {
                            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                            	//填写对方电话界面
                            	handler.sendEmptyMessage(4);
                            }
                        });
            	break;
            }                   
        }
    };

    /**
     * 电话对话框确定点击监听
     */
    private DialogInterface.OnClickListener telOkClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) { 
        	// Only an exactly empty field is refused; whitespace passes. The dialog has already
        	// closed at this point, so after the toast the user has to start again from the
        	// connect button.
        	if (telnum.getText().toString().equals(""))
        	{
        		Toast.makeText(mContext, "请填写联系电话号码", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	// The typed number is sent with the selected doctor's ID, and any response, without
        	// being inspected, leads to the success toast in message 5.
        	ClientSession.theClientSession.asynGetResponse(
        			new UseServiceRequest(UserManager.Instance().selDoctor.docID,telnum.getText().toString()),
                    new IResponseReceiver() {
                        public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                        	handler.sendEmptyMessage(5);
                        }
                    });
        } 
    };

    /**
     * 电话对话框取消点击监听
     */
    private DialogInterface.OnClickListener telCancelClickListener = new DialogInterface.OnClickListener() {
        // Does nothing; the dialog closes on its own after the click.
        public void onClick(DialogInterface dialog, int which) { 
        } 
    };

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on every prepare, so the items never stack up.
        menu.clear();
        Command.addMenuItem(menu, Command.MENU_REFRESH);
        Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
        return result;
    }
    
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) { // 选择菜单
        super.onOptionsItemSelected(item);
        
        // 获取选中菜单的Id
        int iSelectedCMD = item.getItemId();
        
        // Only MENU_REFRESH (reload through message 6) is handled here. MENU_ABOUT_ASK120 gets only
        // the super call above, and true is returned for every item.
        switch (iSelectedCMD) {
            case Command.MENU_REFRESH:
            	// Goes through message 6, which reuses the cached doctorPlus, so this redraws the
            	// screen rather than fetching the details again.
            	handler.sendEmptyMessage(6);
                break;
        }
        return true;
    }
}
