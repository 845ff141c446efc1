/*
 * Department entry whose toString returns the name, so list adapters that use toString show the
 * name.
 */
package com.drasazo.answer.model;

public class Department {
	public String id;
	public String name;

	public String GetID() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
