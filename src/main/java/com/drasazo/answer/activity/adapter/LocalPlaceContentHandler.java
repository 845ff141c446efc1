/*
 * SAX handler that tracks element depth to tell provinces (depth 2) from their fields (depth 3),
 * and buffers the text between tags. Each province is added to the list as soon as its start tag
 * is seen, so it appears in the list even if its fields never arrive.
 */
package com.drasazo.answer.activity.adapter;

import com.drasazo.answer.model.LocalPlace;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * 解析 assets/china_province.xml：根元素的每个子元素是一个省份，
 * 其中 prov_code、prov_name 分别填入 LocalPlace 的 code、name，省份按文件顺序加入给定的列表。
 */
public class LocalPlaceContentHandler extends DefaultHandler {
	private final List<LocalPlace> places;
	private LocalPlace province;
	private int depth = 0;
	private final StringBuilder text = new StringBuilder();

	public LocalPlaceContentHandler(List<LocalPlace> places) {
		this.places = places;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		depth++;
		if (depth == 2) {
			province = new LocalPlace();
			places.add(province);
		}
		// Clearing at every start tag means only text after the latest opened element counts. For
		// example, " 11 " inside prov_code is stored as "11" after trim.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several pieces.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// localName is empty when the parser is not namespace-aware, so qName is used instead.
		String name = localName.length() > 0 ? localName : qName;
		if (depth == 3 && name.equals("prov_code")) {
			province.code = text.toString().trim();
		} else if (depth == 3 && name.equals("prov_name")) {
			province.name = text.toString().trim();
		}
		depth--;
	}
}
