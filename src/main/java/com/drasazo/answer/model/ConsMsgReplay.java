/*
 * Holds one reply as plain strings, and is Serializable so it can travel inside ConsMsgTopic's
 * replays list.
 */
package com.drasazo.answer.model;

import java.io.Serializable;

public class ConsMsgReplay implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pid;
	public String tid;
	public String content;
	public String docid;
	public String docname;
	public String docimg;
	public String isaccept;
	public String dtm;
}
