/*
 * Sends a login form to ClientSession.ask120Url: mod=logincheck, the username, and the password
 * under the field name userpass. It supplies AskLoginResponse to read the user id and type. The
 * constructor keeps both values as parameters, and fillOutputStream reads them back and
 * URL-encodes each one.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class AskLoginRequest extends BaseJSONRequest {

	public AskLoginRequest(String username, String password) {
		requestId = "logincheck";
		putParameter("username", username);
		putParameter("password", password);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AskLoginResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The password is stored under the parameter name password but sent as userpass. For
		// example, user "a b" and password "p&q" give username=a+b&userpass=p%26q.
		String pString = "mod=logincheck&username=" + encode(getParameter("username"))
				+ "&userpass=" + encode(getParameter("password"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
