/*
 * Builds the paged XML request for a group's member list. The three constructors target
 * ClientSession.quasarioUrl with the same request id and differ only in whether start and rows
 * override the defaults of 0 and 20. fillBody writes the group's name, start and rows in that
 * order. GetGroupUserListResponse reads the members into a new Group.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 查询某个讨论组的成员列表的请求
 * */
public class GetGroupUserListRequest extends BaseXMLRequest {
	/** 要查询的讨论组 */
	private Group group;

	/** 要显示的用户数量 */
	private int rows = 20;

	/** 显示的起始位置 */
	private int start = 0;

	/**
	 * Uses the defaults of start 0 and rows 20.
	 */
	public GetGroupUserListRequest(Group group) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_MEMBER_REQID;
		this.group = group;
	}

	/**
	 * Example: new GetGroupUserListRequest(g, 40) sends start 40 and rows 20.
	 */
	public GetGroupUserListRequest(Group group, int start) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_MEMBER_REQID;
		this.group = group;
		this.start = start;
	}

	public GetGroupUserListRequest(Group group, int start, int rows) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_MEMBER_REQID;
		this.group = group;
		this.start = start;
		this.rows = rows;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		
		serializer.startTag(null, "group");
		// Only the group's name is sent, and group must be non-null by the time fillBody runs.
		serializer.text(group.name);
		serializer.endTag(null, "group");

		serializer.startTag(null, "start");
		serializer.text(String.valueOf(start));
		serializer.endTag(null, "start");

		serializer.startTag(null, "rows");
		serializer.text(String.valueOf(rows));
		serializer.endTag(null, "rows");
	}

	

	@Override
	public BaseHttpResponse createResponse() {
		return new GetGroupUserListResponse();
	}
}
