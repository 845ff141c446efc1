/*
 * Holds one message's from, msgc, dtm, tid and fid values as plain fields.
 */
package com.drasazo.answer.model;

public class MessageInfoMode {
	public String from;
	public String msgc;
	public String dtm;
	public String tid;
	public int fid;
}
