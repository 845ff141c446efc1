/*
 * Stores the reply's "result" string in the inherited Result field; if the key is missing,
 * getString throws JSONException.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyServiceResponseByCoin extends BaseJSONResponse{

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		
		this.Result = resoultsource.getString("result");

	}

}
