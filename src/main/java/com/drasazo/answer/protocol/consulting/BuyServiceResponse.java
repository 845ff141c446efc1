/*
 * Reads the "sno" and "msg" strings from the buy reply; getString throws JSONException if either
 * key is missing.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyServiceResponse extends BaseJSONResponse{

	public String sno = "";
	public String msg = "";
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// sno is assigned before msg, so a reply lacking "msg" leaves sno set and msg still empty.
		this.sno = resoultsource.getString("sno");
		this.msg = resoultsource.getString("msg");
	}

}
