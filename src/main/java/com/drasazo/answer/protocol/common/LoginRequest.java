/*
 * Logs in to the platform by sending the current user's name and type as an XML user element to
 * ClientSession.quasarioUrl, without caching the reply. LoginResponse parses the session id and
 * access point from that reply. fillBody reads both values from UserManager when it serializes,
 * not at construction.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * Handpot平台用户登录
 */
public class LoginRequest extends BaseXMLRequest
{
	
	/**
	 * Sent to quasarioUrl with request id 8002001, and its response is not cached.
	 */
	public LoginRequest()
	{
		this.setAbsoluteURI(ClientSession.quasarioUrl);
		this.requestId = ProtocolDef.H_LOGIN_REQID;
	}
	@Override
	public BaseHttpResponse createResponse()
	{
		return new LoginResponse();
	}

	@Override
	public boolean needCacheResponse()
	{
		return false;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException
	{
		//		 <user>   <tsname>test</tsname>   <type>postgraduate</type>   </user>
		serializer.startTag(null, "user");
		
		// tsname carries userName, and the tags close in the reverse order of opening so that user
		// closes last.
		serializer.startTag(null, "tsname");
		serializer.text(UserManager.Instance().me.userName);
		serializer.endTag(null, "tsname");
		
		serializer.startTag(null, "type");
		serializer.text(UserManager.Instance().me.userType);
		serializer.endTag(null, "type");
		
		serializer.endTag(null, "user");
	}
	
}
