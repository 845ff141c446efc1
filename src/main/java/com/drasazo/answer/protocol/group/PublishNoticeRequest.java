/*
 * Builds the request that posts a notice to a group under PUBLISH_GROUP_NOTICE_REQID, writing the
 * group name and the notice text as group and content elements. PublishNoticeResponse parses the
 * reply.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class PublishNoticeRequest extends BaseXMLRequest {

	private String groupName;
	private String contentString;

	public PublishNoticeRequest(String groupName, String contentString) {
		requestId = ProtocolDef.PUBLISH_GROUP_NOTICE_REQID;

		this.groupName = groupName;
		this.contentString = contentString;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "group");
		serializer.text(groupName);
		serializer.endTag(null, "group");

		// Both values are set once in the constructor and only read here, so each instance
		// describes exactly one post.
		serializer.startTag(null, "content");
		serializer.text(contentString);
		serializer.endTag(null, "content");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PublishNoticeResponse();
	}
}
