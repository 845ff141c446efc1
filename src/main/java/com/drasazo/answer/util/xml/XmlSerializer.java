/*
 * Builds XML text in memory. Tags are written as bare names with no attributes, and the namespace
 * argument is ignored. Callers must balance start and end tags themselves; toString returns
 * everything written so far.
 */
package com.drasazo.answer.util.xml;

/**
 * 把请求体写成XML文本，文字内容按XML转义
 */
public class XmlSerializer {
	private final StringBuilder out = new StringBuilder();

	public void startTag(String namespace, String name) {
		out.append('<').append(name).append('>');
	}

	public void text(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				// Example: "a<b & c" is written as "a&lt;b &amp; c".
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				default: out.append(c);
			}
		}
	}

	public void endTag(String namespace, String name) {
		out.append("</").append(name).append('>');
	}

	public String toString() {
		return out.toString();
	}
}
