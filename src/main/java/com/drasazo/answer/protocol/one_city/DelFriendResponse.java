/*
 * Records that a remove-friend reply arrived: status turns true once parseResult runs, and no JSON
 * key is read.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DelFriendResponse extends BaseJSONResponse {

	public boolean status = false;
	

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		status = true;
	}
}
