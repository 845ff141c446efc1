/*
 * Builds the XML request that asks the server for one page of a group's notices, sent to
 * ClientSession.quasarioUrl under request id H_GET_NOTICE_LIST. A constructor fixes the group and
 * the paging window. fillBody writes them as group, start and rows elements, and createResponse
 * hands back a GetNoticeListResponse to parse the reply.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class GetNoticeListRequest extends BaseXMLRequest {

	private String groupName = "";
	/**
	 * Page size used when no rows argument is given; start defaults to 0, so the one-argument
	 * constructor asks for the first ten notices.
	 */
	private int rows = 10;
	private int start = 0;

	public GetNoticeListRequest(String groupName) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_NOTICE_LIST;

		this.groupName = groupName;
	}

	public GetNoticeListRequest(String groupName, int start) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_NOTICE_LIST;

		this.groupName = groupName;
		this.start = start;
	}

	public GetNoticeListRequest(String groupName, int start, int rows) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_NOTICE_LIST;

		this.groupName = groupName;
		this.start = start;
		this.rows = rows;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "group");
		serializer.text(groupName);
		serializer.endTag(null, "group");

		// start and rows are written as decimal text, e.g. start 20 and rows 10 give
		// <start>20</start> and <rows>10</rows>.
		serializer.startTag(null, "start");
		serializer.text(String.valueOf(start));
		serializer.endTag(null, "start");

		serializer.startTag(null, "rows");
		serializer.text(String.valueOf(rows));
		serializer.endTag(null, "rows");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetNoticeListResponse();
	}

}
