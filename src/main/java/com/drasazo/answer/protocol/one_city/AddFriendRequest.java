/*
 * Builds the add-friend call. The constructor stores the friend id and message and points the
 * request at the session's shared URL. fillOutputStream later writes these values as a form-style
 * body, and AddFriendResponse handles the reply.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class AddFriendRequest extends BaseJSONRequest {
	
	public AddFriendRequest(String fid, String msg) {
		requestId = "temp";
		
		putParameter("fid", fid);
		putParameter("msg", msg);

		
		this.setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new AddFriendResponse();
	}

	@Override
	public void fillOutputStream(int flag, OutputStream outputStream,
			INetStateReceiver receiverHandler) throws IOException {
		// The sender id is read from the current user when the body is written, not in the
		// constructor. For example, fid 42 and msg hi give
		// mod=friend&a=add&userid=...&fid=42&msgc=hi.
		String pString = "mod=friend&a=add" + "&userid="+ UserManager.Instance().me.userID + "&fid="+ getParameter("fid")+"&msgc="+getParameter("msg");
		outputStream.write(pString.getBytes());
	}

}
