/*
 * Keeps the "url" string from the upload reply; url stays empty if the key is missing and
 * getString throws.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadResponse extends BaseJSONResponse{

	public String url = "";
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		this.url = resoultsource.getString("url");
	}

}
