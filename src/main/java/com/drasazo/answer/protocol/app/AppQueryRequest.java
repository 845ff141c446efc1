/*
 * Fetches an absolute URI with method code 1 and no parameters, and parses the reply through
 * AppQueryResponse.
 */
package com.drasazo.answer.protocol.app;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;

public class AppQueryRequest extends BaseHttpRequest {

	public AppQueryRequest(String absoluteURI) {
		setAbsoluteURI(absoluteURI);
		setMethod(1);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AppQueryResponse();
	}
}
