package com.lorvotor.mobile.controls;

/**
 * A band on a linear scale in one frame: from startValue to endValue along the scale (pixel
 * positions from the scaler), and across the scale between the inner and outer extents
 * (fractions of the breadth), which may change from the start to the end.
 */
class LinearGraphRectFrame
{
	public double startValue;
	public double endValue;
	public double startInnerExtent;
	public double endInnerExtent;
	public double startOuterExtent;
	public double endOuterExtent;
	public Brush brush;
	public Brush outline;
	public double strokeThickness;

	/**
	 * One closed four-corner figure. Horizontal: x is the value and y runs down from the top of
	 * the scale, so extent 1 is the top edge. Vertical: values run up from the bottom of length
	 * and x runs right from the scale's left edge.
	 */
	public PathGeometry getPathGeometry(Point startPoint, double breadth, double length, LinearScaleOrientation orientation)
	{
		Point[] corners = new Point[] {
			place(startValue, startInnerExtent, startPoint, breadth, length, orientation),
			place(startValue, startOuterExtent, startPoint, breadth, length, orientation),
			place(endValue, endOuterExtent, startPoint, breadth, length, orientation),
			place(endValue, endInnerExtent, startPoint, breadth, length, orientation)
		};
		PathGeometry geometry = new PathGeometry();
		PathFigure figure = new PathFigure();
		figure.setStartPoint(corners[0]);
		for (int i = 1; i < corners.length; i++)
		{
			LineSegment segment = new LineSegment();
			segment.setPoint(corners[i]);
			figure.getSegments().add(segment);
		}
		figure.setIsClosed(true);
		geometry.getFigures().add(figure);
		return geometry;
	}

	private static Point place(double value, double extent, Point startPoint, double breadth, double length, LinearScaleOrientation orientation)
	{
		if (orientation == LinearScaleOrientation.VERTICAL)
		{
			return new Point(startPoint.getX() + breadth * extent, length - value);
		}
		return new Point(value, startPoint.getY() + breadth * (1 - extent));
	}

	/**
	 * Blends a (weighted by the complement) into b (weighted by the progress); brushes come from
	 * b.
	 */
	public static LinearGraphRectFrame interpolate(double progress, double complement, LinearGraphRectFrame a, LinearGraphRectFrame b)
	{
		LinearGraphRectFrame result = new LinearGraphRectFrame();
		result.startValue = a.startValue * complement + b.startValue * progress;
		result.endValue = a.endValue * complement + b.endValue * progress;
		result.startInnerExtent = a.startInnerExtent * complement + b.startInnerExtent * progress;
		result.endInnerExtent = a.endInnerExtent * complement + b.endInnerExtent * progress;
		result.startOuterExtent = a.startOuterExtent * complement + b.startOuterExtent * progress;
		result.endOuterExtent = a.endOuterExtent * complement + b.endOuterExtent * progress;
		result.strokeThickness = a.strokeThickness * complement + b.strokeThickness * progress;
		result.brush = b.brush;
		result.outline = b.outline;
		return result;
	}
}
