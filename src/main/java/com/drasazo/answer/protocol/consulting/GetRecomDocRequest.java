/*
 * Asks for the first three recommended doctors, with the server and body chosen by mode.
 * MODE_ONLINE uses doc120Url and the "mobile" module, and MODE_TEL uses ask120Url and the "tel"
 * module. Both replies are parsed by GetRecomDocResponse.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;
import com.drasazo.answer.protocol.ProtocolDef;

import java.io.IOException;
import java.io.OutputStream;

public class GetRecomDocRequest extends BaseJSONRequest{

	/**
	 * Kept so that fillOutputStream picks the same branch the constructor used for the URI.
	 */
	private int mode;
	public GetRecomDocRequest(int mode) {
		
		this.requestId = "online";
		this.mode = mode;
		
		// A mode matching neither constant sets no URI here.
		if(mode == ProtocolDef.MODE_ONLINE)
			setAbsoluteURI(ClientSession.doc120Url);
		else if(mode == ProtocolDef.MODE_TEL)
			setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new GetRecomDocResponse();
	}
	
	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {

		String pString = "";
		// limit=0,3 uses the offset,count form of the other list requests: start at 0, take 3. For
		// any other mode pString stays empty and zero bytes are written.
		if(mode == ProtocolDef.MODE_ONLINE)
			pString = "mod=mobile&action=recommend&limit=0,3";
		else if(mode == ProtocolDef.MODE_TEL)
			pString = "mod=tel&a=recommend&limit=0,3";
		
		output.write(pString.getBytes());
	}

}
