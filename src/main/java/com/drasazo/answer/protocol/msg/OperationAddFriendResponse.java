/*
 * Lets any reply object pass: parseResult neither reads fields nor throws, so this type adds no
 * check beyond its base class.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationAddFriendResponse extends BaseJSONResponse {

	/**
	 * Nothing is read from the reply body.
	 */
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
	}

}
