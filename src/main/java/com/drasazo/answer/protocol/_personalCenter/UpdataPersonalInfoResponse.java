/*
 * Keeps the whole reply JSON as text and its "result" string as public fields, for code that reads
 * the response after parseResult.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPersonalInfoResponse extends BaseJSONResponse{

	public String result;
      public String baseJson;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		// baseJson is taken before result is read, so it is kept even when "result" is missing.
		baseJson=resoultsource.toString();
		// getString throws JSONException when the key is absent, which leaves result null.
		result=resoultsource.getString("result");
	}
}
