/*
 * Grid layer that draws the base map and overlays on top of it. draw reads center, screen size and
 * zoom from MapState.theMapState and lets MapRender draw the tiles. It then adds a dashed route, a
 * my-position icon and a labelled destination icon to the layer's canvas, and passes completion on
 * to its listener. It is registered as MapRender's refresh listener, so later notices from the
 * renderer come through refreshMap, which redraws only the overlays and forwards the notice. The
 * icons come from the shared publicIcons cache in MapManager.
 */
package cn.quasario.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;

import cn.quasario.map.MapManager;
import cn.quasario.map.MapState;
import cn.quasario.map.MapUtil;
import cn.quasario.map.render.MapRender;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.POI;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.SIZE;

import com.drasazo.answer.R;

public class BaseMapLayer extends BaseLayer {

	private MapRender m_Maprender = null;

	private GeoPoint centerPos;

	private SIZE screenSize;

	private int zoom;

	private Bitmap m_myposition = null;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap m_friendposition = null;

	private final Context context;
	/**
	 * Static, so it is shared by all instances and reassigned from the cache by each constructor.
	 */
	private static Bitmap desBitmap = null;

	public BaseMapLayer(Context context) {
		this.context = context;

		// Exceptions while loading the icons are printed, and construction goes on to set up the
		// renderer.
		try{
			m_myposition = initPublicIcon(R.drawable.nearby_position_me);
			m_friendposition = initPublicIcon(R.drawable.nearby_position_id);
			desBitmap = initPublicIcon(R.drawable.nearby_tip);

		}catch (Exception e){
			e.printStackTrace();
		}

		// The renderer gets this layer, and the listener registration sends its progress back
		// through refreshMap.
		m_Maprender = new MapRender(context, this);
		m_Maprender.setRefreshNotify(this);
	}

	@Override
	public int getLayerPRI() {
		return 0;
	}

	@Override
    public void onError(boolean isError) {

    }

	@Override
	public int getLayerType() {
		return LAYER_GRID;
	}

	@Override
	public void draw(int type)
    {
		// drawPaths uses these cached fields, while drawMyPosition and drawDesPoi read MapState
		// directly.
		centerPos = MapState.theMapState.getCenterPos();
		screenSize = MapState.theMapState.getScreenSize();
		zoom = MapState.theMapState.getZoom();

		int iStart = startDrawMap();

		// 绘制地图
		int retValue = m_Maprender.draw(type);

		// 绘制线路、位置及目标点

		drawMapOthers();

		// Completion is reported as true only when the renderer returned 0.
		endDrawMap((retValue == 0), iStart);

		return;
	}

	private void drawMapOthers() {
		// 绘制线路
		drawPaths(new GeoPoint[] {
				new GeoPoint(116.32935,39.99347),new GeoPoint(117.40521,40.11125)
		});

		// 绘制我的位置
		drawMyPosition();

		// 绘制目标点
		drawDesPoi(new POI(117.40521,40.11125));


	}

