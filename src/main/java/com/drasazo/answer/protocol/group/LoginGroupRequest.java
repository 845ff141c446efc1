/*
 * Builds the join-group request for one or several groups, sent to ClientSession.quasarioUrl under
 * H_LOGIN_GROUP_REQID. fillBody wraps everything in a joinGroup element: a fixed source of 1, then
 * the current user's name from UserManager as nickname, then one group element with name and pwd
 * for each list entry, in list order. LoginGroupResponse parses the reply.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;

public class LoginGroupRequest extends BaseXMLRequest {

	private ArrayList<Group> groups = new ArrayList<Group>();

	public LoginGroupRequest(Group group) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_LOGIN_GROUP_REQID;

		groups.clear();
		groups.add(group);
	}

	/**
	 * The caller's list is kept by reference, so entries added or changed before the body is
	 * written show up in the request.
	 */
	public LoginGroupRequest(ArrayList<Group> groups) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_LOGIN_GROUP_REQID;

		this.groups = groups;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "joinGroup");

		serializer.startTag(null, "source");
		serializer.text("1");
		serializer.endTag(null, "source");

		serializer.startTag(null, "nickname");
		// UserManager.Instance().me must already be set when the body is serialized, since its
		// userName is read here.
		serializer.text(UserManager.Instance().me.userName);
		serializer.endTag(null, "nickname");

		for (int i = 0; i < groups.size(); i++) {
			serializer.startTag(null, "group");
			serializer.startTag(null, "name");
			serializer.text(groups.get(i).name);
			serializer.endTag(null, "name");

			serializer.startTag(null, "pwd");
			if (groups.get(i).havePwd && groups.get(i).password.equals("")) { // 若群需要密码且密码为空，则加载已保存的该群密码
				// The saved password is looked up in ConfigManager with the group name as the key;
				// every other case sends the group's own password field unchanged.
				serializer.text(ConfigManager.Instance().loadString(groups.get(i).name));
			} else {
				serializer.text(groups.get(i).password);
			}
			serializer.endTag(null, "pwd");
			serializer.endTag(null, "group");
		}

		serializer.endTag(null, "joinGroup");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LoginGroupResponse();
	}

}
