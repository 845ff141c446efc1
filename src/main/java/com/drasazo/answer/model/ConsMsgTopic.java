/*
 * Serializable topic together with its replies. The bitmap is transient, so after serialization
 * pic is null and only picUrl survives.
 */
package com.drasazo.answer.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsMsgTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tid;
	public String title;
	public String dtm;
	public String content;
	public String picUrl;
	public transient Bitmap pic;
	public boolean isMore;
	public ArrayList<ConsMsgReplay> replays = new ArrayList<ConsMsgReplay>();

	public ConsMsgTopic() {
	}

	public ConsMsgTopic(String tid, String title) {
		this.tid = tid;
		this.title = title;
	}
}
