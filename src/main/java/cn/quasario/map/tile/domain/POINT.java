package cn.quasario.map.tile.domain;

/**
 * 表示屏幕点坐标的类<br>
 * 
 * 类的功能描述:<br>
 * 屏幕点坐标是以屏幕的左上角为原点，背向为负方向建立的一个二维坐标系
 * 
 */
public class POINT {
	
	// 空间点坐标构造函数
	public POINT() {
		// The fields are public, so callers may bypass the setters. The getters are final.
		x = 0;
		y = 0;
	}

	/**
	 * 空间点坐标构造函数
	 * <br>功能详细描述:
	 * <br>注意：坐标左上角为原点
	 * 
	 * @param X x轴坐标
	 * @param Y y轴坐标
	 */
	public POINT(int X, int Y) {
		// No range check is made, so negative or off-screen values are stored as given.
		this.x = X;
		this.y = Y;
	}

	// 赋值构造函数
	public POINT(POINT point) {
		this.x = point.x;
		this.y = point.y;
	}

	/**
	 * 设置屏幕坐标点的X轴坐标
	 * 
	 * @param X X轴坐标
	 */
	public void setX(int X) {
		x = X;
	}

	/**
	 * 设置屏幕坐标点的Y轴坐标
	 * 
	 * @param Y Y轴坐标
	 */
	public void setY(int Y) {
		y = Y;
	}

	/**
	 * 取屏幕坐标点的X轴坐标
	 * 
	 * @return x轴坐标
	 */
	public final int getX() {
		return x;
	}

	/**
	 * 取屏幕坐标点的Y轴坐标
	 * 
	 * @return y轴坐标
	 */
	public final int getY() {
		return y;
	}

	// 屏幕点坐标的X轴坐标值
	public int x = 0;
	
	// 屏幕点坐标Y轴坐标值
	public int y = 0;
}
