/*
 * Shows a tile map centred on a chosen location and lets the user zoom, switch tile source and
 * refresh the nearby user list. onCreate reads the "mode" extra, which picks the title, the centre
 * point and whether the preset zoom is applied, then builds the MapView inside initLayout. Zoom
 * button clicks go through a one-shot Timer into handler, which runs the zoom on the main thread
 * and re-enables or disables the buttons. The refresh menu item sends mode to mapHandler, which
 * calls getUserList. Its response replaces UserManager's selUser and posts a redraw back through
 * mapHandler.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.quasario.map.IDistrictRefresh;
import cn.quasario.map.IMapZoom;
import cn.quasario.map.MapDef;
import cn.quasario.map.MapManager;
import cn.quasario.map.MapState;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.view.MapView;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.one_city.GetUserListRequest;
import com.drasazo.answer.protocol.one_city.GetUserListResponse;
import com.drasazo.answer.util.Tile;

import java.util.Timer;
import java.util.TimerTask;

public class MyMapActivity2 extends BaseActivity implements IDistrictRefresh,
		IMapZoom {

	private MapView mapView = null;
	private GeoPoint geoPointCenter = null;

	private ImageButton mMapZoomIn;
	private ImageButton mMapZoomOut;
	private ImageButton listButton;
	private int mode = 0;
	private double longitude;
	private double latitude;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires the custom-title feature to be requested before any content view is
		// set, so this call must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_map_2);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_titlebar); 
		  
		// 初始化标题栏数据
		setActivityTitle("同城");
		 
		MapManager.mapMgr.removeAllLayer();
		// The shared MapManager keeps a reference to this activity, so map code elsewhere can
		// reach it while the activity is shown.
		MapManager.mapMgr.mapActivity = this;

		// 处理来自其它界面的请求
		Intent intent = getIntent();
		// Callers send 0 to 3 through the "mode" extra; any other value keeps the title set above.
		// Only 0 and 7 get the preset zoom below.
		mode = intent.getIntExtra("mode", 0);
		
		switch (mode) {
		case 0:
			setActivityTitle("同城");
			break;
		case 1:
			setActivityTitle("找病友");
			break;
		case 2:
			setActivityTitle("找医生");
			break;
		case 3:
			setActivityTitle("位置");
			
			break;
		default:
			break;
		}

		MapManager.mapMgr.removeAllLayer();// 移出所有图层

		ClientSession.theClientSession.mapDownloadUrl = "1";// "0":google，"1":osm，"2":gaojing，"3":baidu
		// initLayout must run before the centre is set and showMap is called, because it creates
		// mapView.
		initLayout();
		// Mode 3 centres on the first selected user and every other mode centres on the current
		// user. If the location lookup throws, for example because selUser is empty or a location
		// is null, the fixed fallback coordinates are used instead.
		if(mode == 3){
			try {
				geoPointCenter = new GeoPoint(UserManager.Instance().selUser.get(0).location.getLongitude(), UserManager
						.Instance().selUser.get(0).location.getLatitude());
			} catch (Exception e) {
				geoPointCenter = new GeoPoint(116.32935333251953,
						39.99346923828125);// 默认位置
			}
		}else {
			try {
				geoPointCenter = new GeoPoint(UserManager.Instance().me.location.getLongitude(), UserManager
						.Instance().me.location.getLatitude());
				Log.e("Longitude", String.valueOf(UserManager.Instance().me.location.getLongitude()));
				Log.e("Latitude", String.valueOf(UserManager.Instance().me.location.getLatitude()));
			} catch (Exception e) {
				geoPointCenter = new GeoPoint(116.32935333251953,
						39.99346923828125);// 默认位置
			}
		}
		

		MapManager.mapMgr.setMapCenter(geoPointCenter);

		// 设置缩放级别
		if (mode == 0 || mode == 7) {

			setZoom();
		}
		
		mapView.showMap();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// first switch screen always show map
		if (MapManager.mapMgr.getOrientation() != Configuration.ORIENTATION_UNDEFINED &&
			MapManager.mapMgr.getOrientation() != this.getResources().getConfiguration().orientation) {

			MapState.theMapState.setSwitchScreen(true);
			mapView.rotateMap();
			MapState.theMapState.setSwitchScreen(false);
		} else {
			mapView.showMap();
		}

		// 初始化缩放按钮
		if (MapState.theMapState.getZoom() == 3) {

			mMapZoomOut.setEnabled(false);
		} else {

			mMapZoomOut.setEnabled(true);
		}

		if (MapState.theMapState.getZoom() == MapState.theMapState.getMaxZoom()) {

			mMapZoomIn.setEnabled(false);
		} else {

			mMapZoomIn.setEnabled(true);
		}
		// The centre is read back after redrawing so that the field follows any panning done while
		// the activity was away.
		geoPointCenter = MapManager.mapMgr.getMapCenter();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initLayout() {

		setContentView(R.layout.activity_map_2);

		LinearLayout layout = (LinearLayout) findViewById(R.id.maplayout);

		mapView = new MapView(this, this, this);
		layout.addView(mapView);

		// 缩放事件
		mMapZoomIn = (ImageButton) findViewById(R.id.map_zoomin);
		mMapZoomOut = (ImageButton) findViewById(R.id.map_zoomout);

		mMapZoomIn.setOnClickListener(mapZoomInClickListener);
		mMapZoomOut.setOnClickListener(mapZoomOutClickListener);
		
		// The list button stays hidden unless there is more than one selected user. Its click
		// forwards the current mode to the list screen.
		if (UserManager.Instance().selUser.size() > 1) {
			listButton = (ImageButton) findViewById(R.id.map_list);
			listButton.setVisibility(View.VISIBLE);
			listButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();

					intent.setClass(mContext, UsersListActivity.class);
					intent.putExtra("mode", mode);// 地图标识
					startActivity(intent);
				}
			});
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void setZoom() {

		// The scale and maximum zoom both come from MapDef presets, so the button limits checked
		// later follow MapDef.maxZoom.
		MapManager.mapMgr.setMapScale(MapDef.cZoom);
		MapManager.mapMgr.setMaxZoom(MapDef.maxZoom);
	}

	// =============触发界面方向的改变事件===============//
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The flag is set only around rotateMap and cleared straight after, so later redraws are
		// treated as normal draws.
		MapState.theMapState.setSwitchScreen(true);
		mapView.rotateMap();
		MapState.theMapState.setSwitchScreen(false);
	}

	// =============IDistrictRefresh interface===============//
	public void refreshDistrict(GeoPoint geoPointCenter) {
	}

	// ================地图缩放事件================================//
	private final View.OnClickListener mapZoomInClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Each click replaces the timer field. The task runs once with no delay, posts message
			// 2 to handler so the zoom happens on the main thread, then cancels whichever timer
			// the field holds at that moment.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				public void run() {
					handler.sendEmptyMessage(2);// 放大
					if (timer != null) {
						timer.cancel();
					}
				}

			}, 0);
		}
	};

	private final View.OnClickListener mapZoomOutClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				public void run() {
					handler.sendEmptyMessage(3);// 缩小
					if (timer != null) {
						timer.cancel();
					}
				}

			}, 0);
		}
	};

	/**
	 * The Handler is created while the activity is being built on the main thread, so its messages
	 * are handled there. Cases 2 and 3 zoom the map and then fix the buttons, while 12 and 13 only
	 * fix the buttons after the map view has zoomed by itself through the IMapZoom callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// process incoming messages here
			switch (msg.what) {
			case 11: {// 刷新地图
				mapView.showMap();
			}
				break;

			case 2: {// 放大
				mapView.showZoom(2);
				// The map is zoomed first, so the button checks below read the new level. For
				// example, stepping from max-1 up to max disables zoom-in, and any level above 3
				// re-enables zoom-out.
				MapManager.mapMgr.zoomIn();

				// 重置缩放按钮交互
				if (MapState.theMapState.getZoom() == MapState.theMapState
						.getMaxZoom()) {
					mMapZoomIn.setEnabled(false);
				}

				if (MapState.theMapState.getZoom() > 3) {

					mMapZoomOut.setEnabled(true);
				}

			}
				break;

			case 3: {// 缩小
				mapView.showZoom(3);

				MapManager.mapMgr.zoomOut();

				// 重置缩放按钮交互
				if (MapState.theMapState.getZoom() == 3) {

					mMapZoomOut.setEnabled(false);
				}

				if (MapState.theMapState.getZoom() < MapState.theMapState
						.getMaxZoom()) {
					mMapZoomIn.setEnabled(true);
				}
			}
				break;

			case 12: {// 放大后的按钮状态

				// 重置缩放按钮交互
				if (MapState.theMapState.getZoom() == MapState.theMapState
						.getMaxZoom()) {
					mMapZoomIn.setEnabled(false);
				}

				if (MapState.theMapState.getZoom() > 3) {

					mMapZoomOut.setEnabled(true);
				}
			}
				break;

			case 13: {// 缩小后的按钮状态
				// 重置缩放按钮交互
				if (MapState.theMapState.getZoom() == 3) {

					mMapZoomOut.setEnabled(false);
				}

				if (MapState.theMapState.getZoom() < MapState.theMapState
						.getMaxZoom()) {
					mMapZoomIn.setEnabled(true);
				}
			}
				break;

			case 5: {// 刷新区域
				// refreshDistrict has an empty body, so this message currently has no visible
				// effect.
				refreshDistrict(MapManager.mapMgr.getMapCenter());
			}
				break;

			default:
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyResult = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back clears the map manager's selection state before finishing and returns true, so
			// super never sees the key. Keys 1 to 4 only switch the tile source and still fall
			// through to super.
			MapManager.mapMgr.setSetCurLocation(false); // 对当前位置的设置状态为：未设置
			MapManager.mapMgr.selUser = null;
			MapManager.mapMgr.selUserIndex = 0;
			finish();
			keyResult = true;
			break;
		case KeyEvent.KEYCODE_1: // google
			ClientSession.theClientSession.mapDownloadUrl = "0";
			break;
		case KeyEvent.KEYCODE_2: // osm
			ClientSession.theClientSession.mapDownloadUrl = "1";
			break;
		case KeyEvent.KEYCODE_3: // gaojing
			ClientSession.theClientSession.mapDownloadUrl = "2";
			break;
		case KeyEvent.KEYCODE_4: // baidu
			ClientSession.theClientSession.mapDownloadUrl = "3";
			break;
		default:
			break;
		}

		if (!keyResult)
			keyResult = super.onKeyDown(keyCode, event);

		return keyResult;
	}

	// =======================缩放接口==========================//
	@Override
	public void zoomIn() {
		// These IMapZoom callbacks only post the button-state messages. They do not zoom the map
		// again, unlike messages 2 and 3.
		handler.sendEmptyMessage(12);
	}

	@Override
	public void zoomOut() {
		handler.sendEmptyMessage(13);
	}

	// =========================列表===============================//
	Handler mapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code is the activity mode. Mode 0 requests with -1, while modes 1 and 2
			// pass their own value. Code 3 reports an empty result and 5 redraws the map after new
			// users arrive.
			switch (msg.what) {
			case 1:// 找病友
				getUserList(1);
				break;
			case 2: // 找医生
				getUserList(2);
				break;
			case 0:// 同城
				getUserList(-1);
				break;
			case 3:
				Toast.makeText(mContext, "无用户信息！",
						Toast.LENGTH_SHORT).show();
				break;
			// This branch repeats the list-button setup from initLayout, but without putting the
			// mode extra on the intent.
			case 4:
				if (UserManager.Instance().selUser.size() > 1) {
					listButton = (ImageButton) findViewById(R.id.map_list);
					listButton.setVisibility(View.VISIBLE);
					listButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();

							intent.setClass(mContext, UsersListActivity.class);
							startActivity(intent);
						}
					});
				}
				break;
			case 5:
				if (mapView != null) {
					mapView.showMap();
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * The parameter shadows the mode field and is sent as the request's mode. The location falls
	 * back to the same fixed point used in onCreate when the current user's location cannot be
	 * read.
	 */
	public void getUserList(int mode) {
		try {
			longitude = UserManager.Instance().me.location.getLongitude();
			latitude = UserManager.Instance().me.location.getLatitude();
		} catch (Exception e) {
			longitude = 116.32935333251953;
			latitude = 39.99346923828125;
		}
		
		Log.e("zoom", String.valueOf(MapState.theMapState.getZoom()));
		
		// The grid spans are looked up by the current zoom level and stored in millionths of a
		// degree. For example, a span of 500000 becomes 0.5 degrees before it is passed to
		// calcAroundGrid.
		Integer[] ll = MapDef.initLL().get(MapState.theMapState.getZoom());
		long[] gids = Tile.calcAroundGrid(longitude, latitude, ll[0] / 1000000F, ll[1] / 1000000F);// 计算周边GID，MapDef的跨度以百万分之一度计
		ClientSession.theClientSession.asynGetResponse(new GetUserListRequest(
				gids, mode), new IResponseReceiver() {
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, int rspCookie) {
				GetUserListResponse userListResponse = (GetUserListResponse) response;

				// The callback does no view work itself. It posts to mapHandler so that the toast
				// or redraw happens on the main thread, and selUser is replaced only when the list
				// is non-empty.
				if (userListResponse.usersList.size() > 0) {
					UserManager.Instance().selUser = userListResponse.usersList;
					mapHandler.sendEmptyMessage(5);
				} else {
					mapHandler.sendEmptyMessage(3);
				}

			}
		}, new IErrorReceiver() {

			// An error is shown; selUser and the map stay as they were.
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest request, int rspCookie) {
				stateAlert.onError(errorResponse, request, rspCookie);
			}
		});
	}

	// ===============菜单===============//
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean brc = super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt every time it is about to open. Mode 3 never gets the refresh item,
		// so only the about item is added for it.
		menu.clear();// 先清除对所有命令的编号
		if (mode != 3) {
			Command.addMenuItem(menu, Command.MENU_REFRESH);
		}
		
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);

		return brc;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int iSelectedCMD = item.getItemId(); // 获取点击的是哪一项

		switch (iSelectedCMD) {
		case Command.MENU_REFRESH: {
			// The current mode is used as the mapHandler message code, so a mode with no matching
			// case, such as 7, does nothing on refresh.
			mapHandler.sendEmptyMessage(mode);
		}
			break;
		}
		return true;
	}
}
