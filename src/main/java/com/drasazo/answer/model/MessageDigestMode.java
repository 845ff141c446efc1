/*
 * Summary of one message: title, time, read status and the numeric id mid.
 */
package com.drasazo.answer.model;

public class MessageDigestMode {
	public String title;
	public String dtm;
	/** 1：已读 */
	public int status;
	public int mid;
}
