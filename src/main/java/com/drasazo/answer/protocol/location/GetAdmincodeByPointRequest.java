/*
 * Writes the longitude and latitude of a location into an XML request body under
 * ProtocolDef.QUERYBY_POINT_REQID, and supplies GetAdmincodeByPointResponse to read the reply. The
 * constructor keeps only the Location reference, so the coordinates are read when fillBody runs,
 * not when the request is built.
 */
package com.drasazo.answer.protocol.location;

import android.location.Location;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 按经纬度查询行政区域编码
 */
public class GetAdmincodeByPointRequest extends BaseXMLRequest {
	private Location location;

	public GetAdmincodeByPointRequest(Location location) {
		requestId = ProtocolDef.QUERYBY_POINT_REQID;
		this.location = location;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		// Produces poi containing lon, then lat, each as String.valueOf text; for example, 116.4
		// and 39.9 give lon 116.4 and lat 39.9. A null location fails here with
		// NullPointerException.
		serializer.startTag(null, "poi");

		serializer.startTag(null, "lon");
		serializer.text(String.valueOf(location.getLongitude()));
		serializer.endTag(null, "lon");

		serializer.startTag(null, "lat");
		serializer.text(String.valueOf(location.getLatitude()));
		serializer.endTag(null, "lat");

		serializer.endTag(null, "poi");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetAdmincodeByPointResponse();
	}
}
