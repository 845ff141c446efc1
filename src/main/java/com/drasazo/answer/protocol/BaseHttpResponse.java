/*
 * HTTP response contract: exposes the body stream, says whether it may be closed, and parses that
 * stream itself into an error or success result.
 */
package com.drasazo.answer.protocol;

import com.drasazo.answer.clientsession.INetStateReceiver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Http回应
 * 
 *
 */
public interface BaseHttpResponse extends BaseResponse {

	/**
	 * 回应的输入流
	 */
	public InputStream getInputStream();

	/**
	 * 输入流是否允许关闭，或者作为某对象的内部引用
	 */
	public boolean isAllowCloseInputStream();

	/**
	 * In the JSON subclass a null return means success, and any failure comes back as an
	 * ErrorResponse.
	 */
	public ErrorResponse parseInputStream(int rspCookie,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateReceiver netStateReceiver) throws IOException;
}
