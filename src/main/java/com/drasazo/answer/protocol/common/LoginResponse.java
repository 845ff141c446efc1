/*
 * Login reply where extractBody takes the session id from the header's sid tag and the access
 * point from the body, and always reports true.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.include.Time;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

public class LoginResponse extends BaseXMLResponse
{
	public String sessionId;
	public String accessPoint="";
	/**
	 * extractBody sets neither mapDownloadUrl nor timeout.
	 */
	public String mapDownloadUrl;
	public Time timeout;
	
	@Override
	protected boolean extractBody(kXMLElement headerElement, kXMLElement bodyElement)
	{

		sessionId = Utility.getSubTagContent(headerElement, "sid");
		
		accessPoint = Utility.getSubTagContent(bodyElement, "accessPoint");
		
		return true;
	
	}
	
	// 解析 yyyyMMddHHmmss 格式的超时时间
	private boolean parseTimeout(String strTimeout)
	{
		// A string that is not exactly 14 characters returns false and leaves timeout as it was. A
		// 14-character string containing non-digits throws NumberFormatException.
		if (strTimeout != null && strTimeout.length() == 14)
		{
			timeout = new Time();
			
			// Fixed slices: characters 0-3 are the year, 4-5 the month, 6-7 the day, 8-9 the hour,
			// 10-11 the minute and 12-13 the second.
			timeout.year = Integer.parseInt(strTimeout.substring(0, 4));
			timeout.month = Integer.parseInt(strTimeout.substring(4, 6));
			timeout.day = Integer.parseInt(strTimeout.substring(6, 8));
			timeout.hour = Integer.parseInt(strTimeout.substring(8, 10));
			timeout.minute = Integer.parseInt(strTimeout.substring(10, 12));
			timeout.second = Integer.parseInt(strTimeout.substring(12, 14));
			
			return true;
		}
		else
			return false;
	}

}
