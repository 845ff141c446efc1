/*
 * Sends a paged list query (mod=mobile, action=consultlist) for one user's consultations to a
 * fixed address, not to ClientSession.ask120Url. GetMyConsultationListResponse parses the reply.
 * The constructor stores the user id and two paging values, and fillOutputStream reads them back
 * to write the POST body.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**获取我的在线留言记录接口<br>
userId : 用户id<br>
*/
public class GetMyConsultationListRequest extends BaseJSONRequest {

	public GetMyConsultationListRequest(String userId,String pageNo,String pageContextCount) {
		
		requestId = "get_my_ol_cons_list";

		putParameter("userId", userId);
		putParameter("pageNo", pageNo);
		putParameter("pageContextCount", pageContextCount);
        setAbsoluteURI("http://consult.example/");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetMyConsultationListResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
	        
		builder.append("mod=mobile");
		builder.append("&action=consultlist");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		// pageNo and pageContextCount are joined by a comma into one limit value, so pageNo "0"
		// and pageContextCount "20" make the body end with &limit=0,20.
		builder.append("&limit=");
		builder.append(getParameter("pageNo"));
		builder.append(",");
		builder.append(getParameter("pageContextCount"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
