/*
 * Activates a user's money account with a money password. The constructor stores userId and
 * moneyPass. fillOutputStream lets the base class write, then appends mod=money&a=active with both
 * values URL-encoded. createResponse returns an OpenedResponse.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class OpenedRequest extends BaseJSONRequest{
	
	public OpenedRequest(String userId,String moneyPass){
		requestId = "0";
		putParameter("userId", userId);
		putParameter("moneyPass", moneyPass);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new OpenedResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		super.fillOutputStream(cookie, output, stateReceiver);
		// The stored keys are camel-case userId and moneyPass, while the names sent are lowercase
		// userid and moneypass, so getParameter must use the constructor's keys rather than the
		// body's.
		String pString = "mod=money&a=active&userid="+encode(this.getParameter("userId"))+"&moneypass="+encode(this.getParameter("moneyPass"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
