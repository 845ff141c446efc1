/*
 * Lets the user pick an amount of 10, 20 or 30 and submit a health-coin purchase that finishes by
 * text message. The radio listener keeps the payment field and the shown amount in step. The buy
 * button sends payment with the current user's ID to the server. The response supplies the SMS
 * recipient and body, which are handed to the system messaging app for the user to send.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._HealthCoins.BuyHealthCoinsRequest;
import com.drasazo.answer.protocol._HealthCoins.BuyHealthCoinsResponse;

/**
 * 购买健康币
 * 
 */
public class AccountBuyCoinsActivity extends BaseActivity {

	private RadioGroup changeMoneyRadio;	//RadioGroup对象(RadioButton的组,排它)
	private RadioButton Rbtn_fiveYuan;	//10元
	private RadioButton Rbtn_tenYuan;	//20元
	private RadioButton Rbtn_fifteenYuan;	//30元
	/**
	 * Starts at 10 and changes only in the radio listener, so a purchase made before any option is
	 * checked sends 10.
	 */
	private long payment = 10;	//实际费用
	private TextView textView_actualPayment;	//实际付款金额
	private Button btnSubBuy;	//购买按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_account_buy);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		setActivityTitle("购买健康币");		
			
		textView_actualPayment=(TextView) findViewById(R.id.textView_actualPayment);
		
		Rbtn_fiveYuan=(RadioButton) findViewById(R.id.Rbtn_fiveYuan);
		Rbtn_tenYuan=(RadioButton) findViewById(R.id.Rbtn_tenYuan);
		Rbtn_fifteenYuan=(RadioButton) findViewById(R.id.Rbtn_fifteenYuan);
		changeMoneyRadio=(RadioGroup) findViewById(R.id.radioGroup_changeMoney);
		changeMoneyRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares against each button's own ID, not its label; a checkedId of -1
				// (selection cleared) matches none of them, so payment and the shown amount keep
				// their last values.
				if(checkedId==Rbtn_fiveYuan.getId()){
					payment=10;
					textView_actualPayment.setText(String.valueOf(payment));
				}else if(checkedId==Rbtn_tenYuan.getId()){
					payment=20;
					textView_actualPayment.setText(String.valueOf(payment));
				}else if(checkedId==Rbtn_fifteenYuan.getId()){
					payment=30;
					textView_actualPayment.setText(String.valueOf(payment));
				}
			}
		});
		btnSubBuy=(Button) findViewById(R.id.btnSubBuy);
		btnSubBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ClientSession session=ClientSession.theClientSession;
				// The amount travels as its decimal string, e.g. payment 20 is sent as "20",
				// alongside the logged-in user's ID.
				session.asynGetResponse(new BuyHealthCoinsRequest(UserManager.Instance().me.userID,String.valueOf(payment)), new IResponseReceiver(){

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, int rspCookie) {
						BuyHealthCoinsResponse bhcr=(BuyHealthCoinsResponse)response;
						// Builds a smsto: URI from the returned number; ACTION_SENDTO with this
						// URI opens a messaging app with the recipient and the "sms_body" text
						// filled in, and the user still has to send it.
						Uri uri = Uri.parse("smsto:"+bhcr.sno);  
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
						it.putExtra("sms_body", bhcr.msg);  
						startActivity(it); 
					}});
			}
		});
	}

	
	
}
