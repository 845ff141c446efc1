/*
 * Checks whether a user's money account is open. The constructor stores userid. fillOutputStream
 * lets the base class write first, then appends mod=money&a=check with the encoded userid.
 * createResponse returns an IsOpenedResponse that holds the status.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class IsOpenedRequest extends BaseJSONRequest{
	
	public IsOpenedRequest(String userId){
		requestId = "0";
		putParameter("userid", userId);//不是userId 
		setAbsoluteURI(ClientSession.ask120Url);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new IsOpenedResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The base class writes to output before this body, so anything it emits comes ahead of
		// the mod=money text.
		super.fillOutputStream(cookie, output, stateReceiver);
		// The key read back here must match the key the constructor stored, or the encoded value
		// is not the caller's userid.
		String pString = "mod=money&a=check&userid="+encode(this.getParameter("userid"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
