/*
 * Sends the caller's service list string as a single serviceList element. No URI or request id is
 * set here, and MapServiceListResponse parses the reply.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class MapServiceListRequest extends BaseXMLRequest {
	
	private String serviceList;
	
	public MapServiceListRequest(String serviceList) {
		this.serviceList = serviceList;
	}
	
	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "serviceList");
		serializer.text(serviceList);
		serializer.endTag(null, "serviceList");

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new MapServiceListResponse();
	}

}
