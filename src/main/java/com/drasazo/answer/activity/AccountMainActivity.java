/*
 * Shows the current user's name and two balances, and links to the buy-coins and
 * income/expenditure screens. Loading runs through handler in two steps. Message 0 sends the
 * balance request; its callback stores vipbalance and balance and sends message 1. Message 1
 * writes those two fields into the text views. getRemoteData, called from onCreate, starts the
 * sequence.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._HealthCoins.GetBalanceRequest;
import com.drasazo.answer.protocol._HealthCoins.GetBalanceResponse;

public class AccountMainActivity extends BaseActivity {
	//姓名
	private TextView tvUserName;
	//可用余额
	private TextView textView_vipbalance;
	//账户余额
	private TextView textView_balance;
	//购买健康币
	private Button btnBuyCoins;
	//收支明细
	private Button btnIncomeExpenditure;
	//可用余额
	private String vipbalance;
	//账户余额
	private String balance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_account_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("我的账户");

		tvUserName = (TextView) findViewById(R.id.textView_userName);
		tvUserName.setText(UserManager.Instance().me.userName);
		textView_vipbalance=(TextView) findViewById(R.id.textView_vipbalance);
		textView_balance=(TextView) findViewById(R.id.textView_balance);
		btnBuyCoins=(Button) findViewById(R.id.btnBuyCoins);
		btnIncomeExpenditure=(Button) findViewById(R.id.btnIncomeExpenditure);
		btnBuyCoins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AccountBuyCoinsActivity.class);
				startActivity(intent);
			}
		});
		btnIncomeExpenditure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AccountDetailActivity.class);
				startActivity(intent);
			}
		});
		// The balance labels keep their layout text until message 1 arrives.
		getRemoteData();
	}
	
	public void getRemoteData(){
		handler.sendEmptyMessage(0);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 only issues the request; the views are not touched until its response
			// comes back as message 1.
			case 0:
				//获取账户余额
				ClientSession session=ClientSession.theClientSession;
				session.asynGetResponse(new GetBalanceRequest(UserManager.Instance().me.userID), new IResponseReceiver(){
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, int rspCookie) {
						GetBalanceResponse gbr=(GetBalanceResponse) response;
						vipbalance=gbr.vipbalance;
						balance=gbr.balance;
						// The fields are filled before this message is sent, so message 1 always
						// reads the latest response, and the text views are set from the handler
						// rather than inside the network callback.
						handler.sendEmptyMessage(1);
					}
				});
				break;
			case 1:
				textView_vipbalance.setText(vipbalance);
				textView_balance.setText(balance);
				break;
			default:
				break;
			}
		}
	};
}
