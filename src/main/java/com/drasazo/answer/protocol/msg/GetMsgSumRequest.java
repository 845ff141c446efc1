/*
 * Asks the server for the message counts of the user held in UserManager's me. The user id is read
 * once, when the request is built. fillOutputStream writes the superclass output, then the form
 * body for the message module's msg_count action.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetMsgSumRequest extends BaseJSONRequest {
	public GetMsgSumRequest(){
		requestId = "msg_count";
		putParameter("userId", UserManager.Instance().me.userID);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new GetMsgSumResponse();
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		super.fillOutputStream(cookie, output, stateReceiver);
		
		// The body goes after whatever the superclass wrote to the same stream, and getBytes uses
		// the platform default charset.
		String pString = "mod=message&a=msg_count&userid="+ getParameter("userId");
		output.write(pString.getBytes());
	}
}
