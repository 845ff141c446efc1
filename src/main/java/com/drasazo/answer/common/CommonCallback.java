/*
 * Reports an asynchronous value with an integer cookie, or the error that stopped it.
 */
package com.drasazo.answer.common;

public interface CommonCallback<T> {

	/**
	 * 响应方法
	 * @param v
	 */
	public void onSuccess(T v ,int pCookie);

	public void onFailure(Throwable t);
}
