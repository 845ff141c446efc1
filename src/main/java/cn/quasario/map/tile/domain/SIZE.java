package cn.quasario.map.tile.domain;

/**
 * 表示屏幕的长宽
 * 
 */
public class SIZE {

	/**
	 * 屏幕尺寸构造函数
	 * 
	 * @param X 表示屏幕长
	 * @param Y 表示屏幕宽
	 */
	public SIZE(int X, int Y) {
		// X goes to cx and Y to cy with no check, so zero or negative sizes are kept as given.
		this.cx = X;
		this.cy = Y;
	}

	// 赋值构造函数
	public SIZE(SIZE other) {
		this.cx = other.cx;
		this.cy = other.cy;
	}

	/**
	 * 设置屏幕长
	 * 
	 * @param X 表示屏幕长
	 */
	public void setX(int X) {
		cx = X;
	}

	/**
	 * 设置屏幕宽
	 * 
	 * @param Y 表示屏幕宽
	 */
	public void setY(int Y) {
		cy = Y;
	}

	/**
	 * 取屏幕长
	 * 
	 * @return 返回屏幕长
	 */
	public final int getX() {
		return cx;
	}

	/**
	 * 取屏幕宽
	 * 
	 * @return 返回屏幕宽
	 */
	public final int getY() {
		return cy;
	}

	 // 屏幕长
	private int cx = 0;
	 // 屏幕宽
	private int cy = 0;
}
