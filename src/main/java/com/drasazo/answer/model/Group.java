/*
 * Group record. Most string fields start empty instead of null, and userList starts empty, so
 * those can be compared or iterated at once.
 */
package com.drasazo.answer.model;

import java.util.ArrayList;

public class Group {
	public String name;
	public String password = "";
	public boolean havePwd;
	public String total = "";
	public String num = "";
	public boolean isLogined;
	public int source;
	public int loginStatus;
	public String lastTimeSeeNotice = "";
	public String msg;
	public boolean haveNewNotice;
	public boolean isSelect;
	public String callboardURL = "";
	public ArrayList<User> userList = new ArrayList<User>();
}
