/*
 * Draws map tiles onto a layer's canvas and keeps it updated as tile downloads complete. draw()
 * first cancels pending loads that fall outside the current buffer or zoom and resets the download
 * counters. It then plays a short zoom or placeholder effect, paints every buffered tile the
 * loader can already supply, and starts loading the rest. The loader reports received bytes
 * through onRecv, which throttles progress refreshes, and finished tiles through onFinished, which
 * paints each tile still in the buffer at the current zoom. Map state is read from
 * MapState.theMapState, and the byte counters are guarded by this object's monitor.
 */
package cn.quasario.map.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import cn.quasario.map.ICancelLoadCondition;
import cn.quasario.map.IMapLoaderNotify;
import cn.quasario.map.IMapRefresh;
import cn.quasario.map.MapState;
import cn.quasario.map.layer.BaseLayer;
import cn.quasario.map.loader.MapLoader;
import cn.quasario.map.tile.MapTile;
import cn.quasario.map.tile.domain.GeoTilePoint;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.PixelPoint;
import cn.quasario.map.tile.domain.RECT;
import cn.quasario.map.tile.domain.SIZE;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.ErrorResponse;

import java.util.ArrayList;

/**
 * 地图绘制类
 *
 */
public class MapRender implements IMapLoaderNotify, INetStateReceiver {	
	/**
	 * Values for draw's cause argument. Only SETPOS, ZOOMIN, ZOOMOUT and MOVEMAP trigger an effect
	 * in flyMap; NORMAL and SINGLEHIT go straight to tile drawing.
	 */
	public static final int MAP_NORMAL = 0;
	public static final int MAP_SETPOS = 1;   //重设地图中心点
	public static final int MAP_ZOOMIN = 2;   //地图放大一级
	public static final int MAP_ZOOMOUT = 3;  //地图缩小一级
	public static final int MAP_MOVEMAP = 4;  //地图移动
	public static final int MAP_SINGLEHIT = 5;//地图点标注
	
	/**
	 * Minimum gap in milliseconds between two progress refreshes from onRecv.
	 */
	private static final int REFRESH_TIME = 3000;//界面刷新时间间隔

	private MapLoader m_mapLoader = null;
	private IMapRefresh m_refreshFuc;
	private Bitmap m_imgWait;
	private BaseLayer layer;
	
	//下载流量与地图界面更新时间(3s)
	private int m_recTotle = 0;
	/**
	 * Like m_recTotle above, this is reset to zero by draw. It holds the received byte total at
	 * the last progress refresh, and onRecv measures new data against it.
	 */
	private int m_drawTotle = 0;
	/**
	 * Time in milliseconds of the last progress refresh. Because it starts at zero, the first
	 * qualifying onRecv refreshes at once.
	 */
	private long m_time = 0;
	
	public MapRender(Context context, BaseLayer layer) {
		this.layer = layer;
		m_mapLoader = new MapLoader(context);
		// At most three tile loads run at once. This object receives both byte progress (onRecv)
		// and finished tiles (onFinished).
		m_mapLoader.setMaxCocurrentCount(3);
		m_mapLoader.setProgressNotify(this);
		m_mapLoader.setNotify(this);		
		try {
			//加载待显示图片
			m_imgWait = BitmapFactory.decodeResource(context.getResources(),R.drawable.wait);
		} catch (Exception e) {}
	}
	
	/**
	 * 取消地图绘制
	 */
	public void cancelDraw() {
		// Cancels every queued or running tile load regardless of its row, column and zoom.
		m_mapLoader.cancelLoad(new ICancelLoadCondition() {	
			@Override
			public boolean needCancel(int y, int x, int z) {
				return true;
			}
		});
	}
	
	/**
	 * 设置刷新接口
	 * @param notify
	 */
	public void setRefreshNotify(IMapRefresh notify) {
		m_refreshFuc = notify;
	}
	
