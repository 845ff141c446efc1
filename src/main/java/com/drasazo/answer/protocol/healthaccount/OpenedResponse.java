/*
 * Accepts the reply without reading any field from it, because parseResult has an empty body.
 */
package com.drasazo.answer.protocol.healthaccount;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenedResponse extends BaseJSONResponse {

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

	}

}
