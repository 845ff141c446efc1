/*
 * Sends the "exit" action for the current user to doc120Url, with the user id captured in the
 * constructor. The exit fields are appended after whatever the base class writes to the same
 * stream.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class ExitOnlineConsRequest extends BaseJSONRequest{

	public ExitOnlineConsRequest() {
		this.requestId = "0";
		this.putParameter("userId", UserManager.Instance().me.userID);
		setAbsoluteURI(ClientSession.doc120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ExitOnlineConsResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The base class writes first, and the form fields below follow directly on the same
		// output with no separator added.
		super.fillOutputStream(cookie, output, stateReceiver);
		String pString = "mod=mobile&action=exit"
		+ "&userid=" + this.getParameter("userId")
		+ "&timestamp=" + new Date().toString();
		
		output.write(pString.getBytes());
	}

}
