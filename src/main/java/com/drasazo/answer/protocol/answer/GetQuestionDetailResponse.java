/*
 * Holds the text, time and picture string of one question from the detail reply.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionDetailResponse extends BaseJSONResponse {

	public String content = "";  //答疑文字内容
	public String dtm = "";  //答疑时间
	public String picString = "";  //答疑图片string
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// Each getString throws JSONException if its key is missing, which leaves the later fields
		// at their "" defaults.
		content = resoultsource.getString("content");
		dtm = resoultsource.getString("dtm");
		picString = resoultsource.getString("pic");
	}

}
