/*
 * Builds the request that logs the user out of one or more groups, with a 5000 ms connection
 * timeout and request id GROUP_USER_LOGOUT_REQID. LogoutGroupResponse parses the reply.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.model.Group;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;

public class LogoutGroupRequest extends BaseXMLRequest {
	
	private ArrayList<Group> groupList = new ArrayList<Group>();
	
	public LogoutGroupRequest(Group group) {
		requestId = ProtocolDef.GROUP_USER_LOGOUT_REQID;
		setConnectionTimeout(5000);

		groupList.clear();
		groupList.add(group);
	}
	
	public LogoutGroupRequest(ArrayList<Group> groupList) {
		requestId = ProtocolDef.GROUP_USER_LOGOUT_REQID;
		setConnectionTimeout(5000);
		
		this.groupList = groupList;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		
		serializer.startTag(null, "groupList");

		// Group names are joined with commas inside the single groupList element, e.g. groups a, b
		// and c give a,b,c between the two marker strings. Because get(0) is read first, an empty
		// list throws IndexOutOfBoundsException.
		serializer.text("<![cdata[");
		serializer.text(groupList.get(0).name);
		for (int i = 1; i < groupList.size(); i++) {
			serializer.text("," + groupList.get(i).name);
		}
		serializer.text("]]>");
		
		serializer.endTag(null, "groupList");
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LogoutGroupResponse();
	}

}
