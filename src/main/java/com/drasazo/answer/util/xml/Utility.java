/*
 * Lookups by tag name over a kXMLElement's direct children only, never deeper descendants. A null
 * parent gives null, so getSubTagContent can chain over getChildByName when a tag is absent.
 */
package com.drasazo.answer.util.xml;

import java.util.Vector;

/**
 * 在kXMLElement中按标签名查找
 */
public class Utility {

	/**
	 * 第一个同名子元素，没有时返回null
	 */
	public static kXMLElement getChildByName(kXMLElement parent, String tag) {
		if (parent == null)
			return null;
		for (kXMLElement child : parent.getChildren()) {
			// The name match is exact and case-sensitive.
			if (child.getName().equals(tag))
				return child;
		}
		return null;
	}

	/**
	 * 所有同名子元素；父元素为null时返回null
	 */
	public static Vector<kXMLElement> getChildrenByName(kXMLElement parent, String tag) {
		if (parent == null)
			return null;
		// A parent that exists but has no matching child gives an empty Vector, not null.
		Vector<kXMLElement> result = new Vector<kXMLElement>();
		for (kXMLElement child : parent.getChildren()) {
			if (child.getName().equals(tag))
				result.add(child);
		}
		return result;
	}

	/**
	 * 第一个同名子元素的文字，没有时返回null
	 */
	public static String getSubTagContent(kXMLElement parent, String tag) {
		kXMLElement child = getChildByName(parent, tag);
		return child == null ? null : child.getContents();
	}
}
