/*
 * Requests one page of the doctors whose services the current user has bought, from ask120Url. The
 * page size and offset are stored in the constructor, and GetBoughtServiceListResponse turns the
 * reply into Doctor objects.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class GetBoughtServiceListRequest extends BaseJSONRequest{

	/**
	 * The page size is fixed at 10 and copied into the parameters as text when the request is
	 * built.
	 */
	int limit = 10;
	public GetBoughtServiceListRequest(String offset) {
		this.requestId = "bought_service";
		this.putParameter("limit", String.valueOf(limit));
		this.putParameter("offset", offset);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetBoughtServiceListResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// The limit field is sent as "offset,size"; for offset "20" the body holds limit=20,10.
		String pString = "mod=tel&a=mydoc&limit="
		+ this.getParameter("offset") + "," + this.getParameter("limit")
		+ "&userid=" + UserManager.Instance().me.userID;
		
		output.write(pString.getBytes());
	}

}
