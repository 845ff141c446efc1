/*
 * Constants describing the default current location, the location query types and the display
 * modes.
 */
package com.drasazo.answer.include;

public class CityDef {
	public static final String DEF_CURCITY_PARCODE = "86";
	public static final String DEF_CURCITY_PARNAME = "中国";
	public static final String DEF_CURCITY_CODE = "110000";
	/**
	 * Level 1 is the same default that City uses.
	 */
	public static final int DEF_CURCITY_LEVEL = 1;
	// the above represent the current position
	
	//定位查询方式
	public static final int CITYTYPE_CHINA = 0x0;
	/**
	 * Query types form a sequence from 0 to 4.
	 */
	public static final int CITYTYPE_PROVINCE = 0x1;
	public static final int CITYTYPE_CITY = 0x2;//区县级别的城市定位
	public static final int CITYTYPE_COUNTRY = 0x3;	//直接定位到当前城市
	public static final int CITYTYPE_SEARCH = 0x4;

	//模式
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_MAPSET = 1;
}
