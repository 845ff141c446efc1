/*
 * Sends the fixed body mod=guest, with no user data, to ClientSession.ask120Url under requestId
 * guest. It supplies GuestResponse to read the guest id that comes back. Every instance writes the
 * same bytes.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GuestRequest extends BaseJSONRequest {

	public GuestRequest() {
		requestId = "guest";
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GuestResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		String pString = "mod=guest";
		output.write(pString.getBytes());
	}
}
