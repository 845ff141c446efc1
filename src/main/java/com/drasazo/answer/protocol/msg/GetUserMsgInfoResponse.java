/*
 * Parses a message view reply whose shape depends on the type the request passed in. Type 4 yields
 * a list of entries with the server's count. Types 3, 2 and any other value yield a single entry
 * with count set to 1, and each reads a different set of keys.
 */
package com.drasazo.answer.protocol.msg;

import com.drasazo.answer.model.MessageInfoMode;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMsgInfoResponse extends BaseJSONResponse {

	public List<MessageInfoMode> mis = new ArrayList<MessageInfoMode>();
	public int count;
	public String title;
	String msgc;
	String fname;
	int fid;
	int type;
	
	public GetUserMsgInfoResponse(int type){
		this.type = type;
	}

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// For type 4, count comes from the reply rather than from the list length, so a "list" of
		// two objects gives mis size 2 whatever "count" says.
		if(type ==4){
			count = resoultsource.getInt("count");			
			title = resoultsource.getString("title");
			JSONArray misJSONArray = resoultsource.getJSONArray("list");

			for(int i = 0; i <misJSONArray.length(); i ++)
			{
				JSONObject misJSONObject = misJSONArray.getJSONObject(i);
				MessageInfoMode mi = new MessageInfoMode();
				mi.from = misJSONObject.getString("from");
				mi.msgc = misJSONObject.getString("msgc");
				mi.dtm = misJSONObject.getString("dtm");
				mi.fid = misJSONObject.getInt("fid");
				mis.add(mi);
			}
		}else if(type==3){
			count = 1;
			// For type 3 the title is read from "fname", and no date is read.
			title = resoultsource.getString("fname");
			MessageInfoMode mi = new MessageInfoMode();
			mi.msgc = resoultsource.getString("msgc");			
			mi.fid = resoultsource.getInt("fid");
			mis.add(mi);
		}else if(type ==2){
			count =1;
			title = resoultsource.getString("title");
			MessageInfoMode mi = new MessageInfoMode();
			mi.msgc = resoultsource.getString("msgc");	
			mi.dtm = resoultsource.getString("dtm");
			// Only the type 2 branch reads "tid", and it reads it as a string.
			mi.tid = resoultsource.getString("tid");
			mis.add(mi);
		}else{
			count =1;
			title = resoultsource.getString("title");
			MessageInfoMode mi = new MessageInfoMode();
			mi.msgc = resoultsource.getString("msgc");	
			mi.dtm = resoultsource.getString("dtm");
			mis.add(mi);
		}
	}

}
