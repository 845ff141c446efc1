/*
 * A city record at level 1 or 2 with its ancestor names and codes. For a level-2 record whose
 * first parent code is in duchyCodes, the name and code the methods give back are taken from that
 * parent instead.
 */
package com.drasazo.answer.include;

import java.util.Vector;

public class City {
	public String code;
	public String name;
	public String fullName;
	public double lon;
	public double lat;

	/**
	 * The default level is 1, matching CityDef.DEF_CURCITY_LEVEL.
	 */
	public int level = CityDef.DEF_CURCITY_LEVEL;
	public Vector parentNames = new Vector();
	public Vector parentCodes = new Vector();
	
	public String getDJFullName(){
		String cityName = null;
		// Levels other than 1 or 2 throw IllegalStateException.
		if (level == 1)
			cityName = name;
		else if (level == 2) {
			// only for duchy region, replace city name with its parent province name
			if (isDuchyRegion())
				cityName = (String)parentNames.elementAt(0);
			else
				cityName = fullName;
		}
		else
			throw new IllegalStateException("city level error!");
		return cityName;
	}
	
    public String getValidCode() {
    	String rtnCode = null;
    	if (level == 1)
    		rtnCode = code;
    	else if (level == 2) {
    		if (isDuchyRegion())
    			rtnCode = (String)parentCodes.elementAt(0);
    		else
    			rtnCode = code;
    	}
    	else
			throw new IllegalStateException("city level error!");
    	
    	return rtnCode;
    }
    
    public final boolean isDuchyCity() {
    	if (level != 1)
    		return false;
    	return isDuchyCityImpl(code);
    }
    public final boolean isDuchyRegion() {
    	if (level != 2)
    		return false;
    	// For level 2, parentCodes must have an element at index 0, or elementAt throws.
    	return isDuchyCityImpl((String)parentCodes.elementAt(0));
    	}
    private boolean isDuchyCityImpl(String code) {
    	for (int i = 0; i < duchyCodes.length; i++) {
			if (duchyCodes[i].equals(code))
				return true;
		}
    	return false;
    }
    /**
     * Matched with equals. For example, a level-2 record whose first parent code is "310000" is a
     * duchy region.
     */
    private static String[] duchyCodes =
    	{ "110000", "120000", "310000", "500000", "810000", "820000", };
}
