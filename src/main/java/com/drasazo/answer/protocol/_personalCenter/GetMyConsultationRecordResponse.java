/*
 * Parses the reply to a consultation history request. When result is "success", it reads the
 * doctor name and the total count, then turns each message in "list" into a ConsulRecMode, in
 * array order. For any other result, every field except result keeps its default.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.model.ConsulRecMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyConsultationRecordResponse extends BaseJSONResponse{

	public String result;
	public String docName;
	public String count;
	public String baseJson;
	public List<ConsulRecMode> crms = new ArrayList<ConsulRecMode>();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		result=resoultsource.getString("result");
       if("success".equals(result))
       {
    	   docName = resoultsource.getString("docname");
    	   count = resoultsource.getString("count");
    	 	 // Each entry must carry usertype, msg and datetime; otherwise getString throws
    	 	 // JSONException, and the entries parsed so far remain in crms.
    	 	 JSONArray crmsJSONArray = resoultsource.getJSONArray("list");
			 for(int i=0;i<crmsJSONArray.length();i++)
			 {
				 JSONObject crmJSONObject =crmsJSONArray.getJSONObject(i);
				 ConsulRecMode crmTemp = new ConsulRecMode();
				 crmTemp.userType = crmJSONObject.getString("usertype");
				 crmTemp.msg = crmJSONObject.getString("msg");
				 crmTemp.dateTime = crmJSONObject.getString("datetime");
				 crms.add(crmTemp);
			 }
       }
	}
}
