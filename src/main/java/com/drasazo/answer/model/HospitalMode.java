/*
 * Plain data holder: name, code, numeric id and a doctor count.
 */
package com.drasazo.answer.model;

public class HospitalMode {
	public String name;
	public String code;
	public int id;
	public int doctors;
}
