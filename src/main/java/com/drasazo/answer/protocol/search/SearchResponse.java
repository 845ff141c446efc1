/*
 * Parses a JSON search reply into SearchItem objects, using the mode the request chose. Every mode
 * reads name, path, cid and ctype from each list entry, then fills up to three extra strings.
 */
package com.drasazo.answer.protocol.search;

import com.drasazo.answer.model.SearchItem;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends BaseJSONResponse {

	public int count;
	/**
	 * Set by the constructor from the request. Values outside 0 to 5 match no case, so ResultList
	 * stays empty while count is still read.
	 */
	public int SearchMode;
	public ArrayList<SearchItem> ResultList = new ArrayList<SearchItem>();

	public SearchResponse(int SearchMode){
		this.SearchMode=SearchMode;
	}

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// count and list are read before the mode is checked, so both keys are required in every
		// reply.
		count = resoultsource.getInt("count");
		JSONArray items = resoultsource.getJSONArray("list");
		// each search mode fills the extra fields from different keys
		switch(SearchMode){
		case 0:
			// A missing key or a non-numeric cid or ctype throws JSONException. The loop stops
			// there, with earlier items already in ResultList; the same holds in every case below.
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");

				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				// Mode 0 fills all three extras, from level, type and addr.
				tempItem.ex1String=item.getString("level");
				tempItem.ex2String = item.getString("type");
				tempItem.ex3String = item.getString("addr");//地址
				ResultList.add(tempItem);
			}
			break;
		case 1:
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");

				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				// Mode 1 fills all three extras, from hospital, dept and goodat.
				tempItem.ex1String=item.getString("hospital");
				tempItem.ex2String = item.getString("dept");
				tempItem.ex3String = item.getString("goodat");//擅长
				ResultList.add(tempItem);
			}
			break;
		case 2:
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");

				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				// Mode 2 sets only two extras, from hospital and phone; ex3String keeps whatever a
				// new SearchItem starts with.
				tempItem.ex1String=item.getString("hospital");
				tempItem.ex2String = item.getString("phone");
				ResultList.add(tempItem);
			}
			break;
			
		case 3:
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");
				
				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				// Modes 3 and 4 read the same keys and fill only ex1String, from content, leaving
				// ex2String and ex3String untouched.
				tempItem.ex1String=item.getString("content");//内容
				
				ResultList.add(tempItem);
			}
			break;
		case 4:
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");
				
				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				tempItem.ex1String=item.getString("content");//内容
				
				ResultList.add(tempItem);
			}
			break;
		case 5:
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				SearchItem tempItem = new SearchItem();
				tempItem.nameString = item.getString("name");
				tempItem.pathString= item.getString("path");
				
				tempItem.cid= item.getInt("cid");
				tempItem.ctype= item.getInt("ctype");
				// Mode 5 fills only ex1String, from vender, leaving the other two extras
				// untouched.
				tempItem.ex1String=item.getString("vender");//制造商
				
				ResultList.add(tempItem);
			}
			break;
		}

	}
}
