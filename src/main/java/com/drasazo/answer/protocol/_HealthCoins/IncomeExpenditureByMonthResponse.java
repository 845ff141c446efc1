/*
 * Reads a page of money records. count and pagecount come from the top level. Each entry of the
 * list array becomes an AccountsMode holding its dt text and its amount, bal and vip numbers, and
 * is appended to iems in server order.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.model.AccountsMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeExpenditureByMonthResponse extends BaseJSONResponse{
	public int count;
	public int pageCount;
	public List<AccountsMode> iems = new ArrayList<AccountsMode>();
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		count = resoultsource.getInt("count");
		pageCount = resoultsource.getInt("pagecount");
		JSONArray  iemsJSONArray = resoultsource.getJSONArray("list");
		for(int i = 0;i < iemsJSONArray.length();i++){
			JSONObject iemJSONObject = iemsJSONArray.getJSONObject(i);
			AccountsMode iemTemp = new AccountsMode();
			iemTemp.dt = iemJSONObject.getString("dt");
			// getDouble also accepts numbers sent as strings, and throws JSONException when a
			// value is not numeric.
			iemTemp.amount = iemJSONObject.getDouble("amount");
			iemTemp.bal = iemJSONObject.getDouble("bal");
			iemTemp.vip = iemJSONObject.getDouble("vip");
			iems.add(iemTemp);
		}
	}

}
