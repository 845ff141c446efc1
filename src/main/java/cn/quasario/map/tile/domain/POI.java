/*
 * Carries one place's descriptive text, coordinates, distance and display flags in public fields,
 * with most strings defaulting to empty. Copies can be made two ways. The copy constructor
 * duplicates a chosen set of fields (id, name, coordinates, address, kind, admin code and name,
 * telephone, zip, distance, direction, cooperation) and leaves the rest at their defaults. clone
 * makes a shallow copy of every field. isSamePos compares coordinates only.
 */
package cn.quasario.map.tile.domain;

import java.io.Serializable;

public class POI implements Serializable, Cloneable {
	public String id = "";
	public String type = "";
	public String channelid = "";
	/** 类别 **/
	public String category = "";
	/** 地点名 **/
	public String name = "";
	/** 地址 **/
	public String address = "";
	/** 分类 **/
	public String kind = "";
	/** 区域编码 **/
	public String adminCode = "";
	/** 区域地名 **/
	public String adminName = "";
	/** 邮政编码 **/
	public String zipCode = "";
	/** 方向 **/
	public String direction = "";
	/** 上班时间 **/
	public String open = "";
	/** 下班时间 **/
	public String close = "";
	/** 经度 **/
	public double lon;
	/** 纬度 **/
	public double lat;
	/** 从选择的点的距离 **/
	public double distance;
	/** 电话 **/
	public String telephone = "";
	/** 描述 **/
	public String description = "";
	/** 详细地址或描述 **/
	public String detail = "";
	/** 地点评分 **/
	public int rating = 0;
	/** 是否被选中 **/
	public boolean isSelect = false;
	/** 图片 **/
	public String vurl = "";
	/** 合作方 **/
	public int cooperation;
	/** 推荐 **/
	public int recommend = 0;
	/** 区域关联类型 **/
	public String qname = "";
	/** 标题 **/
	public String title = "";
	/** 子标题 **/
	public String subtitle = "";
	/** 公交站数 **/
	public int poiStation = 0;
	/** 公交线路总数 **/
	public int poiTotal = 0;

	public POI() {

	}

	public POI(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	/**
	 * Each string is copied only when the source is non-null, so a null source string leaves the
	 * empty default in the copy rather than null.
	 */
	public POI(POI old) {
		if (old.id != null) {
			id = new String(old.id);
		}
		if (old.name != null) {
			name = new String(old.name);
		}
		lon = old.lon;
		lat = old.lat;
		if (old.address != null) {
			address = new String(old.address);
		}
		if (old.kind != null) {
			kind = new String(old.kind);
		}
		if (old.adminCode != null) {
			adminCode = new String(old.adminCode);
		}
		if (old.adminName != null) {
			adminName = new String(old.adminName);
		}
		if (old.telephone != null) {
			telephone = new String(old.telephone);
		}
		if (old.zipCode != null) {
			zipCode = new String(old.zipCode);
		}
		distance = old.distance;
		if (old.direction != null) {
			direction = new String(old.direction);
		}
		cooperation = old.cooperation;
	}

	@Override
	public Object clone() {
		POI o = null;
		try {
			// Object.clone copies every field as-is, so the strings are shared with the original;
			// because the class implements Cloneable the catch is not expected to run, and if it
			// did the method would return null.
			o = (POI) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	// 判断两个poi是否同位置
	public boolean isSamePos(POI poi) {

		// Uses exact double equality, so 116.4 and 116.40000001 count as different positions; a
		// null argument throws NullPointerException.
		if (this.lon == poi.lon && this.lat == poi.lat) {
			return true;
		}

		return false;
	}

}
