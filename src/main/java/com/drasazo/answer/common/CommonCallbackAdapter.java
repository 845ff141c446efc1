/*
 * Leaves only onSuccess abstract; failures are ignored unless a subclass overrides onFailure.
 */
package com.drasazo.answer.common;

public abstract class CommonCallbackAdapter<T> implements CommonCallback<T> {

	/**
	 * 响应方法
	 * @param v
	 */
	@Override
	abstract public void onSuccess(T v, int pCookie);


	@Override
	public void onFailure(Throwable t) {
		
	}
	

}
