/*
 * Parses a group-member reply into the users list of a fresh Group. extractBody reads the status
 * and num attributes of the group element. It then turns each user child into a User with id,
 * nickname, type, login state and, when parsable, a GPS location. A malformed user is dropped
 * silently, while a bad location only leaves that user without one.
 */
package com.drasazo.answer.protocol.group;

import android.location.Location;

import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.User;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.Vector;

/**
 * 查询某个讨论组的成员列表的响应
 */
public class GetGroupUserListResponse extends BaseXMLResponse {
	/** 请求讨论组超时的标志位 */
	public boolean TimeOut = false;

	/** 新加的讨论组实体类 */
	public Group group = new Group();
	/** 服务器返回的数量 */
	public int count = 0;

	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		// A status of 0 only sets TimeOut; the members are still parsed afterwards.
		kXMLElement groupElement = Utility.getChildByName(bodyElement, "group");
		// 如果请求超时或者请求失败,则请求超时标志位为真
		if (groupElement.getProperty("status").equals("0"))
			TimeOut = true;
		// Integer.valueOf throws NumberFormatException when num is missing or not numeric, and
		// that exception escapes extractBody.
		count = Integer.valueOf(groupElement.getProperty("num"));
		Vector<kXMLElement> usersElements = Utility.getChildrenByName(
				groupElement, "user");
		if (usersElements == null)
			return false;
		int UsersCount = usersElements.size();
		for (int j = 0; j < UsersCount; j++) {
			kXMLElement userElement = usersElements.elementAt(j);
			try {
				User tempUser = new User();
				// Every occurrence of the literal _TS_ is removed from the id; for example, 12_TS_
				// becomes 12.
				tempUser.userID = Utility.getSubTagContent(userElement, "id")
						.replace("_TS_", "");
				tempUser.userName = Utility
						.getSubTagContent(userElement, "nickname");
				tempUser.userType = Utility.getSubTagContent(userElement, "type");
				tempUser.isLogined = Utility.getSubTagContent(userElement,
						"status").equals("1");
				// Location parsing has its own try, so a missing or non-numeric lon or lat leaves
				// location and lastUpdateLoc unset while the user is still kept.
				try {
					Location location = new Location("gps");
					location.setLongitude(Double.parseDouble(Utility
							.getSubTagContent(userElement, "lon")));
					location.setLatitude(Double.parseDouble(Utility
							.getSubTagContent(userElement, "lat")));
					tempUser.location = location;
					tempUser.lastUpdateLoc = Utility.getSubTagContent(
							userElement, "lastUpdateLoc");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception before this line drops the user with no trace, because the outer
				// catch is empty.
				group.userList.add(tempUser);
			} catch (Exception e) {

			}
		}
		return true;
	}
}
