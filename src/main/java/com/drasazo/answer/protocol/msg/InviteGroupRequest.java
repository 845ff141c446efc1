/*
 * Sends a system message from the current user to toid with text msgc, using the message module's
 * sendsys action. The user id comes from UserManager when the request is built.
 * InviteGroupResponse handles the reply.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class InviteGroupRequest extends BaseJSONRequest {
	
	public InviteGroupRequest(String toid,String msgc){
		requestId = "message";
		// type is fixed to "1" here instead of being a constructor argument.
		putParameter("type", "1");
		putParameter("userId", UserManager.Instance().me.userID);
		putParameter("toid", toid);
		putParameter("msgc", msgc);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new InviteGroupResponse();
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		super.fillOutputStream(cookie, output, stateReceiver);
		
		// After the superclass output, fields are written in the order userid, toid, type, msgc.
		String pString = "mod=message&a=sendsys&userid="+ getParameter("userId")+"&toid="+getParameter("toid")+
				"&type="+getParameter("type")+"&msgc="+getParameter("msgc");
		output.write(pString.getBytes());
	}

}
