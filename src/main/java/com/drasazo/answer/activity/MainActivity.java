/*
 * Runs the home screen: a feature grid built by MainAdapter for the current user's type, a bottom
 * bar of buttons, and an options menu. Grid items and bar buttons dispatch on ids. Features that
 * need an account check UserManager's user type, and for guests they post message 1 to handler,
 * which offers to go to LoginActivity. While alive, the activity is MsgManager's iMain, so
 * refreshMsgSum can redraw the unread badge. At startup it also uploads the last known location
 * once. Map features go through mapHandler, which fetches users and opens the map only when the
 * list is non-empty.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.MainAdapter;
import com.drasazo.answer.activity.model.AdapterItem;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.IRefreshMsg;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.protocol.group.UpdateMyLocationRequest;
import com.drasazo.answer.protocol.one_city.GetUserListRequest;
import com.drasazo.answer.protocol.one_city.GetUserListResponse;
import com.drasazo.answer.util.Tile;

import java.net.URLEncoder;
import java.util.Iterator;

public class MainActivity extends BaseActivity implements IRefreshMsg
{
	private GridView gridView;

	double longitude;

	double latitude;

	private BaseAdapter baseAdapter;

	/**
	 * Read from the launching intent's GuestLogin extra; when true, onCreate skips building the
	 * screen and sends the user to LoginActivity.
	 */
	boolean guestLogin = false;

	private View.OnClickListener barOnClickListener = new android.view.View.OnClickListener()
	{

		public void onClick(View v)
		{
			// Final so the dialog listener below can reuse this Intent for whichever record screen
			// is chosen.
			final Intent intent = new Intent();
			switch (v.getId())
			{
				case R.id.radio_msg:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						Intent intentMsgCenter = new Intent();
						intentMsgCenter.setClass(mContext, PersonalCenterMsgCenterActivity.class);
						startActivity(intentMsgCenter);
					}
					break;
				case R.id.radio_record:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						// The dialog's which index follows this array's order: 0 opens
						// PersonalCenterMessageActivity, 1 opens
						// PersonalCenterConsultationListActivity.
						String[] itemsStrings = { "留言咨询记录", "在线咨询记录" };
						new AlertDialog.Builder(mContext).setItems(itemsStrings, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0:
										intent.setClass(mContext, PersonalCenterMessageActivity.class);
										startActivity(intent);
										break;
									case 1:
										intent.setClass(mContext, PersonalCenterConsultationListActivity.class);
										startActivity(intent);
										break;
								}
							}
						}).show();
					}
					break;
				case R.id.radio_search:
					intent.setClass(mContext, SearchActivity.class);
					startActivity(intent);
					break;
				case R.id.radio_favorites:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						Intent intentFavorites = new Intent();
						intentFavorites.setClass(mContext, PersonalCenterFavoritesListActivity.class);
						startActivity(intentFavorites);
					}
					break;
				case R.id.radio_more:
					openOptionsMenu();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("掌上120");

		guestLogin = getIntent().getBooleanExtra("GuestLogin", false);
		// Message 2 is queued before the guest check, so the location upload still runs after
		// onCreate returns, even on the path that finishes this activity.
		handler.sendEmptyMessage(2);

		if (guestLogin)
		{
			// On the guest-flag path MsgManager is stopped and never given iMain, so no badge
			// refresh targets this finishing screen.
			MsgManager.Instance().Stop();
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		MsgManager.Instance().iMain = this;
		MsgManager.Instance().Start();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(eventListItemClicked);
		Initail();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only when it still points here, so destroying an older instance does not unhook
		// a newer MainActivity that registered itself.
		if (MsgManager.Instance().iMain == this)
		{
			MsgManager.Instance().iMain = null;
		}
		super.onDestroy();
	}

	private void Initail()
	{
		// The grid is built from the user type at creation time; a later type change is not
		// reflected until a new adapter is made.
		baseAdapter = new MainAdapter(mContext, UserManager.Instance().me.userType);
		gridView.setAdapter(baseAdapter);
		initBar();
	}

	private void initBar()
	{
		Button msg = (Button) findViewById(R.id.radio_msg);
		msg.setOnClickListener(barOnClickListener);
		Button record = (Button) findViewById(R.id.radio_record);
		record.setOnClickListener(barOnClickListener);
		if (UserManager.Instance().me.userType.equals(User.TYPE_DOCTOR))
		{
			// Doctors never see the record button, though its listener is still attached.
			record.setVisibility(View.GONE);
		}
		Button search = (Button) findViewById(R.id.radio_search);
		search.setOnClickListener(barOnClickListener);

		Button favoritis = (Button) findViewById(R.id.radio_favorites);
		favoritis.setOnClickListener(barOnClickListener);

		Button more = (Button) findViewById(R.id.radio_more);
		more.setOnClickListener(barOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnResult = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				exit();
				returnResult = true;
				break;
			default:
				returnResult = super.onKeyDown(keyCode, event);
				break;
		}

		return returnResult;
	}

	public AdapterView.OnItemClickListener eventListItemClicked = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Dispatch uses the item's itemID, not its grid position, so the grid can order or
			// omit items per user type without changing these cases; unknown ids do nothing.
			AdapterItem adapterItem = (AdapterItem) (baseAdapter.getItem(position));
			final Intent intent = new Intent();
			switch (adapterItem.itemID)
			{

				case 1:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{

						intent.setClass(mContext, ConsMsgActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						intent.setClass(mContext, ConsMainActivity.class);
						intent.putExtra("Mode", ProtocolDef.MODE_TEL);
						startActivity(intent);
					}
					break;
				case 3:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						intent.setClass(mContext, ConsMainActivity.class);
						intent.putExtra("Mode", ProtocolDef.MODE_ONLINE);
						startActivity(intent);
					}
					break;
				case 4:
					// Items 4, 5 and 6 map to mapHandler messages 0, 1 and 2; the first two need a
					// server round trip before any screen opens.
					mapHandler.sendEmptyMessage(0);
					break;
				case 5:
					mapHandler.sendEmptyMessage(1);


					break;
				case 6:
					mapHandler.sendEmptyMessage(2);

					break;
				case 7:

					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						intent.setClass(mContext, GroupMainActivity.class);
						startActivity(intent);
					}
					break;
				case 8:
					// The user name is URL-encoded but the user id is appended as is; guests reach
					// this case too, so their server-given name and id are sent.
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("URL", "http://shop.example/mobile/goods_list.php?cat=117&user_name="
							+ URLEncoder.encode(UserManager.Instance().me.userName) + "&user_id=" + UserManager.Instance().me.userID);
					startActivity(intent);
					break;
				case 9:
					if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						intent.setClass(mContext, PersonalCenterActivity.class);
						startActivity(intent);
					}
					break;
				case 12:
					intent.setClass(mContext, SearchActivity.class);
					startActivity(intent);
					break;

				case 15:
					intent.setClass(mContext, QuestionListActivity.class);
					startActivity(intent);
					break;
				case 99:
					intent.setClass(mContext, MyMapActivity2.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void refreshMsgSum()
	{
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// Total of four counters from MsgManager's last message-sum response; for
					// example 2 friend requests plus 1 new answer shows 3, and a total of 0 hides
					// both badge views.
					int count = MsgManager.Instance().getMsgSumResponse.countAddFriend + MsgManager.Instance().getMsgSumResponse.countGroupInvite
							+ MsgManager.Instance().getMsgSumResponse.countMsgFriend + MsgManager.Instance().getMsgSumResponse.countNewAnswer;
					if (count > 0)
					{
						findViewById(R.id.imgMSG).setVisibility(View.VISIBLE);
						TextView msgCount = (TextView) findViewById(R.id.txtMSG);
						msgCount.setVisibility(View.VISIBLE);
						msgCount.setText(String.valueOf(count));
					}
					else
					{
						findViewById(R.id.imgMSG).setVisibility(View.INVISIBLE);
						findViewById(R.id.txtMSG).setVisibility(View.INVISIBLE);
					}

					break;
				case 1:
					// Choosing login finishes this screen, since LoginActivity starts MainActivity
					// again on success; cancel only closes the dialog.
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您尚未登录，请登录后使用本功能。")
							.setPositiveButton("登录", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									Intent intent = new Intent();
									intent.setClass(mContext, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).show();
					break;

				case 2:
					// 当前位置信息
					Location nowLocation = UserManager.Instance().me.location;
					if (nowLocation != null)
					{
						Log.e("当前Latitude", String.valueOf(nowLocation.getLatitude()));
						Log.e("当前Longitude", String.valueOf(nowLocation.getLongitude()));
						Log.e("位置信息", "正在上传");
						// Tile takes the coordinates cast to float, and its map id travels with
						// the location; the null receivers mean the result and any error are
						// ignored.
						Tile tile = new Tile(((float) (nowLocation.getLongitude())), ((float) (nowLocation.getLatitude())));
						ClientSession.theClientSession.asynGetResponse(new UpdateMyLocationRequest(nowLocation, tile.getMapid()), null, null, null);

					}
					break;
			}
		}
	};



	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		menu.clear();
		// Guests also get a login entry.
		if (UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
		{
			Command.addMenuItem(menu, Command.MENU_USER_LOGIN);
		}
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
		Command.addMenuItem(menu, Command.MENU_EXIT);
		return true;
	}

	Handler mapHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final Intent intent = new Intent();
			switch (msg.what)
			{
				case 0:

					// 当前位置信息
					try
					{
						// With no known location, me.location is null and the resulting exception
						// falls to the fixed coordinates below, so the lookup always has a centre.
						longitude = UserManager.Instance().me.location.getLongitude();
						latitude = UserManager.Instance().me.location.getLatitude();
					}
					catch (Exception e)
					{
						longitude = 116.32935333251953;
						latitude = 39.99346923828125;
					}
					// Grid ids computed from the centre and the two spans are what the request
					// sends.
					long[] gids = Tile.calcAroundGrid(longitude, latitude, 0.006866F, 0.007451F);
					ClientSession.theClientSession.asynGetResponse(new GetUserListRequest(gids), new IResponseReceiver()
					{
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
						{
							int length = ((GetUserListResponse) response).usersList.size();
							if (length > 0)
							{
								// The list reaches the map screen through UserManager.selUser
								// rather than the intent, and the mode extra tells the map which
								// request produced it; an empty list posts message 3 for a toast
								// instead.
								UserManager.Instance().selUser = ((GetUserListResponse) response).usersList;
								intent.setClass(mContext, MyMapActivity2.class);
								intent.putExtra("mode", 0);
								startActivity(intent);
							}
							else
							{
								mapHandler.sendEmptyMessage(3);
							}
						}
					}, new IErrorReceiver()
					{
						public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie)
						{
							// On error, stateAlert handles it and neither the map nor the toast of
							// message 3 appears.
							stateAlert.onError(errorResponse, request, rspCookie);
						}
					});

					break;
				case 1:

					// 当前位置信息
					try
					{
						longitude = UserManager.Instance().me.location.getLongitude();
						latitude = UserManager.Instance().me.location.getLatitude();

					}
					catch (Exception e)
					{
						longitude = 116.32935333251953;
						latitude = 39.99346923828125;
					}

					// gids was declared in case 0 but is in scope for the whole switch, so this
					// case must assign it before use; the request adds the argument 1 and mode 1
					// is passed on.
					gids = Tile.calcAroundGrid(longitude, latitude, 0.006866F, 0.007451F);
					ClientSession.theClientSession.asynGetResponse(new GetUserListRequest(gids, 1), new IResponseReceiver()
					{
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
						{
							int length = ((GetUserListResponse) response).usersList.size();
							if (length > 0)
							{
								UserManager.Instance().selUser = ((GetUserListResponse) response).usersList;
								intent.setClass(mContext, MyMapActivity2.class);
								intent.putExtra("mode", 1);
								startActivity(intent);
							}
							else
							{
								mapHandler.sendEmptyMessage(3);
							}
						}
					}, new IErrorReceiver()
					{
						public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie)
						{
							stateAlert.onError(errorResponse, request, rspCookie);
						}
					});

					break;
				case 2:
					intent.setClass(mContext, ProvinceListActivity.class);
					startActivity(intent);
					break;

				case 3:
					Toast.makeText(mContext, "无用户信息！", Toast.LENGTH_SHORT).show();
					break;

			}

		}

	};

	/**
	 * Walks UserManager.selUser and removes through the iterator every user whose type parses to
	 * 9, which avoids a concurrent-modification error; a non-numeric type throws
	 * NumberFormatException and stops the pass partway.
	 */
	public void filterUser()
	{
		Iterator<User> tempUserList = UserManager.Instance().selUser.iterator();
		while (tempUserList.hasNext())
		{
			User userTemp = tempUserList.next();
			if (Integer.parseInt(userTemp.userType) == 9)
			{
				tempUserList.remove();
			}
		}
	}
}
