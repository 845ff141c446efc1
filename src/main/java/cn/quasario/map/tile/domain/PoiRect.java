/*
 * Pairs a screen Rect hit area with its POI's index in the map's coordinate list and an int type.
 */
package cn.quasario.map.tile.domain;

import android.graphics.Rect;

/**
 * POI热点的屏幕坐标
 */
public class PoiRect {
	public Rect rect;
	public int position;	/* #### 位置，指poi在地图展示的坐标集合中的下标位置 */
	public int type;
	public PoiRect(Rect rect, int position, int type) {
		super();
		this.rect = rect;
		this.position = position;
		this.type = type;
	}
	
}
