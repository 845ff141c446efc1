/*
 * Pulse check that builds its URL from theClientSession's pulseCheckUrl at construction by
 * appending ?q=hi?, and parses the reply through PulseResponse. No method is set here.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;

public class PulseRequest extends BaseHttpRequest
{

	public PulseRequest()
	{
		setAbsoluteURI(ClientSession.theClientSession.pulseCheckUrl + "?q=hi?");
	}
	@Override
	public BaseHttpResponse createResponse()
	{
		return new PulseResponse();
	}
}
