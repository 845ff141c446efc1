/*
 * Parses a hospital list reply. count is read from the top level, and each list entry becomes a
 * HospitalMode with name, code, id and doctors, appended to hoss.
 */
package com.drasazo.answer.protocol._MapFind;

import com.drasazo.answer.model.HospitalMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHosByAreaListResponse extends BaseJSONResponse{
	public int count;
	public ArrayList<HospitalMode> hoss = new ArrayList<HospitalMode>();
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		count = resoultsource.getInt("count");
		JSONArray hosArray = resoultsource.getJSONArray("list");
		// An empty list leaves hoss empty while count keeps whatever number the server sent.
		for(int i = 0;i < hosArray.length();i++){
			HospitalMode tempHos = new HospitalMode();
			JSONObject tempJson = hosArray.getJSONObject(i);
			tempHos.name = tempJson.getString("name");
			tempHos.code = tempJson.getString("code");
			tempHos.id = tempJson.getInt("id");
			tempHos.doctors = tempJson.getInt("doctors");
			hoss.add(tempHos);
		}
	}

}
