/*
 * Search result row with a name, a path and three extra strings; isMore marks a "more" row.
 */
package com.drasazo.answer.model;

public class SearchItem {
	public String nameString;
	public String pathString;
	public String ex1String;
	public String ex2String;
	public String ex3String;
	public int cid;
	public int ctype;
	public boolean isMore;
}
