/*
 * Builds mapServiceList from each child of the body's serviceList element, taking its code and url
 * sub-tags.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MapServiceListResponse extends BaseXMLResponse {
	
	public List<MapService> mapServiceList;
	
	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement) {
		kXMLElement serviceListElement = Utility.getChildByName(bodyElement, "serviceList");

		// With no serviceList element, mapServiceList stays null and false is returned. An element
		// with no children gives an empty list and true.
		if(serviceListElement != null){
			
			Vector<?> vecChilds = serviceListElement.getChildren();
			int count = vecChilds.size();
			mapServiceList = new ArrayList<MapService>();
			
			for(int i=0; i<count; i++){
				// Each child is cast to kXMLElement whatever its tag name, and url is kept
				// untrimmed, unlike in ServiceListResponse.
				kXMLElement channelElement = (kXMLElement) vecChilds.elementAt(i);
				MapService mapService = new MapService();
				mapService.code = Utility.getSubTagContent(channelElement, "code");
				mapService.url = Utility.getSubTagContent(channelElement, "url");
				mapServiceList.add(mapService);
			}
			
			return true;
		}
		
		
		return false;
	}

}
