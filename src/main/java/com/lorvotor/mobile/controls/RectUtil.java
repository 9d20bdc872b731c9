package com.lorvotor.mobile.controls;

/**
 * Helpers over Rect that return new rects and points; angles are in degrees.
 */
class RectUtil
{
	public static Rect duplicate(Rect rect)
	{
		return new Rect(rect._x, rect._y, rect._width, rect._height);
	}

	public static Point getTopLeft(Rect rect)
	{
		return new Point(rect._x, rect._y);
	}

	public static Point getTopRight(Rect rect)
	{
		return new Point(rect._x + rect._width, rect._y);
	}

	public static Point getBottomLeft(Rect rect)
	{
		return new Point(rect._x, rect._y + rect._height);
	}

	public static Point getBottomRight(Rect rect)
	{
		return new Point(rect._x + rect._width, rect._y + rect._height);
	}

	public static Point getCenter(Rect rect)
	{
		return new Point(rect._x + rect._width / 2.0, rect._y + rect._height / 2.0);
	}

	/**
	 * The rect grown by amount on every side.
	 */
	public static Rect inflate(Rect rect, double amount)
	{
		return inflateBy(rect, amount, amount);
	}

	/**
	 * The rect grown by width on the left and right and by height on the top and bottom; a rect
	 * that would shrink below nothing becomes empty.
	 */
	public static Rect inflateBy(Rect rect, double width, double height)
	{
		if (rect.getIsEmpty())
		{
			return Rect.getEmpty();
		}
		double newWidth = rect._width + 2 * width;
		double newHeight = rect._height + 2 * height;
		if (newWidth < 0 || newHeight < 0)
		{
			return Rect.getEmpty();
		}
		return new Rect(rect._x - width, rect._y - height, newWidth, newHeight);
	}

	/**
	 * The bounds of the rect turned by angle about its center.
	 */
	public static Rect rotateAboutCenter(Rect rect, double angle)
	{
		return rotateAboutPoint(rect, rect._x + rect._width / 2.0, rect._y + rect._height / 2.0, angle);
	}

	/**
	 * The bounds of the rect turned by angle about (x, y).
	 */
	public static Rect rotateAboutPoint(Rect rect, double x, double y, double angle)
	{
		double radians = MathUtil.radians(angle);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		double[] xs = { rect._x, rect._x + rect._width, rect._x + rect._width, rect._x };
		double[] ys = { rect._y, rect._y, rect._y + rect._height, rect._y + rect._height };
		double left = Double.POSITIVE_INFINITY, top = Double.POSITIVE_INFINITY;
		double right = Double.NEGATIVE_INFINITY, bottom = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 4; i++)
		{
			double dx = xs[i] - x;
			double dy = ys[i] - y;
			double rx = x + dx * cos - dy * sin;
			double ry = y + dx * sin + dy * cos;
			left = Math.min(left, rx);
			right = Math.max(right, rx);
			top = Math.min(top, ry);
			bottom = Math.max(bottom, ry);
		}
		return new Rect(left, top, right - left, bottom - top);
	}
}
