/*
 * Builds the request that buys a doctor's phone service. The constructor stores the doctor id and
 * the current user's id, and targets ClientSession.ask120Url. fillOutputStream then writes both
 * values as one form-style body, and createResponse pairs the request with BuyServiceResponse.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 咨询购买网络服务，产生商户订单单号：sno
 */
public class BuyServiceRequest extends BaseJSONRequest{

	public BuyServiceRequest(String docId) {
		// The same requestId, "buy_service", is also used by BuyServiceRequestByCoin.
		this.requestId = "buy_service";
		this.putParameter("docId", docId);
		this.putParameter("userId", UserManager.Instance().me.userID);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new BuyServiceResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// For user 7 and doctor 3 the body is exactly mod=tel&a=buy&userid=7&docid=3, with nothing
		// after it.
		String pString = "mod=tel&a=buy"
		+ "&userid=" + this.getParameter("userId")
		+ "&docid=" + this.getParameter("docId");
		
		output.write(pString.getBytes());
	}

}
