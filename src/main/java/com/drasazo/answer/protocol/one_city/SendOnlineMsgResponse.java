/*
 * Accepts the reply to a sent message without reading any of its JSON.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOnlineMsgResponse extends BaseJSONResponse {

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
	}
}
