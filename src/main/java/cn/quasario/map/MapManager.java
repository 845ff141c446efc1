/*
 * Coordinates the map's stack of drawing layers around the shared MapState.theMapState. Navigation
 * calls such as zoomIn, moveMap and setMapPos first update that state and then call drawMap with a
 * MapRender cause code, which reinitializes layer canvases as needed and asks each layer to draw
 * in list order. Index 0 of the layer list is the bottom of the stack: singleHit offers taps from
 * there upward and getScrImage paints every later layer onto it. init must be called before the
 * methods that check m_bInit, or they throw IllegalStateException.
 */
package cn.quasario.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.quasario.map.layer.BaseLayer;
import cn.quasario.map.render.MapRender;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.LayerDef;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.SIZE;

import com.drasazo.answer.activity.MyMapActivity2;
import com.drasazo.answer.components.Cache;
import com.drasazo.answer.model.User;

import java.util.Vector;

public class MapManager
{
    /**
     * Eagerly created shared instance used as the global map manager.
     */
    public static MapManager mapMgr = new MapManager();
    public MyMapActivity2 mapActivity;
    /**
     * Set only by init; nothing here clears it.
     */
    private boolean m_bInit = false;
    /**
     * List order is draw order: index 0 is painted first and later layers overlay it.
     */
    private Vector<BaseLayer> layers = new Vector<BaseLayer>();
    public final Cache hashStation = new Cache(18);
    private int orientation;
    /**
     * Starts at MapDef.maxZoom, 19; setMaxZoom stores any value without checking it.
     */
    private int maxZoom = MapDef.maxZoom;//当前地图能放到的最大级别
    private boolean isSetCurLocation = false;
    
    public final Cache publicIcons = new Cache (18); //图标列表   
	
    public User selUser = null;//当前选中的用户
    public int selUserIndex = 0;//当前选中的用户在用户列表中的位置
    
    
    /**
     * Only sets the flag; screen size and MapState are set up separately through setMapState.
     */
    public final void init()
    {
    	m_bInit = true;
    }

    public void setMapState(SIZE scrSize){
    	MapState.theMapState.init(scrSize);            
    }

