/*
 * Sends a form with mod=money, a=check and the given user id to ClientSession.ask120Url, and
 * supplies IsOpenedResponse to parse the reply. The constructor stores the id as a parameter, and
 * fillOutputStream reads it back and writes it URL-encoded after the fixed fields.
 */
package com.drasazo.answer.protocol.healthaccount;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class IsOpenedRequest extends BaseJSONRequest {

	public IsOpenedRequest(String userid) {
		requestId = "logincheck";
		putParameter("userid", userid);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new IsOpenedResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The id is encoded so that characters such as & or = cannot split the form; for example,
		// "a b&c" is sent as a+b%26c.
		String pString = "mod=money&a=check&userid=" + encode(getParameter("userid"));
		// After encoding, the string holds only ASCII, so the platform default charset used by
		// getBytes does not change the bytes.
		output.write(pString.getBytes());
	}

	/**
	 * String.valueOf turns a null parameter into the text null, which is then sent as that value.
	 */
	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
