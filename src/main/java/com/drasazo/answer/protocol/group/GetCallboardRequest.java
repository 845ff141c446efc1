/*
 * Builds the XML request for a group's latest notice URL. The constructor targets
 * ClientSession.quasarioUrl, logs at error level and keeps the group name. fillBody sends that
 * name inside a group element, and GetCallboardResponse reads the reply.
 */
package com.drasazo.answer.protocol.group;

import android.util.Log;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/** 查询用户最新的公告URL的请求 */
public class GetCallboardRequest extends BaseXMLRequest {
	/** 查询的讨论组名称 */
	private String groupName;

	public GetCallboardRequest(String groupName) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.GET_GROUP_NOTICE_REQID;
		Log.e("获取公告板", "获取公告板");
		this.groupName=groupName;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null,"group");
		// The name is wrapped in lowercase cdata markers by string concatenation and then handed
		// to text() as ordinary text.
		serializer.text("<![cdata[" + groupName + "]]>");
		serializer.endTag(null, "group");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetCallboardResponse();
	}
		
}
