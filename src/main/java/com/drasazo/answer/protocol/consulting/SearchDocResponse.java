/*
 * Reads the reply's total count and one page of doctors. Each Doctor gets an id, name, picture,
 * title, numeric status and good-rate string, added in server order.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDocResponse extends BaseJSONResponse{

	/**
	 * Comes from the reply's "count" value, separate from the size of docList.
	 */
	public int count;
	public ArrayList<Doctor> docList = new ArrayList<Doctor>();
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		count = resoultsource.getInt("count");
		JSONArray docs = resoultsource.getJSONArray("list");
		for(int i=0; i<docs.length(); i++)
		{
			JSONObject doc = docs.getJSONObject(i);
			Doctor docTemp = new Doctor();
			docTemp.docID = doc.getString("docid");
			docTemp.docName = doc.getString("docname");
			docTemp.picUrl = doc.getString("pic");
			docTemp.docTitle = doc.getString("title");
			// A non-numeric status throws NumberFormatException, not JSONException, leaving only
			// the doctors parsed so far in the list.
			docTemp.docStatus = Integer.valueOf(doc.getString("status"));
			docTemp.goodrate = doc.getString("goodrate");
			
			docList.add(docTemp);
		}
	}

}
