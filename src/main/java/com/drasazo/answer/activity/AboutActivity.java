/*
 * Shows the about screen under a custom title bar and binds its rows to destinations. Three rows
 * open WebActivity with the page to show passed in the "URL" extra, and one row opens
 * SuggestionActivity. All the wiring is done once in onCreate, and no state is kept beyond the row
 * references.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.drasazo.answer.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	
	RelativeLayout btn_about_service_statement;
	RelativeLayout btn_about_complaints_proposals;
	RelativeLayout btn_help;
	RelativeLayout btn_about_ask120;
	RelativeLayout btn_about_software;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it; requesting a window feature once content is set throws, and the title bar
		// layout would not be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_about);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar);
		
		//向标题栏中设置显示内容
		setActivityTitle("关于");		
		
		btn_about_service_statement=(RelativeLayout) findViewById(R.id.rl_about_service_statement);
		btn_about_complaints_proposals=(RelativeLayout) findViewById(R.id.rl_about_complaints_proposals);		
		btn_help=(RelativeLayout) findViewById(R.id.rl_about_help);
		btn_about_ask120=(RelativeLayout) findViewById(R.id.rl_about_about_ask120);
		btn_about_software=(RelativeLayout) findViewById(R.id.rl_about_about_software);
		
		// 服务声明
		btn_about_service_statement.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The page goes in the "URL" extra key, which the help and software rows use as
				// well, so all three share one way of telling WebActivity what to load.
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("URL", "http://www.qa-portal.example/mobile/xieyi/1.html");
				startActivity(intent);
			}
		});
		
		// 投诉与建议
		btn_about_complaints_proposals.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// No extras are added, so SuggestionActivity starts with nothing but its class in
				// the intent.
				intent.setClass(mContext, SuggestionActivity.class);
				startActivity(intent);
			}
		});	
		
		// 帮助
		btn_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("URL", "http://www.qa-portal.example/api/mobile/?mod=help");
				startActivity(intent);
			}
		});
		
		// 关于软件
		btn_about_software.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				// This row points at an HTML file bundled in the app's assets, so the page comes
				// from the APK itself rather than from the server.
				intent.putExtra("URL", "file:///android_asset/about_software.html");
				startActivity(intent);
			}
		});
		
	}
	
	//当Activity中没有菜单按钮时重写此方法，避免出现“MENU”按钮
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) 
	{ 
		//关键代码 ：return false
		return false;
	} 
}
