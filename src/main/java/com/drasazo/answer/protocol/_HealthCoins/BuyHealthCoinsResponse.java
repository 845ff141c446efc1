/*
 * Holds the buy reply: parseResult copies the sno and msg strings, and getString throws
 * JSONException if either key is absent.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyHealthCoinsResponse extends BaseJSONResponse{
	public String sno;
	public String msg;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		sno = resoultsource.getString("sno");
		msg = resoultsource.getString("msg");
	}

}
