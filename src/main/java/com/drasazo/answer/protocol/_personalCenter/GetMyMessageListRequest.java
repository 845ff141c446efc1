/*
 * Asks ClientSession.ask120Url for one page of the user's message topics using mod=myquestion, and
 * returns a GetMyMessageListResponse to parse the answer. The constructor stores the user id and
 * paging values, and fillOutputStream reads them back into the POST body.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**获取我的留言接口<br>
userId : 用户id<br>
*/
public class GetMyMessageListRequest extends BaseJSONRequest {

	public GetMyMessageListRequest(String userId,String pageNo,String pageContextCount) {
		
		requestId = "get_my_msg_cons";
		
		putParameter("userId", userId);
		putParameter("pageNo", pageNo);
		putParameter("pageContextCount", pageContextCount);
        setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetMyMessageListResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
	        
		builder.append("mod=myquestion");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		// For userId "7", pageNo "1" and pageContextCount "15", the body is
		// mod=myquestion&userid=7&limit=1,15.
		builder.append("&limit=");
		builder.append(getParameter("pageNo"));
		builder.append(",");
		builder.append(getParameter("pageContextCount"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
