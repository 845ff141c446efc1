/*
 * Builds the remove-friend call. The constructor keeps only the friend id and the shared session
 * URL, fillOutputStream writes the body when the request is sent, and DelFriendResponse handles
 * the reply.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class DelFriendRequest extends BaseJSONRequest {
	
	public DelFriendRequest(String fid) {
		requestId = "temp";
		
		putParameter("fid", fid);

		
		this.setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new DelFriendResponse();
	}

	@Override
	public void fillOutputStream(int flag, OutputStream outputStream,
			INetStateReceiver receiverHandler) throws IOException {
		// Same shape as the add call but with a=del and no message. The current user's id is
		// looked up at write time, so fid 42 gives mod=friend&a=del&userid=...&fid=42.
		String pString = "mod=friend&a=del" + "&userid="+ UserManager.Instance().me.userID + "&fid="+ getParameter("fid") ;
		outputStream.write(pString.getBytes());
	}

}
