/*
 * Accepts a reply without reading it. parseInputStream only keeps the stream and returns null,
 * which reports no error, so getInputStream hands back the unread stream.
 */
package com.drasazo.answer.protocol.app;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.InputStream;

/**
 * 应用查询应答，没有读取的内容
 */
public class AppQueryResponse implements BaseHttpResponse {
	private InputStream inputStream = null;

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
			InputStream inputStream, int len, INetStateReceiver netStateReceiver) {
		this.inputStream = inputStream;
		return null;
	}
}
