/*
 * Logout reply that accepts any body, returning true without reading it.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.kXMLElement;

public class LogoutResponse extends BaseXMLResponse
{

	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		return true;
	
	}

}
