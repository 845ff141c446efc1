/*
 * Expects no payload from the exit call, so parseResult reads nothing.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitOnlineConsResponse extends BaseJSONResponse{

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
	}

}
