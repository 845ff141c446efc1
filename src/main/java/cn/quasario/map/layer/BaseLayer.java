/*
 * Base for map layers, which a host drives through draw with one of the MAP_ mode codes and
 * identifies by the LAYER_ type codes. Each layer draws onto its own MapCanvas and reports through
 * the IMapRefresh listener set by SetRefreshNotify. The layer itself also implements IMapRefresh,
 * so it can receive refresh notices from a renderer beneath it.
 */
package cn.quasario.map.layer;

import cn.quasario.map.IMapRefresh;
import cn.quasario.map.MapCanvas;
import cn.quasario.map.tile.domain.SIZE;

public abstract class BaseLayer implements IMapRefresh {

	public static final int MAP_NORMAL = 0;

	public static final int MAP_MOVEMAP = 4;

	public static final int MAP_SETPOS = 1;

	public static final int MAP_ZOOMIN = 2;

	public static final int MAP_ZOOMOUT = 3;

	public static final int LAYER_GRID = 0;

	public static final int LAYER_VECTOR = 1;

	private SIZE screenSize;

	private LayerState layerState;

	/**
	 * Each layer gets its own canvas; subclasses draw into it and recycle clears it.
	 */
	public MapCanvas mapCanvas = new MapCanvas();

	public boolean isSingleHit = true;

	public void setScreenSize(SIZE screenSize) {
		this.screenSize = screenSize;
	}

	public SIZE getScreenSize() {
		return screenSize;
	}

	public void setLayerState(LayerState layerState) {
		this.layerState = layerState;
	}

	public LayerState getLayerState() {
		return layerState;
	}

	public MapCanvas getMapCanvas() {
		return this.mapCanvas;
	}

	/**
	 * 是否可捕捉
	 */
	public boolean getSelectable() {
		return false;
	}

	public abstract int getLayerPRI();

	/**
	 * 地图图层用ID进行识别，多个地图图层使用不同的ID
	 */
	public abstract int getLayerType();

	public abstract boolean singleHit(int x, int y);

	/**
	 * 绘图操作，绘图更新的方式由type表示
	 *
	 * @param type
	 *            绘图更新的方式
	 *
	 * @see #MAP_NORMAL
	 * @see #MAP_MOVEMAP
	 */
	public abstract void draw(int type);

	public abstract void recycle();

	/**
	 * 取消图层正在进行的地图绘制
	 */
	public abstract void cancelDraw();

	/**
	 * Null until SetRefreshNotify runs, so subclasses must check it before calling it.
	 */
	protected IMapRefresh m_refreshFuc = null;

	public final void SetRefreshNotify(IMapRefresh iRefresh) {
		this.m_refreshFuc = iRefresh;
	}

}
