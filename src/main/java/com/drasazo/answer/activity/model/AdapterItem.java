/*
 * Looks up the name string once in the constructor, so the Context is used only there and is not
 * kept; the icon stays a drawable resource id.
 */
package com.drasazo.answer.activity.model;

import android.content.Context;

/**
 * 首页网格的一项：编号、名称和图标
 */
public class AdapterItem {
	public int itemID;
	public String itemName;
	public int itemIcon;

	public AdapterItem(Context context, int itemID, int nameStringRes, int iconDrawableRes) {
		this.itemID = itemID;
		this.itemName = context.getString(nameStringRes);
		this.itemIcon = iconDrawableRes;
	}
}
