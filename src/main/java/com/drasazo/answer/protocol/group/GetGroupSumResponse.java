/*
 * Applies an online-count reply to shared state rather than to fields of its own. Each group child
 * is matched by name to a used group from GroupManager. That group's login status, member number
 * and new-notice flag are then overwritten.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.Vector;

/** 获取各个讨论组在线人数的总和的响应 */
public class GetGroupSumResponse extends BaseXMLResponse {
	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		kXMLElement groupsElement = Utility.getChildByName(bodyElement,
				"groupList");
		Vector<kXMLElement> groupElements = Utility.getChildrenByName(
				groupsElement, "group");
		if (groupElements == null)
			return false;
		int GroupsCount = groupElements.size();
		for (int j = 0; j < GroupsCount; j++) {
			kXMLElement groupElement = groupElements.elementAt(j);
			// The returned group is dereferenced without a null check, so every name in the reply
			// has to resolve to a used group.
			Group group = GroupManager.Instance().getGroupFromUsed(
					groupElement.getProperty("name"));
			group.isLogined = groupElement.getProperty("status").equals("1");
			group.num = groupElement.getProperty("num");
			// haveNewNotice is true whenever the reply's lasttime differs from the stored value:
			// stored T1 and reply T2 give true, while equal values give false.
			group.haveNewNotice=!group.lastTimeSeeNotice.equals(Utility.getSubTagContent(groupElement, "lasttime"));
		}
		return true;
	}
}
