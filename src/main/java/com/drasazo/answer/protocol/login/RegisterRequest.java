/*
 * Sends a registration form to ClientSession.ask120Url: mod=reg, the username, and the password
 * under the field name userpass. It supplies RegisterResponse to read the new user id. The
 * constructor stores both values as parameters, and fillOutputStream URL-encodes them as it writes
 * the body.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class RegisterRequest extends BaseJSONRequest {

	public RegisterRequest(String username, String password) {
		requestId = "reg";
		putParameter("username", username);
		putParameter("password", password);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new RegisterResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The layout matches the login form except for the mod value. A null username or password
		// is sent as the text null.
		String pString = "mod=reg&username=" + encode(getParameter("username"))
				+ "&userpass=" + encode(getParameter("password"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
