package com.lorvotor.mobile.controls;

/**
 * Builds the outline of a linear gauge needle from its parameters. The needle stands across the
 * scale from the inner extent to the outer extent, centred on its value.
 */
class LinearGraphNeedlePreparer
{
	private LinearGraphNeedleParameters _parameters;

	public LinearGraphNeedleParameters setParameters(LinearGraphNeedleParameters value)
	{
		_parameters = value;
		return value;
	}

	public LinearGraphNeedleParameters getParameters()
	{
		return _parameters;
	}

	private static double orDefault(double value, double fallback)
	{
		return Double.isNaN(value) ? fallback : value;
	}

	/**
	 * Unset extents span the whole breadth and unset widths take the default width. TRIANGLE
	 * narrows from the inner base width to a point at the outer extent; NEEDLE goes from the inner
	 * base width to the outer point width at the outer point extent and then to a point.
	 */
	public void prepareNeedle(LinearGraphNeedleFrame frame)
	{
		LinearGraphNeedleParameters p = this.getParameters();
		double defaultWidth = orDefault(p.getDefaultWidth(), 0);
		double inner = orDefault(p.getInnerExtent(), 0);
		double outer = orDefault(p.getOuterExtent(), 1);
		double innerWidth = orDefault(p.getInnerBaseWidth(), defaultWidth);
		List__1<Point> points = frame.getPoints();
		points.clear();
		frame.setOrientation(p.getScaleOrientation() == null ? LinearScaleOrientation.HORIZONTAL : p.getScaleOrientation());
		LinearGraphNeedleShape shape = p.getNeedleShape() == null ? LinearGraphNeedleShape.NEEDLE : p.getNeedleShape();
		switch (shape)
		{
			case TRIANGLE:
				points.add(new Point(-innerWidth, inner));
				points.add(new Point(0, outer));
				points.add(new Point(innerWidth, inner));
				break;
			case NEEDLE:
			default:
				double pointExtent = orDefault(p.getOuterPointExtent(), inner + (outer - inner) * 0.8);
				double pointWidth = orDefault(p.getOuterPointWidth(), innerWidth);
				points.add(new Point(-innerWidth, inner));
				points.add(new Point(-pointWidth, pointExtent));
				points.add(new Point(0, outer));
				points.add(new Point(pointWidth, pointExtent));
				points.add(new Point(innerWidth, inner));
				break;
		}
	}
}
