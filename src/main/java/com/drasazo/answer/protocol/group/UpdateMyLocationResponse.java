/*
 * Reply to a location update; extractBody reads nothing from the body and always reports success.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.kXMLElement;

public class UpdateMyLocationResponse extends BaseXMLResponse {

	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		return true;
	}

}
