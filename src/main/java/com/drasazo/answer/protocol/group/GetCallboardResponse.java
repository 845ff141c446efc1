/*
 * Reads the notice-URL reply by taking the url and lasttime children of the body. extractBody
 * returns true unconditionally, so a body that lacks them still counts as parsed.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.io.Serializable;

/** 查询用户最新的公告URL的响应 */
public class GetCallboardResponse extends BaseXMLResponse implements Serializable{
	/** 公告URL */
	public String callboardUrl = "";
	/** 上次更新的时间 */
	public String lastTime;
	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		callboardUrl=Utility.getSubTagContent(bodyElement, "url");
		lastTime=Utility.getSubTagContent(bodyElement, "lasttime");
		return true;
	}
}
