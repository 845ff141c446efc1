/*
 * Asks the server at ClientSession.ask120Url for one question's detail by tid. The constructor
 * keeps tid as a parameter, fillOutputStream writes it into a form body, and
 * GetQuestionDetailResponse reads the reply.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetQuestionDetailRequest extends BaseJSONRequest {

	public GetQuestionDetailRequest(String tid) {
		this.requestId = "noans_detail";
		this.putParameter("tid", tid);
		this.setAbsoluteURI(ClientSession.ask120Url);
	}
	
	public BaseHttpResponse createResponse() {
		return new GetQuestionDetailResponse();
	}
	

	 @Override
	 public void fillOutputStream(int cookie, OutputStream os, INetStateReceiver netStateReceiver)
             throws IOException {
   	   // For tid 12 the body is mod=noans&a=view&tid=12, with tid written without URL encoding.
   	   String pString="mod=noans&a=view&tid="+this.getParameter("tid");
    	   os.write(pString.getBytes());
	 }
}
