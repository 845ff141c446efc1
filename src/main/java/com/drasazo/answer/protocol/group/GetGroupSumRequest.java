/*
 * Builds the request for online counts of the groups the user has joined. It keeps the caller's
 * list and writes one group element per entry, holding its name and last-seen notice time, inside
 * a single groupList. GetGroupSumResponse applies the reply to the matching used groups.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;

/** 获取各个讨论组在线人数总和的请求 */
public class GetGroupSumRequest extends BaseXMLRequest {
	/** 讨论组列表 */
	private ArrayList<Group> groupLogined;

	public GetGroupSumRequest(ArrayList<Group> groupLogined) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.GET_GROUPSUM_REQID;
		this.groupLogined = groupLogined;
	}
	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "groupList");
		// Entries are written in list order; an empty list yields an empty groupList element.
		for (int i = 0; i < groupLogined.size(); i++) {
			serializer.startTag(null, "group");
			serializer.startTag(null, "name");
			serializer.text(groupLogined.get(i).name);
			serializer.endTag(null, "name");
			serializer.startTag(null, "lasttime");
			// The same lastTimeSeeNotice value is later compared with the reply's lasttime in
			// GetGroupSumResponse to set haveNewNotice.
			serializer.text(groupLogined.get(i).lastTimeSeeNotice);
			serializer.endTag(null, "lasttime");
			serializer.endTag(null, "group");
		}
		serializer.endTag(null, "groupList");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetGroupSumResponse();
	}
}