	/**
	 * Uses only the first two points and joins them with a single straight segment.
	 */
	private void drawPaths(GeoPoint[] busPoints) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);

		POINT start = MapUtil.map2Screen(busPoints[0], centerPos, screenSize,
				zoom);
		POINT end = MapUtil.map2Screen(busPoints[1],
				centerPos, screenSize, zoom);

		path.moveTo(start.x, start.y);
		path.lineTo(end.x, end.y);

		// Corners are rounded with radius 10 first, then the makePathDash shape is stamped every
		// 12 pixels with phase 1, turned to follow the path.
		PathEffect busEffect = new ComposePathEffect(
				(new PathDashPathEffect(makePathDash(), 12, 1,
						PathDashPathEffect.Style.ROTATE)),
				new CornerPathEffect(10));
		// An alpha of 0x50 makes the red route translucent, so the map shows through it.
		paint.setColor(Color.argb(0x50, 0xff, 0, 0));
		paint.setPathEffect(busEffect);

		getMapCanvas().drawPath(path, paint);

	}

	/**
	 * Closed stamp about 12 pixels long and 8 high that points along +x; ROTATE in drawPaths turns
	 * it to face along the route.
	 */
	private static Path makePathDash() {
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);

		return p;
	}

	/**
	 * 用于开始数据绘制
	 *
	 * @return 绘图的全局变量
	 */
	private int startDrawMap() {

		return 0;
	}

    private void drawMyPosition() {

        POI curPoint = new POI(116.32935,39.99347);

        GeoPoint p = new GeoPoint(curPoint.lon,curPoint.lat);
        if (p != null) {
            POINT centerMyPosition = MapUtil.map2Screen(p, MapState.theMapState.getCenterPos(),
                    MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());
            Rect resRect = new Rect(0, 0, m_myposition.getWidth(),
                    m_myposition.getHeight());
            // Centers the icon on the screen point using integer halves; an odd width such as 31
            // gives left x-15 and right x+15, a 30-pixel target.
            Rect dstRect = new Rect(centerMyPosition.getX()
                    - m_myposition.getWidth() / 2, centerMyPosition.getY()
                    - m_myposition.getHeight() / 2, centerMyPosition.getX()
                    + m_myposition.getWidth() / 2, centerMyPosition.getY()
                    + m_myposition.getHeight() / 2);
            getMapCanvas().drawRegion(m_myposition, resRect, dstRect, null);

        }
    }

	private void drawDesPoi(POI curPoint) {


		GeoPoint p = new GeoPoint(curPoint.lon,curPoint.lat);
		if (p != null) {

			// 确定屏幕坐标系下的中心位置 在屏幕坐标系中 确定POI的屏幕位置
			POINT centerDesPosition = MapUtil.map2Screen(p, MapState.theMapState.getCenterPos(),
					MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());

			Rect resRect = new Rect(0, 0, desBitmap.getWidth(),
					desBitmap.getHeight());

			// 確定目標點POI的繪制區域
			Rect dstRect = new Rect(centerDesPosition.getX()
					- desBitmap.getWidth() / 2, centerDesPosition.getY()
					- desBitmap.getHeight() / 2, centerDesPosition.getX()
					+ desBitmap.getWidth() / 2, centerDesPosition.getY()
					+ desBitmap.getHeight() / 2);
			getMapCanvas().drawRegion(desBitmap, resRect, dstRect, null);

			// 繪制文字 居中
			paint.setTextSize(14);
			// The width is measured at text size 14, so that it matches what drawText then
			// renders.
			int textWidth = Math.round(paint.measureText(curPoint.name));

			// Centers the label on the icon, then pins it to the left edge or shifts it left to
			// end at the screen width. Example: screen 480, width 100, x 460 gives 410, which
			// overflows, so it becomes 380.
			int startPos = centerDesPosition.getX() - textWidth / 2;
			if (startPos < 0) {
				startPos = 0;

			} else if (startPos + textWidth > MapState.theMapState.getScreenSize().getX()) {
				startPos = MapState.theMapState.getScreenSize().getX() - textWidth;

			}
			paint.setARGB(255, 41, 40, 41);
			// Places the label's y 14 pixels below the icon's bottom edge.
			getMapCanvas().drawText(curPoint.name, startPos, centerDesPosition.getY()
					+ desBitmap.getHeight() / 2 +14, textWidth,
					paint);

		}
	}

	// 整个绘图结束，通知刷新
	private int endDrawMap(boolean completed, int iStart) {
		if (this.m_refreshFuc != null) {
			this.m_refreshFuc.refreshMap(completed, iStart);
		}
		return 0;
	}

	@Override
	public void refreshMap(boolean isFinished, int recvSize) {

		startDrawMap();

		drawMapOthers();

		endDrawMap(isFinished, recvSize);
		return;
	}

	@Override
	public void cancelDraw() {
		m_Maprender.cancelDraw();
	}

	@Override
	public boolean singleHit(int x, int y) {
		return false;
	}

	/**
	 * The icons are the same Bitmap objects held in publicIcons, so recycling here affects every
	 * holder of them; the canvas is cleared only when it has an image.
	 */
	@Override
	public void recycle() {

		if(mapCanvas.getImage()!=null){
			mapCanvas.cleanMyCanvas();
		}


		if(!m_myposition.isRecycled()){
			m_myposition.recycle();
		}

		if(! desBitmap.isRecycled()){
			desBitmap.recycle();
		}

		if(! m_friendposition.isRecycled()){
			m_friendposition.recycle();
		}

	}

	/**
	 * Icons are cached in the shared publicIcons by resource id, so each resource is decoded once,
	 * and again after recycle() has recycled it.
	 */
	public Bitmap initPublicIcon(int largeIcon){

		// Looks the bitmap up by resource id in the cache shared through MapManager.mapMgr.
		Bitmap icon = (Bitmap) MapManager.mapMgr.publicIcons.get(largeIcon);
		if(icon == null || icon.isRecycled()){
			icon =BitmapFactory.decodeResource(context.getResources(), largeIcon);
			MapManager.mapMgr.publicIcons.add(largeIcon, icon);
		}
		return icon;
	}
}
