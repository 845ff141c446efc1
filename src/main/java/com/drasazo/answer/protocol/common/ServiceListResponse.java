/*
 * Builds a list of HandpotService from each child of the body's serviceList element, reading its
 * code and url sub-tags.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ServiceListResponse extends BaseXMLResponse {

	public List<HandpotService> serviceList;

	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		kXMLElement serviceListElement = Utility.getChildByName(bodyElement, "serviceList");

		// Without a serviceList element the list stays null and false is returned, while an
		// element with no children gives an empty list.
		if(serviceListElement != null){
			
			Vector<?> vecChilds = serviceListElement.getChildren();
			int count = vecChilds.size();
			serviceList = new ArrayList<HandpotService>();
			
			for(int i=0; i<count; i++){
				kXMLElement channelElement = (kXMLElement) vecChilds.elementAt(i);
				HandpotService handpotService = new HandpotService();
				handpotService.code = Utility.getSubTagContent(channelElement, "code");
				// The url is trimmed of surrounding whitespace, but code is kept as sent.
				handpotService.url = Utility.getSubTagContent(channelElement, "url").trim();
				serviceList.add(handpotService);
			}
			
			return true;
		}
		return false;
	}

}
