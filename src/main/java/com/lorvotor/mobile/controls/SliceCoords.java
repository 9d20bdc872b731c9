package com.lorvotor.mobile.controls;

/**
 * Viewport coordinates of the corners of a radial pie slice. Angles are in radians, radii in the
 * unit space of the window (the pie's centre at 0.5, 0.5).
 *
 * A and B lie on the start edge (inner and outer), C and D on the end edge (outer and inner).
 * For a rounded slice each corner is cut: A2, B2, C2 and D2 are the other ends of the corner arcs.
 */
class SliceCoords
{
	private Point _a;
	public Point getA() { return _a; }
	private Point _a2;
	public Point getA2() { return _a2; }
	private Point _b;
	public Point getB() { return _b; }
	private Point _b2;
	public Point getB2() { return _b2; }
	private Point _c;
	public Point getC() { return _c; }
	private Point _c2;
	public Point getC2() { return _c2; }
	private Point _d;
	public Point getD() { return _d; }
	private Point _d2;
	public Point getD2() { return _d2; }
	private Size _innerSize;
	public Size getInnerSize() { return _innerSize; }
	private Size _outerSize;
	public Size getOuterSize() { return _outerSize; }
	private Size _cornerSize;
	public Size getCornerSize() { return _cornerSize; }
	private boolean _isLargeArc;
	public boolean getIsLargeArc() { return _isLargeArc; }

	private double _centerX;
	private double _centerY;
	private double _scaleX;
	private double _scaleY;

	private SliceCoords(Rect windowRect, Rect vp, double sAngleRadian, double eAngleRadian, double radius0, double radius1, Point pieCenter)
	{
		this._centerX = ViewportUtils.transformXToViewport(pieCenter.getX(), windowRect, vp);
		this._centerY = ViewportUtils.transformYToViewport(pieCenter.getY(), windowRect, vp);
		this._scaleX = ViewportUtils.transformXToViewportLength(1.0, windowRect, vp);
		this._scaleY = ViewportUtils.transformYToViewportLength(1.0, windowRect, vp);
		this._innerSize = new Size(radius0 * this._scaleX, radius0 * this._scaleY);
		this._outerSize = new Size(radius1 * this._scaleX, radius1 * this._scaleY);
		this._isLargeArc = (eAngleRadian - sAngleRadian) > Math.PI;
	}

	/** The viewport point at the given radius (pixels, measured on the x scale) and angle. */
	private Point pointAt(double radiusPixels, double angle)
	{
		double ratio = this._scaleX == 0 ? 0 : this._scaleY / this._scaleX;
		return new Point(this._centerX + radiusPixels * Math.cos(angle), this._centerY + radiusPixels * ratio * Math.sin(angle));
	}

	public static SliceCoords getSliceCoords(Rect windowRect, Rect vp, double sAngleRadian, double eAngleRadian, double radius0, double radius1, Point pieCenter)
	{
		SliceCoords coords = new SliceCoords(windowRect, vp, sAngleRadian, eAngleRadian, radius0, radius1, pieCenter);
		double inner = radius0 * coords._scaleX;
		double outer = radius1 * coords._scaleX;
		coords._a = coords.pointAt(inner, sAngleRadian);
		coords._b = coords.pointAt(outer, sAngleRadian);
		coords._c = coords.pointAt(outer, eAngleRadian);
		coords._d = coords.pointAt(inner, eAngleRadian);
		return coords;
	}

	/**
	 * Corner arcs of radiusX by radiusY pixels at the outer edge, scaled by radius0 / radius1 at the
	 * inner edge. Null when the slice is too small to hold the corners.
	 */
	public static SliceCoords getRoundedSliceCoords(Rect windowRect, Rect vp, double sAngleRadian, double eAngleRadian, double radius0, double radius1, Point pieCenter, double radiusX, double radiusY)
	{
		if (radius1 <= 0)
		{
			return null;
		}
		SliceCoords coords = new SliceCoords(windowRect, vp, sAngleRadian, eAngleRadian, radius0, radius1, pieCenter);
		double inner = radius0 * coords._scaleX;
		double outer = radius1 * coords._scaleX;
		double corner = Math.max(radiusX, radiusY);
		double f = radius0 / radius1;
		double innerCorner = corner * f;
		double outerAngle = corner / outer;
		double innerAngle = inner > 0 ? innerCorner / inner : 0;
		if (outer - inner < corner + innerCorner || eAngleRadian - sAngleRadian < 2 * outerAngle)
		{
			return null;
		}
		coords._cornerSize = new Size(radiusX, radiusY);
		coords._a = coords.pointAt(inner, sAngleRadian + innerAngle);
		coords._a2 = coords.pointAt(inner + innerCorner, sAngleRadian);
		coords._b = coords.pointAt(outer - corner, sAngleRadian);
		coords._b2 = coords.pointAt(outer, sAngleRadian + outerAngle);
		coords._c = coords.pointAt(outer, eAngleRadian - outerAngle);
		coords._c2 = coords.pointAt(outer - corner, eAngleRadian);
		coords._d = coords.pointAt(inner + innerCorner, eAngleRadian);
		coords._d2 = coords.pointAt(inner, eAngleRadian - innerAngle);
		return coords;
	}
}
