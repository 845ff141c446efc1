/*
 * Requests hospitals in an area from the hospital map service. The constructor stores area, the
 * offset o and the fixed r of 10. fillOutputStream writes the URL-encoded values after whatever
 * the base class writes. createResponse returns a GetHosByAreaListResponse that lists the
 * hospitals.
 */
package com.drasazo.answer.protocol._MapFind;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class GetHosByAreaListRequest extends BaseJSONRequest{
	int o =0;
	int r =10;
	public GetHosByAreaListRequest(String area,int o){
		requestId = "0";
		putParameter("area", area);
		putParameter("o", String.valueOf(o));
		putParameter("r", String.valueOf(r));
		setAbsoluteURI("http://www.hospitalmap.example/zs120/index.php");
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new GetHosByAreaListResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		super.fillOutputStream(cookie, output, stateReceiver);
		// area is encoded as UTF-8, so non-ASCII area names reach the server as percent escapes;
		// with o 0 the body begins action=hosdoc&o=0&r=10.
		String pString = "action=hosdoc&o="+encode(this.getParameter("o"))+"&r="+encode(this.getParameter("r"))+"&area="+encode(this.getParameter("area"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
