/*
 * Parses an XML reply by reading the whole stream into a kXMLElement tree. The header's status
 * says whether the server reported an error, and otherwise the subclass's extractBody decides.
 * Returning null means success, and any ErrorResponse means failure.
 */
package com.drasazo.answer.protocol;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * XML回应的基类：头里的status不为0时是服务器错误，desc是它的描述
 */
public abstract class BaseXMLResponse implements BaseHttpResponse {

	protected InputStream inputStream = null;

	public BaseXMLResponse() {
	}

	protected abstract boolean extractBody(kXMLElement header, kXMLElement body);

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public boolean isAllowCloseInputStream() {
		return true;
	}

	@Override
	public ErrorResponse parseInputStream(int rspCookie, BaseHttpRequest request,
			InputStream inputStream, int len, INetStateReceiver netStateReceiver)
			throws IOException {
		this.inputStream = inputStream;
		kXMLElement root = new kXMLElement();
		try {
			root.parseFromReader(new InputStreamReader(inputStream, "UTF-8"));
			kXMLElement header = Utility.getChildByName(root, "header");
			String status = Utility.getSubTagContent(header, "status");
			// A missing header or status gives null and counts as no error. Example: status "3"
			// with desc "busy" gives ErrorResponse(9, "busy").
			if (status != null && !status.equals("0"))
				return new ErrorResponse(9, Utility.getSubTagContent(header, "desc"));
			if (extractBody(header, Utility.getChildByName(root, "body")))
				return null;
		} catch (Exception e) {
			// A parse or extractBody exception is printed and falls through to the default
			// ErrorResponse of type 5, the same result as extractBody returning false.
			e.printStackTrace();
		}
		return new ErrorResponse();
	}
}
