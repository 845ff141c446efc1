/*
 * Sends an instant message. The constructor stores the recipient id and text with the session URL,
 * fillOutputStream writes a message-send body when the request goes out, and SendOnlineMsgResponse
 * receives the reply.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class SendOnlineMsgRequest extends BaseJSONRequest {
	
	public SendOnlineMsgRequest(String toId, String msgc) {
		requestId = "temp";
		
		putParameter("toId", toId);
		putParameter("msgc", msgc);
		
		this.setAbsoluteURI(ClientSession.ask120Url);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new SendOnlineMsgResponse();
	}

	@Override
	public void fillOutputStream(int flag, OutputStream outputStream,
			INetStateReceiver receiverHandler) throws IOException {
		// The sender is the current user, looked up at write time. For example, toId 7 and msgc
		// hello give mod=message&a=send&userid=...&toid=7&msgc=hello.
		String pString = "mod=message&a=send" + "&userid=" + UserManager.Instance().me.userID + "&toid="+ getParameter("toId") + "&msgc="+getParameter("msgc");
		outputStream.write(pString.getBytes());
	}

}
