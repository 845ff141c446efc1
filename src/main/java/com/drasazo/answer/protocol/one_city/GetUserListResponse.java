/*
 * Turns the XML user search reply into User objects. extractBody reads the hit count from the
 * userList element, then builds one User per user child with id, type, login flag, last location
 * update and name. Each user also gets a GPS Location when its coordinates parse.
 */
package com.drasazo.answer.protocol.one_city;

import android.location.Location;
import android.location.LocationManager;

import com.drasazo.answer.model.User;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

public class GetUserListResponse extends BaseXMLResponse {

	public int count = 0;
	
	public ArrayList<User> usersList = new ArrayList<User>();

	@Override
	protected boolean extractBody(kXMLElement headerElement,
			kXMLElement bodyElement) {
		kXMLElement listEle = Utility.getChildByName(bodyElement, "userList");
		// hitNum defaults to 0 when the attribute is absent and is held apart from
		// usersList.size().
		count = listEle.getProperty("hitNum", 0);
		
		Vector<kXMLElement> users = Utility.getChildrenByName(listEle, "user");
		// With no user children the method returns false, although count has already been set from
		// hitNum.
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				kXMLElement user = users.elementAt(i);
				User userTemp = new User();
				
				userTemp.userID = Utility.getSubTagContent(user, "tsid");
				userTemp.userType = Utility.getSubTagContent(user, "type");
				// Only the exact text "1" counts as logged in; any other status means not logged
				// in.
				userTemp.isLogined = Utility.getSubTagContent(user, "status").equals("1");
				userTemp.lastUpdateLoc = Utility.getSubTagContent(user, "lastUpdateLoc");
				
				// Guest users get a fixed display name in place of their tsname.
				if (userTemp.userType.equals(User.TYPE_GUEST)) {
					userTemp.userName = "游客";
				}else {
					userTemp.userName = Utility.getSubTagContent(user, "tsname");					
				}
				
				// A missing or non-numeric lon or lat is swallowed: location stays unset and the
				// user is still added.
				try {
					Location location = new Location(LocationManager.GPS_PROVIDER);
	                location.setLongitude(Double.parseDouble(Utility.getSubTagContent(user, "lon")));
	                location.setLatitude(Double.parseDouble(Utility.getSubTagContent(user, "lat")));
					
	                userTemp.location = location;
				} catch (Exception e) {
				}
                
				usersList.add(userTemp);
			}
		}else {
			return false;
		}
		
		return true;
	}

}
