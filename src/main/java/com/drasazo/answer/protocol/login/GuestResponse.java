/*
 * Takes guestid from the reply and builds a display name from it. Usertype keeps its default "0",
 * because the reply is never read for it.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestResponse extends BaseJSONResponse {

	public String UserName = "";
	public String Userid = "";
	public String Usertype = "0";

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		Userid = resoultsource.getString("guestid");
		// For example, guestid "57" gives UserName "游客_57".
		UserName = "游客_" + Userid;
	}
}
