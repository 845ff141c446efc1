/*
 * Compile-time constants identifying the product, its version, the site code, the runtime
 * environment and the screen metrics.
 */
package com.drasazo.answer.include;

public class Version {
	public static final String minName = "HandTrip";
	public static final String minVer = "1.0";
	
	//软件站点标识
	public static final String ssite_code = "test";
	
	public static final String pubDate = "20110224";
	public static final String proName = "HandTrip_Android";
	public static final String proVer = "v1.0.0.7.110224_Android";

	public static final String PRODUCTID = "HandTrip_an";
	 
	/**
	 * Terminal identifier kept as a literal string.
	 */
	public static final String terminal = "?_?_?_?";
public static final String language = "chinese";
	public static final String runEnv_name = "Android";
	public static final String runEnv_vendor = "google";
	public static final String runEnv_MIDP = "2.0";
	public static final String runEnv_CLDC = "1.1";
	
	/**
	 * Screen width, height and size are fixed constants, not read from the device.
	 */
	public static final int screenX = 320;
	public static final int screenY = 480;
	public static final double screenSize = 3.6; 
}
