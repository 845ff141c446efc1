/*
 * Progress hooks for one request, called in this order: onStartConnect, onConnected, then for POST
 * onStartSend, onSend and onSendFinish, then onStartRecv and onRecvFinish. A failure ends with
 * onNetError, and a cancellation ends with onCancel.
 */
package com.drasazo.answer.clientsession;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.ErrorResponse;

/**
 * 网络状态回调，在网络线程调用
 */
public interface INetStateReceiver {
	public void onStartConnect(BaseHttpRequest req, int rspCookie);

	public void onConnected(BaseHttpRequest req, int rspCookie);

	public void onStartSend(BaseHttpRequest req, int rspCookie, int sendLen);

	public void onSend(BaseHttpRequest req, int rspCookie, int count);

	public void onSendFinish(BaseHttpRequest req, int rspCookie);

	public void onStartRecv(BaseHttpRequest req, int rspCookie, int rspLength);

	public void onRecv(BaseHttpRequest req, int rspCookie, int count);

	public void onRecvFinish(BaseHttpRequest req, int rspCookie);

	public void onCancel(BaseHttpRequest req, int rspCookie);

	public void onNetError(BaseHttpRequest req, int rspCookie, ErrorResponse err);
}
