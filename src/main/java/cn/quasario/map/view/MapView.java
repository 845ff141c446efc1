/*
 * Draws the map screen image held by MapManager over a repeating wait-pattern background, with a
 * centre marker and, while loading is unfinished, a received-size label on top. The constructor
 * decodes the bitmaps, initializes the shared manager and sizes its map state to the display.
 * showMap then adds the base layer once, registers this view for refresh callbacks and starts a
 * draw. The manager reports back through refreshMap and onError, which post to a handler so that
 * invalidate and the next onDraw run on the thread that built the view. Touches become a single
 * pan or tap when the finger lifts.
 */
package cn.quasario.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.quasario.map.IDistrictRefresh;
import cn.quasario.map.IMapRefresh;
import cn.quasario.map.IMapZoom;
import cn.quasario.map.MapDef;
import cn.quasario.map.MapManager;
import cn.quasario.map.MapState;
import cn.quasario.map.layer.BaseLayer;
import cn.quasario.map.layer.KnowsMapLayer;
import cn.quasario.map.layer.LayerState;
import cn.quasario.map.tile.domain.LayerDef;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.SIZE;

import com.drasazo.answer.R;

public class MapView  extends View implements IMapRefresh
{
	/**
	 * Created with no looper, so it runs on the looper of the thread that constructs the view; the
	 * message content is ignored and every message just schedules a redraw.
	 */
	class RefreshHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			MapView.this.invalidate();
		}
	};
	private final Context context;
	private final Paint mPaint;
	
	/**
	 * Static, so all instances share it, and each construction replaces it with a fresh decode.
	 */
	private static Bitmap m_wait = null;
	
	private boolean m_bRefreshFinished = false;
	private BaseLayer baselayer = null;
	
	protected RefreshHandler mRedrawHandler = new RefreshHandler();

	private boolean pointDrag = false;
	
	private POINT pointerDownPos = null;
	
	private boolean pointDown = false;
	
	private long pointerPressTime = 0;
	
	/**
	 * Bytes received as last reported; -1 switches the label to the network-unavailable text.
	 */
	private int m_nRecvSize = 0;
	
	private int POS_X_CENTER = 0;
	private int POS_Y_CENTER = 0;
	
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private Bitmap centerImg;

	private IMapZoom iMapZoom;

	private final IDistrictRefresh districtRefresh;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;

	private int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private boolean isZoomIn = false;
	private boolean isZoomOut = false;
	private int eventX;
	private int eventY;
	public MapView(Context context, IDistrictRefresh districtRefresh, IMapZoom iMapZoom)
	{
		super(context);
		this.context = context;
		this.districtRefresh = districtRefresh;
		this.iMapZoom = iMapZoom;
		setFocusable(true);
		setFocusableInTouchMode(true);

		MapView.m_wait = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wait);
		
		centerImg = initPublicIcon(R.drawable.nearby_movecenter);
		
		MapManager.mapMgr.init();
		// create the default paint			
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mPaint.setShader(new BitmapShader(MapView.m_wait, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		
		pointerDownPos = new POINT();
		
		init();
	}

	public void init(){
		
		int dis_X = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		int dis_Y = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

		// Uses the display size, not the view size, so the marker centres on the screen; e.g.
		// 480x800 with a 32x32 marker gives (224, 384).
		POS_X_CENTER = (dis_X / 2) - (centerImg.getWidth() / 2);
		POS_Y_CENTER = (dis_Y / 2) - (centerImg.getHeight() / 2);
		MapManager.mapMgr.setMapState(new SIZE(dis_X, dis_Y));
	}
	
	public void showMap()
	{
		// The base layer is created and added only on the first call; later calls just re-register
		// and redraw.
		if (baselayer == null)
		{
			baselayer = new KnowsMapLayer(context);
			LayerState layerState = new LayerState();
			layerState.id = LayerDef.ID_LAYER_BASE;
			baselayer.setLayerState(layerState);
			MapManager.mapMgr.addLayer(baselayer);
		}
		districtRefresh.refreshDistrict(MapManager.mapMgr.getMapCenter());
		
		MapManager.mapMgr.SetRefreshNotify(this);
		MapManager.mapMgr.drawMap(BaseLayer.MAP_NORMAL);
	}

	public void rotateMap()
	{
		// init re-reads the display metrics, so after a rotation the swapped width and height
		// reach the map state and the marker before the redraw.
		init();
		
		showMap();
	}

	/**
	 * Painted back to front: the tiled wait pattern fills the canvas so unloaded areas show it,
	 * then the map at the origin, then the label, and the marker last so it stays visible.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawPaint(mPaint);
		Bitmap m_pMap = MapManager.mapMgr.getScrImage();
		// The current screen image, possibly null, is stored in the shared map state on every
		// draw.
		MapState.theMapState.setBitmap(m_pMap);
		if ( m_pMap != null ) {
			if(mode == ZOOM || mode == DRAG){
				canvas.drawBitmap(m_pMap, matrix, null);
			}else{
				canvas.drawBitmap(m_pMap, 0, 0,null);
			}
		}
		if(!m_bRefreshFinished) {
			drawProgress(canvas);
		}

		if ( centerImg != null ) {
			canvas.drawBitmap(centerImg, POS_X_CENTER, POS_Y_CENTER, null);
		}
				
	}
	
	/**
	 * Move events since the last down, used to tell a pan from a tap.
	 */
	private int move = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		
		eventX = Math.round(event.getX());
		eventY = Math.round(event.getY());
		
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			pointerDownPos.setX(eventX);
			pointerDownPos.setY(eventY);
			move = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		// The pan offset is the down point minus the lift point: down at (100, 200) and up at (60,
		// 250) gives moveMap(40, -50). Secondary pointer down and up events do nothing.
		case MotionEvent.ACTION_UP:
			// a drag of more than 10 move events pans the map, otherwise it is a tap
			if(move > 10)
				MapManager.mapMgr.moveMap(pointerDownPos.getX() - eventX, pointerDownPos.getY() - eventY);
			else
				MapManager.mapMgr.singleHit(eventX, eventY);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			move ++;
			break;
		}
		return true;// indicate event was handled
		
	}
	
	private void drawProgress(final Canvas canvas)
	{
		String buffProgress;
		
		// Integer arithmetic truncates to one decimal of KB: 1536 bytes gives "1" and
		// (512*10)/1024 = 5, so "1.5".
		if (m_nRecvSize != -1)
		{
			buffProgress = Integer.toString(m_nRecvSize/1024) + "."; 
			buffProgress += Integer.toString((m_nRecvSize%1024)*10/1024);
			
			buffProgress = "已载入" + buffProgress + "KB...";
		}
		else
		{
			buffProgress = "网络不可用";
		}

		Paint mPaintTarget = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTarget.setTextSize(12);
		mPaintTarget.setColor(Color.rgb(156, 154, 156));
		// The grey box spans the measured text width flush to the right edge, from y 7 to 32, and
		// the text baseline sits at 25 inside it.
		canvas.drawRect(getWidth() - mPaintTarget.measureText(buffProgress), 7, getWidth(), 32, mPaintTarget);

		mPaintTarget.setColor(Color.rgb(255, 255, 0));
		canvas.drawText(buffProgress, getWidth() - mPaintTarget.measureText(buffProgress), 25, mPaintTarget);
	}

	/**
	 * The error kind is ignored and the finished flag is left as it is, so only a redraw happens.
	 */
	@Override
	public void onError(boolean bNetError)
	{
		mRedrawHandler.sendEmptyMessage(0);
	}

	/**
	 * Stores the state before posting, so the redraw reads the new values; posting lets this be
	 * called off the handler's thread.
	 */
	@Override
	public void refreshMap(boolean bFinished, int nRecvSize)
	{
		m_bRefreshFinished = bFinished;
		m_nRecvSize = nRecvSize;

		mRedrawHandler.sendEmptyMessage(0);
	}
	/**
	 * 2 scales the view up to twice its size and 3 down to half, around its centre over one
	 * second; other values do nothing. This method leaves the zoom in the map state unchanged.
	 */
	public void showZoom(int i) {
		switch (i) {
		case 2:
			if (MapState.theMapState.getZoom() != MapDef.maxZoom) {
				Animation mAnimationScale = new ScaleAnimation(1.0f, 2.0f,
						1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mAnimationScale.setDuration(1000);
				startAnimation(mAnimationScale);
			}
			break;
		case 3:
			if (MapState.theMapState.getZoom() - 2 != MapDef.minZoom) {
				Animation mAnimationScale = new ScaleAnimation(1.0f, 0.5f,
						1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mAnimationScale.setDuration(1000);
				startAnimation(mAnimationScale);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从公共图标数组中取得该图片，如果没有，手动加载
	 */
	public Bitmap initPublicIcon(int rid){
		// Bitmaps are cached in the manager by resource id, so a cached bitmap is returned without
		// decoding again.
		Bitmap pIcon = (Bitmap) MapManager.mapMgr.publicIcons.get(rid);
		if(pIcon == null){
			pIcon = BitmapFactory.decodeResource(context.getResources(), rid);
			MapManager.mapMgr.publicIcons.add(rid, pIcon);
		}
		return pIcon;
	}
	
	/**
	 * Needs at least two pointers; returns the distance between the first two, e.g. (0,0) and
	 * (3,4) give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
