/*
 * Parses one message topic and its replies. On a "success" result it reads count and fills a new
 * ConsMsgTopic from the first element of the "topic" array. It then appends one ConsMsgReplay to
 * that topic's replays list for each element of "reply".
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.model.ConsMsgReplay;
import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyMessageRecordResponse extends BaseJSONResponse{

	public String result;
	public String tid;
	public String title;
	public String dtm;
	public String content;
	public String pic;
	public String count;
	public ConsMsgTopic consMsgTopic;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		result=resoultsource.getString("result");
       if("success".equals(result))
       {
    	   count = resoultsource.getString("count");
    	   // consMsgTopic is created only on success, so for any other result it stays null.
    	   consMsgTopic = new ConsMsgTopic();
			 JSONArray topicResult = resoultsource.getJSONArray("topic");
			 // Only index 0 of "topic" is read, and an empty array makes getJSONObject throw
			 // JSONException.
			 JSONObject topicResultObject =topicResult.getJSONObject(0);
			 consMsgTopic.tid = topicResultObject.getString("tid");
			 consMsgTopic.title = topicResultObject.getString("title");
			 consMsgTopic.dtm = topicResultObject.getString("dtm");
			 consMsgTopic.content = topicResultObject.getString("content");
			 // The value under the JSON key "pic" is stored in picUrl.
			 consMsgTopic.picUrl = topicResultObject.getString("pic");
			 
			 JSONArray replyJSONArray = resoultsource.getJSONArray("reply");
			 for(int i=0;i<replyJSONArray.length();i++)
			 {
				 JSONObject replyJSONObject =replyJSONArray.getJSONObject(i);
				 ConsMsgReplay rTemp = new ConsMsgReplay();
				 rTemp.pid = replyJSONObject.getString("pid");
				 rTemp.tid = replyJSONObject.getString("tid");
				 rTemp.content = replyJSONObject.getString("content");
				 rTemp.docid = replyJSONObject.getString("docid");
				 rTemp.docname = replyJSONObject.getString("docname");
				 rTemp.docimg = replyJSONObject.getString("docimg");
				 rTemp.isaccept = replyJSONObject.getString("isaccept");
				 rTemp.dtm = replyJSONObject.getString("dtm");
				 // Replies are added in the order of the reply array, and isaccept is kept as the
				 // raw string from the server.
				 consMsgTopic.replays.add(rTemp);
			 }
       }
	}
}
