/*
 * Guest login request with an empty XML body whose reply is never cached. It sets no URI or
 * request id of its own and parses its reply through GuestLoginResponse.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class GuestLoginRequest extends BaseXMLRequest
{
	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new GuestLoginResponse();
	}

	@Override
	public boolean needCacheResponse()
	{
		return false;
	}

}
