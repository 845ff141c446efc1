/*
 * Requests the paged message history of one consultation (mod=mobile, action=consult), identified
 * by sId and the user id. It uses the same fixed address as the consultation list request, and
 * GetMyConsultationRecordResponse parses the reply. The constructor stores its parameters by key,
 * and fillOutputStream reads them back to build the POST body.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**获取我的在线留言记录接口<br>
userId : 用户id<br>
sId： 咨询id<br>
*/
public class GetMyConsultationRecordRequest extends BaseJSONRequest {

	public GetMyConsultationRecordRequest(String userId,String sId,String pageNo,String pageContextCount) {
		
		requestId = "get_my_ol_cons_record";
		
		putParameter("userId", userId);
		putParameter("sId", sId);
		putParameter("pageNo", pageNo);
		putParameter("pageContextCount", pageContextCount);
        setAbsoluteURI("http://consult.example/");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetMyConsultationRecordResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
	        
		// With sId "5", userId "7", pageNo "0" and pageContextCount "10", the body is
		// mod=mobile&action=consult&sid=5&userid=7&limit=0,10. Note that sid is written before
		// userid, the reverse of the constructor's parameter order.
		builder.append("mod=mobile");
		builder.append("&action=consult");
		builder.append("&sid=");
		builder.append(getParameter("sId"));
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		builder.append("&limit=");
		builder.append(getParameter("pageNo"));
		builder.append(",");
		builder.append(getParameter("pageContextCount"));
	    String pString = builder.toString();
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
