/*
 * Parses the message topic list. It reads count and pagecount, then builds one ConsMsgTopic from
 * the tid and title of each "list" entry.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyMessageListResponse extends BaseJSONResponse{

	public String result;
	public String count;
	public String pageCount;
	public ArrayList<ConsMsgTopic> mms = new ArrayList<ConsMsgTopic>();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		// No result check guards these reads, so a reply without count, pagecount or list makes
		// parseResult throw JSONException.
		count = resoultsource.getString("count");
		pageCount = resoultsource.getString("pagecount");
			 JSONArray mmsJSONArray = resoultsource.getJSONArray("list");
			 for(int i=0;i<mmsJSONArray.length();i++)
			 {
				 JSONObject mmJSONObject =mmsJSONArray.getJSONObject(i);
				 ConsMsgTopic mmTemp = new ConsMsgTopic(mmJSONObject.getString("tid"),mmJSONObject.getString("title"));
				 mms.add(mmTemp);
			 }
       }
}
