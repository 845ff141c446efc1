/*
 * Asks the ask120Url server about the current user's phone service with one doctor. Only the
 * doctor id is stored as a parameter, and CheckTelServiceResponse reads back an integer status.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class CheckTelServiceRequest extends BaseJSONRequest{

	public CheckTelServiceRequest(String docId) {

		// The requestId matches the a=thisdoc action written into the body.
		this.requestId = "thisdoc";
		this.putParameter("docID", docId);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new CheckTelServiceResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {

		// Unlike BuyServiceRequest, the user id is read from UserManager when the body is written,
		// not when the request is built.
		String pString = "mod=tel&a=thisdoc"
		+ "&userid=" + UserManager.Instance().me.userID
		+ "&docid=" + this.getParameter("docID");
		
		output.write(pString.getBytes());
	}

}
