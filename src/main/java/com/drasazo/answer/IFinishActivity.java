/*
 * Declares one callback, FinishActivity, for implementers to carry out.
 */
package com.drasazo.answer;

public interface IFinishActivity
{
	public void FinishActivity();

}
