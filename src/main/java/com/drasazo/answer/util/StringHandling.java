/*
 * Text cleanup by Unicode category, called statically.
 */
package com.drasazo.answer.util;

public class StringHandling {
	/**
	 * 去掉标点和符号，保留文字、数字和空白
	 */
	public static String StringFilter(String str) {
		// Example: "a+b, c!" gives "ab c", since + is a symbol and the others are punctuation.
		return str.replaceAll("[\\p{P}\\p{S}]", "");
	}
}
