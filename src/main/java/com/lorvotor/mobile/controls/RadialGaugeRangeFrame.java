package com.lorvotor.mobile.controls;

/**
 * One radial gauge range in a frame: a band between two angles (radians, start below end) whose
 * inner and outer edges may move from the start extent to the end extent (fractions of the
 * radius).
 */
class RadialGaugeRangeFrame
{
	public double startAngle;
	public double endAngle;
	public double startInnerExtent;
	public double endInnerExtent;
	public double startOuterExtent;
	public double endOuterExtent;
	public Brush brush;
	public Brush outline;
	public double strokeThickness;

	/**
	 * The band as one closed figure: along the outer edge from the start angle to the end angle,
	 * then back along the inner edge, sampled every degree so a tapering edge stays smooth.
	 */
	public PathGeometry getPathGeometry(double radius, double centerX, double centerY)
	{
		PathGeometry geometry = new PathGeometry();
		PathFigure figure = new PathFigure();
		int steps = Math.max(1, (int) Math.ceil(Math.abs(endAngle - startAngle) / (Math.PI / 180)));
		PolyLineSegment segment = new PolyLineSegment();
		for (int i = 0; i <= steps; i++)
		{
			double t = (double) i / steps;
			segment.getPoints().add(pointAt(t, startOuterExtent + (endOuterExtent - startOuterExtent) * t, radius, centerX, centerY));
		}
		for (int i = steps; i >= 0; i--)
		{
			double t = (double) i / steps;
			segment.getPoints().add(pointAt(t, startInnerExtent + (endInnerExtent - startInnerExtent) * t, radius, centerX, centerY));
		}
		figure.setStartPoint(segment.getPoints().inner[0]);
		figure.getSegments().add(segment);
		figure.setIsClosed(true);
		geometry.getFigures().add(figure);
		return geometry;
	}

	private Point pointAt(double t, double extent, double radius, double centerX, double centerY)
	{
		double angle = startAngle + (endAngle - startAngle) * t;
		return new Point(centerX + Math.cos(angle) * extent * radius, centerY + Math.sin(angle) * extent * radius);
	}

	/**
	 * Blends from into to; brushes come from to.
	 */
	public static RadialGaugeRangeFrame interpolate(double progress, RadialGaugeRangeFrame from, RadialGaugeRangeFrame to)
	{
		RadialGaugeRangeFrame result = new RadialGaugeRangeFrame();
		result.startAngle = from.startAngle + (to.startAngle - from.startAngle) * progress;
		result.endAngle = from.endAngle + (to.endAngle - from.endAngle) * progress;
		result.startInnerExtent = from.startInnerExtent + (to.startInnerExtent - from.startInnerExtent) * progress;
		result.endInnerExtent = from.endInnerExtent + (to.endInnerExtent - from.endInnerExtent) * progress;
		result.startOuterExtent = from.startOuterExtent + (to.startOuterExtent - from.startOuterExtent) * progress;
		result.endOuterExtent = from.endOuterExtent + (to.endOuterExtent - from.endOuterExtent) * progress;
		result.strokeThickness = from.strokeThickness + (to.strokeThickness - from.strokeThickness) * progress;
		result.brush = to.brush;
		result.outline = to.outline;
		return result;
	}
}
