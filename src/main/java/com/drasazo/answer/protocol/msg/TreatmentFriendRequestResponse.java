/*
 * Keeps the "result" string from the accept reply. A reply without that key makes parseResult
 * throw JSONException.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentFriendRequestResponse extends BaseJSONResponse {
	public String result;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		result = resoultsource.getString("result");
	}

}
