/*
 * Reads an app update notice from the XML body's appUpdate element into a flag, a version, a
 * description and a download URL.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

public class AppUpdateResponse extends BaseXMLResponse
{
	public boolean needUpdate;
	public String version; 
	public String description; 
	public String downloadUrl;
	
	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement)
	{
		kXMLElement appUpdate = Utility.getChildByName(bodyElement, "appUpdate");
		// Without an appUpdate element the fields stay unset and false is returned.
		if (appUpdate == null)
			return false;
		
		// needUpdate is true only for the attribute value 1, and a missing attribute counts as 0.
		needUpdate = appUpdate.getProperty("needUpdate", "0").equals("1");
		version = Utility.getSubTagContent(appUpdate, "proVer");
		description = Utility.getSubTagContent(appUpdate, "description"); 
		downloadUrl = Utility.getSubTagContent(appUpdate, "downloadUrl");
		
		return true;
	}
	
}
