/*
 * Reads the integer "status" from the reply. status keeps its default of 0 if parsing never runs
 * or getInt throws before the assignment.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTelServiceResponse extends BaseJSONResponse{

	public int status = 0;
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		this.status = resoultsource.getInt("status");

	}

}
