/*
 * Builds a form-style POST body with mod=caina, a user id, a topic id and a reply id, and sends it
 * to ClientSession.ask120Url. The reply is parsed by AcceptDocMsgResponse. The constructor stores
 * the three values with putParameter, and fillOutputStream later reads them back under the same
 * keys.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**采纳医生留言接口<br>
MOD：caina<br>
userId : 用户id<br>
tid：留言主题id<br>
pid:留言回复的id<br>
*/
public class AcceptDocMsgRequest extends BaseJSONRequest {

	public AcceptDocMsgRequest(String userId, String tid,
			String pid) {
		
		requestId = "accept_doc_msg";

		// The key names stored here are the ones fillOutputStream reads back, so renaming a key
		// means renaming it in both places.
		putParameter("userId", userId);
		putParameter("tid", tid);
		putParameter("pid", pid);
        setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AcceptDocMsgResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
	        
		// For userId "7", tid "12" and pid "3", the body is mod=caina&userid=7&tid=12&pid=3, with
		// each value appended exactly as given.
		builder.append("mod=caina");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		builder.append("&tid=");
		builder.append(getParameter("tid"));
		builder.append("&pid=");
		builder.append(getParameter("pid"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
