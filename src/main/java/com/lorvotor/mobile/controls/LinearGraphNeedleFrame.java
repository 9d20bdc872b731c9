package com.lorvotor.mobile.controls;

/**
 * The needle of a linear gauge in one frame. Its outline is kept in needle-local points: x along
 * the scale and y across it, both as fractions of the scale breadth, with x 0 at the needle's
 * value and y 0 at the inner edge of the scale.
 */
class LinearGraphNeedleFrame
{
	private List__1<Point> _points = new List__1<Point>(new TypeInfo(Point.class));
	private LinearScaleOrientation _orientation = LinearScaleOrientation.HORIZONTAL;
	private Brush _needleBrush;
	private Brush _needleOutline;
	private double _needleStrokeThickness;
	private double _needleAngle;
	private double _needleValue;

	public List__1<Point> getPoints()
	{
		return _points;
	}

	public LinearScaleOrientation setOrientation(LinearScaleOrientation value)
	{
		_orientation = value;
		return value;
	}

	public LinearScaleOrientation getOrientation()
	{
		return _orientation;
	}

	public Brush setNeedleBrush(Brush value)
	{
		_needleBrush = value;
		return value;
	}

	public Brush getNeedleBrush()
	{
		return _needleBrush;
	}

	public Brush setNeedleOutline(Brush value)
	{
		_needleOutline = value;
		return value;
	}

	public Brush getNeedleOutline()
	{
		return _needleOutline;
	}

	public double setNeedleStrokeThickness(double value)
	{
		_needleStrokeThickness = value;
		return value;
	}

	public double getNeedleStrokeThickness()
	{
		return _needleStrokeThickness;
	}

	public double setNeedleAngle(double value)
	{
		_needleAngle = value;
		return value;
	}

	public double getNeedleAngle()
	{
		return _needleAngle;
	}

	/**
	 * The needle's position along the scale, in pixels from the scaler.
	 */
	public double setNeedleValue(double value)
	{
		_needleValue = value;
		return value;
	}

	public double getNeedleValue()
	{
		return _needleValue;
	}

	/**
	 * The closed outline, scaled by the breadth. Horizontal: moved right by xOffset, with the
	 * outer edge at the top of the scale (y offset plus the breadth is the inner edge). Vertical:
	 * along the scale runs up from yOffset, across runs right from xOffset.
	 */
	public PathGeometry getPathGeometry(double breadth, double xOffset, double yOffset)
	{
		PathGeometry geometry = new PathGeometry();
		if (_points.getCount() == 0)
		{
			return geometry;
		}
		PathFigure figure = new PathFigure();
		figure.setStartPoint(place(_points.inner[0], breadth, xOffset, yOffset));
		PolyLineSegment segment = new PolyLineSegment();
		for (int i = 1; i < _points.getCount(); i++)
		{
			segment.getPoints().add(place(_points.inner[i], breadth, xOffset, yOffset));
		}
		figure.getSegments().add(segment);
		figure.setIsClosed(true);
		geometry.getFigures().add(figure);
		return geometry;
	}

	private Point place(Point p, double breadth, double xOffset, double yOffset)
	{
		if (_orientation == LinearScaleOrientation.VERTICAL)
		{
			return new Point(xOffset + p.getY() * breadth, yOffset - p.getX() * breadth);
		}
		return new Point(xOffset + p.getX() * breadth, yOffset + (1 - p.getY()) * breadth);
	}

	/**
	 * Blends a (weighted by the complement) into b (weighted by the progress). Points are paired
	 * by index and the shorter outline repeats its last point; brushes come from b.
	 */
	public static LinearGraphNeedleFrame interpolate(double progress, double complement, LinearGraphNeedleFrame a, LinearGraphNeedleFrame b)
	{
		LinearGraphNeedleFrame result = new LinearGraphNeedleFrame();
		result.setOrientation(b.getOrientation());
		result.setNeedleBrush(b.getNeedleBrush());
		result.setNeedleOutline(b.getNeedleOutline());
		result.setNeedleStrokeThickness(a.getNeedleStrokeThickness() * complement + b.getNeedleStrokeThickness() * progress);
		result.setNeedleAngle(a.getNeedleAngle() * complement + b.getNeedleAngle() * progress);
		result.setNeedleValue(a.getNeedleValue() * complement + b.getNeedleValue() * progress);
		InterpolationUtil.interpolatePoints(result.getPoints(), progress, a.getPoints(), b.getPoints());
		return result;
	}
}
