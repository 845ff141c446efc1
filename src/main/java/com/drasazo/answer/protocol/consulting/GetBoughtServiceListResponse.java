/*
 * Turns the reply's "list" array into Doctor objects carrying the id, name, picture, buy info and
 * use info strings. They are appended to docList in the order the server sends them.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBoughtServiceListResponse extends BaseJSONResponse{

	public ArrayList<Doctor> docList = new ArrayList<Doctor>();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		JSONArray docs = resoultsource.getJSONArray("list");
		
		// A missing key in any entry throws JSONException midway, leaving the doctors parsed so
		// far in docList.
		for(int i=0; i<docs.length(); i++)
		{
			JSONObject doc = docs.getJSONObject(i);
			Doctor docTemp = new Doctor();
			docTemp.docID = doc.getString("docid");
			docTemp.docName = doc.getString("docname");
			docTemp.picUrl = doc.getString("pic");
			docTemp.buyinfo = doc.getString("buyinfo");
			docTemp.useinfo = doc.getString("useinfo");
			
			docList.add(docTemp);
		}
	}

}
