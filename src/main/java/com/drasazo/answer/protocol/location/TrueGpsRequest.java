/*
 * Builds an XML request to a url chosen by the caller, with an empty body, and supplies
 * TrueGpsResponse for the reply. It also holds a Location, a provider name and a refresh flag as
 * public fields that this class never reads. Both constructors set the url, the method and,
 * through setQueryType, the requestId. getExtraHeaders adds a form Content-Type and an Accept
 * header that accepts any type.
 */
package com.drasazo.answer.protocol.location;

import android.location.Location;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 真实GPS定位
 */
public class TrueGpsRequest extends BaseXMLRequest {
	public Location location;
	public String provider;
	public boolean isRefresh;

	/**
	 * Both constructors send a GET (method 1) to the given url with requestId 1000000; this one leaves
	 * location and provider null.
	 */
	public TrueGpsRequest(String url) {
		this.setAbsoluteURI(url);
		setMethod(1);
		setQueryType();
	}
	
	public TrueGpsRequest(String url, Location location, String provider, boolean isRefresh) {
		this.location = location;
		this.provider = provider;
		this.isRefresh = isRefresh;
		setAbsoluteURI(url);
		setMethod(1);
		setQueryType();
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new TrueGpsResponse();
	}

	/**
	 * The method is final, so a subclass cannot override it and change the requestId that both
	 * constructors set through it.
	 */
	public final void setQueryType() {
		requestId = ProtocolDef.GPS_REQID;
	}

	@Override
	public String[][] getExtraHeaders() {
		// Each call builds a new array of name and value rows, so a caller that changes it does
		// not affect later requests.
		String[][] aryHeaders = new String[2][2];
		aryHeaders[0][0] = "Content-Type";
		aryHeaders[0][1] = "application/x-www-form-urlencoded";
		aryHeaders[1][0] = "Accept";
		aryHeaders[1][1] = "*, */*";

		return aryHeaders;
	}
}
