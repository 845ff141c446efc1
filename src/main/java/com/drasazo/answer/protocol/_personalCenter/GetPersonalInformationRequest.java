/*
 * Requests a user's profile data under mod=myinfo from ClientSession.ask120Url, and
 * GetPersonalInformationResponse parses the answer. The constructor stores the user id, which
 * fillOutputStream writes as the only variable value in the POST body.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**获取个人中心接口<br>
userId : 用户id<br>
*/
public class GetPersonalInformationRequest extends BaseJSONRequest {

	/**
	 * Only userId is sent. Here a=show reads the data, while UpdataPersonalInfoRequest uses
	 * a=modify under the same mod.
	 */
	public GetPersonalInformationRequest(String userId) {
		
		requestId = "get_personal_info";

		// The value is stored under the key "userId" but sent as the field "userid".
		putParameter("userId", userId);
        setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetPersonalInformationResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
	        
		// For userId "7", the body is mod=myinfo&a=show&userid=7.
		builder.append("mod=myinfo");
		builder.append("&a=show");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
