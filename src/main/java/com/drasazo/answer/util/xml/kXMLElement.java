/*
 * An in-memory XML tree built with Android's pull parser. parseFromReader skips ahead to the first
 * start tag, then parse fills this element and recursively builds one child per nested start tag.
 * Attributes are kept by name in a Hashtable. Every text piece is appended to contents, including
 * whitespace between child tags.
 */
package com.drasazo.answer.util.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML元素：标签名、属性、子元素和文字内容
 */
public class kXMLElement {
	private String name = "";
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();
	private final Vector<kXMLElement> children = new Vector<kXMLElement>();
	private final StringBuilder contents = new StringBuilder();

	/**
	 * 解析整个文档，本对象成为根元素
	 */
	public void parseFromReader(Reader reader) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			// Skips the declaration and anything else before the root element.
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			parse(parser);
		} catch (XmlPullParserException e) {
			// Parser errors are rethrown as IOException with the same message, so callers handle a
			// single exception type.
			throw new IOException(e.getMessage());
		}
	}

	private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		name = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); i++)
			attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		// The loop stops at this element's own end tag, because each child's parse has already
		// consumed the child's end tag.
		for (int type = parser.next(); type != XmlPullParser.END_TAG; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				kXMLElement child = new kXMLElement();
				child.parse(parser);
				children.add(child);
			} else if (type == XmlPullParser.TEXT) {
				// Pieces around a child are joined: <a>x<b/>y</a> gives "a" the contents "xy".
				contents.append(parser.getText());
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getContents() {
		return contents.toString();
	}

	public Vector<kXMLElement> getChildren() {
		// Returns the live Vector, so a caller's changes alter this tree.
		return children;
	}

	public String getProperty(String name) {
		return attributes.get(name);
	}

	public String getProperty(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}

	public int getProperty(String name, int defaultValue) {
		String value = attributes.get(name);
		// Only a missing attribute gets the default; a value that is not numeric makes parseInt
		// throw NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
