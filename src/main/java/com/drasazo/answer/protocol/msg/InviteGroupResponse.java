/*
 * Sets status to true whenever parseResult runs, without reading any key of the reply.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteGroupResponse extends BaseJSONResponse {
	
	public boolean status;

	@Override
	public void parseResult(JSONObject resoultsource)
			throws JSONException {		
		status = true;
	}

}
