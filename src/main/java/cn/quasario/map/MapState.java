/*
 * Holds the map view's state, mostly through the shared instance theMapState. That state is the
 * center point (x longitude, y latitude), the zoom, the screen size and the tile list for that
 * view, plus data the map views read when drawing, such as admin codes, the selected point, POI
 * rectangles and users. init stores the screen size and builds the first tile list. After that,
 * setCenterPos, moveTo, setMapScale, zoomIn, zoomOut and move (only past its threshold) snapshot
 * center and zoom into lastState, change the view and rebuild the tile list. setZoom and the plain
 * setters change fields without a snapshot or a rebuild.
 */
package cn.quasario.map;

import android.graphics.Bitmap;

import cn.quasario.map.tile.MapTile;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.GeoTilePoint;
import cn.quasario.map.tile.domain.PixelPoint;
import cn.quasario.map.tile.domain.PoiRect;
import cn.quasario.map.tile.domain.RECT;
import cn.quasario.map.tile.domain.SIZE;

import com.drasazo.answer.model.User;

import java.util.ArrayList;

public class MapState {

	public static boolean showOrModifyMap = false; 													// ture 显示或修改地图; false 分享地图

	/**
	 * Shared instance that other classes read, for example BaseMapLayer during drawing; creating
	 * it only runs the field initializers, so it has no tiles until init runs.
	 */
	public static MapState theMapState = new MapState();  // 初始化地图数据

	/**
	 * Both offsets must stay within this to be ignored: move(2, -1) does nothing, while move(3, 0)
	 * recenters.
	 */
	private static final int ignorePixDistance = 2;		//移动地图时，忽略两个像素之内移动，不进行移动操作

	/**
	 * Static, so every MapState shares it, including the snapshots made by getClone; only init
	 * assigns it.
	 */
	private static SIZE screenSize = null; 												//地图窗口显示的大小

	private int zoom = MapDef.cZoom;     																//地图缩放级别
	private int maxZoom = MapDef.maxZoom;       														//最大缩放级别

	private GeoPoint ptCenter = new GeoPoint(MapDef.cLon, MapDef.cLat);		//长沙五一中心的坐标

	private String adminName = MapDef.ADMINNAME;     													//当前地图显示的城市名称

	private String adminCode = MapDef.ADMINCODE;												//管理片区代码(城市代码)
	/**
	 * Baseline that NoAdminCodeChange compares adminCode against.
	 */
	private String adminCodeOld = MapDef.ADMINCODE;	

	//////////////////////////////////////////////////  搜索地址显示

	private GeoPoint selectedPoint = null;

	private RECT poiInfoRect = null;   //poi文字渲染框


	//////////////////////////////////////////////////  动态地图数据

	private boolean isSwitchScreen = false;    //横竖屏切换时标记

	public int mapMode = MapDef.MAPMODE_DEFAULT;		 //地图可操作模式
	
	private Bitmap bitmap = null;

	private PoiRect aroundInfoRect = null;   //附近poi文字渲染框

	private ArrayList<PoiRect> poiRectList = null;     //poi渲染的表面列表

	public ArrayList<User> CurrentUsers = new ArrayList<User>();           //用户信息到达后，保存到这里，方便地图视图取值

	public ArrayList<Integer> CurrentUsersIndex = new ArrayList<Integer>();   //渲染用户信息时的索引列表

