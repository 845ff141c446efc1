/*
 * Turns a question-list JSON reply into a total count and a list of ConsMsgTopic built from each
 * entry's tid and title.
 */
package com.drasazo.answer.protocol.answer;

import com.drasazo.answer.model.ConsMsgTopic;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionListResponse extends BaseJSONResponse
{
	public int count;
	public ArrayList<ConsMsgTopic> questionList = new ArrayList<ConsMsgTopic>();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException		
	{
		// count arrives as a string, so a non-numeric value throws NumberFormatException.
		count = Integer.parseInt(resoultsource.getString("count"));
		JSONArray questions = resoultsource.getJSONArray("list");
		
		for (int i = 0; i < questions.length(); i++)
		{
			JSONObject question = questions.getJSONObject(i);
			ConsMsgTopic questionTemp = new ConsMsgTopic(question.getString("tid"), question.getString("title"));
			
			// Appends to the existing list without clearing it, so parsing twice doubles the
			// entries.
			questionList.add(questionTemp);
		}
	}
}
