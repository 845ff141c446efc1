/*
 * Fetches one message topic and a page of its replies from ClientSession.ask120Url, using mod=view
 * and f=z together with the user id and the topic id tid. GetMyMessageRecordResponse parses the
 * answer. Each parsed reply carries pid and tid fields, the same pair that AcceptDocMsgRequest
 * sends.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**获取我的留言记录接口<br>
userId : 用户id<br>
tid： 留言id<br>
*/
public class GetMyMessageRecordRequest extends BaseJSONRequest {
 
	public GetMyMessageRecordRequest(String userId, String tid,
			String pageNo,String pageContextCount) {
		
		requestId = "get_my_msg_record";
	    
		putParameter("userId", userId);
		putParameter("tid", tid);
		putParameter("pageNo", pageNo);
		putParameter("pageContextCount", pageContextCount);
        setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetMyMessageRecordResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		StringBuilder builder = new StringBuilder();
	        
		// For userId "7", tid "12", pageNo "0" and pageContextCount "10", the body is
		// mod=view&f=z&userid=7&tid=12&limit=0,10.
		builder.append("mod=view");
		builder.append("&f=z");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		builder.append("&tid=");
		builder.append(getParameter("tid"));
		builder.append("&limit=");
		builder.append(getParameter("pageNo"));
		builder.append(",");
		builder.append(getParameter("pageContextCount"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
