/*
 * Parses the consultation list reply. It keeps the raw JSON text and the result flag, and on
 * success it also reads the total count and builds one ConsulMode for each entry of the "list"
 * array.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.model.ConsulMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyConsultationListResponse extends BaseJSONResponse{

	public String result;
	public String count;
	public String baseJson;
	public List<ConsulMode> cms = new ArrayList<ConsulMode>();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {

		// baseJson is captured before the result check, so it holds the whole reply even when
		// result is not "success".
		baseJson = resoultsource.toString();
		result=resoultsource.getString("result");
       // Any other result leaves count null and cms empty.
       if("success".equals(result))
       {
    	   count =resoultsource.getString("count");
    	   
			 JSONArray cmsJSONArray = resoultsource.getJSONArray("list");
			 // Each element must supply datetime, docname and sid. A missing key throws
			 // JSONException partway through, and entries already added stay in cms.
			 for(int i=0;i<cmsJSONArray.length();i++)
			 {
				 JSONObject cmJSONObject =cmsJSONArray.getJSONObject(i);
				 ConsulMode cmTemp = new ConsulMode();
				 cmTemp.dateTime = cmJSONObject.getString("datetime");
				 cmTemp.docName = cmJSONObject.getString("docname");
				 cmTemp.sId = cmJSONObject.getString("sid");
				 cms.add(cmTemp);
			 }
       }
	}
}