	/**
	 * 绘制地图
	 * @param cause  <br>
	 * public static final int MAP_NORMAL = 0;<br>
	 * public static final int MAP_SETPOS = 1;   //重设地图中心点<br>
	 * public static final int MAP_ZOOMIN = 2;   //地图放大一级<br>
	 * public static final int MAP_ZOOMOUT = 3;  //地图缩小一级<br>
	 * public static final int MAP_MOVEMAP = 4;  //地图移动<br>
	 * @return  
	 */
	public int draw(int cause){
		// Only causes 0 through 5 are accepted; anything else fails before any load is cancelled.
		if(cause < 0 || cause > MAP_SINGLEHIT) {
			throw new IllegalArgumentException("cause must be between 0 and 5");
		}
		
		//取消正在绘制的线程
		m_mapLoader.cancelLoad(new ICancelLoadCondition() {			
			@Override
			public boolean needCancel(int y, int x, int z) {
				boolean cancel = false;
				//判断新的块是否包含在缓冲区内
				cancel = !isInBuffer(y, x, MapState.theMapState.getBufAry(), null);
				
				//判断zoom是否改变
				if(!cancel) {
					// A tile still in the buffer is kept only if it was requested at the current
					// zoom.
					cancel = (z != MapState.theMapState.getZoom());
				}
				return cancel;
			}
		});
		
		// Resets the byte counters under the same monitor as onRecv and onFinished, so those
		// callbacks never see one counter reset without the other.
		synchronized(this) {
			m_drawTotle = 0;
			m_recTotle = 0;
		}

		//绘制飞行动画
		flyMap(cause);
		
		//获取缓冲区的图片块
		drawMap();

		//刷新数据
		if(m_mapLoader.getLoadingCount() > 0) {
			// -1 tells the caller that tiles are still downloading and will be painted through
			// onFinished; 0 means every buffered tile was drawn now.
			return -1;
		}
		else {
			return 0;
		}	
	}
	
	/**
	 * 飞行动画
	 * @param cause
	 */
	private void flyMap(int cause) {
		// Cause values without a case here (NORMAL, SINGLEHIT) draw no transition before the
		// tiles.
		switch(cause) {
		case MAP_SETPOS:
			flyingSetPos();
			break;
		case MAP_ZOOMIN:
			flyingZoomIn();
			break;
		case MAP_ZOOMOUT:
			flyingZoomOut();
			break;
		case MAP_MOVEMAP:
			flyingMoveMap();
			break;
		}
	}
	
	/**
	 * 设置中心点时的飞行动画
	 */
	private void flyingSetPos() {
		drawWait();
	}
	
	/**
	 * 平移地图时的飞行动画
	 */
	private void flyingMoveMap() {
		drawWait();
	}
	
	/**
	 * 地图放大时的飞行动画
	 */
	private void flyingZoomIn() {
		//放大地图
		Bitmap zoomBmp = flyingZoom(2.0f);
		// A null bitmap from an out-of-memory failure skips the effect. The doubled image is
		// cropped starting at a quarter of its size. With a 320x480 screen and map bitmap scaled
		// to 640x960, the source is (160,240)-(480,720), its centre, drawn over the whole screen.
		if(zoomBmp != null) {
			SIZE mapWin = MapState.theMapState.getScreenSize();
			int rightImgWidth = zoomBmp.getWidth();
			int rightImgHeight = zoomBmp.getHeight();
			//从源图像中裁剪绘制区域
			Rect srcClip = new Rect(rightImgWidth/4, rightImgHeight/4, rightImgWidth/4 + mapWin.getX(), rightImgHeight/4 + mapWin.getY());
			//源图像要绘制的目标区域
			Rect destSrc = new Rect(0, 0, mapWin.getX(), mapWin.getY());
			layer.getMapCanvas().drawRegion(zoomBmp, srcClip, destSrc, null);
			//回收资源
			zoomBmp.recycle();
		}
	}
	
