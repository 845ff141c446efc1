/*
 * Builds one Department for each object in the reply's list array, in array order. The id is taken
 * from the integer classid as a string and the name is taken from name. An empty array leaves the
 * list empty.
 */
package com.drasazo.answer.protocol.init;

import com.drasazo.answer.model.Department;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDepartmentsTelResponse extends BaseJSONResponse {

	public ArrayList<Department> DepartmentList = new ArrayList<Department>();

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		JSONArray departments = resoultsource.getJSONArray("list");
		for (int i = 0; i < departments.length(); i++) {
			JSONObject doc = departments.getJSONObject(i);
			Department depTemp = new Department();
			// For example, classid 7 gives the id "7". A missing classid or name throws
			// JSONException part-way through, and earlier entries stay in DepartmentList.
			depTemp.id = String.valueOf(doc.getInt("classid"));
			depTemp.name = doc.getString("name");
			DepartmentList.add(depTemp);
		}
	}

}
