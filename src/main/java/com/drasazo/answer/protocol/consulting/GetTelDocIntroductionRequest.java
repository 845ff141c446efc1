/*
 * Fetches a doctor's phone-service profile from ask120Url with the "intro" action.
 * GetTelDocIntroductionResponse reads the introduction, price and evaluations from the reply.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetTelDocIntroductionRequest extends BaseJSONRequest{

	public GetTelDocIntroductionRequest(String docId) {
		this.requestId = "tel_introduction";
		// Stored under "docID", and fillOutputStream reads it back with the same key.
		this.putParameter("docID", docId);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetTelDocIntroductionResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		
		String pString = "mod=tel&a=intro"
		+ "&docid=" + this.getParameter("docID");
		
		output.write(pString.getBytes());
	}

}