	/**
	 * 地图缩小时的飞行动画
	 */
	private void flyingZoomOut() {
		//缩小地图
		Bitmap zoomBmp = flyingZoom(0.5f);
		// Because drawWait always returns 0, the placeholder fill runs exactly when the half-size
		// copy exists. The copy is placed at a quarter of the screen size: a 320x480 screen with a
		// matching bitmap gives 160x240 drawn at (80,120), centred over the placeholders.
		if(zoomBmp != null && drawWait() == 0) {
			POINT ptLeftTop = new POINT();
			SIZE mapWin = MapState.theMapState.getScreenSize();
			//计算绘制位置
			ptLeftTop.setX(mapWin.getX()/4);
			ptLeftTop.setY(mapWin.getY()/4);
			
			Rect srcClip = new Rect(0, 0, zoomBmp.getWidth(), zoomBmp.getHeight());
			Rect destSrc = new Rect(ptLeftTop.getX(), ptLeftTop.getY(), 
					ptLeftTop.getX()+zoomBmp.getWidth(), ptLeftTop.getY() + zoomBmp.getHeight());
			
			//图像缩小，否则把源图像直接绘制就是了
			layer.getMapCanvas().drawRegion(zoomBmp, srcClip, destSrc, null);
			//回收资源
			zoomBmp.recycle();
		}
	}
	
	/**
	 * 放大或缩小时的动画效果
	 * @param fZoom  放大比率
	 * @return
	 */
	private Bitmap flyingZoom(float fZoom) {
		//获取当前图像源
		Bitmap bitmap = MapState.theMapState.getBitmap();
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(fZoom, fZoom); //长和宽放大缩小的比例
        Bitmap resizeBmp;
        // Filtered scaling allocates a new bitmap. Running out of memory is logged and turned into
        // null, so callers skip the effect.
        try {
        	resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }catch (OutOfMemoryError e) {
        	Log.e("flyingZoom", "Exception flyingZoom image", e);
        	resizeBmp = null;
		}
		return resizeBmp;
	}
	
	/**
	 * 绘制地图块
	 */
	private void drawMap() {
		//获取缓冲区绘制的图片块	
		ArrayList<GeoTilePoint> bufAry = MapState.theMapState.getBufAry();
		
		Bitmap img;
		int zoom = MapState.theMapState.getZoom();
		// Holds the loader's lock while preparing every buffered tile and starting downloads, so
		// this happens as one step relative to other code locking the same object.
		synchronized(m_mapLoader.getLock()) {
			//画出缓冲区内的图片
			for(GeoTilePoint pt: bufAry) {	
				// prepareLoad takes row first, then column. A null result means the tile is not
				// available yet; it is painted later by onFinished.
				img = m_mapLoader.prepareLoad(pt.getY(), pt.getX(), zoom);
				if(img != null) {
					drawImage(img, pt.getX(), pt.getY(), zoom);
				}
			}												
			
			//线程池是否继续下载
			if(m_mapLoader.getLoadingCount() > 0) {
				// Starts loading only when prepareLoad left requests pending.
				m_mapLoader.doLoad();
			}
		}	
	}

