/*
 * Holds a longitude/latitude box and answers point-inside and box-inside questions. Each test
 * orders the corners itself, so a box built from top-left and bottom-right screen corners gives
 * the same answers as one built with min/max corners.
 */
package cn.quasario.map.tile.domain;

/**
 * 经纬度矩形。角点按给定顺序保存：第一个点为 (minX, minY)，第二个点为 (maxX, maxY)，
 * 不做交换，所以由屏幕左上、右下角构成时 minY 是北边的纬度。
 */
public class GeoRect {

	private final double minX;
	private final double minY;
	private final double maxX;
	private final double maxY;

	/**
	 * Values are stored exactly as given; a box may have minX > maxX or minY > maxY.
	 */
	public GeoRect(double x1, double y1, double x2, double y2) {
		minX = x1;
		minY = y1;
		maxX = x2;
		maxY = y2;
	}

	public GeoRect(GeoPoint leftUpper, GeoPoint rightBottom) {
		this(leftUpper.getX(), leftUpper.getY(), rightBottom.getX(), rightBottom.getY());
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	/**
	 * 点严格位于矩形内部时为 true（与角点顺序无关）
	 */
	public boolean PtInRect(GeoPoint p) {
		// Example: corners (116.3, 40.0) and (116.5, 39.8), where minY is the larger value. The
		// point (116.4, 39.9) is inside, but (116.3, 39.9) lies on the west edge and gives false.
		return p.getX() > Math.min(minX, maxX) && p.getX() < Math.max(minX, maxX)
				&& p.getY() > Math.min(minY, maxY) && p.getY() < Math.max(minY, maxY);
	}

	/**
	 * src 整个落在本矩形内（含边界）时为 true（与角点顺序无关）
	 */
	public boolean IsIncluded(GeoRect src) {
		return Math.min(src.minX, src.maxX) >= Math.min(minX, maxX)
				&& Math.max(src.minX, src.maxX) <= Math.max(minX, maxX)
				&& Math.min(src.minY, src.maxY) >= Math.min(minY, maxY)
				&& Math.max(src.minY, src.maxY) <= Math.max(minY, maxY);
	}
}
