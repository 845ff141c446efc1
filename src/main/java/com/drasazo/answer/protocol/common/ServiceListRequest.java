/*
 * Requests the cell-id and true-location services by sending their ProtocolDef codes, joined by a
 * comma, as one serviceList element under GET_MPASERVICELIST_REQID. ServiceListResponse parses the
 * reply.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class ServiceListRequest extends BaseXMLRequest
{
	private final String serviceList;

	public ServiceListRequest()
	{
		requestId = ProtocolDef.GET_MPASERVICELIST_REQID;
		serviceList = ProtocolDef.CELLID_SERVICE + "," + ProtocolDef.TRUELOCATION_SERVICE;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException
	{
		serializer.startTag(null, "serviceList");
		serializer.text(serviceList);
		serializer.endTag(null, "serviceList");

	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new ServiceListResponse();
	}
}
