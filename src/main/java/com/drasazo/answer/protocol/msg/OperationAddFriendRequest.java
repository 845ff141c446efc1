/*
 * Sends the friend module's accept action for the current user, with friend id fid and a flag.
 * Both ints are turned into strings. The body matches TreatmentFriendRequestRequest's, but here
 * the user comes from UserManager and the superclass output is written first.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class OperationAddFriendRequest extends BaseJSONRequest {
	String userid;
	public OperationAddFriendRequest(int fid,int flag) {
		userid = UserManager.Instance().me.userID;
		requestId = "0";
		putParameter("userid",UserManager.Instance().me.userID);
		// String.valueOf turns each int into its decimal form, so fid 42 becomes "42".
		putParameter("fid", String.valueOf(fid));
		putParameter("flag", String.valueOf(flag));	
		setAbsoluteURI(ClientSession.ask120Url);
	}
	


	@Override
	public BaseHttpResponse createResponse() {
		return new OperationAddFriendResponse();
	}
	

	@Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver stateReceiver) throws IOException 
	{
		super.fillOutputStream(cookie, output, stateReceiver);
		
		// The body reads the "userid" parameter, with the same lowercase key the constructor used.
		String pString = "mod=friend&a=accept&userid="+ getParameter("userid") +"&flag="+getParameter("flag")+
				"&fid="+getParameter("fid");
		output.write(pString.getBytes());
	}


}
