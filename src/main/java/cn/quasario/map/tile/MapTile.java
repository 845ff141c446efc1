package cn.quasario.map.tile;

import cn.quasario.map.MapDef;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.GeoTilePoint;
import cn.quasario.map.tile.domain.PixelPoint;

import java.util.ArrayList;

/**
 * Bing Maps Tile System算法实现
 * 
 */
public class MapTile {
	/**
	 * Latitude limits of ±85.05112878 make the Mercator world square, so y spans the same mapSize
	 * as x.
	 */
	private static double earthRadius = 6378137;
	private static double minLatitude = -85.05112878;
	private static double maxLatitude = 85.05112878;
	private static double minLongitude = -180;
	private static double maxLongitude = 180;

	/// <summary>
	/// 瓦片长度（像素）
	/// </summary>
	public static int tileWidth = MapDef.tileW;

	/// <summary>
	/// 瓦片宽度（像素）
	/// </summary>
	public static int tileHeight = MapDef.tileH;
	
	private static double quasarioMinLon = MapDef.LEFTLON; //Handpod地图最小经度
    private static double quasarioMaxLon = MapDef.RIGHTLON;//Handpod地图最大经度
    private static double quasarioMinLat = MapDef.DOWNLAT;  //Handpod地图最小纬度	
    private static double quasarioMaxLat = MapDef.UPLAT; //Handpod地图最大纬度
	
    private static String googleMapService = "http://mt3.google.cn/vt/x={x}&y={y}&z={z}";
	private static String bingMapService = "http://r1.tiles.ditu.live.com/tiles/r{quadKey}.png?g=69";
	private static String mapabcMapService = "http://emap1.mapabc.com/mapabc/maptile?z={z}&x={x}&y={y}";
	private static String quasarioMapService = "http://map.example/getMap_shiyan.php?x={x}&y={y}&z={z}";
	
	private static double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * 获取指定级别的地图的大小
	 * 
	 * @param mapRateZoom 地图级别
	 * @return 地图大小
	 */
	public static int mapSize(int mapRateZoom) {
		// 256 << zoom, e.g. zoom 12 gives 1048576. Zoom 23 and above overflow int.
		return tileWidth << mapRateZoom;
	}

	/**
	 * 给定纬度下的地图分辨率
	 * 
	 * @param latitude
	 *            纬度在 [-85.05112878, 85.05112878]
	 * @param mapRateZoom
	 *            地图级别
	 * @return
	 */
	public static double groundResolution(double latitude, int mapRateZoom) {
		latitude = clip(latitude, minLatitude, maxLatitude);
		return 2.0 *Math.PI * earthRadius * Math.cos(latitude * Math.PI / 180.0) / mapSize(mapRateZoom);
	}

	/**
	 * 给定纬度和屏幕DPI下的地图比例尺
	 */
	public static double mapScale(double latitude, int mapRateZoom, int screenDpi) {
		// 0.0254 metres per inch turns metres per pixel and pixels per inch into the scale
		// denominator.
		return groundResolution(latitude, mapRateZoom) * screenDpi / 0.0254;
	}

	/**
	 * 依据指定的地图级别，将地理坐标转化为像素坐标
	 * 
	 * @param latitude 纬度,deg
	 * @param longitude 经度,deg
	 * @param mapRateZoom 地图层级
	 * @return 和地图放大级别相关的像素坐标，单位：pixel
	 */
	public static PixelPoint latLongToPixelXY(double latitude, double longitude, int mapRateZoom) {
		PixelPoint rPnt = new PixelPoint();
		
		int mapSize = mapSize(mapRateZoom);
		
		longitude = clip(longitude, minLongitude, maxLongitude);
		double x = (longitude + 180) / 360;
		x *= mapSize;
		// Adding 0.5 rounds to the nearest pixel; clipping keeps the result in [0, mapSize-1].
		// Example: longitude 0 at zoom 1 gives pixel 256 of 512.
		int pixelX = (int)clip(x + 0.5, 0, mapSize - 1);

		latitude = clip(latitude, minLatitude, maxLatitude);
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		y *= mapSize;
		int pixelY = (int)clip(y + 0.5, 0, mapSize - 1);
		
		rPnt.SetData(pixelX, pixelY);
		return rPnt;
	}

