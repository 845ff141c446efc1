/*
 * Mutable tile address with public fields that SetData can overwrite in place, so one object can
 * be reused for many tiles.
 */
package cn.quasario.map.tile.domain;

/**
 * 地图块坐标：x 为列，y 为行（左上角为原点），z 为缩放级别
 */
public class GeoTilePoint {

	public int x = 0;	// 列
	public int y = 0;	// 行
	public int z = 0;	// 级别

	public GeoTilePoint() {
	}

	public GeoTilePoint(int x, int y, int zoom) {
		SetData(x, y, zoom);
	}

	public void SetData(int x, int y, int level) {
		this.x = x;
		this.y = y;
		this.z = level;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
