/*
 * Notice row data. The boolean constructor builds the "more" placeholder that NoticeAdapter draws.
 */
package com.drasazo.answer.model;

public class Notice {
	public String nickname;
	public String content;
	public String publishtime;
	public boolean isMore;

	public Notice() {
	}

	public Notice(boolean isMore) {
		this.isMore = isMore;
	}
}
