/*
 * Failure callback. rspCookie equals the value asynGetResponse returned, so the caller can tell
 * which request failed.
 */
package com.drasazo.answer.clientsession;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.ErrorResponse;

/**
 * 请求失败的回调，在主线程调用
 */
public interface IErrorReceiver {
	public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie);
}
