/*
 * Builds a suggestion submission as a URL-encoded form body. The constructor captures the message,
 * the current user's name and id, and the device's local IP as parameters. fillOutputStream later
 * reads them back through formValue and writes the body after whatever the base class writes.
 */
package com.drasazo.answer.protocol.suggestion;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class SendSuggestionRequest extends BaseJSONRequest {
    public SendSuggestionRequest(String msg) {
    	requestId = "msg_count";
    	// The user and IP values are read once, when the request is built.
    	putParameter("userName", UserManager.Instance().me.userName);
        putParameter("userId", UserManager.Instance().me.userID);
        putParameter("msg", msg);
        putParameter("ip", ClientSession.theClientSession.getLocalIpAddress());
        setAbsoluteURI("http://www.suggest-service.example/api/index.php");
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new SendSuggestionResponse();
    }
    
    @Override
	public void fillOutputStream(int cookie, OutputStream output,INetStateReceiver sr)throws IOException {
		super.fillOutputStream(cookie, output,sr);
		String pString = "action=suggest&content=" + formValue("msg") + "&username=" + formValue("userName") + "&userid=" + formValue("userId") +"&ip="+formValue("ip")+"&ctype=2";
		output.write(pString.getBytes());
	}

	private String formValue(String name) throws IOException {
		// String.valueOf turns a missing or null parameter into the text "null" before UTF-8
		// percent-encoding, so every field is always present in the body.
		return URLEncoder.encode(String.valueOf(this.getParameter(name)), "UTF-8");
	}
}
