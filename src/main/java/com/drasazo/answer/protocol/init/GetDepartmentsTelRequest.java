/*
 * Sends the fixed body mod=tel&a=class to a fixed address and supplies GetDepartmentsTelResponse
 * to read the department list. The request sets no parameters and no requestId, so every instance
 * writes the same bytes.
 */
package com.drasazo.answer.protocol.init;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetDepartmentsTelRequest extends BaseJSONRequest {

	public GetDepartmentsTelRequest() {
		setAbsoluteURI("http://www.qa-site.example/api/mobile/");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetDepartmentsTelResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		String pString = "mod=tel&a=class";
		output.write(pString.getBytes());
	}
}
