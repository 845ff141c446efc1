/*
 * Reads only userid from the reply, so Usertype stays at its default "1". A missing userid throws
 * JSONException.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponse extends BaseJSONResponse {
	public String Userid = "";
	public String Usertype = "1";

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		Userid = resoultsource.getString("userid");
	}

}
