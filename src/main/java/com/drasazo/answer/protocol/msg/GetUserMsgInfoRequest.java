/*
 * Requests one message view by mid for a user and type, with the same comma-joined limit as the
 * inbox request. The type parameter is sent to the server and also picks the parsing branch of the
 * response built by createResponse.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetUserMsgInfoRequest extends BaseJSONRequest {
	public GetUserMsgInfoRequest(String mid,String userId, String type,String limit_f,String limit_s){
		requestId = "0";
		putParameter("mid", mid);		
		putParameter("userId", userId);
		putParameter("type", type);
		putParameter("limit_f", limit_f);
		putParameter("limit_s", limit_s);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		// type must be a decimal integer string, or parseInt throws NumberFormatException here
		// before any reply is read. For example, "4" selects the list branch of
		// GetUserMsgInfoResponse.
		return new GetUserMsgInfoResponse(Integer.parseInt(getParameter("type")));
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		super.fillOutputStream(cookie, output, stateReceiver);
		
		// Fields are written as mid, userid, type, then limit as limit_f and limit_s joined by a
		// comma.
		String pString = "mod=message&a=view&mid="+ getParameter("mid")+"&userid="+getParameter("userId")+
				"&type="+getParameter("type")+"&limit="+getParameter("limit_f")+","+
                getParameter("limit_s");
		output.write(pString.getBytes());
	}


}
