/*
 * Sends a form with mod=money, a=active, the user id and the money password to
 * ClientSession.ask120Url, and supplies OpenedResponse to handle the reply. The constructor stores
 * both values as parameters, and fillOutputStream reads them back and URL-encodes each one as it
 * writes the body.
 */
package com.drasazo.answer.protocol.healthaccount;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class OpenedRequest extends BaseJSONRequest {

	public OpenedRequest(String userid, String moneypass) {
		requestId = "logincheck";
		putParameter("userid", userid);
		putParameter("moneypass", moneypass);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new OpenedResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// Each value is encoded on its own, so an & or = inside the password stays part of that
		// value. A null parameter is sent as the text null.
		String pString = "mod=money&a=active&userid=" + encode(getParameter("userid"))
				+ "&moneypass=" + encode(getParameter("moneypass"));
		
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
