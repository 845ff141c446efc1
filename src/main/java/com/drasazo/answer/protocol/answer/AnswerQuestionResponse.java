/*
 * Reply to an answer submission, where status turns true as soon as parseResult runs, whatever the
 * JSON holds.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionResponse extends BaseJSONResponse {

	public boolean status = false;

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		status = true;
	}

}
