/*
 * Reports the device's Android Location for the group identified by gid, under
 * GROUP_REFRESH_MYLOC_REQID. The constructor copies longitude, latitude and accuracy and maps the
 * provider name to a numeric mode. fillBody writes these inside an updateLoc element together with
 * gid, and UpdateMyLocationResponse handles the reply.
 */
package com.drasazo.answer.protocol.group;

import android.location.Location;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;
import java.text.DecimalFormat;

public class UpdateMyLocationRequest extends BaseXMLRequest {
	
	private double lon = 0.0;
	private double lat = 0.0;
	private double accuracy = 0.0;
	private String locTypeString = "";
	/**
	 * 1 for the gps provider, 2 for network, and 0 for any other provider.
	 */
	private int locType = 0;
	private long gid;
	
	public UpdateMyLocationRequest(Location location, long gid) {
		requestId = ProtocolDef.GROUP_REFRESH_MYLOC_REQID;
		
		lon = location.getLongitude();
		lat = location.getLatitude();
		accuracy = location.getAccuracy();
		
		if (location.getProvider().equals("gps")) { // gps
			locType = 1;
		} else if (location.getProvider().equals("network")) { // cell_id or wifi_id
			locType = 2;
		}
		
		this.gid = gid;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "updateLoc");
		
		serializer.startTag(null, "lon");
		// Coordinates go through String.valueOf, so the full double value is sent without
		// rounding.
		serializer.text(String.valueOf(lon));
		serializer.endTag(null, "lon");
		
		serializer.startTag(null, "lat");
		serializer.text(String.valueOf(lat));
		serializer.endTag(null, "lat");
		
		serializer.startTag(null, "locMode");
		
		// Accuracy is rounded to one decimal place and follows the mode code, e.g. the gps
		// provider with accuracy 3.14 gives 1:3.1.
		DecimalFormat df = new DecimalFormat("######0.0");
		
		serializer.text(String.valueOf(locType) + ":" + df.format(accuracy));
		serializer.endTag(null, "locMode");

		serializer.startTag(null, "gid");	
		serializer.text(String.valueOf(gid));
		serializer.endTag(null, "gid");	
		
		serializer.endTag(null, "updateLoc");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UpdateMyLocationResponse();
	}

}
