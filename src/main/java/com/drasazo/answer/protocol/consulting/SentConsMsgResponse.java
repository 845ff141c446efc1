/*
 * Reads nothing from the reply to a saved message, so callers get no fields beyond those of
 * BaseJSONResponse.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SentConsMsgResponse extends BaseJSONResponse{

	@Override
	public void parseResult(JSONObject resoultsource)
			throws JSONException {
	}

}
