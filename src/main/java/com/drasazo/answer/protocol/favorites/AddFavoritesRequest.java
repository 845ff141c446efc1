/*
 * Builds the request that adds an item to a user's favorites. The constructor stores the user
 * name, cid and ctype as parameters and fixes an absolute target address. fillOutputStream then
 * writes them as a form-style body after whatever the base class writes. AddFavoritesResponse
 * parses the reply.
 */
package com.drasazo.answer.protocol.favorites;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class AddFavoritesRequest extends BaseJSONRequest {

	public AddFavoritesRequest(String userName,String cid,String ctype ) {
		requestId = "collect";
		putParameter("userName", userName);
		putParameter("cid", cid);
		putParameter("ctype", ctype);
		setAbsoluteURI("http://www.health-portal.example/zs/index.php");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AddFavoritesResponse();
	}
	
	@Override
	public void fillOutputStream(int rsid, OutputStream os,
			INetStateReceiver iNetStateReceiver) throws IOException {
		super.fillOutputStream(rsid, os, iNetStateReceiver);
		
		// The parameter key userName goes out on the wire as uname.
		String pString = "action=collect&uname=" + getParameter("userName")
                 + "&cid=" + getParameter("cid") + "&ctype=" + getParameter("ctype");
		
		os.write(pString.getBytes());
		
	}

}
