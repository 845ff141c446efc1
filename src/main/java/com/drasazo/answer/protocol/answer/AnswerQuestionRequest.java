/*
 * Submits an answer to a question as a form-encoded body sent to ClientSession.ask120Url. The
 * constructor stores tid, content and the current user's id as parameters. fillOutputStream later
 * reads them back to write the body, and AnswerQuestionResponse parses the reply.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class AnswerQuestionRequest extends BaseJSONRequest
{
	//答疑回答参数
	//	mod=anssave&f=z&userid=12&tid=12&content=haha
	public AnswerQuestionRequest(String tid, String content)
	{
		this.requestId = "noans_answer";
		
		this.putParameter("tid", tid);
		this.putParameter("content", content);
		// Stored under the key userID but written to the body as userid, so fillOutputStream must
		// read it back with this exact key.
		this.putParameter("userID", UserManager.Instance().me.userID);

		this.setAbsoluteURI(ClientSession.ask120Url);
	}

	public BaseHttpResponse createResponse()
	{
		return new AnswerQuestionResponse();
	}

	// 参数以表单形式写出, content 需要 URL 编码
	@Override
	public void fillOutputStream(int cookie, OutputStream os, INetStateReceiver netStateReceiver) throws IOException
	{
		String content = this.getParameter("content");
		String pString = "mod=anssave&f=z&userid=" + this.getParameter("userID") + "&tid="
				+ this.getParameter("tid") + "&content="
				+ (content == null ? null : URLEncoder.encode(content, "UTF-8"));
		os.write(pString.getBytes());
	}
}
