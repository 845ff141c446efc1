/*
 * Empty JSON reply for the telephone-service request: parseResult reads nothing, so no field is
 * set from the reply.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UseServiceResponse extends BaseJSONResponse {

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

	}

}
