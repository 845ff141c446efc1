/*
 * Holds a mutable longitude/latitude pair in public double fields, built from raw values, a POI or
 * another GeoPoint, with X always mapped to longitude and Y to latitude.
 */
package cn.quasario.map.tile.domain;

import java.io.Serializable;

/**
 * 表示空间点坐标的类
 */
public class GeoPoint implements Serializable {

	public double mLongitude = 0.0;// *经度坐标点
	public double mLatitude = 0.0;// *纬度坐标

	/**
	 * Callers must pass longitude first, then latitude.
	 */
	public GeoPoint(double X, double Y) {
		this.mLongitude = X;
		this.mLatitude = Y;

	}

	/**
	 * Copies only the position; a null POI throws NullPointerException.
	 */
	public GeoPoint(POI point) {
		this.mLongitude = point.lon;
		this.mLatitude = point.lat;
	}
	
	public GeoPoint(GeoPoint point) {
		this.mLongitude = point.mLongitude;
		this.mLatitude = point.mLatitude;
	}

	// 空间点坐标构造函数
	public GeoPoint() {
		mLongitude = 0;
		mLatitude = 0;
	}

	// 设置空间点的x坐标值
	public void setX(double X) {
		mLongitude = X;
	}

	// 设置空间点的y坐标值
	public void setY(double Y) {
		mLatitude = Y;
	}

	// 取空间点的x坐标值
	public double getX() {
		return mLongitude;
	}

	// 取空间点的y坐标值
	public double getY() {
		return mLatitude;
	}

	// 设置空间点的坐标值
	public void setData(double nX, double nY) {
		mLongitude = nX;
		mLatitude = nY;
	}

	// 获取经纬度
	public int getLatitudeE6() {
		// Scales degrees to millionths, and the int cast truncates toward zero: 39.9087654 gives
		// 39908765.
		return (int) (mLatitude * 1E6);
	}

	public int getLongitudeE6() {
		return (int) (mLongitude * 1E6);
	}
}
