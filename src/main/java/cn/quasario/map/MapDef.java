/*
 * Holds fixed map constants shared by the map code: the start view, tile geometry, zoom limits,
 * integer map mode codes, a geographic bounding box and per-zoom lookup tables. Nothing here
 * changes at run time, and initLL builds a new map on every call.
 */
package cn.quasario.map;

import java.util.HashMap;
import java.util.Map;

public class MapDef
{
    // 地图控件的外观变量
    public final static int HEIGHT_TITLE = 25;

    
    // 地图初始级别
     public final static int cZoom = 17;
    /**
     * Default map center in decimal degrees, used with the start zoom cZoom.
     */
    public final static double cLat = 28.192144;
    public final static double cLon = 113.018969;
    // 地图参数
    public static final int tileW = 256;
    public static final int tileH = 256;
    /**
     * Zoom range is minZoom 3 to maxZoom 19; MapManager starts its own max zoom from this value.
     */
    public static final byte maxZoom = 19;
    // 地图模式
    public static final int MAPMODE_DEFAULT = 0;
    public static final int MAPMODE_FREE = 1;
    public static final int MAPMODE_CITY = 2;
    public static final int MAPMODE_DRIVING = 3;
    public static final int MAPMODE_SELECT = 4;
    public static final int MAPMODE_TRACE = 5;
    public static final int MAPMODE_NOWBUSLINE = 6;
    public static final int MAPMODE_GROUPMANAGER = 7;
    public static final int MAPMODE_LOCATIONSET = 8;
    public static final int MAPMODE_LINE = 9;
    public static final int MAPMODE_AROUND = 10;
    public static final int FILE_SIZE_MAX = 256;
    /**
     * 131072 equals 128 times 1024.
     */
    public static final int cBankSize = 131072;
    //业务参数
    public static final int MARGIN = 5;
    public static final byte minZoom = 3;
    
    //电子地图地理边界
    public static final double LEFTLON = 72;
    public static final double RIGHTLON = 136;
    public static final double UPLAT = 64;
    public static final double DOWNLAT = 0;
    
    // 各级地图的LatitudeLongitude
    public static Map<Integer,Integer[]> initLL() {
    	// Returns a fresh HashMap on each call, so one caller's changes do not reach another.
    	Map<Integer,Integer[]> mapLL = new HashMap<Integer, Integer[]>();
    	
    	// Keys run 1 to 22; zooms 1-2, 3-4 and 5-6 share pairs, 19 to 22 all repeat the last pair,
    	// and from 7 to 19 each value is about half the one before, e.g. 7031250 then 3515624.
    	mapLL.put(1, new Integer[]{450000000,160000000});
    	mapLL.put(2, new Integer[]{450000000,160000000});
    	mapLL.put(3, new Integer[]{112500000,117856146});
    	mapLL.put(4, new Integer[]{112500000,117856146});
    	mapLL.put(5, new Integer[]{28125000,33111752});
    	mapLL.put(6, new Integer[]{28125000,33111752});
    	mapLL.put(7, new Integer[]{7031250,8313709});
    	mapLL.put(8, new Integer[]{3515624,4157673});
    	mapLL.put(9, new Integer[]{1757812,2078937});
    	mapLL.put(10, new Integer[]{878906,1039480});
    	mapLL.put(11, new Integer[]{439452,519742});
    	mapLL.put(12, new Integer[]{219726,259872});
    	mapLL.put(13, new Integer[]{109862,129935});
    	mapLL.put(14, new Integer[]{54930,64967});
    	mapLL.put(15, new Integer[]{27464,32483});
    	mapLL.put(16, new Integer[]{13732,16241});
    	mapLL.put(17, new Integer[]{6866,8121});
    	mapLL.put(18, new Integer[]{3432,4060});
    	mapLL.put(19, new Integer[]{1716,2031});
    	mapLL.put(20, new Integer[]{1716,2031});
    	mapLL.put(21, new Integer[]{1716,2031});
    	mapLL.put(22, new Integer[]{1716,2031});    	
    	
		return mapLL;   	
    	
    }
    
    // 各级地图的分块浮点坐标
    public static final byte LRdis = 18;
    public static final byte UDdis = 11;

    // 各级地图的精度分辨率
    public static final double[] resolutions = {
                                                  0.25,
                                                  0.125,
                                                  0.0625,
                                                  0.03125,
                                                  0.015625,
                                                  0.0078125,
                                                  0.00390625,
                                                  0.001953125,
                                                  0.0009765625,
                                                  0.00048828125,
                                                  0.000244140625,
                                                  0.0001220703125,
                                                  0.00006103515625,
                                                  0.000030517578125,
                                                  0.0000152587890625,
                                                  0.00000762939453125,
                                                  0.000003814697265625,
                                                  0.0000019073486328125,
                                                  0.00000095367431640625,
                                                  0.000000476837158203125 ,
    };

    public static final String ADMINCODE = "430100"; //当前城市编码
    public static final String ADMINNAME = "长沙市";
}
