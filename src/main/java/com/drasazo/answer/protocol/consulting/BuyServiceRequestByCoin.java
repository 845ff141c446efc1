/*
 * Buys a doctor's service with the "buy_sno_by_jkb" action. Along with the user and doctor ids it
 * sends the price as amount and the device's local IP. Every value is captured in the constructor,
 * and BuyServiceResponseByCoin keeps only the reply's "result" string.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

public class BuyServiceRequestByCoin extends BaseJSONRequest{

	public BuyServiceRequestByCoin(String docId, String price) {

		this.requestId = "buy_service";
		this.putParameter("docId", docId);
		this.putParameter("userId", UserManager.Instance().me.userID);
		this.putParameter("amount", price);
		// The address is read once here, so a request sent later still carries the IP from the
		// moment it was built.
		this.putParameter("ip", ClientSession.theClientSession.getLocalIpAddress());
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new BuyServiceResponseByCoin();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {

		// The keys read here must match the keys stored by the constructor exactly, "userId" and
		// "docId" included.
		String pString = "mod=tel&a=buy_sno_by_jkb"
		+ "&userid=" + this.getParameter("userId")
		+ "&docid=" + this.getParameter("docId")
		+ "&amount=" + this.getParameter("amount")
		+ "&ip=" + this.getParameter("ip");
		
		output.write(pString.getBytes());
	}

}
