/*
 * Adds a favourites action to the web page screen it extends. onCreate reads the CID and CTYPE
 * extras set by the search screen. The menu offers "add to favourites" only to non-guest users,
 * along with refresh and about. Choosing it sends an AddFavoritesRequest with the user name, cid
 * and ctype, and the callback posts message 0 so handler shows a confirmation dialog.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.favorites.AddFavoritesRequest;

/**
 * 搜索详情
 */
public class SearchDetailActivity extends WebActivity {

	String cid;
	String ctype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递参数
		cid = (String) getDataFromIntent("CID");
		ctype = (String) getDataFromIntent("CTYPE");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// Rebuild the menu.
		menu.clear();

		// Add menu items.
		// 如果当前用户不是游客则显示收藏
		if (!UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
			Command.addMenuItem(menu, Command.MENU_FAVERATES_ADD);
		Command.addMenuItem(menu, Command.MENU_REFRESH);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Handle all of the possible menu actions.
		int iSelectedCMD = item.getItemId();
		switch (iSelectedCMD) {
		case Command.MENU_FAVERATES_ADD:
			if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST)){
				handler.sendEmptyMessage(1);
			}else{
			// The dialog is shown for any response; the response content is not inspected.
			ClientSession.theClientSession.asynGetResponse(
					new AddFavoritesRequest(UserManager.Instance().me.userName, cid, ctype), new IResponseReceiver() {
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							handler.sendEmptyMessage(0);
						}
					});
			}
			break;
		}
		return true;
	}

	/**
	 * Handler:显示添加成功提示
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The positive button's listener is empty, so the button only dismisses the
				// dialog.
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("添加成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();

				break;
			}
		};

	};

}
