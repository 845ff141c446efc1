/*
 * Parses the add-favorites reply by copying its required result string into a public field;
 * getString throws JSONException when the key is absent.
 */
package com.drasazo.answer.protocol.favorites;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoritesResponse extends BaseJSONResponse {
	
	public String result ;

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		result = resoultsource.getString("result");
	}

}
