package cn.quasario.map.tile.domain;

/**
 * LIST_TYPE values do not follow declaration order (BUS is 2, DRIVING is 3), and they do not match
 * the ID_LAYER numbers for the same pages.
 */
public class LayerDef {
	// ##### 地图展现层定义
	/** 地图展现层ID: 地图底层,离线地图 **/
	public static final int ID_LAYER_BASE = 0;
	/** 地图展现层ID: 热图和交通信息层 **/
	public static final int ID_LAYER_SS = 1;
	/** 地图展现层ID: POI层 **/
	public static final int ID_LAYER_POI = 2;
	/** 地图展现层ID: 大画面地图 **/
	public static final int ID_LAYER_ROUND = 3;
	/** 地图展现层ID: 公交导航页 **/
	public static final int ID_LAYER_BUS = 4;
	/** 地图展现层ID: 公交路线页 **/
	public static final int ID_LAYER_BUSLINE = 5;
	/** 地图展现层ID: 选取位置页 **/
	public static final int ID_LAYER_SELECT = 6;
	/** 地图展现层ID: 驾车导航页 **/
	public static final int ID_LAYER_DRIVING = 7;
	
	
	/** 地图展现层列表: 周边搜索 **/
	public static final int LIST_TYPE_AROUND = 1 ;
	/** 地图展现层列表: 自驾导航 **/
	public static final int LIST_TYPE_DRIVING = 3 ;
	/** 地图展现层列表: 公交导航 **/
	public static final int LIST_TYPE_BUS = 2 ;
	/** 地图展现层列表: 公交路线 **/
	public static final int LIST_TYPE_BUSLINE = 4 ;
}
