/*
 * Reads the "result" string from the reply to AcceptDocMsgRequest into a public field.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptDocMsgResponse extends BaseJSONResponse{

	public String result;
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		
		// If the "result" key is missing, getString throws JSONException.
		result=resoultsource.getString("result");
		
	}
}
