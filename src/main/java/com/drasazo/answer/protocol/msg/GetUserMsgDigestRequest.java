/*
 * Requests a page of the inbox listing for a given user and type, and pairs it with
 * GetUserMsgDigestResponse to parse the reply. The four arguments are stored as string parameters
 * and only read back when fillOutputStream writes the body after the superclass output.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetUserMsgDigestRequest extends BaseJSONRequest {
	public GetUserMsgDigestRequest(String userId, String type,String limit_f,String limit_s){
		requestId = "0";
		putParameter("userId", userId);
		putParameter("type", type);
		putParameter("limit_f", limit_f);
		putParameter("limit_s", limit_s);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new GetUserMsgDigestResponse();
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		super.fillOutputStream(cookie, output, stateReceiver);
		
		// limit_f and limit_s are joined with a comma into one limit value, so "0" and "10" give
		// limit=0,10.
		String pString = "mod=message&a=inbox&userid="+ getParameter("userId")+
				"&type="+getParameter("type")+"&limit="+getParameter("limit_f")+
				","+getParameter("limit_s");
		output.write(pString.getBytes());
	}


}
