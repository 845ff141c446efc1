/*
 * Parses the msg_count reply into four counters taken by position from its "detail" array.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgSumResponse extends BaseJSONResponse {

	public int countNewAnswer = 0;
	public int countAddFriend = 0;
	public int countMsgFriend = 0;
	public int countGroupInvite = 0;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// Indices 0 to 3 fill the four fields in declaration order. If the array has fewer than
		// four items, getInt throws JSONException and the fields already read stay set.
		JSONArray counts = resoultsource.getJSONArray("detail");
		countNewAnswer = counts.getInt(0);
		countAddFriend = counts.getInt(1);
		countMsgFriend = counts.getInt(2);
		countGroupInvite = counts.getInt(3);
	}

}
