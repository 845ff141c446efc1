/*
 * Plain data holder for a doctor shown on the map, with numeric cid and ctype.
 */
package com.drasazo.answer.model;

public class MapDoctorsMode {
	public String name;
	public String path;
	public String hospital;
	public String dept;
	public String goodat;
	public int cid;
	public int ctype;
}
