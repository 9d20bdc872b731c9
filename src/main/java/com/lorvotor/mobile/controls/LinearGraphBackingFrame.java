/*
 * Holds the backing band's brush, outline, stroke thickness and two extents. From these it builds
 * a closed four-corner figure for a vertical or horizontal scale, and it can set every value by
 * linear interpolation between two other frames.
 */
package com.lorvotor.mobile.controls;

class LinearGraphBackingFrame 
{
	public LinearGraphBackingFrame()
	{
	}
	
	public Brush setBrush(Brush value)
	{
		this._brush = value;
		return value;
	}
	public Brush getBrush()
	{
		return this._brush;
	}
	private Brush _brush;
	
	
	public Brush setOutline(Brush value) { this._outline = value; return value; }
	public Brush getOutline() { return this._outline; }
	private Brush _outline;
	
	public double setStrokeThickness(double value) { this._strokeThickness = value; return value; }
	public double getStrokeThickness() { return this._strokeThickness; }
	private double _strokeThickness;
	
	public double setOuterExtent(double value) { this._outerExtent = value; return value; }
	public double getOuterExtent() { return this._outerExtent; }
	private double _outerExtent;
	
	public double setInnerExtent(double value) { this._innerExtent = value; return value; }
	public double getInnerExtent() { return this._innerExtent; }
	private double _innerExtent;

	/**
	 * width spans across the scale and length runs along it; the extents are fractions of width.
	 */
	public PathGeometry getPathGeometry(double width, double length, LinearScaleOrientation orientation)
	{
		PathGeometry rectGeometry = new PathGeometry();
		PathFigure rectFigure = new PathFigure();
		LineSegment inner1;
		LineSegment outer1;
		LineSegment outer2;
		LineSegment inner2;

		// For example, width 100 with inner 0.2 and outer 0.6 gives a band from x 20 to x 60 over
		// the full length.
		if (orientation == LinearScaleOrientation.VERTICAL)
		{
			{
				inner1 = new LineSegment();
				inner1.setPoint(new Point(width * this.getInnerExtent(), 0)); // inner 1

				outer1 = new LineSegment();
				outer1.setPoint(new Point(width * this.getOuterExtent(), 0)); // outer 1

				outer2 = new LineSegment();
				outer2.setPoint(new Point(width * this.getOuterExtent(), length)); // outer 2

				inner2 = new LineSegment();
				inner2.setPoint(new Point(width * this.getInnerExtent(), length)); // inner 2
			}
		}
		else // horizontal orientation
		{
			{
				inner1 = new LineSegment();
				inner1.setPoint(new Point(0, width * (1 - this.getOuterExtent()))); // inner 1

				outer1 = new LineSegment();
				outer1.setPoint(new Point(length, width * (1 - this.getOuterExtent()))); // outer 1

				outer2 = new LineSegment();
				outer2.setPoint(new Point(length, width * (1 - this.getInnerExtent()))); // outer 2

				inner2 = new LineSegment();
				inner2.setPoint(new Point(0, width * (1 - this.getInnerExtent()))); // inner 2
			}
		}

		// The figure starts at inner1, runs through three line segments, and is closed back to the
		// start.
		rectFigure.setStartPoint(inner1.getPoint());
		rectFigure.getSegments().add(outer1);
		rectFigure.getSegments().add(outer2);
		rectFigure.getSegments().add(inner2);
		rectFigure.setIsClosed(true);

		rectGeometry.getFigures().add(rectFigure);

		return rectGeometry;
	}

	public void interpolate(double progress, LinearGraphBackingFrame a, LinearGraphBackingFrame b)
	{
		// Linear interpolation gives a at progress 0 and b at 1; for example, thickness 2 to 6 at
		// 0.25 gives 3.
		this.setStrokeThickness(a.getStrokeThickness() + (b.getStrokeThickness() - a.getStrokeThickness()) * progress);

		// Brush and outline colours are blended in RGB mode.
		this.setBrush(BrushUtil.getInterpolation(a.getBrush(), progress, b.getBrush(), InterpolationMode.RGB));
		this.setOutline(BrushUtil.getInterpolation(a.getOutline(), progress, b.getOutline(), InterpolationMode.RGB));

		this.setOuterExtent(a.getOuterExtent() + (b.getOuterExtent() - a.getOuterExtent()) * progress);
		this.setInnerExtent(a.getInnerExtent() + (b.getInnerExtent() - a.getInnerExtent()) * progress);
	}
}
