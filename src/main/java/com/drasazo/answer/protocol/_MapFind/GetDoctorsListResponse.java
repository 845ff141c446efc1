/*
 * Parses a doctor list reply. count comes from the top level. Each list entry becomes a
 * MapDoctorsMode, filled with the name, path, hospital, dept and goodat strings plus the cid and
 * ctype ints, and is added to mapDocs in order.
 */
package com.drasazo.answer.protocol._MapFind;

import com.drasazo.answer.model.MapDoctorsMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorsListResponse extends BaseJSONResponse{
	public int count;
	public ArrayList<MapDoctorsMode> mapDocs = new ArrayList<MapDoctorsMode>();
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// A missing key, or a non-numeric cid or ctype, throws JSONException and leaves mapDocs
		// holding only the entries parsed before it.
		count = resoultsource.getInt("count");
		JSONArray tempJsonArray = resoultsource.getJSONArray("list");
		for(int i = 0;i < tempJsonArray.length();i++){
			JSONObject tempJson = tempJsonArray.getJSONObject(i);
			MapDoctorsMode mdm = new MapDoctorsMode();
			mdm.name = tempJson.getString("name");
			mdm.path = tempJson.getString("path");
			mdm.hospital = tempJson.getString("hospital");
			mdm.dept = tempJson.getString("dept");
			mdm.goodat = tempJson.getString("goodat");
			mdm.cid = tempJson.getInt("cid");
			mdm.ctype = tempJson.getInt("ctype");
			mapDocs.add(mdm);
		}
	}

}
