/*
 * Sends mod=logout with the URL-encoded user id to ClientSession.ask120Url under requestId logout,
 * and supplies AskLogoutResponse to read the result.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class AskLogoutRequest extends BaseJSONRequest {

	public AskLogoutRequest(String userid) {
		requestId = "logout";
		putParameter("userid", userid);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AskLogoutResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// Encoding keeps a user id that contains & or = inside its own field. A null id is sent as
		// the text null.
		String pString = "mod=logout&userid=" + encode(getParameter("userid"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
