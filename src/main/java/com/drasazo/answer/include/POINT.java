/*
 * Mutable integer point. The copy constructor copies the coordinates of another point.
 */
package com.drasazo.answer.include;

public class POINT {
	/**
	 * Both coordinates default to 0.
	 */
	public int x = 0;
	public int y = 0;
	
	public POINT() {
	}
	
	public POINT(int X, int Y) {
		x = X;
		y = Y;
	}
	
	public POINT(POINT pt) {
		x = pt.x;
		y = pt.y;
	}
	
	public void setX(int X) {
		x = X;
	};
	
	public void setY(int Y) {
		y = Y;
	};
	
	public final int getX() {
		return x;
	};

	public final int getY() {
		return y;
	};

}
