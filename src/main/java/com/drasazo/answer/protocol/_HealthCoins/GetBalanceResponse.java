/*
 * Parses the balance reply. result, vipbalance and balance are read as strings, and baseJson keeps
 * the whole reply's JSON text, including keys not copied into fields.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceResponse extends BaseJSONResponse{
	public String result;
	public String vipbalance;
	public String balance;
	public String baseJson;
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// A missing key makes getString throw, which leaves the later fields, baseJson included,
		// unset.
		result = resoultsource.getString("result");
		vipbalance = resoultsource.getString("vipbalance");
		balance = resoultsource.getString("balance");
		baseJson = resoultsource.toString();
	}

}