	/**
	 * Copies the part of one tile that overlaps the screen. Take 256-pixel tiles, a 320x480 screen
	 * and centre pixel (1000,2000): the screen spans x 840 to 1160 and column 3 spans 768 to 1024.
	 * The overlap is 840 to 1024, so offsetX is 0, srcClipX is 840 % 256 = 72, and 184 pixels are
	 * copied to screen x 0..184.
	 */
	private void drawImage(Bitmap bmpSrc, int bufCol, int bufRow, int zoom) {
		//中心地理坐标点转换为像素点	
		PixelPoint p = MapTile.latLongToPixelXY(MapState.theMapState.getCenterPos().getY(), 
				                                 MapState.theMapState.getCenterPos().getX(), zoom);
		
		//地图中心像素点为基准，计算屏幕可以显示的像素区域
		RECT ptSrceenPixelRect = new RECT(p.x - MapState.theMapState.getScreenSize().getX()/2, 
                                          p.y - MapState.theMapState.getScreenSize().getY()/2,
                                          p.x + MapState.theMapState.getScreenSize().getX()/2,
                                          p.y + MapState.theMapState.getScreenSize().getY()/2);
		
		//缓冲区图片对应像素区域
		PixelPoint ptPixelTile = MapTile.tileXYToPixelXY(bufCol, bufRow);
		RECT ptTilePiexlRect = new RECT(ptPixelTile.x, 
                ptPixelTile.y,
                ptPixelTile.x + MapTile.tileWidth,
                ptPixelTile.y + MapTile.tileHeight);
		
		//计算与屏幕可以显示的偏移量
		 //计算屏幕像素区域与图像像素区域的相交矩形区域
		RECT ptSrceenPixelRectAfterClip = new RECT(ptSrceenPixelRect);
		
		//计算偏移量
		if(ptSrceenPixelRectAfterClip.IsIntersected(ptTilePiexlRect)) {
			ptSrceenPixelRectAfterClip.clipRect(ptTilePiexlRect);
			//偏移
			int offsetX = ptSrceenPixelRectAfterClip.GetLeft() - ptSrceenPixelRect.GetLeft();
			int offsetY = ptSrceenPixelRectAfterClip.GetTop() - ptSrceenPixelRect.GetTop();
			
			//从源图像中裁剪绘制区域
			int srcClipX = ptSrceenPixelRectAfterClip.GetLeft()%MapTile.tileWidth;
			int srcClipY = ptSrceenPixelRectAfterClip.GetTop()%MapTile.tileHeight;
			int srcClipWidth = ptSrceenPixelRectAfterClip.GetWidth();
			int srcClipHeight = ptSrceenPixelRectAfterClip.GetHeight();
			// The source rectangle starts at the overlap's position within the tile bitmap. The
			// modulo finds it because the clipped corner lies inside this tile.
			Rect srcClip = new Rect(srcClipX, srcClipY, srcClipX + srcClipWidth, srcClipY + srcClipHeight);
			
			//源图像要绘制的目标区域
			Rect destSrc = new Rect(offsetX, offsetY, offsetX + srcClipWidth, offsetY + srcClipHeight);
			
			layer.getMapCanvas().drawRegion(bmpSrc, srcClip, destSrc, null);
		}
	}
	
	/**
	 * 绘制白块
	 */
	private int drawWait() {
	
		// Tiles the wait image over the screen; the extra column and row cover the remainder. A
		// 320-pixel-wide screen with a 64-pixel image uses 6 columns, the last one partly off
		// screen.
		int nCountX =MapState.theMapState.getScreenSize().getX()/m_imgWait.getWidth() + 1;
		int nCountY =MapState.theMapState.getScreenSize().getY()/m_imgWait.getHeight() + 1;		
		int nWidth = m_imgWait.getWidth();
		int nHeight = m_imgWait.getHeight();
		for(int i = 0; i < nCountX; i++) {
			for(int j= 0; j < nCountY; j++) {
				Rect srcClip = new Rect(0, 0, nWidth, nHeight);
				Rect destSrc = new Rect(i * nWidth, j *  nHeight, i * nWidth + nWidth, j  * nHeight + nHeight);			
				layer.getMapCanvas().drawRegion(m_imgWait, srcClip, destSrc, null);	
			}
		}
		
		return 0;	
	}
	
	/**
	 * Forwards to the refresh listener when one is set. onRecv always passes false; onFinished
	 * passes true once no loads remain.
	 */
	private void refresh(boolean isFinished, int recvSize) {
		if(m_refreshFuc != null) {			
			m_refreshFuc.refreshMap(isFinished, recvSize);
		}
	}

