/*
 * Saves a consultation message and a picture link to ask120Url under mod=asksave. The user id is
 * read when the body is written, and SentConsMsgResponse reads nothing from the reply.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class SentConsMsgRequest extends BaseJSONRequest{

	/**
	 * Both values are stored as given; any encoding happens only when the body is written.
	 */
	public SentConsMsgRequest(String content, String imgUrl) {
		this.requestId = "asksave";
		this.putParameter("content", content);
		this.putParameter("imgUrl", imgUrl);
		setAbsoluteURI(ClientSession.ask120Url);

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SentConsMsgResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		
		// content is encoded once more here; imgUrl goes out as the picture link "pic".
		String pString = "mod=asksave"
			+ "&userid=" + UserManager.Instance().me.userID
			+ "&content=" + encodeValue(this.getParameter("content"))
			+ "&pic=" + this.getParameter("imgUrl");
		
		// The whole form string is written in one call, with no trailing newline.
		output.write(pString.getBytes());
	}

	/**
	 * As in SearchDocRequest, null becomes the text "null" and URLEncoder turns spaces into "+".
	 */
	private static String encodeValue(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
