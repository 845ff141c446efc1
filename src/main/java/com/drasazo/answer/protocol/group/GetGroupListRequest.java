/*
 * Builds the paged XML query for discussion groups, optionally filtered by a keyword or limited to
 * the user's used groups. Every constructor targets ClientSession.quasarioUrl with the same
 * request id and overrides only some of the defaults: empty key, used false, 10 rows, start 0.
 * fillBody writes key and used only when they differ from those defaults, and always writes start
 * and rows. GetGroupListResponse parses the reply.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class GetGroupListRequest extends BaseXMLRequest {
	/** 关键字 */
	private String key = "";

	/** 请求用户历史讨论的讨论组的标志位 */
	private boolean used = false;

	/** 返回的数量 */
	private int rows = 10;

	/** 起始的位置 */
	private int start = 0;

	public GetGroupListRequest(int start) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.start = start;
	}

	public GetGroupListRequest(int start, String key) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.start = start;
		this.key = key;
	}

	/**
	 * This (int, boolean) overload sets start, while the (boolean, int) overload sets rows.
	 */
	public GetGroupListRequest(int start, boolean isUsed) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.start = start;
		used = isUsed;
	}

	public GetGroupListRequest(String key) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.key = key;
	}

	public GetGroupListRequest(String key,int start,int rows){
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.key=key;
		this.start=start;
		this.rows=rows;
	}

	public GetGroupListRequest(boolean isUsed) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		used = isUsed;
	}

	/**
	 * The int here is rows, not start; start stays 0.
	 */
	public GetGroupListRequest(boolean isUsed, int rows) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.rows = rows;
		used = isUsed;

	}
	
	/**
	 * Parameter order is isUsed, rows, start, unlike the (key, start, rows) overload, which takes
	 * start before rows.
	 */
	public GetGroupListRequest(boolean isUsed, int rows,int start) {
		setAbsoluteURI(ClientSession.quasarioUrl);
		requestId = ProtocolDef.H_GET_GROUP_LIST_REQID;
		this.rows = rows;
		used = isUsed;
		this.start = start;

	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		// key must be non-null, because equals is called on it; the empty default means no key
		// element is sent.
		if (!key.equals("")) {
			serializer.startTag(null, "key");
			serializer.text(key);
			serializer.endTag(null, "key");
		}

		if (used) {
			serializer.startTag(null, "used");
			// The used flag is sent as 1; false is expressed by leaving the element out.
			serializer.text("1");
			serializer.endTag(null, "used");
		}
		// Example: new GetGroupListRequest(20) sends start 20 and rows 10, with no key or used
		// element.
		serializer.startTag(null, "start");
		serializer.text(String.valueOf(start));
		serializer.endTag(null, "start");

		serializer.startTag(null, "rows");
		serializer.text(String.valueOf(rows));
		serializer.endTag(null, "rows");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetGroupListResponse();
	}
}
