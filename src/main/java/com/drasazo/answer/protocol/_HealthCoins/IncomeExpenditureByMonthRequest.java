/*
 * Requests one page of a user's money records for a given year and month. The constructor stores
 * userid, year, month, the start offset and a fixed rows value of 10. fillOutputStream turns these
 * into a mod=money&a=list form body. createResponse returns the IncomeExpenditureByMonthResponse
 * that reads the page.
 */
package com.drasazo.answer.protocol._HealthCoins;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class IncomeExpenditureByMonthRequest extends BaseJSONRequest{

	/**
	 * The constructor always replaces start's default with its argument, while rows stays 10 for
	 * every request.
	 */
	private String start = "0";
	private String rows = "10";
	
	public IncomeExpenditureByMonthRequest(String userid,String year,String month,String start){
		requestId = "0";
		this.start =start;
		putParameter("userid", userid);
		putParameter("year", year);
		putParameter("month", month);
		putParameter("start", this.start);
		putParameter("rows", rows);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		// start and rows are encoded separately and joined with a raw comma, so the comma itself
		// is not escaped; start 20 gives limit=20,10.
		String pString = "mod=money&a=list&userid="+encode(this.getParameter("userid"))+"&year="
		+encode(this.getParameter("year"))+"&month="+encode(this.getParameter("month"))+"&limit="+encode(this.getParameter("start"))+","
		+encode(this.getParameter("rows"));
		output.write(pString.getBytes());
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new IncomeExpenditureByMonthResponse();
	}
}
