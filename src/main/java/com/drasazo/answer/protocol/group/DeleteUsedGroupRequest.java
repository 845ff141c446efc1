/*
 * Builds the XML request that removes one or more groups from the user's used-group history. Both
 * constructors target ClientSession.quasarioUrl. fillBody writes every group name, joined by
 * commas, inside a single groupList element.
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

public class DeleteUsedGroupRequest extends BaseXMLRequest {
	/**
	 * The list constructor replaces this field with the caller's own list, so later changes to
	 * that list alter what fillBody writes.
	 */
	private ArrayList<Group> groups = new ArrayList<Group>();

	public DeleteUsedGroupRequest(Group group) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_DEL_USED_GROUP_REQID;
		groups.clear();
		groups.add(group);

	}

	public DeleteUsedGroupRequest(ArrayList<Group> groups) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_DEL_USED_GROUP_REQID;
		this.groups = groups;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "groupList");
		// 用逗号连接所有组名
		StringBuilder names = new StringBuilder(groups.get(0).name);
		for (int i = 1; i < groups.size(); i++) {
			names.append("," + groups.get(i).name);
		}
		serializer.text(names.toString());

		serializer.endTag(null, "groupList");
	}

	@Override
	public BaseHttpResponse createResponse() {

		return new DeleteUsedGroupResponse();
	}
}
