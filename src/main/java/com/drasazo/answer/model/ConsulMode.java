/*
 * Plain data holder for one consultation entry: time, doctor name and an id string.
 */
package com.drasazo.answer.model;

public class ConsulMode {
	public String dateTime;
	public String docName;
	public String sId;
}
