/*
 * Builds the XML request that asks whether a discussion group has new notices since a given time.
 * The constructor keeps the group name and the last-viewed time. fillBody writes them as group and
 * lasttime elements, and CheckNewNoticeResponse parses the reply. No target address is set in this
 * class.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 检查有没有新公告的请求
 * 
 */
public class CheckNewNoticeRequest extends BaseXMLRequest {
	/** 检查新公告的讨论组名称 */
	private String groupName;
	/** 最后一次看公告的时间 */
	private String lastTimeSeeNotice;

	public CheckNewNoticeRequest(String groupName, String lastTimeSeeNotice) {
		requestId=ProtocolDef.CHECK_NEW_NOTICE_REQID;
		this.groupName=groupName;
		this.lastTimeSeeNotice=lastTimeSeeNotice;
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
		// Elements go out in a fixed order: group first, then lasttime.
		serializer.startTag(null, "group");
		serializer.text(groupName);
		serializer.endTag(null, "group");

		serializer.startTag(null,"lasttime");
		serializer.text(lastTimeSeeNotice);
		serializer.endTag(null,"lasttime");

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new CheckNewNoticeResponse();
	}
}
