/*
 * Shows a web page named by the intent's URL extra in an embedded WebView, with a progress bar and
 * a cancellable loading dialog that follow page progress. Titles received from the page update
 * both the title bar and the title field. Links load in the same view, except those containing
 * //PurchaseJKB, which open AccountBuyCoinsActivity instead. Back walks the view's history before
 * closing, and the options menu offers refresh and an about screen. onCreate must run initDialog
 * and initWeb before loading, because the progress callback uses the dialog and the load needs the
 * view.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drasazo.answer.R;
import com.drasazo.answer.common.Command;

public class WebActivity extends BaseActivity {

	protected ProgressBar mProgressBar;
	protected WebView mWebView;
	protected String title;
	/**
	 * Replaced in onCreate by the intent's URL extra and loaded once from there.
	 */
	protected String initialUrl = "";

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(
				Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_web);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("掌上120");

		initialUrl = (String) getDataFromIntent("URL");

		mProgressBar = (ProgressBar) findViewById(R.id.proDetail);

		initDialog();
		this.initWeb();

		mWebView.loadUrl(initialUrl);
	}

	/**
	 * Returns the last title the page reported, or null before any title arrives.
	 */
	public String getActivityTitle() {
		return title;
	}

	protected void initDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("稍等片刻");
		mProgressDialog.setMessage("页面加载中");
		mProgressDialog.setIndeterminate(true);
		// Cancelling, whether by the user or through onBack, posts code 0, which stops loading and
		// steps back; the title bar then shows the page's current title.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(0);
						dialog.dismiss();
						setActivityTitle(mWebView.getTitle());
					}
				});
	}

	protected void initWeb() {
		mWebView = (WebView) findViewById(R.id.poi_detail);
		WebView.enablePlatformNotifications();
		mWebView.setBackgroundResource(R.drawable.user_list_bg_0);
		mWebView.buildDrawingCache();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				WebActivity.this.title = title;
				setActivityTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				try {
					mProgressBar.setProgress(newProgress);
					// At 100 the bar is hidden and the dialog closed. Any lower value shows both
					// again, so the dialog reappears for each new page load.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.INVISIBLE);
						mProgressDialog.dismiss();
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						if (mProgressDialog.isShowing() == false)
							mProgressDialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL",
						String.valueOf(url.indexOf("//PurchaseJKB")));
				// Returning true means the WebView never navigates by itself. Matching URLs start
				// the purchase activity and the view stays on its current page, while all others
				// are loaded into this view explicitly.
				if (url.indexOf("//PurchaseJKB") != -1) {
					Intent intent = new Intent();
					intent.setClass(mContext, AccountBuyCoinsActivity.class);
					startActivity(intent);
				} else {
					mWebView.loadUrl(url);
				}
				return true;
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Only the first back event is handled; repeated back events from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBack();
			bResult = true;
		} else
			bResult = super.onKeyDown(keyCode, event);

		return bResult;
	}

	/**
	 * Closes an open loading dialog first, then goes back one page if the history allows, and
	 * otherwise finishes the activity.
	 */
	private void onBack() {
		if (mProgressDialog.isShowing())
			mProgressDialog.cancel();
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bRet = super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt each time it is prepared, so refresh and about are the
		// only entries and never duplicate.
		menu.clear();

		// refresh and about entries
		Command.addMenuItem(menu, Command.MENU_REFRESH);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);

		return bRet;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int iSelectedCMD = item.getItemId();
		switch (iSelectedCMD) {
		case Command.MENU_USER_LOGIN:
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		case Command.MENU_REFRESH:
			mWebView.reload();
			break;

		case Command.MENU_ABOUT_ASK120:
			intent = new Intent();
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		}
		// Every selection is reported as handled, including ids that no case matches.
		return true;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mWebView.stopLoading();
				onBack();
				break;
			// Code 1 asks the user to log in. Choosing to log in opens LoginActivity and closes
			// this screen, while the other button only dismisses the dialog.
			case 1:
				new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("您尚未登录，请登录后使用本功能。")
						.setPositiveButton("登录",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(mContext,
												LoginActivity.class);
										startActivity(intent);
										finish();
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
