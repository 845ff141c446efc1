/*
 * Mutable pixel pair, reusable through SetData, with both coordinates starting at zero.
 */
package cn.quasario.map.tile.domain;

/**
 * 某一缩放级别下的世界像素坐标，左上角为原点
 */
public class PixelPoint {

	public int x = 0;
	public int y = 0;

	public PixelPoint() {
	}

	public PixelPoint(int x, int y) {
		SetData(x, y);
	}

	public void SetData(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
