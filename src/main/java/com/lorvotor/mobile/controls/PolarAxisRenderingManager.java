package com.lorvotor.mobile.controls;

/**
 * Geometry helpers of the angle and radius axes. Radii and the centre are in the 0..1 window space
 * (the centre at 0.5, 0.5); angles are in radians.
 */
class PolarAxisRenderingManager
{
	private static final double CENTER = 0.5;

	private static Point toViewport(double x, double y, Rect viewportRect, Rect windowRect)
	{
		return new Point(ViewportUtils.transformXToViewport(x, windowRect, viewportRect), ViewportUtils.transformYToViewport(y, windowRect, viewportRect));
	}

	private static Point polarPoint(Point center, double angle, double radius, Rect viewportRect, Rect windowRect)
	{
		return toViewport(center.getX() + radius * Math.cos(angle), center.getY() + radius * Math.sin(angle), viewportRect, windowRect);
	}

	/**
	 * The distance from the centre to the nearest point of the window: 0 when the window holds the
	 * centre.
	 */
	public double getClosestRadiusValue(Rect windowRect)
	{
		double dx = Math.max(Math.max(windowRect.getLeft() - CENTER, 0), CENTER - windowRect.getRight());
		double dy = Math.max(Math.max(windowRect.getTop() - CENTER, 0), CENTER - windowRect.getBottom());
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The distance from the centre to the furthest corner of the window.
	 */
	public double getFurthestRadiusValue(Rect windowRect)
	{
		double dx = Math.max(Math.abs(windowRect.getLeft() - CENTER), Math.abs(windowRect.getRight() - CENTER));
		double dy = Math.max(Math.abs(windowRect.getTop() - CENTER), Math.abs(windowRect.getBottom() - CENTER));
		return Math.sqrt(dx * dx + dy * dy);
	}

	private static boolean holdsCenter(Rect windowRect)
	{
		return windowRect.getLeft() <= CENTER && windowRect.getRight() >= CENTER && windowRect.getTop() <= CENTER && windowRect.getBottom() >= CENTER;
	}

	/**
	 * The range of angles the window shows: 0 to 2π when it holds the centre, else the angles of
	 * its corners. The minimum is above the maximum when the range wraps past angle 0.
	 */
	public void getMinMaxAngle(Rect windowRect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle)
	{
		if (holdsCenter(windowRect))
		{
			minAngle.value = 0.0;
			maxAngle.value = Math.PI * 2.0;
			return;
		}
		double[] xs = new double[] { windowRect.getLeft(), windowRect.getRight(), windowRect.getRight(), windowRect.getLeft() };
		double[] ys = new double[] { windowRect.getTop(), windowRect.getTop(), windowRect.getBottom(), windowRect.getBottom() };
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		// Angles are taken in (-π, π] first; a window left of the centre straddles ±π, so there the
		// range is taken in [0, 2π) instead.
		boolean leftOfCenter = windowRect.getRight() < CENTER && windowRect.getTop() < CENTER && windowRect.getBottom() > CENTER;
		for (int i = 0; i < 4; i++)
		{
			double angle = Math.atan2(ys[i] - CENTER, xs[i] - CENTER);
			if (leftOfCenter && angle < 0)
			{
				angle += Math.PI * 2.0;
			}
			min = Math.min(min, angle);
			max = Math.max(max, angle);
		}
		if (min < 0)
		{
			min += Math.PI * 2.0;
		}
		if (max < 0)
		{
			max += Math.PI * 2.0;
		}
		minAngle.value = min;
		maxAngle.value = max;
	}

	/**
	 * Sets the angle range of the parameters from the window and adds the visible range of the axis
	 * values (two ranges when the shown angles wrap past 0).
	 */
	public void determineView(Rect windowRect, IPolarRadialRenderingParameters parameters, double actualMinimum, double actualMaximum, boolean isInverted, Func__2<Double, Double> getUnscaledAngle, double viewportWidth)
	{
		ByRefParam<Double> minAngle = new ByRefParam<Double>(0.0);
		ByRefParam<Double> maxAngle = new ByRefParam<Double>(0.0);
		this.getMinMaxAngle(windowRect, minAngle, maxAngle);
		parameters.setMinAngle(minAngle.value);
		parameters.setMaxAngle(maxAngle.value);

		AxisRenderingParametersBase axisParameters = (AxisRenderingParametersBase)parameters;
		double furthest = this.getFurthestRadiusValue(windowRect);
		double scale = windowRect.getWidth() == 0 ? 0 : viewportWidth / windowRect.getWidth();
		if (holdsCenter(windowRect))
		{
			this.addRange(axisParameters, actualMinimum, actualMaximum, Math.PI * 2.0 * furthest * scale);
			return;
		}
		double first = getUnscaledAngle.invoke(minAngle.value);
		double last = getUnscaledAngle.invoke(maxAngle.value);
		if (minAngle.value <= maxAngle.value)
		{
			this.addRange(axisParameters, first, last, (maxAngle.value - minAngle.value) * furthest * scale);
		}
		else
		{
			double beforeZero = Math.PI * 2.0 - minAngle.value;
			this.addRange(axisParameters, first, isInverted ? actualMinimum : actualMaximum, beforeZero * furthest * scale);
			this.addRange(axisParameters, isInverted ? actualMaximum : actualMinimum, last, maxAngle.value * furthest * scale);
		}
	}

	private void addRange(AxisRenderingParametersBase parameters, double first, double last, double resolution)
	{
		RangeInfo range = new RangeInfo();
		range.setVisibleMinimum(Math.min(first, last));
		range.setVisibleMaximum(Math.max(first, last));
		range.setResolution(resolution);
		parameters.getRangeInfos().add(range);
	}

	/**
	 * A circle (or the arc of it within the angle range) at the given radius.
	 */
	public void concentricLine(GeometryCollection geometry, double radius, Rect viewportRect, Rect windowRect, Point center, double minAngle, double maxAngle)
	{
		if (radius < 0 || Double.isNaN(radius))
		{
			return;
		}
		double radiusX = ViewportUtils.transformXToViewportLength(radius, windowRect, viewportRect);
		double radiusY = ViewportUtils.transformYToViewportLength(radius, windowRect, viewportRect);
		if (maxAngle - minAngle >= Math.PI * 2.0 || maxAngle < minAngle)
		{
			EllipseGeometry circle = new EllipseGeometry();
			circle.setCenter(toViewport(center.getX(), center.getY(), viewportRect, windowRect));
			circle.setRadiusX(radiusX);
			circle.setRadiusY(radiusY);
			geometry.add(circle);
			return;
		}
		PathFigure figure = new PathFigure();
		figure.setStartPoint(polarPoint(center, minAngle, radius, viewportRect, windowRect));
		ArcSegment arc = new ArcSegment();
		arc.setPoint(polarPoint(center, maxAngle, radius, viewportRect, windowRect));
		arc.setSize(new Size(radiusX, radiusY));
		arc.setSweepDirection(SweepDirection.CLOCKWISE);
		arc.setIsLargeArc(maxAngle - minAngle > Math.PI);
		figure.getSegments().add(arc);
		PathGeometry path = new PathGeometry();
		path.getFigures().add(figure);
		geometry.add(path);
	}

	/**
	 * The ring between two radii.
	 */
	public void concentricStrip(GeometryCollection geometry, double startRadius, double endRadius, Rect viewportRect, Rect windowRect, Point center, double minAngle, double maxAngle)
	{
		double inner = Math.max(0, Math.min(startRadius, endRadius));
		double outer = Math.max(startRadius, endRadius);
		GeometryGroup ring = new GeometryGroup();
		ring.setFillRule(FillRule.EVEN_ODD);
		this.concentricLine(ring.getChildren(), outer, viewportRect, windowRect, center, 0, Math.PI * 2.0);
		if (inner > 0)
		{
			this.concentricLine(ring.getChildren(), inner, viewportRect, windowRect, center, 0, Math.PI * 2.0);
		}
		geometry.add(ring);
	}

	/**
	 * A line along the given angle from minLength to maxLength.
	 */
	public void radialLine(GeometryCollection geometry, double angle, Rect viewportRect, Rect windowRect, double minLength, double maxLength, Point center)
	{
		if (Double.isNaN(angle))
		{
			return;
		}
		LineGeometry line = new LineGeometry();
		line.setStartPoint(polarPoint(center, angle, minLength, viewportRect, windowRect));
		line.setEndPoint(polarPoint(center, angle, maxLength, viewportRect, windowRect));
		geometry.add(line);
	}

	/**
	 * The wedge between two angles, from minLength to maxLength.
	 */
	public void radialStrip(GeometryCollection geometry, double startAngle, double endAngle, Rect viewportRect, Rect windowRect, double minLength, double maxLength, Point center)
	{
		if (Double.isNaN(startAngle) || Double.isNaN(endAngle))
		{
			return;
		}
		double start = Math.min(startAngle, endAngle);
		double end = Math.max(startAngle, endAngle);
		boolean isLargeArc = end - start > Math.PI;
		PathFigure figure = new PathFigure();
		figure.setIsClosed(true);
		figure.setStartPoint(polarPoint(center, start, minLength, viewportRect, windowRect));
		LineSegment toOuter = new LineSegment();
		toOuter.setPoint(polarPoint(center, start, maxLength, viewportRect, windowRect));
		figure.getSegments().add(toOuter);
		ArcSegment outerArc = new ArcSegment();
		outerArc.setPoint(polarPoint(center, end, maxLength, viewportRect, windowRect));
		outerArc.setSize(new Size(ViewportUtils.transformXToViewportLength(maxLength, windowRect, viewportRect), ViewportUtils.transformYToViewportLength(maxLength, windowRect, viewportRect)));
		outerArc.setSweepDirection(SweepDirection.CLOCKWISE);
		outerArc.setIsLargeArc(isLargeArc);
		figure.getSegments().add(outerArc);
		LineSegment toInner = new LineSegment();
		toInner.setPoint(polarPoint(center, end, minLength, viewportRect, windowRect));
		figure.getSegments().add(toInner);
		ArcSegment innerArc = new ArcSegment();
		innerArc.setPoint(polarPoint(center, start, minLength, viewportRect, windowRect));
		innerArc.setSize(new Size(ViewportUtils.transformXToViewportLength(minLength, windowRect, viewportRect), ViewportUtils.transformYToViewportLength(minLength, windowRect, viewportRect)));
		innerArc.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
		innerArc.setIsLargeArc(isLargeArc);
		figure.getSegments().add(innerArc);
		PathGeometry path = new PathGeometry();
		path.getFigures().add(figure);
		geometry.add(path);
	}
}
