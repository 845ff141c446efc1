/*
 * Parses the join-group reply into Group objects, one for each child of the joinGroup element,
 * carrying name, login status, num, lasttime and an optional msg.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.model.Group;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

public class LoginGroupResponse extends BaseXMLResponse {

	public ArrayList<Group> groups = new ArrayList<Group>();

	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {

		kXMLElement listElement = Utility.getChildByName(bodyElement, "joinGroup");
		// Without a joinGroup element the reply counts as failed; one with no children succeeds
		// with an empty groups list.
		if (listElement != null) {
			Vector<?> vecChilds = listElement.getChildren();
			int count = vecChilds.size();
			for (int i = 0; i < count; i++) {
				// Every child is cast to kXMLElement and read as a group, whatever its tag name.
				kXMLElement groupElement = (kXMLElement) vecChilds.elementAt(i);

				Group tempGroup = new Group();
				tempGroup.name = Utility.getSubTagContent(groupElement, "name");
				// status must be an integer string, otherwise parseInt throws and nothing here
				// catches it.
				tempGroup.loginStatus = Integer.parseInt(Utility.getSubTagContent(groupElement, "status"));
				tempGroup.num = Utility.getSubTagContent(groupElement, "num");
				tempGroup.lastTimeSeeNotice = Utility.getSubTagContent(groupElement, "lasttime");

				// msg is read inside a try, so a failure leaves msg unset without dropping the
				// group.
				try {
					tempGroup.msg = Utility.getSubTagContent(groupElement, "msg");
				} catch (Exception e) {
				}

				groups.add(tempGroup);
			}

			return true;
		}

		return false;
	}
}
