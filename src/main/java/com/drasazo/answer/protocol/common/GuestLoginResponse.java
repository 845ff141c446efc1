/*
 * Guest login reply whose extractBody returns false for every body, reading neither element.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.kXMLElement;

public class GuestLoginResponse extends BaseXMLResponse
{

	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		
		return false;
	}

}
