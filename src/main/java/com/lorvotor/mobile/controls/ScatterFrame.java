package com.lorvotor.mobile.controls;

/**
 * Animation frame of the scatter series. Besides the base frame's points and markers it holds the
 * points of the line (scatter line and spline series), keyed by their items and interpolated
 * like the markers.
 */
class ScatterFrame extends ScatterFrameBase__1<ScatterFrame>
{
	public ScatterFrame()
	{
		super(new TypeInfo(ScatterFrame.class));
		this.setLinePoints(new Dictionary__2<Object, OwnedPoint>(new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class)));
	}

	private Dictionary__2<Object, OwnedPoint> _linePoints;

	public Dictionary__2<Object, OwnedPoint> setLinePoints(Dictionary__2<Object, OwnedPoint> value)
	{
		_linePoints = value;
		return value;
	}

	public Dictionary__2<Object, OwnedPoint> getLinePoints()
	{
		return _linePoints;
	}

	@Override
	protected void interpolateOverride(float fraction, Frame fromBase, Frame toBase)
	{
		ScatterFrame from = Caster.<ScatterFrame>dynamicCast(fromBase, ScatterFrame.class);
		ScatterFrame to = Caster.<ScatterFrame>dynamicCast(toBase, ScatterFrame.class);
		if (from != null && to != null)
		{
			this.getOwnedPointDictInterpolator().interpolate(this.getLinePoints(), fraction, from.getLinePoints(), to.getLinePoints(), from, to);
		}
	}
}
