/*
 * Reads the prov, djs and county children of the admin element of an XML reply into three City
 * objects. It then derives a display name and a six-digit code from them. extractBody has to run
 * before getName or getCode, because both read the name and code fields that it fills. A level
 * that is absent from the reply gets an empty name and code.
 */
package com.drasazo.answer.protocol.location;

import com.drasazo.answer.include.City;
import com.drasazo.answer.protocol.BaseXMLResponse;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

/**
 * 行政区域编码查询返回值类
 */
public class GetAdmincodeByPointResponse extends BaseXMLResponse {
	public City prov = new City();
	public City djs = new City();
	public City county = new City();

	public GetAdmincodeByPointResponse() {
		super();
	}

	@Override
	protected boolean extractBody(kXMLElement header,
			kXMLElement bodyelement) {
		kXMLElement admin_search = Utility.getChildByName(bodyelement,
				"admin");

		// Any exception in this block is caught and ignored. Levels read before the exception keep
		// their new values, later levels keep their earlier values, and the method returns true
		// either way.
		try {
			// 所在省市行政区域编码
			kXMLElement provElement = Utility.getChildByName(admin_search, "prov");
			// A missing level gets empty strings, so getName adds nothing for it and getCode can
			// test djs.code by its length.
			if (provElement != null) {
				prov.name = Utility.getSubTagContent(provElement, "name");
				prov.code = Utility.getSubTagContent(provElement, "code");
			} else
			{
				prov.name = "";
				prov.code = "";
			}

			// 所在地市行政区域编码
			kXMLElement djsElement = Utility.getChildByName(admin_search, "djs");
			if (djsElement != null) {
				djs.name = Utility.getSubTagContent(djsElement, "name");
				djs.code = Utility.getSubTagContent(djsElement, "code");
			} else
			{
				djs.name = "";
				djs.code = "";
			}

			kXMLElement countyElement = Utility.getChildByName(admin_search, "county");
			if (countyElement != null) {
				//所在县行政区域编码
				county.name = Utility.getSubTagContent(countyElement, "name");
				county.code = Utility.getSubTagContent(countyElement, "code");
			} else
			{
				county.name = "";
				county.code = "";
			}



		} catch (Exception ex) {

		}

		return true;
	}
	
	/**
	 * Joins the names from top to bottom. The county is dropped when djs.name, read as a regular
	 * expression, matches the whole county name. For example, prov "P", djs "C" and county "C"
	 * give "PC", while county "X" gives "PCX".
	 */
	public String getName(){
		if(county.name.matches(djs.name))
			return prov.name + djs.name;
		else
		return prov.name + djs.name + county.name;
	}
	
	/**
	 * The six listed province codes, and a reply without the city level, return the province code
	 * padded to six digits ("11" gives "110000"); others use the first four characters of djs.code plus "00" ("350203" gives "350200").
	 */
	public String getCode(){
		// The patterns are plain digits, so each matches call works as an exact comparison. An
		// empty djs.code also takes this branch, which keeps the empty string away from the
		// substring below.
		if(prov.code.matches("11") 
				|| prov.code.matches("12") 
				|| prov.code.matches("31")
				|| prov.code.matches("50")
				|| prov.code.matches("81")
				|| prov.code.matches("82")
				|| djs.code.length() == 0)
			return prov.code + "0000";
		// Needs djs.code to have at least four characters; a non-empty code that is shorter throws
		// StringIndexOutOfBoundsException.
		return djs.code.substring(0, 4) + "00";
	}
}
