/*
 * Fetches a doctor's online profile from doc120Url with the "info" action, sending only the doctor
 * id. GetOlDocIntroductionResponse fills a DoctorPlus from the reply.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 获取医生咨询的请求
 */
public class GetOlDocIntroductionRequest extends BaseJSONRequest{

	public GetOlDocIntroductionRequest(String docId) {
		this.requestId = "online_introduction";
		// The parameter key is "docID", while the body field is written as "docid"; getParameter
		// must use the stored key.
		this.putParameter("docID", docId);
		setAbsoluteURI(ClientSession.doc120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetOlDocIntroductionResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		
		String pString = "mod=mobile&action=info"
		+ "&docid=" + this.getParameter("docID");
		
		output.write(pString.getBytes());
	}

}
