/*
 * Requests one page of questions from ClientSession.ask120Url. Both constructors store offset and
 * limit as string parameters, fillOutputStream joins them into a single limit field, and
 * GetQuestionListResponse parses the page.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetQuestionListRequest extends BaseJSONRequest {

	//分页参数
	int offset = 0;
	int limit = 10;

	public GetQuestionListRequest(int offset) {
		this.requestId = "noans_list";
		// The one-argument constructor takes its page size from the field limit, which is 10.
		this.putParameter("limit", String.valueOf(limit));
		this.putParameter("offset", String.valueOf(offset));
		this.setAbsoluteURI(ClientSession.ask120Url);

	}
	
	public GetQuestionListRequest(int offset, int limit) {
		this.requestId = "noans_list";
		this.putParameter("limit", String.valueOf(limit));
		this.putParameter("offset", String.valueOf(offset));
		this.setAbsoluteURI(ClientSession.ask120Url);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new GetQuestionListResponse();
	}
	
	 @Override
	 public void fillOutputStream(int cookie, OutputStream os, INetStateReceiver netStateReceiver)
             throws IOException {
    	   // Offset and limit share one field with offset first, so offset 20 with limit 10 writes
    	   // mod=noans&a=list&limit=20,10.
    	   String pString="mod=noans&a=list&limit="+this.getParameter("offset")+","+ this.getParameter("limit");
    	   os.write(pString.getBytes());
    }
}
