/*
 * Mutable integer width/height pair with private fields, read and written through accessors.
 */
package com.drasazo.answer.include;

public class SIZE {
	/**
	 * These zero defaults are always overwritten, because both constructors set the fields.
	 */
	private int cx = 0;
	private int cy = 0;
	
	public SIZE(int X, int Y) {
		cx = X;
		cy = Y;
	}
	
	public SIZE(SIZE size) {
		cx = size.cx;
		cy = size.cy;
	}
	
	public void setX(int X) {
		cx = X;
	};
	
	public void setY(int Y) {
		cy = Y;
	};
	
	public final int getX() {
		return cx;
	};

	public final int getY() {
		return cy;
	};
	
}
