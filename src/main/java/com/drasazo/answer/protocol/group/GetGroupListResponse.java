/*
 * Parses a group-list reply into Group objects. extractBody reads the hitNum, start and rows
 * attributes of groupList. It then turns each group child into a Group with its name, password
 * flag, total, num, login status and source.
 */
package com.drasazo.answer.protocol.group;

import com.drasazo.answer.model.Group;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

/** 查询讨论组的响应 */
public class GetGroupListResponse extends BaseXMLResponse {
	/** 返回的讨论组总数 */
	public int count = 0;

	public int start = 0;

	public int rows = 0;

	/** 返回的讨论组的列表 */
	public ArrayList<Group> groups = new ArrayList<Group>();

	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		kXMLElement groupsElement = Utility.getChildByName(bodyElement,
				"groupList");
		// Missing attributes fall back to 0, but groupList itself must be present, since its
		// attributes are read without a null check.
		count = groupsElement.getProperty("hitNum", 0);

		start = groupsElement.getProperty("start", 0);
		rows = groupsElement.getProperty("rows", 0);

		// A zero hitNum ends parsing successfully with an empty list, even when group children
		// exist.
		if (count == 0)
			return true;

		Vector<kXMLElement> groupElements = Utility.getChildrenByName(
				groupsElement, "group");
		if (groupElements == null)
			return false;
		for (int i = 0; i < groupElements.size(); i++) {
			kXMLElement groupElement = groupElements.elementAt(i);
			// Each group is parsed in its own try, so a group with a missing tag or a non-numeric
			// source is printed and skipped while the others are still added.
			try {
				Group tempGroup = new Group();
				tempGroup.name = Utility.getSubTagContent(groupElement, "name");
				// havepwd and, below, status count as true only when their text is exactly 1.
				tempGroup.havePwd = Utility.getSubTagContent(groupElement,
						"havepwd").equals("1");
				tempGroup.total = Utility.getSubTagContent(groupElement, "total");
				tempGroup.num = Utility.getSubTagContent(groupElement, "num");
				tempGroup.isLogined = Utility.getSubTagContent(groupElement,
						"status").equals("1");
				tempGroup.source = Integer.valueOf(Utility.getSubTagContent(groupElement, "source"));
				groups.add(tempGroup);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return true;
	}
}
