/*
 * Reads the whole reply body into the public content string and always reports success by
 * returning null.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 心跳应答：应答体的文字
 */
public class PulseResponse implements BaseHttpResponse {
	public String content = "";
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
			InputStream inputStream, int len, INetStateReceiver netStateReceiver)
			throws IOException {
		// By the time getInputStream can return this stream, it has been read to the end.
		this.inputStream = inputStream;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads 1024 bytes at a time until read returns -1 and ignores len, so the body size need
		// not be known.
		for (int n = inputStream.read(buf); n != -1; n = inputStream.read(buf))
			out.write(buf, 0, n);
		// Decodes only after all bytes are collected, so a character split between chunks stays
		// whole; an empty body gives "".
		content = out.toString("UTF-8");
		return null;
	}
}
