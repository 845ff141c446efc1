/*
 * Requests one page of the current user's friends. The constructor records the user id, page size,
 * offset and type as parameters, and fillOutputStream writes them as a form body.
 * MyFriendListResponse parses the reply.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class MyFriendListRequest extends BaseJSONRequest {
	/**
	 * Page size is copied into the parameters inside the constructor, so only its initial value of
	 * 10 is ever sent.
	 */
	private int limit = 10;
	/**
	 * Public copy of the requested type, left for callers that read the result.
	 */
	public String ctype;
	
	public MyFriendListRequest(int offset,String type) {
		requestId = "temp";
		
		putParameter("userId", UserManager.Instance().me.userID);
		putParameter("limit", String.valueOf(limit));
		putParameter("offset", String.valueOf(offset));
		putParameter("ctype", type);

		
		this.setAbsoluteURI(ClientSession.ask120Url);
		
		ctype=type;
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new MyFriendListResponse();
	}

	@Override
	public void fillOutputStream(int flag, OutputStream outputStream,
			INetStateReceiver receiverHandler) throws IOException {
		// The limit value packs the offset and then the page size, so offset 20 gives limit=20,10.
		// cid is always sent as 0.
		String pString = "mod=friend&a=load" 
			+ "&userid="+ getParameter("userId") + "&limit=" 
			+ getParameter("offset")+"," + getParameter("limit")
			+ "&ctype=" + getParameter("ctype")+"&cid=0";
		outputStream.write(pString.getBytes());
	}

}
