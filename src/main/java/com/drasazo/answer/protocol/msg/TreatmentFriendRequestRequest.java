/*
 * Sends the same friend accept action as OperationAddFriendRequest, but takes userid, flag and fid
 * from the caller as strings. The reply is parsed by TreatmentFriendRequestResponse into its
 * result string.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class TreatmentFriendRequestRequest extends BaseJSONRequest {
	public TreatmentFriendRequestRequest(String userid,String flag,String fid){
		requestId = "0";
		putParameter("userid",userid);
		putParameter("flag", flag);
		putParameter("fid", fid);	
		setAbsoluteURI(ClientSession.ask120Url);
	}
	


	@Override
	public BaseHttpResponse createResponse() {
		return new TreatmentFriendRequestResponse();
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		// super.fillOutputStream is not called here, so only this body reaches the stream.
		String pString = "mod=friend&a=accept&userid="+ getParameter("userid") +"&flag="+getParameter("flag")+
				"&fid="+getParameter("fid");
		output.write(pString.getBytes());
	}


}
