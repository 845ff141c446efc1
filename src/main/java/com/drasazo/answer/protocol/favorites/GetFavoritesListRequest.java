/*
 * Requests a user's favorites list. The user name is stored under the key uname and written as an
 * action=collect body after the base class output. GetFavoritesListResponse parses the reply into
 * FavoritesMode items.
 */
package com.drasazo.answer.protocol.favorites;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetFavoritesListRequest extends BaseJSONRequest {

	public GetFavoritesListRequest(String userName) {
		requestId = "0";
		putParameter("uname", userName);
		setAbsoluteURI("http://www.health-portal.example/zs/index.php");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetFavoritesListResponse();
	}

	@Override
	public void fillOutputStream(int rsid, OutputStream os,
			INetStateReceiver iNetStateReceiver) throws IOException {
		super.fillOutputStream(rsid, os, iNetStateReceiver);
		
		// This body differs from AddFavoritesRequest's only in lacking the cid and ctype fields.
		String mString = "action=collect&uname=" + getParameter("uname");
		
		os.write(mString.getBytes());
	}

}
