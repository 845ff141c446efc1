/*
 * Builds docList from the reply's "list" array, giving each Doctor its id, name, picture, title
 * and a numeric status.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecomDocResponse extends BaseJSONResponse{

	public String docId = "";
	public String docIntroduction = "";
	public ArrayList<Doctor> docList = new ArrayList<Doctor>();
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		JSONArray docs = resoultsource.getJSONArray("list");
		
		for(int i=0; i<docs.length(); i++)
		{
			JSONObject doc = docs.getJSONObject(i);
			Doctor docTemp = new Doctor();
			docTemp.docID = doc.getString("docid");
			docTemp.docName = doc.getString("docname");
			docTemp.picUrl = doc.getString("pic");
			docTemp.docTitle = doc.getString("title");
			// The status arrives as a string and goes through Integer.valueOf, so a non-numeric
			// value throws NumberFormatException, not JSONException.
			docTemp.docStatus = Integer.valueOf(doc.getString("status"));
			docList.add(docTemp);
		}
	}

}
