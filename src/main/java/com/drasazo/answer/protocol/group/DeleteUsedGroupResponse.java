/*
 * Accepts any body for the delete-used-group reply: extractBody reads nothing and returns true.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.kXMLElement;

/** 从本地移除用户历史讨论组的响应 */
public class DeleteUsedGroupResponse extends BaseXMLResponse {
	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		return true;
	}
}
