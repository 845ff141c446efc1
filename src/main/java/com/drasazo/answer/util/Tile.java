/*
 * Maps longitude/latitude to cells of a three-layer grid anchored at longitude 60, latitude 0, and
 * encodes each cell as a decimal mapid. The smallest cells are counted in x (longitude) and y
 * (latitude). calcMapid splits those counts into per-layer parts, and calcXY reverses it. The
 * static calcAroundGrid methods pick a layer and collect the ids of a square block of cells around
 * a point, truncated to that layer.
 */
package com.drasazo.answer.util;

import android.util.Log;

// 经纬度的基本位移范围
// LATITUDE_RANGE 0.007451°  LONGITUDE_RANGE 0.006866°

public class Tile {

	public static final float LATITUDE_RANGE = 0.007451F;
	public static final float LONGITUDE_RANGE = 0.006866F;
	
	static float ORIG_LON = 60;
	static float ORIG_LAT = 0;
	/**
	 * Each layer splits 8 by 8, so a layer-three cell spans 7.5 / 60 / 8 = 0.015625° of longitude.
	 */
	static float FIRST_LAYER_LON_SPAN = (float) (60.0 / 60.0);
	static float FIRST_LAYER_LAT_SPAN = 40.0f / 60.0f;
	static float SECOND_LAYER_LON_SPAN = (float) (7.5 / 60.0);
	static float SECOND_LAYER_LAT_SPAN = (float) (5 / 60.0);
	static float THIRD_LAYER_LON_SPAN = 0.015625F;
	static float THIRD_LAYER_LAT_SPAN = 0.010417F;
	static int SECOND_LAYER_GRID_COUNT = 8;
	static int THIRD_LAYER_GRID_COUNT = 8;
	static int THIRD_LAYER_MAX_NUM = 8;
	private long x;
	private long y;
	private long mapid;

	public Tile() {
	}

	// 已知第三层格子号生成mapid
	public Tile(long x, long y) {
		this.x = x;
		this.y = y;
		calcMapid();
	}

	public Tile(long mapid) {
		this.mapid = mapid;
		calcXY();
	}

	// 根据经纬度
	public Tile(float lon, float lat) {
			
		// Math.ceil makes counts start at 1: 0.01° east of the origin gives 0.64, which becomes
		// cell 1, and a point on a boundary falls in the lower cell.
		x = (long) Math.ceil((lon - ORIG_LON) / THIRD_LAYER_LON_SPAN);
		y = (long) Math.ceil((lat - ORIG_LAT) / THIRD_LAYER_LAT_SPAN);
		calcMapid();
	}

	private void calcMapid() {
		long thirdLayerGridCountLon = x;
		long thirdLayerGridCountLat = y;

		long thirdLayerGridNumLon = thirdLayerGridCountLon
				% THIRD_LAYER_GRID_COUNT;
		long thirdLayerGridNumLat = thirdLayerGridCountLat
				% THIRD_LAYER_GRID_COUNT;

		// 计算相关值
		if (thirdLayerGridNumLon == 0) {
			thirdLayerGridNumLon = THIRD_LAYER_MAX_NUM;
			thirdLayerGridCountLon -= THIRD_LAYER_MAX_NUM;
		}
		if (thirdLayerGridNumLat == 0) {
			thirdLayerGridNumLat = THIRD_LAYER_MAX_NUM;
			thirdLayerGridCountLat -= THIRD_LAYER_MAX_NUM;
		}

		long secondLayerGridCountLon = (thirdLayerGridCountLon / THIRD_LAYER_GRID_COUNT)
				% SECOND_LAYER_GRID_COUNT;
		long secondLayerGridCountLat = (thirdLayerGridCountLat / THIRD_LAYER_GRID_COUNT)
				% SECOND_LAYER_GRID_COUNT;
		long firstLayerGridCountLon = thirdLayerGridCountLon
				/ THIRD_LAYER_GRID_COUNT / SECOND_LAYER_GRID_COUNT;
		long firstLayerGridCountLat = thirdLayerGridCountLat
				/ THIRD_LAYER_GRID_COUNT / SECOND_LAYER_GRID_COUNT;

		// 根据计算的到的结果，组合出mapid
		mapid = firstLayerGridCountLat * 100000000l
				+ firstLayerGridCountLon * 1000000l + secondLayerGridCountLat
				* 100000l + secondLayerGridCountLon * 10000l
				+ thirdLayerGridNumLat * 100l + thirdLayerGridNumLon;
	}

	// 反操作 计算出 格子的第三层坐标xy
	private void calcXY() {
		long midLatMain = mapid / 100000000l;
		long midLat = mapid % 1000000l / 100000l;
		long midLatSub = mapid % 10000l / 100l;
		long midLonMain = mapid % 100000000l / 1000000l;
		long midLon = mapid % 100000l / 10000l;
		long midLonSub = mapid % 100l;

		// For 1,100,101 this gives x = 64 + 0 + 1 = 65 and y = 0 + 8 + 1 = 9, matching calcMapid.
		x = 8 * 8 * midLonMain + 8 * midLon + midLonSub;
		y = 8 * 8 * midLatMain + 8 * midLat + midLatSub;
	}

