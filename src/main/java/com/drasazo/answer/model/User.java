/*
 * User record whose string fields start empty rather than null. location is filled in by
 * LocManager.
 */
package com.drasazo.answer.model;

import android.graphics.Bitmap;
import android.location.Location;

public class User {
	/**
	 * userType is a String, so compare it with these constants using equals.
	 */
	public static final String TYPE_GUEST = "0";
	public static final String TYPE_NORMAL = "1";
	public static final String TYPE_DOCTOR = "2";
	public static final String TYPE_QUASARIO = "9";

	/** 登录前为"" */
	public String userID = "";
	public String userName = "";
	public String userType = "";
	public String realName;
	public String picUrl = "";
	public String lastUpdateLoc = "";
	public Bitmap pic;
	public Location location;
	public boolean isLogined;
	/** 列表中"更多"一行 */
	public boolean isMore;
}