    public final void pause()
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        // Asks every layer to stop its pending drawing; no redraw follows.
        for (int i=0;i<layers.size();i++){
        	layers.get(i).cancelDraw();
        }
    }

    
    public void setMapCenter(GeoPoint mapCenter)
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        // Same effect as setMapPos(GeoPoint): recenter, then redraw with MAP_SETPOS.
        MapState.theMapState.setCenterPos(mapCenter);
        drawMap(MapRender.MAP_SETPOS);
    }

    public final boolean IsInit()
    {
        return m_bInit;
    }

    public final void SetRefreshNotify(IMapRefresh refresh)
    {
    	// Only layers present now get the notifier; layers added later keep whatever they had.
    	Vector<BaseLayer> curLayers = getCurLayers();
        for (int i=0;i<curLayers.size();i++){
        	curLayers.get(i).SetRefreshNotify(refresh);
        }
    }

    public void zoomIn()
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        MapState.theMapState.zoomIn();
        drawMap(MapRender.MAP_ZOOMIN);
    }

    public void zoomOut()
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        MapState.theMapState.zoomOut();
        drawMap(MapRender.MAP_ZOOMOUT);
    }

    public final int getMapScale()
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        return MapState.theMapState.getZoom();
    }

	public final void setMapScale(int scale)
	{
		// Invalid zooms are ignored silently; a valid one is stored without an init check or a
		// redraw.
		if(MapUtil.isValidZoom(scale)){
			MapState.theMapState.setMapScale(scale);
		}
	}

    public final GeoPoint getMapCenter()
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        return MapState.theMapState.getCenterPos();
    }

    public void setMapPos(int mapx, int mapy)
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        // Converts the screen pixel to a geographic point using the current center, screen size
        // and zoom, so that spot becomes the new center.
        GeoPoint ptWGS84 = MapUtil.screen2Map(new POINT(mapx,mapy),
                                      MapState.theMapState.getCenterPos(),
                                      MapState.theMapState.getScreenSize(),
                                      MapState.theMapState.getZoom());
        setMapPos(ptWGS84);
    }

    public void setMapPos(GeoPoint dbPos)
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        MapState.theMapState.setCenterPos(dbPos);
        drawMap(MapRender.MAP_SETPOS);

    }

    public void moveMap(int xOffset, int yOffset)
    {
        if ( !m_bInit )
            throw new IllegalStateException("map manager don't initialize!");
        //记录一次位移
        MapState.theMapState.move(xOffset,yOffset);
        // The offsets reach MapState.move before the redraw, so layers draw against the updated
        // state.
        drawMap(MapRender.MAP_MOVEMAP);

    }

    /**
     * 单击事件，依次交给各图层处理，有图层处理后重绘
     * @param x int
     * @param y int
     */
    public void singleHit(int x,int y){
        for (int i=0;i<layers.size();i++){
        	// In select mode, the ID_LAYER_ROUND layer never receives hits.
        	if((MapState.theMapState.mapMode == MapDef.MAPMODE_SELECT) && (layers.get(i).getLayerState().id == LayerDef.ID_LAYER_ROUND))
        		continue;
        	// The first layer returning true gets one redraw with MAP_SINGLEHIT, and later layers
        	// never see the tap.
        	boolean needDraw = layers.get(i).singleHit(x ,y);
        	if(needDraw){
        		drawMap(MapRender.MAP_SINGLEHIT);
        		break;
        	}
        }
    }

    /**
     * 获取当前屏幕的图片
     * @return Bitmap
     */
    public Bitmap getScrImage(){
    	Bitmap bmp = null; 
        final Canvas oneCanvas;
        if (layers.size()==0 ) return null;
        
       // Layer 0's bitmap is drawn on directly, so it keeps the overlays afterwards and the
       // returned object is that same bitmap.
       bmp = layers.get(0).getMapCanvas().getImage();
        
       if (layers.size()>1){
        	oneCanvas = new Canvas(bmp);
        	for (int i = 1; i < layers.size(); i++) {
        		oneCanvas.drawBitmap(layers.get(i).getMapCanvas().getImage(),0,0,null);
        	}
        }
        return bmp;
    }

    public POINT getCenterPoint(){
    	// Integer halves of the screen size; a 480 by 800 screen gives (240, 400).
    	return new POINT(MapState.theMapState.getScreenSize().getX()/2,MapState.theMapState.getScreenSize().getY()/2);
    }

    public int addLayer(BaseLayer bLayer){
    	for (int i=0;i<layers.size();i++){
    		// Rejects a second base layer with -1 before anything is removed.
    		if (bLayer.getLayerState().id == LayerDef.ID_LAYER_BASE && (layers.get(i).getLayerState().id == bLayer.getLayerState().id))
    			return -1;// 不能有重复的背景图层
    	}

    	// 每次只移除一个已有的覆盖图层
    	if (getLayerByID(LayerDef.ID_LAYER_ROUND) != null)
    		removeLayerByID(LayerDef.ID_LAYER_ROUND);
    	else if (getLayerByID(LayerDef.ID_LAYER_BUS) != null)
    		removeLayerByID(LayerDef.ID_LAYER_BUS);
    	else if (getLayerByID(LayerDef.ID_LAYER_DRIVING) != null)
    		removeLayerByID(LayerDef.ID_LAYER_DRIVING);
    	else if (getLayerByID(LayerDef.ID_LAYER_BUSLINE) != null)
    		removeLayerByID(LayerDef.ID_LAYER_BUSLINE);
    	else if (getLayerByID(LayerDef.ID_LAYER_SS) != null){
    		// ID_LAYER_SS stays when the new layer is ID_LAYER_DRIVING, and no further removal is
    		// tried in that case.
    		if (bLayer.getLayerState().id != LayerDef.ID_LAYER_DRIVING)
    			removeLayerByID(LayerDef.ID_LAYER_SS);
    	}
    	else if (getLayerByID(LayerDef.ID_LAYER_SELECT) != null)
    		removeLayerByID(LayerDef.ID_LAYER_SELECT);
    	else if (getLayerByID(LayerDef.ID_LAYER_POI) != null)
    		removeLayerByID(LayerDef.ID_LAYER_POI);

        // By here at most one overlay was removed, picked in the order ROUND, BUS, DRIVING,
        // BUSLINE, SS, SELECT, POI; with BASE, POI, ROUND present, adding a BUS layer leaves BASE,
        // POI and the new layer at index 2, which is returned.
        if (bLayer != null){
        	layers.add(bLayer);
        	return layers.size()-1;
        }else
            return -1;
    }

    public BaseLayer getLayer(int iPos){
        // Out-of-range positions, including any position on an empty list, give null.
        if (iPos<0 ||iPos>=layers.size()){
            return null;
        }else
            return layers.get(iPos);
    }
    public BaseLayer getLayerByID(int iID){
    	for (int i = 0; i<layers.size(); i++){
    		if (layers.get(i).getLayerState().id == iID)
    			return layers.get(i);
    	}
        return null;
    }

    public Vector<BaseLayer> getCurLayers(){
        // Returns the live vector, so changes by callers alter the manager's layers directly.
        return layers;
    }
    
    public int getLayerSize(){
        return layers.size();
    }

    public void removeLayer(int iPos){
        if (iPos<0 ||iPos>=layers.size()){
            return;
        }else{
        	// Recycles the layer's bitmap before dropping the layer.
        	layers.get(iPos).getMapCanvas().cleanMyCanvas();
        	layers.remove(iPos);
        }
    }
    
    public void removeLayerByID(int id){
    	for (int i=0;i<layers.size();i++){
    		// Only the first layer with this id is removed.
    		if (layers.get(i).getLayerState().id == id){
    			layers.get(i).getMapCanvas().cleanMyCanvas(); //清除之前图层上的Canvas
    			layers.remove(i);
    			break;
    		}
    	}
    }

    public void removeAllLayer(){
    	for (int i=0; i<layers.size(); i++){
    		layers.get(i).getMapCanvas().cleanMyCanvas();
    	}
    	// Every bitmap is recycled first, then the list is emptied.
    	layers.removeAllElements();
    }
    
    
    /**
     * 按刷新原因重绘所有图层
     * @param cause
     */
    public void drawMap(int cause) {
        // For causes other than MAP_NORMAL every non-base layer is cleared before drawing and the
        // base layer keeps its bitmap; for MAP_NORMAL a layer with no image yet, or any layer
        // after a screen switch, is reinitialized in full.
        for (int i=0;i<layers.size();i++){
        	if (cause == MapRender.MAP_NORMAL){
        		// When an image exists and there is no screen switch, only the layers listed
        		// below are reinitialized. ID_LAYER_BASE and any other id keep their current bitmap.
        		if ((layers.get(i).getMapCanvas().getImage() != null) && (!MapState.theMapState.isSwitchScreen())){
        			if (layers.get(i).getLayerState().id == LayerDef.ID_LAYER_ROUND)
        				initMapCanvas(layers.get(i));
        			else if(layers.get(i).getLayerState().id == LayerDef.ID_LAYER_SS)
        				initMapCanvas(layers.get(i));
        			else if(layers.get(i).getLayerState().id == LayerDef.ID_LAYER_BUSLINE)
        				initMapCanvas(layers.get(i));
        			else if (layers.get(i).getLayerState().id == LayerDef.ID_LAYER_BUS)
        				initMapCanvas(layers.get(i));
        			else if (layers.get(i).getLayerState().id == LayerDef.ID_LAYER_DRIVING)
        				initMapCanvas(layers.get(i));
        			else if (layers.get(i).getLayerState().id == LayerDef.ID_LAYER_POI) 
        				initMapCanvas(layers.get(i));
        			
        		}else{
        			initMapCanvas(layers.get(i));
        		}
        	}  else{
        		if (layers.get(i).getLayerState().id != LayerDef.ID_LAYER_BASE)
        			initMapCanvas(layers.get(i));
        	}
        	layers.get(i).draw(cause);// initMapCanvas 之后才可以调用。	
        }
    }


    public void initMapCanvas(BaseLayer oneLayer){
    	// Non-base layers get a transparent clear so they composite over the base; the base
    	// layer's bitmap keeps its pixels.
    	oneLayer.getMapCanvas().init(MapState.theMapState.getScreenSize().getX(),MapState.theMapState.getScreenSize().getY(), oneLayer.getLayerState().id != LayerDef.ID_LAYER_BASE  );
    }

	/**
	 * Orientation is only stored and returned here.
	 */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public boolean isSetCurLocation() {
		return isSetCurLocation;
	}

	public void setSetCurLocation(boolean isSetCurLocation) {
		this.isSetCurLocation = isSetCurLocation;
	}
	
}
