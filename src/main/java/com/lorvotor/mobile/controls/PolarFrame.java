/*
 * Animation frame for polar series that keeps a list of transformed points and interpolates
 * between two frames. interpolateOverride blends the transformed lists of two PolarFrames and
 * ignores frames of any other type. Cartesian interpolation is on by default and leaves every step
 * to the base class. When it is off, column values are blended linearly, and each screen point is
 * rebuilt by passing its interpolated column values through the retransform function. That
 * function must therefore be set before cartesian interpolation is turned off.
 */
package com.lorvotor.mobile.controls;

class PolarFrame extends ScatterFrameBase__1<PolarFrame>
{
	public PolarFrame()
	{
		super(new TypeInfo(PolarFrame.class));
		this.setTransformed(new List__1<Point>(new TypeInfo(Point.class)));
		this.setUseCartesianInterpolation(true);
	}

	private List__1<Point> _transformed;

	public List__1<Point> setTransformed(List__1<Point> value)
	{
		_transformed = value;
		return value;
	}

	public List__1<Point> getTransformed()
	{
		return _transformed;
	}

	private boolean _useCartesianInterpolation;

	public boolean setUseCartesianInterpolation(boolean value)
	{
		_useCartesianInterpolation = value;
		return value;
	}

	public boolean getUseCartesianInterpolation()
	{
		return _useCartesianInterpolation;
	}

	/**
	 * Maps column values to a screen point. It is called only in non-cartesian mode, and only for
	 * points whose endpoints differ.
	 */
	private Func__2<Point, Point> _retransform;

	public Func__2<Point, Point> setRetransform(Func__2<Point, Point> value)
	{
		_retransform = value;
		return value;
	}

	public Func__2<Point, Point> getRetransform()
	{
		return _retransform;
	}

	@Override
	protected void interpolateOverride(float fraction, Frame fromBase, Frame toBase)
	{
		PolarFrame from = Caster.<PolarFrame>dynamicCast(fromBase, PolarFrame.class);
		PolarFrame to = Caster.<PolarFrame>dynamicCast(toBase, PolarFrame.class);
		if (from != null && to != null)
		{
			this.interpolate(this.getTransformed(), fraction, from.getTransformed(), to.getTransformed());
		}
	}

	@Override
	protected void interpolateColumnValues(OwnedPoint p, float fraction, OwnedPoint from, OwnedPoint to)
	{
		if (this.getUseCartesianInterpolation())
		{
			super.interpolateColumnValues(p, fraction, from, to);
		}
		else
		{
			// The base blend runs first and may be overwritten below. Column values are recomputed
			// only when the endpoints differ. Example: fraction 0.25 from (0, 10) to (4, 20) gives
			// (0·0.75 + 4·0.25, 10·0.75 + 20·0.25) = (1, 12.5).
			super.interpolateColumnValues(p, fraction, from, to);
			if (from != null && to != null && (from.getColumnValues().getX() != to.getColumnValues().getX() || from.getColumnValues().getY() != to.getColumnValues().getY()))
			{
				double f = fraction;
				double mf = 1.0 - f;
				p.setColumnValues(new Point(from.getColumnValues().getX() * mf + to.getColumnValues().getX() * f, from.getColumnValues().getY() * mf + to.getColumnValues().getY() * f));
			}
		}
	}

	private boolean isPlottable(Point p)
	{
		boolean result = !Double.isNaN(p.getX()) && !Double.isNaN(p.getY()) && !Double.isInfinite(p.getX()) && !Double.isInfinite(p.getY());
		return result;
	}

	@Override
	protected void interpolatePointOverride(OwnedPoint p, double fraction, OwnedPoint from, OwnedPoint to)
	{
		// In polar mode the point is rebuilt from the column values already interpolated for it.
		// This needs both endpoints, a change in screen position and finite column values; in any
		// other case the base linear blend is used.
		if (this.getUseCartesianInterpolation())
		{
			super.interpolatePointOverride(p, fraction, from, to);
		}
		else if (from != null && to != null && (from.getPoint().getX() != to.getPoint().getX() || from.getPoint().getY() != to.getPoint().getY()) && this.isPlottable(p.getColumnValues()))
		{
			p.setPoint(this.getRetransform().invoke(p.getColumnValues()));
		}
		else
		{
			super.interpolatePointOverride(p, fraction, from, to);
		}
	}
}
