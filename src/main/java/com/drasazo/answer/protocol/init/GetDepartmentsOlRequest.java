/*
 * Sends the fixed body mod=mobile&action=dept to a fixed address and supplies
 * GetDepartmentsOlResponse to read the department list. The request sets no parameters and no
 * requestId, so every instance writes the same bytes.
 */
package com.drasazo.answer.protocol.init;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetDepartmentsOlRequest extends BaseJSONRequest {

	public GetDepartmentsOlRequest() {
		setAbsoluteURI("http://doc.qa-site.example/");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetDepartmentsOlResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		String pString = "mod=mobile&action=dept";
		output.write(pString.getBytes());
	}
}
