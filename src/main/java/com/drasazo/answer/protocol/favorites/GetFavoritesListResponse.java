/*
 * Parses the favorites-list reply. result and count are kept as strings, and each object in the
 * list array becomes a FavoritesMode holding its path and title.
 */
package com.drasazo.answer.protocol.favorites;

import com.drasazo.answer.model.FavoritesMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoritesListResponse extends BaseJSONResponse {
	
	public String result ;
	public String count ;
	public List<FavoritesMode> fms = new ArrayList<FavoritesMode>();

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		result = resoultsource.getString("result");
		count = resoultsource.getString("count");
		// getJSONArray throws JSONException when list is absent, so such a reply fails the whole
		// parse even after result and count were read.
		JSONArray fmsJSONArray = resoultsource.getJSONArray("list");
		for (int i = 0; i < fmsJSONArray.length(); i++) {
			JSONObject fmJSONObject = fmsJSONArray.getJSONObject(i);
			FavoritesMode fmTemp = new FavoritesMode();
			fmTemp.path = fmJSONObject.getString("path");
			// The JSON key title is stored into the field named titile.
			fmTemp.titile = fmJSONObject.getString("title");
			fms.add(fmTemp);
		}
	}
}
