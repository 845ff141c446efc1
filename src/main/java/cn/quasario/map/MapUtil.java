/*
 * Static helpers that convert between geographic points, world pixels (through MapTile), tile
 * indices and screen positions, and that test points and rectangles against bounds. Screen
 * positions are measured against a view center drawn at the middle of the screen, so map2Screen
 * and screen2Map are inverses for the same center, size and zoom.
 */
package cn.quasario.map;

import android.graphics.Rect;

import cn.quasario.map.tile.MapTile;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.GeoRect;
import cn.quasario.map.tile.domain.GeoTilePoint;
import cn.quasario.map.tile.domain.POI;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.PixelPoint;
import cn.quasario.map.tile.domain.RECT;
import cn.quasario.map.tile.domain.SIZE;

public class MapUtil {

	/**
	 * Builds the bounding box from MapDef on each call and leaves the containment test to
	 * GeoRect.IsIncluded.
	 */
	public static boolean isInChina(GeoRect src) {
		GeoRect rcChina = new GeoRect(MapDef.LEFTLON, MapDef.DOWNLAT, MapDef.RIGHTLON, MapDef.UPLAT);
		return rcChina.IsIncluded(src);

	}

	/**
	 * Strict comparisons, so a point lying exactly on a border counts as outside.
	 */
	public static boolean isInChina(double x, double y) {
		return x > MapDef.LEFTLON && x < MapDef.RIGHTLON && y > MapDef.DOWNLAT && y < MapDef.UPLAT;
	}

	public static boolean isInChina(GeoPoint mPoint) {
		GeoRect rcChina = new GeoRect(MapDef.LEFTLON, MapDef.DOWNLAT, MapDef.RIGHTLON, MapDef.UPLAT);
		return rcChina.PtInRect(mPoint);
	}

	public static boolean isValidZoom(int nZoom) {
		return nZoom >= MapDef.minZoom && nZoom <= MapDef.maxZoom;
	}

	/**
	 * Both points go to world pixels at the same zoom, and their difference is added to the screen
	 * midpoint. Example: a point 30 pixels right of center on a 480x800 screen lands at (270,
	 * 400).
	 */
	public static POINT map2Screen(GeoPoint mPoint, GeoPoint mCenterPos,
			SIZE sSize, int mZoom) {

		PixelPoint p = MapTile.latLongToPixelXY(mPoint.mLatitude, mPoint.mLongitude,
				mZoom);
		PixelPoint center = MapTile.latLongToPixelXY(mCenterPos.mLatitude,
				mCenterPos.mLongitude, mZoom);
		PixelPoint offset = new PixelPoint(p.x - center.x,
				p.y - center.y);
		return new POINT(offset.x + sSize.getX() / 2, offset.y
				+ sSize.getY() / 2);
	}

	/**
	 * Reverses map2Screen by adding the point's offset from the screen midpoint to the center's
	 * world pixel; screen (240, 400) on a 480x800 screen gives back the center.
	 */
	public static GeoPoint screen2Map(POINT sPoint, GeoPoint mCenterPos,
			SIZE sSize, int mZoom) {
		PixelPoint center = MapTile.latLongToPixelXY(mCenterPos.mLatitude,
				mCenterPos.mLongitude, mZoom);

		return MapTile.pixelXYToLatLong(center.x + (sPoint.x
					- sSize.getX() / 2), center.y + (sPoint.y
					- sSize.getY() / 2), mZoom);
	}

	/**
	 * Strict bounds, so points on an edge are not inside.
	 */
	public static boolean isInRECT(POINT src, RECT rect) {
		return src.getX() > rect.GetLeft() && src.getX() < rect.GetRight()
				&& src.getY() > rect.GetTop() && src.getY() < rect.GetBottom();

	}

	/**
	 * 判断是否在矩形内
	 */
	public static boolean isInRect(POINT src, Rect rect) {
		return src.getX() > rect.left && src.getX() < rect.right
				&& src.getY() > rect.top && src.getY() < rect.bottom;

	}

	/**
	 * 屏幕矩形到Geo矩形的转换
	 */
	public static GeoRect screenRect2GeoRect(RECT scrRect, GeoPoint mCenterPos,
			SIZE sSize, int mZoom) {
		// Converts the top-left and bottom-right screen corners separately, so the GeoRect's y
		// order follows whatever the pixel conversion gives.
		GeoPoint luPoint = screen2Map(new POINT(scrRect.GetLeft(),
				scrRect.GetTop()), mCenterPos, sSize, mZoom);
		GeoPoint rbPoint = screen2Map(new POINT(scrRect.GetRight(),
				scrRect.GetBottom()), mCenterPos, sSize, mZoom);
		return new GeoRect(luPoint, rbPoint);
	}

	/**
	 * 判断点是否在以GEO为坐标系的矩形框内
	 */
	public static boolean isInGeoRect(GeoPoint pos, GeoRect geoRect) {
		// The y bounds are taken through min and max, so the test works whichever of minY and maxY
		// is larger; the x bounds are used as stored.
		return pos.getX() > geoRect.getMinX()
				&& pos.getX() < geoRect.getMaxX()
				&& pos.getY() > Math.min(geoRect.getMinY(), geoRect.getMaxY())
				&& pos.getY() < Math.max(geoRect.getMinY(), geoRect.getMaxY());

	}

	public static boolean isScreenChanged(SIZE src, SIZE dst) {
		return src.getX() != dst.getX() || src.getY() != dst.getY();
	}

	/**
	 * Goes from point to world pixel at this zoom and then to the tile column and row that contain
	 * that pixel.
	 */
	public static POINT getRowColPoint(GeoPoint gPoint, int zoom) {

		POINT point = new POINT();

        PixelPoint p = MapTile.latLongToPixelXY(gPoint.getY(),
                gPoint.getX(), zoom);
        GeoTilePoint t = MapTile.pixelXYToTileXY(p.x, p.y);
        point.setX(t.x);
        point.setY(t.y);

		return point;
	}

	/**
	 * 返回两点中的中点
	 */
	public static GeoPoint getCenterPoint(POI p1, POI p2) {
		// p1 - (p1 - p2) / 2 equals the average of the two; longitudes 116 and 118 give 117.
		double centerx = p1.lon - (p1.lon - p2.lon) / 2;
		double centery = p1.lat - (p1.lat - p2.lat) / 2;

		return new GeoPoint(centerx,centery);

	}

	/**
	 * distance代表的实际物理距离，返回用像素表示的值
	 */
	public static int distance2Pixel(int distance, int zoom) {
		// The resolutions index runs backwards from zoom 19, which uses index 0, and the result is
		// truncated to int.
		return (int) ((distance / MapDef.resolutions[19
				- zoom]) / 3600 / 24);
	}

}
