/*
 * Parses the notice-list reply: it reads the paging counters from the result element, then turns
 * each item child into a Notice appended to notices.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.model.Notice;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

public class GetNoticeListResponse extends BaseXMLResponse {

	public int count = 0;
	public int start = 0;
	public int rows = 0;
	public ArrayList<Notice> notices = new ArrayList<Notice>();

	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {

		kXMLElement noticesElement = Utility.getChildByName(bodyElement, "result");
		// A missing attribute falls back to 0 through the default argument, and a count of 0 ends
		// parsing as a success with notices left empty, before any item lookup.
		count = noticesElement.getProperty("hitNum", 0);
		start = noticesElement.getProperty("start", 0);
		rows = noticesElement.getProperty("rows", 0);

		if (count == 0) {
			return true;
		}

		Vector<kXMLElement> noticeElements = Utility.getChildrenByName(noticesElement, "item");
		// A positive count with no item list is reported as a parse failure.
		if (noticeElements == null) {
			return false;
		}

		for (int i = 0; i < noticeElements.size(); i++) {
			kXMLElement groupElement = noticeElements.elementAt(i);

			// An exception for one item is printed and only that item is skipped, so the remaining
			// items still load and the method still returns true.
			try {
				Notice noticeTemp = new Notice();
				noticeTemp.nickname = Utility.getSubTagContent(groupElement, "nickname");
				noticeTemp.content = Utility.getSubTagContent(groupElement, "content");
				noticeTemp.publishtime = Utility.getSubTagContent(groupElement, "publishtime");
				notices.add(noticeTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

}
