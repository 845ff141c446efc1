/*
 * Searches doctors page by page by name, title, department and sort order, in one of two modes
 * fixed at construction. The constructor stores the filters and picks doc120Url for MODE_ONLINE or
 * ask120Url for MODE_TEL. fillOutputStream writes the field set for that mode, and
 * SearchDocResponse reads the count and the page of doctors.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;
import com.drasazo.answer.protocol.ProtocolDef;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class SearchDocRequest extends BaseJSONRequest{

	/**
	 * Public, but only its value at construction time reaches the parameters, so changing it
	 * afterwards does not change the body.
	 */
	public int limit = 10;
	private int mode;
	
	public SearchDocRequest(int mode, String offset, String docName, String docTitle, String deptid, String order) {
		this.requestId = "online";
		this.mode = mode;
		this.putParameter("limit", String.valueOf(limit));
		this.putParameter("offset", offset);
		this.putParameter("docName", docName);
		this.putParameter("docTitle", docTitle);
		this.putParameter("deptid", deptid);
		this.putParameter("order", order);
		
		if(mode == ProtocolDef.MODE_ONLINE)
			setAbsoluteURI(ClientSession.doc120Url);
		else if(mode == ProtocolDef.MODE_TEL)
			setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		
		return new SearchDocResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		
		String pString = "";
		// For offset "10" both branches send limit=10,10. Only the name and title pass through
		// encodeValue; deptid and order are sent as given.
		if(mode == ProtocolDef.MODE_ONLINE)
			pString = "mod=mobile&action=online"
			+ "&limit=" + this.getParameter("offset") + "," + this.getParameter("limit")
			+ "&docname=" + encodeValue(this.getParameter("docName"))
			+ "&title=" + encodeValue(this.getParameter("docTitle"))
			+ "&deptid=" + this.getParameter("deptid")
			+ "&order=" + this.getParameter("order");
		else if(mode == ProtocolDef.MODE_TEL)
			pString = "mod=tel&a=search"
				+ "&docname=" + encodeValue(this.getParameter("docName"))
				+ "&title=" + encodeValue(this.getParameter("docTitle"))
				+ "&deptid=" + this.getParameter("deptid")
				+ "&order=" + this.getParameter("order")
				+ "&limit=" + this.getParameter("offset") + "," + this.getParameter("limit");
		
		// A mode matching neither constant leaves pString empty, so zero bytes are written.
		output.write(pString.getBytes());
	}

	/**
	 * String.valueOf turns a null parameter into the text "null" before encoding, so an absent
	 * name is sent as that word. UnsupportedEncodingException is an IOException, so the throws
	 * clause of fillOutputStream covers it.
	 */
	private static String encodeValue(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
