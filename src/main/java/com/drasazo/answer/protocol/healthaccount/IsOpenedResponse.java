/*
 * Reads the result and status strings from the reply and keeps the whole reply as JSON text in
 * baseJson.
 */
package com.drasazo.answer.protocol.healthaccount;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IsOpenedResponse extends BaseJSONResponse {
	public String baseJson;
	public String result;
	public String status;

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// getString throws JSONException when either key is missing, so baseJson is set only after
		// both keys have been read.
		result = resoultsource.getString("result");
		status = resoultsource.getString("status");
		baseJson = resoultsource.toString();
	}

}
