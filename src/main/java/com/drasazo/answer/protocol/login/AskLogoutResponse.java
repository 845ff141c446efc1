/*
 * Stores the reply's result string in the inherited Result field. A missing result key throws
 * JSONException.
 */
package com.drasazo.answer.protocol.login;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AskLogoutResponse extends BaseJSONResponse {

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		Result = resoultsource.getString("result");
	}

}
