/*
 * Copies the profile fields sex, birthday, ext and pic as strings, and moneystatus as an int, from
 * the reply into public fields.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonalInformationResponse extends BaseJSONResponse{

	public String sex;
	public String birthday;
	public String ext;
	public String pic;
	public int moneyStatus;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		sex=resoultsource.getString("sex");
		birthday=resoultsource.getString("birthday");
		ext=resoultsource.getString("ext");
		pic= resoultsource.getString("pic");
		// No result check comes before these reads. getInt throws JSONException if moneystatus is
		// missing or cannot be read as a number.
		moneyStatus=resoultsource.getInt("moneystatus");
		
	}
}
