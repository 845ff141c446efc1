/*
 * Hosts two tabs, each running MainActivity inside a TabHost that is backed by a
 * LocalActivityManager, under the custom title bar. After the tabs are added, each tab indicator
 * is restyled with a fixed height, white title text and a background.
 */
package com.drasazo.answer.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.drasazo.answer.R;

public class HealthMallActivity extends BaseActivity {
	/**
	 * Static so other classes can reach the host; it holds the TabHost of the instance that was
	 * created most recently.
	 */
	public static TabHost tabHost;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mall);        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
    	setActivityTitle("掌上120");
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() must run before addTab on a TabHost found by id; tabs whose content is an
		// activity need a LocalActivityManager.
		LocalActivityManager activityManager = new LocalActivityManager(this, false);
		// Hands the saved state to the local manager before setup binds it to the TabHost.
		activityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(activityManager);
		TabHost.TabSpec ts1 = tabHost.newTabSpec("tab1");		
		ts1.setIndicator("每日团购", getResources().getDrawable(R.drawable.main_navigation_home));		
		ts1.setContent(new Intent(this,MainActivity.class));
		tabHost.addTab(ts1);
		TabHost.TabSpec ts2 = tabHost.newTabSpec("tab2");		
		ts2.setIndicator("今日推荐", getResources().getDrawable(R.drawable.main_navigation_catagory));		
		// Both tabs launch MainActivity; only this second tab adds FLAG_ACTIVITY_NEW_TASK to its
		// intent.
		ts2.setContent(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		tabHost.addTab(ts2);					
		tabWidget.setBackgroundResource(R.drawable.main_navigation_background);
		// Goes over the indicators that addTab created. Each gets a height of 60 pixels and white
		// title text, and only the first gets the highlight background. Nothing here moves the
		// highlight when the user switches tabs.
		for(int i=0;i<tabWidget.getChildCount();i++){
			tabWidget.getChildAt(i).getLayoutParams().height = 60;
			TextView tv = (TextView)tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColorStateList(android.R.color.white));
			if(i==0)
				tabWidget.getChildAt(i).setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			else
				tabWidget.getChildAt(i).setBackgroundResource(R.drawable.main_navigation_background);
		}
		
    }
}
