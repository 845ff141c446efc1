/*
 * Reads the status and lasttime texts from the publish reply body into public strings.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

public class PublishNoticeResponse extends BaseXMLResponse {

	/**
	 * These defaults survive when the body is null, because extractBody then returns false before
	 * assigning anything.
	 */
	public String statusString = "0";
	public String lasttimeString = "";

	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		if (bodyElement == null) {
			return false;
		}

		statusString = Utility.getSubTagContent(bodyElement, "status");
		lasttimeString = Utility.getSubTagContent(bodyElement, "lasttime");

		return true;
	}

}