	public boolean isSwitchScreen() {
		return isSwitchScreen;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdminCode() {
		return adminCode;
	}

	public void setAdminCode(String adminCode) {
		this.adminCode = adminCode;
	}

	public void setAdminCodeOld(String adminCodeOld) {
		this.adminCodeOld = adminCodeOld;
	}

	/**
	 * Takes the current code as the new baseline, so NoAdminCodeChange returns true until
	 * setAdminCode gives a different value.
	 */
	public void setAdminCodeOld() {
		this.adminCodeOld = this.adminCode;
	}

	/**
	 * Compares with equals, so adminCode must not be null here.
	 */
	public boolean NoAdminCodeChange() {
		return (adminCode.equals(adminCodeOld));
	}

	public void setSwitchScreen(boolean isSwitchScreen) {
		this.isSwitchScreen = isSwitchScreen;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public RECT getPoiInfoRect() {
		return poiInfoRect;
	}

	public GeoPoint getSelectedPoint() {
		return selectedPoint;
	}

	public void setSelectedPoint(GeoPoint selectedPoint) {
		this.selectedPoint = selectedPoint;
	}

	public void setPoiInfoRect(RECT poiInfoRect) {
		this.poiInfoRect = poiInfoRect;
	}


	/**
	 * Tile coordinates covering the screen around the center, rebuilt by resetMapRect; null until
	 * init or the first view change.
	 */
	private ArrayList<GeoTilePoint> bufArray;

	/**
	 * Snapshot of center and zoom taken before the latest view change; the other fields of the
	 * snapshot keep their initial values.
	 */
	private MapState lastState;

	public final SIZE getScreenSize() {
		return screenSize;
	}

	public final int getZoom() {
		return zoom;
	}

	public final GeoPoint getCenterPos() {
		return ptCenter;
	}

	public final ArrayList<GeoTilePoint> getBufAry() {
		return bufArray;
	}

	public final MapState getLastMapState() {
		return lastState;
	}

	/**
	 * Order matters: snapshot first, then replace the center (null is rejected with
	 * IllegalArgumentException), then rebuild the tiles for the new center.
	 */
	public final void setCenterPos(GeoPoint ptCenter) {
		this.lastState = getClone();
		setCenter(ptCenter);
		resetMapRect();
		return;
	}

	/**
	 * Converts the center to world pixels at the current zoom, shifts it by the offsets and
	 * converts back, so a drag of 10 pixels moves the center by 10 pixels at any zoom level.
	 */
	public final void move(int iXOffset, int iYOffset) {
		if (Math.abs(iXOffset) > ignorePixDistance || Math.abs(iYOffset) > ignorePixDistance) {
			// MapTile takes latitude first, so the y coordinate is passed before x.
			PixelPoint ptPixelPos = MapTile.latLongToPixelXY(ptCenter.getY(), ptCenter.getX(), zoom);
			PixelPoint newPixelPos = new PixelPoint(ptPixelPos.x + iXOffset, ptPixelPos.y + iYOffset);
			GeoPoint newCenterPos = MapTile.pixelXYToLatLong(newPixelPos.x, newPixelPos.y, zoom);
			setCenterPos(newCenterPos);
		}
		return;
	}

	/**
	 * x is longitude and y is latitude, matching how GeoPoint is built elsewhere here.
	 */
	public final void moveTo(double x, double y) {
		setCenterPos(new GeoPoint(x, y));
	}

	/**
	 * Takes the zoom as given, without the clamping that zoomIn and zoomOut apply.
	 */
	public final void setMapScale(int zoom) {
		this.lastState = getClone();
		this.zoom = zoom;
		resetMapRect();
	}

	public final void zoomIn() {
		this.lastState = getClone();

		// The clamp uses MapDef.maxZoom, not the maxZoom field set by setMaxZoom; a zoom already
		// above the limit is pulled back to it.
		if (zoom >= MapDef.maxZoom) {
			zoom = MapDef.maxZoom;
		} else {
			zoom++;
		}

		resetMapRect();
		return;
	}

	public final void zoomOut() {
		this.lastState = getClone();

		if (zoom <= MapDef.minZoom) {
			zoom = MapDef.minZoom;
		} else {
			zoom--;
		}

		resetMapRect();
		return;
	}

	private void setCenter(GeoPoint ptPos) {
		if (ptPos == null)
			throw new IllegalArgumentException("center pos can't be null");
		this.ptCenter = ptPos;
		return;
	}

	/**
	 * Copies only center and zoom; the clone's own lastState and bufArray stay null, so snapshots
	 * never chain.
	 */
	private MapState getClone() {
		MapState aClone = new MapState();
		aClone.ptCenter = new GeoPoint(this.ptCenter);
		aClone.zoom = this.zoom;
		return aClone;
	}

	/**
	 * This reads screenSize, so init must run before any move or zoom, or screenSize is still null.
	 */
	private void resetMapRect() {
		bufArray = MapTile.getTileArray(getCenterPos().getY(),
				getCenterPos().getX(), zoom,
				screenSize.getX(),screenSize.getY());		

		return;
	}

	/**
	 * Stores the shared screen size, then checks the zoom, then builds the tiles; an invalid zoom
	 * throws after the size is already stored.
	 */
	public void init(SIZE sz) {
		if (sz == null)
			throw new IllegalArgumentException("screen size can't be null!");
		screenSize = sz;

		if (!MapUtil.isValidZoom(zoom))
			throw new IllegalArgumentException("zoom must be between 3 and 19");
		resetMapRect();
		return;
	}

	public ArrayList<PoiRect> getPoiRectList() {
		return poiRectList;
	}

	public void setPoiRectList(ArrayList<PoiRect> poiRectList) {
		this.poiRectList = poiRectList;
	}

	public PoiRect getAroundInfoRect() {
		return aroundInfoRect;
	}

	public void setAroundInfoRect(PoiRect aroundInfoRect) {
		this.aroundInfoRect = aroundInfoRect;
	}

	// 自定义中心
	private GeoPoint stationCenter = new GeoPoint(MapDef.cLon, MapDef.cLat);			//长沙五一中心的坐标

	public GeoPoint getStationCenter() {
		return stationCenter;
	}

	public void setStationCenter(GeoPoint stationCenter) {
		this.stationCenter = stationCenter;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Unlike setMapScale, leaves lastState and bufArray untouched; the tiles catch up at the next
	 * view change or init.
	 */
	public void setZoom(int currentZoom) {
		this.zoom = currentZoom;
	}

	// 天气图片
	public Bitmap weatherBmp = null;
}