	/**
	 * Level 0 keeps only the layer-one digits, and any level other than 0 or 2 drops the
	 * layer-three digits.
	 */
	private long mapidBylevel(int level) {
		if (level == 2) {
			return mapid;
		} else if (level == 0) {
			return mapid / 1000000l;
		} else {
			return mapid / 10000l;
		}
	}

	// 静态方法，根据输入的经纬度跨度计算周边所有格子的
	public static long[] calcAroundGrid(double longitude, double latitude,
			float LongitudeSpan, float LatitudeSpan) {
		if (LongitudeSpan <= 0 || LatitudeSpan <= 0) {
			return null;
		}

		float lon = (float) longitude;
		float lat = (float) latitude;

		// Spans are measured in layer-three cells, and the finest layer needing at most 3 cells is
		// chosen. Spans 0.05° and 0.02° give 3.2 and about 1.92, so tmp1 = 4 and tmp2 = 1, which
		// selects level 1 with one cell.
		float llon = LongitudeSpan / THIRD_LAYER_LON_SPAN;
		float llat = LatitudeSpan / THIRD_LAYER_LAT_SPAN;

		int tmp1 = (int) Math.ceil(Math.max(llon, llat));
		int tmp2 = (int) Math.ceil(((double) tmp1) / 8.0);
		int tmp3 = (int) Math.ceil(((double) tmp2) / 8.0);

		// At layer one the count is capped at 3, however large the span.
		tmp3 = (tmp3 <= 3) ? tmp3 : 3;
		int l;
		int tmp;

		if (tmp1 <= 3) {
			l = 2;
			tmp = tmp1;
		} else if (tmp2 <= 3) {
			l = 1;
			tmp = tmp2;
		} else {
			l = 0;
			tmp = tmp3;
		}

		return calcAroundGrid(lon, lat, tmp, l);
	}

    public static long[] calcAroundGrid(float lon,float lat,int sideLength) {
        return calcAroundGrid(lon,lat,sideLength,2);
    }

	public static long[] calcAroundGrid(float lon, float lat, int sideLength,int level) {
        // Clamp the side length to 1..5 and round even values up to the next odd one
        if(sideLength < 1) {
            sideLength = 1;
        }
        if (sideLength>5){
            sideLength = 5;
        }
        if (sideLength ==2)
            sideLength = 3;
        if (sideLength ==4)
            sideLength = 5;

        long tilelist[];
        if(sideLength == 1) {
            Tile scr = new Tile(lon,lat);
            tilelist = new long[1];
            tilelist[0] = scr.mapidBylevel(level);
        } else {

            float lonSpan = lonSpanByLevel(level);
            float latSpan = latSpanByLevel(level);

            int half = sideLength / 2;
            // The result holds sideLength * sideLength tiles
            int max = sideLength * sideLength;
            tilelist = new long[max];
            int num = 0;
            // Longitude offsets form the outer loop and latitude offsets the inner one, each
            // stepping by the chosen layer's cell span.
            for (int i = -half; i <= half; i++) {
                for (int j = -half; j <= half; j++) {
                    try {
                        Tile tmp = new Tile(i * lonSpan + lon, j * latSpan + lat);
                        tilelist[num] = tmp.mapidBylevel(level);
                    	
                        num++;
                        
                    } catch (Exception e) {
                    	
                        Log.e("Index",String.valueOf(half));
                        // On any exception the array is returned as filled so far, with the
                        // remaining entries left at 0.
                        return tilelist;
                    }
                }

            }
        }
		return tilelist;

	}


    public long getX(){
        return x;
    }

    public long getY() {
        return y;

    }

    public long getMapid(){
        return mapid;
    }

    public static float lonSpanByLevel(int level) {
        float resu;
        switch (level) {
            case 0:
                resu=FIRST_LAYER_LON_SPAN;
                break;
            case 1:
                resu=SECOND_LAYER_LON_SPAN;
                break;
            case 2:
                resu=THIRD_LAYER_LON_SPAN;
                break;
            // Unknown levels fall back to the layer-one span, as latSpanByLevel also does.
            default:
                resu=FIRST_LAYER_LON_SPAN;
                break;
        }
        return resu;
    }

    public static float latSpanByLevel(int level) {
    	float resu;
        switch (level) {
            case 0:
                resu=FIRST_LAYER_LAT_SPAN;
                break;
            case 1:
                resu=SECOND_LAYER_LAT_SPAN;
                break;
            case 2:
                resu=THIRD_LAYER_LAT_SPAN;
                break;
            default:
                resu=FIRST_LAYER_LAT_SPAN;
                break;
        }
        return resu;
    }
}
