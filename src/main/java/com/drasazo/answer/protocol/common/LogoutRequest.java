/*
 * Logs out of the platform by posting an empty XML body to ClientSession.quasarioUrl under the
 * logout request id, with LogoutResponse parsing the reply.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * Handpot平台用户登出
 */
public class LogoutRequest extends BaseXMLRequest
{
	
	public LogoutRequest()
	{
		this.setAbsoluteURI(ClientSession.quasarioUrl);
		this.requestId = ProtocolDef.H_LOGOUT_REQID;
		// The only request in these files that sets its own connection timeout.
		setConnectionTimeout(5000);
	}
	
	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new LogoutResponse();
	}	
	
}
