/*
 * Plain holder for the parameters of one load request.
 */
package com.drasazo.answer.include;

public class LoadParam {
	public int index;
	public String url;
	public String qid;
	/**
	 * -1 means no cookie has been assigned.
	 */
	public int cookie = -1;
	public boolean isSecond = false;
}
