/*
 * Asks for a user's health-coin balance. The constructor stores userid and targets
 * ClientSession.ask120Url. fillOutputStream writes mod=money&a=balance with the URL-encoded
 * userid. createResponse hands back a GetBalanceResponse to parse the reply.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class GetBalanceRequest extends BaseJSONRequest{
	public GetBalanceRequest(String userid){
		requestId = "logincheck";
		putParameter("userid", userid);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new GetBalanceResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// For a userid of "a b", the body becomes mod=money&a=balance&userid=a+b.
		String pString = "mod=money&a=balance&userid="+encode(this.getParameter("userid"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
