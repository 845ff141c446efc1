/*
 * XML requests: the constructor points them at ClientSession.quasarioUrl. fillOutputStream wraps
 * the subclass's fillBody output in a fixed request, header and body envelope carrying the request
 * id and the session id. getExtraHeaders declares the matching UTF-8 XML content type.
 */
package com.drasazo.answer.protocol;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * XML类型的请求包基类：头里是请求号和会话号，体由子类填写
 */
public abstract class BaseXMLRequest extends BaseHttpRequest {

	public BaseXMLRequest() {
		setAbsoluteURI(ClientSession.quasarioUrl);
	}

	protected abstract void fillBody(XmlSerializer serializer) throws IOException;

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		XmlSerializer serializer = new XmlSerializer();
		serializer.startTag(null, "request");
		serializer.startTag(null, "header");
		serializer.startTag(null, "reqID");
		serializer.text(requestId);
		serializer.endTag(null, "reqID");
		serializer.startTag(null, "sid");
		// The session id is read when the body is written, not when the request object is built.
		serializer.text(ClientSession.theClientSession.sessionId);
		serializer.endTag(null, "sid");
		serializer.endTag(null, "header");
		serializer.startTag(null, "body");
		fillBody(serializer);
		serializer.endTag(null, "body");
		serializer.endTag(null, "request");
		// Example: requestId "r1" and session "s" give the declaration followed by
		// <request><header><reqID>r1</reqID><sid>s</sid></header><body>…</body></request>, encoded
		// as UTF-8 to match the Content-Type.
		output.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + serializer).getBytes("UTF-8"));
	}

	@Override
	public String[][] getExtraHeaders() {
		return new String[][] { { "Content-Type", "text/xml; charset=UTF-8" } };
	}
}
