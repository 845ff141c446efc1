package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Uses the bought telephone service of docId: the doctor is asked to call TelNum. The user id
 * comes from the current user in UserManager, not from a parameter.
 */
public class UseServiceRequest extends BaseJSONRequest {

	public UseServiceRequest(String docId,String TelNum) {
		requestId = "buy_service";
		putParameter("docId", docId);
		putParameter("TelNum", TelNum);
		setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UseServiceResponse();
	}
	
	/**
	 * Writes only the form string. Nothing from super.fillOutputStream comes first. Example:
	 * mod=tel&a=buy&userid=42&docid=7&tel=5551234.
	 */
	@Override
	public void fillOutputStream(int rsid, OutputStream os,
			INetStateReceiver iNetStateReceiver) throws IOException {
		String pString = "mod=tel&a=buy&userid=" + UserManager.Instance().me.userID
                 + "&docid=" + getParameter("docId") + "&tel=" + getParameter("TelNum");
		
		os.write(pString.getBytes());
		
	}
}