	/**
	 * 像素坐标到地理坐标
	 * 
	 * @param pixelX
	 *            和地图放大级别相关的像素坐标
	 * @param pixelY
	 *            和地图放大级别相关的像素坐标
	 * @param mapRateZoom
	 *            地图级别
	 * @return 地理坐标 GeoPoint
	 */
	public static GeoPoint pixelXYToLatLong(int pixelX, int pixelY, int mapRateZoom) {
		GeoPoint gPnt = new GeoPoint();
		double mapSize = mapSize(mapRateZoom);
		double x = (clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
		double y = 0.5 - (clip(pixelY, 0, mapSize - 1) / mapSize);

		double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		// x lies in [-0.5, 0.5), so longitude covers [-180, 180).
		double longitude = 360 * x;
		
		gPnt.setData(longitude, latitude);
		return gPnt;
	}

	/**
	 * 像素坐标转换为图块坐标
	 * 
	 * @param pixelX 和地图放大级别相关的像素坐标
	 * @param pixelY 和地图放大级别相关的像素坐标
	 * @return 地图块坐标
	 */
	public static GeoTilePoint pixelXYToTileXY(int pixelX, int pixelY) {
		GeoTilePoint rPnt = new GeoTilePoint();
		
		int tileX = pixelX / tileWidth;
		int tileY = pixelY / tileHeight;
		// Level is always set to 0 here; callers must track the zoom themselves.
		rPnt.SetData(tileX, tileY, 0);
		
		return rPnt;
	}

	/**
	 * 图块转像素坐标
	 * 
	 * @param tileX 图块坐标
	 * @param tileY 图块坐标
	 * @return 像素坐标
	 */
	public static PixelPoint tileXYToPixelXY(int tileX, int tileY) {
		PixelPoint rPnt = new PixelPoint();
		
		int pixelX = tileX * tileWidth;
		int pixelY = tileY * tileHeight;
		rPnt.SetData(pixelX, pixelY);
		
		return rPnt;
	}
	
	/// <summary>
	/// Converts tile XY coordinates into a QuadKey at a specified level of detail.
	/// </summary>
	/// <param name="tileX">Cell position in X coordinate.</param>
	/// <param name="tileY">Cell position in Y coordinate.</param>
	/// <param name="levelOfDetail">Level of detail.</param>
	/// <returns>A string containing the QuadKey.</returns>
	public static String tileXYToQuadKey(int tileX, int tileY,
			int levelOfDetail)
	{
		StringBuilder quadKey = new StringBuilder();
		for (int i = levelOfDetail; i > 0; i--)
		{
			char digit = '0';
			int mask = 1 << (i - 1);
			if ((tileX & mask) != 0)
			{
				digit++;
			}
			if ((tileY & mask) != 0)
			{
				digit++;
				digit++;
			}
			quadKey.append(digit);
		}
		return quadKey.toString();
	}


	/// <summary>
	/// Converts a QuadKey into tile XY coordinates.
	/// </summary>
	/// <param name="quadKey">QuadKey of the tile.</param>
	/// <returns>The tile's X and Y coordinates and its level of detail.</returns>
	public static GeoTilePoint quadKeyToTileXY(String quadKey)
	{
		GeoTilePoint tPnt = new GeoTilePoint();
		int tileX = 0;
		int tileY = 0;
		// Key length is the level; an empty key yields tile (0,0) at level 0.
		int levelOfDetail = quadKey.length();
		for (int i = levelOfDetail; i > 0; i--)
		{
			int mask = 1 << (i - 1);
			switch (quadKey.charAt(levelOfDetail - i))
			{
				case '0':
					break;

				case '1':
					tileX |= mask;
					break;

				case '2':
					tileY |= mask;
					break;

				case '3':
					tileX |= mask;
					tileY |= mask;
					break;

				default:
					throw new IllegalArgumentException("Invalid QuadKey digit sequence.");
			}
		}
		tPnt.SetData(tileX, tileY, levelOfDetail);
		
		return tPnt;
	}
	
	public static GeoTilePoint getTileByLonLat(double lon, double lat, int zoom){
	        GeoTilePoint gPnt =  new GeoTilePoint();
	        // Degrees per pixel over a 64-degree span with 2^(zoom+8) pixels. Zoom 0 gives 0.25
	        // degrees per pixel and 64 degrees per tile.
	        double res = (quasarioMaxLon - quasarioMinLon)/Math.pow(2, (zoom + 8));
	        double tw = tileWidth*res;
	        double th = tileHeight*res;
	        double x = (lon-quasarioMinLon)/tw;
	        double y = (quasarioMaxLat - lat)/th;
	        // floor rather than a cast, so positions left or above the span give negative indices
	        // instead of rounding toward 0.
	        int col = (int) Math.floor(x);
	        int row = (int) Math.floor(y);
	        gPnt.SetData(col, row, zoom);
	        return gPnt;
	}
	
	public static ArrayList<GeoTilePoint> getTileArray(double lat, double lon, int zoom, int w, int h){
		ArrayList<GeoTilePoint> geoTileArray = new ArrayList<GeoTilePoint>();
		PixelPoint mapCenterPixel = MapTile.latLongToPixelXY(lat, lon, zoom);
		GeoTilePoint mapCenterTile = MapTile.pixelXYToTileXY(mapCenterPixel.x, mapCenterPixel.y);
		// Extra tiles beyond the centre tile on each side. Width 320 with the centre 100 pixels
		// into its tile needs 1 left and 1 right; 200 pixels in needs 0 left, because
		// ceil(-40/256) is 0.
		int leftTileCol = (int) Math.ceil(((w/2-mapCenterPixel.x%tileWidth)*1.0/tileWidth));
		int rightTileCol = (int) Math.ceil(((w/2-(tileWidth-mapCenterPixel.x%tileWidth))*1.0/tileWidth));
		int topTileRow = (int) Math.ceil(((h/2-(mapCenterPixel.y%tileHeight))*1.0/tileHeight));
		int bottomTileRow = (int) Math.ceil(((h/2-(tileHeight-mapCenterPixel.y%tileHeight))*1.0/tileHeight));
		int centerTileRow = mapCenterTile.getY();
		int centerTileCol = mapCenterTile.getX();
		
		int minCol = centerTileCol - leftTileCol;
		int maxCol = centerTileCol + rightTileCol;
		int minRow = centerTileRow - topTileRow;
		int maxRow = centerTileRow + bottomTileRow;
		// Row-major order, top row first. Indices are not wrapped or clamped, so near the map edge
		// they can fall outside the valid tile range.
		for(int i=minRow; i<=maxRow; i++){
			for(int j=minCol; j<=maxCol; j++){
				 geoTileArray.add(new GeoTilePoint(j, i, zoom));
			}
		}
		return geoTileArray;
	}

	/// <summary>
	/// Returns the URLs of the tile containing the given geographic
	/// position at a specified level of detail.
	/// </summary>
	/// <param name="latitude">Latitude in degrees.</param>
	/// <param name="longitude">Longitude in degrees.</param>
	/// <param name="levelOfDetail">Level of detail.</param>
	/// <returns>An array of URL strings, one per provider.</returns>
	public static String[] getTileUrls(double latitude, double longitude, int levelOfDetail){
		// Order is fixed: Google, Bing, then mapabc. Only Bing uses the quadKey.
		String[] result = new String[3];
		
		//根据地理经纬度和缩放级别获取像素点
		PixelPoint pixelPoint = latLongToPixelXY(latitude, longitude, levelOfDetail);
		GeoTilePoint tilePoint = pixelXYToTileXY(pixelPoint.x, pixelPoint.y);
		int tileX = tilePoint.x;
		int tileY = tilePoint.y;
		//google base URL
		String quadKey = tileXYToQuadKey(tileX, tileY, levelOfDetail);
		// replace substitutes every occurrence of the placeholder.
		String googleTileUrl = googleMapService.replace("{x}", String.valueOf(tileX));
			   googleTileUrl = googleTileUrl.replace("{y}", String.valueOf(tileY));
			   googleTileUrl = googleTileUrl.replace("{z}", String.valueOf(levelOfDetail));
	    result[0] = googleTileUrl;
	    
	    //bing base URL 
	    String bingTileUrl = bingMapService.replace("{quadKey}", quadKey);
	    result[1] = bingTileUrl;
	    
		//mapabc base URL
	    String mapabcTileUrl = mapabcMapService.replace("{x}", String.valueOf(tileX));
		       mapabcTileUrl = mapabcTileUrl.replace("{y}", String.valueOf(tileY));
		       mapabcTileUrl = mapabcTileUrl.replace("{z}", String.valueOf(levelOfDetail));
	    result[2] = mapabcTileUrl;
	    return result;
	}

	public static void main(String[] args) {
		double lon = 116.32959; // 北京的经纬度 
		double lat = 39.993075;
		int zoom = 12;
		// A 320x480 screen at zoom 12. Each tile's Google URL is printed.
		ArrayList<GeoTilePoint> gtpsArrayList = MapTile.getTileArray(lat, lon, zoom, 320, 480);
		for(GeoTilePoint geoTilePoint : gtpsArrayList) {
		  String googleTileUrl = googleMapService.replace("{x}", String.valueOf(geoTilePoint.getX()));
	      googleTileUrl = googleTileUrl.replace("{y}", String.valueOf(geoTilePoint.getY()));
	      googleTileUrl = googleTileUrl.replace("{z}", String.valueOf(zoom));
	      System.out.println("google map tile url:" + googleTileUrl);
		}
	}
}
