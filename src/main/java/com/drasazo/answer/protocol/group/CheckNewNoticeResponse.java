/*
 * Reads the new-notice reply. extractBody finds the group element and takes its name attribute
 * along with its hitNum and lasttime children. It reports false when the group element is missing.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

/** 检查有没有新公告的响应 */
public class CheckNewNoticeResponse extends BaseXMLResponse {
	/** 新公告个数 */
	public int newNoticeNum = 0;
	/** 更新的最后时间 */
	public String lastTime = "";
	/** 讨论组名称 */
	public String groupName = "";
	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		kXMLElement groupElement=Utility.getChildByName(bodyElement,"group");
		if(groupElement==null)
			return false;
		groupName=groupElement.getProperty("name");
		// Integer.parseInt throws NumberFormatException when hitNum is not a whole number; that
		// exception escapes extractBody instead of producing false.
		newNoticeNum =Integer.parseInt(Utility.getSubTagContent(groupElement, "hitNum"));
		lastTime=Utility.getSubTagContent(groupElement, "lasttime");
		return true;
	}
}
