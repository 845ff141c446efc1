/*
 * Reports success whenever the header passes BaseXMLResponse's status check, even when no body
 * element is present.
 */
package com.drasazo.answer.protocol.location;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.kXMLElement;

/**
 * 真实GPS定位应答，没有读取的内容
 */
public class TrueGpsResponse extends BaseXMLResponse {
	@Override
	protected boolean extractBody(kXMLElement header, kXMLElement body) {
		return true;
	}
}