	/**
	 * 判断图片否在缓存区
	 * @param y
	 * @param x
	 * @return
	 */
	private boolean isInBuffer(int y, int x, ArrayList<GeoTilePoint> bufAry, POINT detPt){		
		//遍历当前id是否包含在缓存区内
		for(GeoTilePoint pt: bufAry) {
			// Matches on column x and row y only, ignoring zoom. On a match the coordinates are
			// copied into detPt when it is given.
			if(pt.getX() == x && pt.getY() == y) {
				if(detPt != null) {
					detPt.setX(x);
					detPt.setY(y);
				}
				return true;
			}
		}
		return false;		
	}

	@Override
	public void onCancel(BaseHttpRequest pHttpReq, int rspCookie) {
	}
	
	@Override
	public void onConnected(BaseHttpRequest pHttpReq, int rspCookie) { 
	}
	
	@Override
	public void onError(boolean isNetError){
		// Load errors are passed on to the refresh listener, if any.
		if(m_refreshFuc != null) {
			m_refreshFuc.onError(isNetError);
		}
	}
	@Override
	public void onNetError(BaseHttpRequest pHttpReq, int rspCookie,
			ErrorResponse errorInfo) {
		Log.v("error", "onNetError"); //$NON-NLS-1$
	}
	
	@Override
	public synchronized void onRecv(BaseHttpRequest pHttpReq, int rspCookie,
			int nRecvLen) {
		m_recTotle += nRecvLen;
		
		//新接收的数据不足约0.1K的时候，不刷新界面
		int nSize = (m_recTotle - m_drawTotle)*10/1024;
		// New data counts only from 103 bytes on: 102*10/1024 is 0, while 103*10/1024 is 1. A
		// refresh also needs more than REFRESH_TIME ms since the last one; otherwise bytes just
		// accumulate.
		if(nSize <= 0) {
			return;
		}
		
		//当两次更新小于指定的间隔时间，不刷新界面
		if(System.currentTimeMillis() - m_time > REFRESH_TIME) {
			m_time = System.currentTimeMillis();
			m_drawTotle = m_recTotle;
			refresh(false, m_drawTotle);
		}
	}
	
	@Override
	public synchronized void onFinished(int y, int x, int zoom, Bitmap img) {
		
		//首先判断缓冲区是否包含，不包含就直接跳过
		//遍历当前id是否包含在缓存区内
		ArrayList<GeoTilePoint> bufAry = MapState.theMapState.getBufAry();
		int mapZoom = MapState.theMapState.getZoom();
		POINT desPT = new POINT();
		// A tile that has left the buffer or belongs to another zoom since it was requested is
		// dropped without drawing.
		boolean isIn = isInBuffer(y, x, bufAry, desPT);
		
		//以防万一，判断当前地图下载级别是否和要绘制的一致
   		if(isIn && (zoom == mapZoom)) {
   			//画界面
   			drawImage(img, desPT.getX(), desPT.getY(), zoom);
   			
   			// Reports completion when this was the last loading tile, passing the byte total from
   			// the last progress refresh.
   			refresh(m_mapLoader.getLoadingCount() == 0, m_drawTotle);
   		}
	}

	@Override
	public void onRecvFinish(BaseHttpRequest pHttpReq, int rspCookie) {
	}

	@Override
	public void onSend(BaseHttpRequest pHttpReq, int rspCookie, int nSendLen) {
	}

	@Override
	public void onSendFinish(BaseHttpRequest pHttpReq, int rspCookie) {
	}

	@Override
	public void onStartConnect(BaseHttpRequest pHttpReq, int rspCookie) {
	}

	@Override
	public void onStartRecv(BaseHttpRequest pHttpReq, int rspCookie, int nTotalLen) {
	}

	@Override
	public void onStartSend(BaseHttpRequest pHttpReq, int rspCookie, int nTotalLen) {
	}
}
