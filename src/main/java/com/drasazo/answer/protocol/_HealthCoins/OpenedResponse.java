/*
 * Reads nothing from the activation reply: parseResult is empty, so no fields are ever set.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenedResponse extends BaseJSONResponse{
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
	}

}
