/*
 * Success callback. The response is the object the request created, and the receiver casts it to
 * its concrete type, as MsgManager does.
 */
package com.drasazo.answer.clientsession;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;

/**
 * 请求成功的回调，在主线程调用
 */
public interface IResponseReceiver {
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie);
}
