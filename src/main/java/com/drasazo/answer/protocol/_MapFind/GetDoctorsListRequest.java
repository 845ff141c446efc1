/*
 * Requests a list of doctors for one hospital from the hospital map service. The constructor
 * stores hosId, the offset o and the fixed r of 10. fillOutputStream writes action=hosdoc with
 * these values after whatever the base class writes. createResponse returns a
 * GetDoctorsListResponse.
 */
package com.drasazo.answer.protocol._MapFind;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetDoctorsListRequest extends BaseJSONRequest{
	int o =0;
	int r =10;
	public GetDoctorsListRequest(int hosId,int o){
		requestId = "0";
		putParameter("hosId", String.valueOf(hosId));
		putParameter("o", String.valueOf(o));
		putParameter("r", String.valueOf(r));
		setAbsoluteURI("http://www.hospitalmap.example/zs120/index.php");
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new GetDoctorsListResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		super.fillOutputStream(cookie, output, stateReceiver);
		// Values are not URL-encoded here because they all come from ints: hosId 5 and o 20 give
		// action=hosdoc&o=20&r=10&id=5.
		String pString = "action=hosdoc&o="+this.getParameter("o")+"&r="+this.getParameter("r")+"&id="+this.getParameter("hosId");
		output.write(pString.getBytes());
	}

}
