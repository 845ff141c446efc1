/*
 * Copies userid and then usertype from the reply. getString throws JSONException on a missing key,
 * and any key not yet read keeps its empty default.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AskLoginResponse extends BaseJSONResponse {
	public String Userid = "";
	public String Usertype = "";

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		Userid = resoultsource.getString("userid");
		Usertype = resoultsource.getString("usertype");
	}

}
