/*
 * Base for form-encoded requests: subclasses store URL-encoded parameters in a ContentValues map,
 * and the request declares form content through one extra header.
 */
package com.drasazo.answer.protocol;

import android.content.ContentValues;

import java.net.URLEncoder;

/**
 * json类型的请求包基类
 * 
 *
 */
public abstract class BaseJSONRequest extends BaseHttpRequest {
	/**
	 * 请求项，如：“username”，“password”
	 */
	protected ContentValues parameterValues = new ContentValues();

	/**
	 * 请求项，如：“username”
	 */
	protected void putParameter(String paramName, String value) {
		// The value is encoded when stored, so getParameter returns the encoded text; for example
		// "a b" comes back as "a+b".
		parameterValues.put(paramName, URLEncoder.encode(value));
	}
	
	/**
	 * 获取请求项
	 */
	protected String getParameter(String name) {
		return parameterValues.getAsString(name);
	}

	
	
	
	/**
	 * 重写父类方法
	 */
	@Override
	public String[][] getExtraHeaders() {

		String[][] aryHeaders = new String[1][2];
		aryHeaders[0][0] = "Content-Type";
		aryHeaders[0][1] = "application/x-www-form-urlencoded";
	
		return aryHeaders;

	}
}
