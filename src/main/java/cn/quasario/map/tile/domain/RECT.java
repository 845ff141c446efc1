/*
 * Mutable integer rectangle with half-open extents. Width and height are plain differences, and
 * rectangles that only touch do not count as overlapping.
 */
package cn.quasario.map.tile.domain;

/**
 * 整数矩形（屏幕或世界像素），范围为 [left, right) × [top, bottom)
 */
public class RECT {

	private int left;
	private int top;
	private int right;
	private int bottom;

	public RECT(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public RECT(RECT other) {
		this(other.left, other.top, other.right, other.bottom);
	}

	public int GetLeft() {
		return left;
	}

	public int GetTop() {
		return top;
	}

	public int GetRight() {
		return right;
	}

	public int GetBottom() {
		return bottom;
	}

	public int GetWidth() {
		return right - left;
	}

	public int GetHeight() {
		return bottom - top;
	}

	/**
	 * 两矩形有非空的重叠区域时为 true，只接边不算相交
	 */
	public boolean IsIntersected(RECT r) {
		return left < r.right && r.left < right && top < r.bottom && r.top < bottom;
	}

	/**
	 * 把本矩形裁剪为与 r 的交集
	 */
	public void clipRect(RECT r) {
		// If the two rectangles do not overlap, right can end up below left. For example, [0,10)
		// clipped by [20,30) gives left 20 and right 10, so GetWidth is negative; call
		// IsIntersected first when that matters.
		left = Math.max(left, r.left);
		top = Math.max(top, r.top);
		right = Math.min(right, r.right);
		bottom = Math.min(bottom, r.bottom);
	}
}
