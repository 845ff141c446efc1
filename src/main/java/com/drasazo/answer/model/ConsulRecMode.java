/*
 * Plain data holder: user type, message text and time, all strings.
 */
package com.drasazo.answer.model;

public class ConsulRecMode {
	public String userType;
	public String msg;
	public String dateTime;
}
