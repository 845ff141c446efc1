/*
 * Base of every outgoing request. Subclasses set the request id, URL, method and timeout through
 * the protected setters, may add headers and write a body in fillOutputStream, and name their
 * reply type through createResponse. needGZIP and headers are public and are set from outside the
 * class.
 */
package com.drasazo.answer.protocol;

import com.drasazo.answer.clientsession.INetStateReceiver;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;

/**
 * Http请求包的基类
 */
public abstract class BaseHttpRequest {
	/**
	 * 请求号，等待对话框按它选择提示文字
	 */
	protected String requestId = "";
	/**
	 * 1：GET，其他：POST
	 */
	private int method = 0;
	/**
	 * Stays empty until a subclass sets it; BaseXMLRequest sets it as soon as it is constructed.
	 */
	private String absoluteURI = "";
	private int connectionTimeout = 20000;
	public boolean needGZIP = true;
	/**
	 * 应答的头，由ClientSession在解析前填入
	 */
	public Header[] headers = new Header[0];

	public BaseHttpRequest() {
	}

	public String getRequestId() {
		return requestId;
	}

	public String getAbsoluteURI() {
		return absoluteURI;
	}

	protected void setAbsoluteURI(String absoluteURI) {
		this.absoluteURI = absoluteURI;
	}

	public int getMethod() {
		return method;
	}

	protected void setMethod(int method) {
		this.method = method;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	protected void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}


	/**
	 * 附加的请求头，每行一个名称和值
	 */
	public String[][] getExtraHeaders() {
		// No extra headers by default; BaseXMLRequest overrides this to send its Content-Type.
		return new String[0][];
	}

	public boolean needCacheResponse() {
		return true;
	}

	/**
	 * 写请求体，基类什么也不写
	 */
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
	}

	/**
	 * Each request type returns its own reply object for parsing, e.g. UpdataPersonalInfoRequest
	 * returns an UpdataPersonalInfoResponse.
	 */
	public abstract BaseHttpResponse createResponse();
}
