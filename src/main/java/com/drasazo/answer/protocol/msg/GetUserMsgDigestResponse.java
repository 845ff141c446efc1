/*
 * Turns the inbox reply into a count string and a list of MessageDigestMode entries, one per
 * element of "list", kept in the server's order.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.model.MessageDigestMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMsgDigestResponse extends BaseJSONResponse {
	
	public String count;
	/**
	 * The list is never cleared, so calling parseResult twice on one instance appends a second
	 * copy of the entries.
	 */
	public List<MessageDigestMode> mms = new ArrayList<MessageDigestMode>();

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		count = resoultsource.getString("count");
		
		JSONArray mmsJSONArray = resoultsource.getJSONArray("list");

		// An entry missing title, status, dtm or mid, or with a non-numeric status or mid, throws
		// JSONException. mms then keeps only the entries before it.
		for(int i = 0; i <mmsJSONArray.length(); i ++)
		{
			JSONObject mmJSONObject = mmsJSONArray.getJSONObject(i);
			MessageDigestMode mmTemp = new MessageDigestMode();
			mmTemp.title = mmJSONObject.getString("title");
			mmTemp.status = mmJSONObject.getInt("status");
			mmTemp.dtm = mmJSONObject.getString("dtm");
			mmTemp.mid = mmJSONObject.getInt("mid");
			mms.add(mmTemp);
		}

	}

}
