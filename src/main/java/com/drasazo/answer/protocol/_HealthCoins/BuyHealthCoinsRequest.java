/*
 * Sends a request to buy health coins. The constructor stores userid and amount as parameters and
 * targets ClientSession.ask120Url. fillOutputStream reads those parameters back and writes them as
 * a form body with mod=money and a=buy. createResponse supplies the BuyHealthCoinsResponse that
 * parses the reply.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * 购买健康币
 * 
 */
public class BuyHealthCoinsRequest extends BaseJSONRequest{

	public BuyHealthCoinsRequest(String userid,String amount){
		requestId = "0";
		putParameter("userid", userid);
		putParameter("amount", amount);
		setAbsoluteURI(ClientSession.ask120Url);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new BuyHealthCoinsResponse();
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		String pString = "mod=money&a=buy&userid="+encode(this.getParameter("userid"))+"&amount="+encode(this.getParameter("amount"));
		// getBytes uses the platform default charset, which cannot change the bytes here because
		// encode leaves only ASCII characters.
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		// String.valueOf turns a null value into the text null before UTF-8 percent-encoding, so a
		// null parameter never throws here.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
}
