/*
 * Builds the request that deletes a favorite. The caller's user id and tid are stored as
 * parameters, and the target is ClientSession.ask120Url. fillOutputStream appends a mod=fav&a=del
 * form body after the base class output, and DelFavoritesResponse reads the reply.
 */
package com.drasazo.answer.protocol.favorites;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class DelFavoritesRequest extends BaseJSONRequest {

	public DelFavoritesRequest(String userId, String tid) {
		requestId = "0";
		putParameter("userId", userId);
		putParameter("tid", tid);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new DelFavoritesResponse();
	}
	
	@Override
	public void fillOutputStream(int rsid, OutputStream os,
			INetStateReceiver iNetStateReceiver) throws IOException {
		super.fillOutputStream(rsid, os, iNetStateReceiver);
		
		// The user id comes from the constructor argument, whereas UseServiceRequest reads the
		// current user from UserManager.
		String pString = "mod=fav&a=del&userid=" + getParameter("userId") + "&tid=" + getParameter("tid");
		
		os.write(pString.getBytes());
		
	}
}
