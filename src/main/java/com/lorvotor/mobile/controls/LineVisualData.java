/*
 * Records a straight line primitive as plain data: its two endpoints and its shape appearance,
 * copied from a Line. The record can be serialized as "x1: …, y1: …, x2: …, y2: …", rescaled into
 * viewport-relative fractions, and handed out as one two-point segment.
 */
package com.lorvotor.mobile.controls;

/**
 * @hidden 
 */
class LineVisualData extends PrimitiveVisualData
{
	public LineVisualData()
	{
		// Concatenation gives the fixed default id "line1".
		super("line" + 1);
	}

	public LineVisualData(String id, Line path)
	{
		super(id);
		this.setX1(path.getX1());
		this.setY1(path.getY1());
		this.setX2(path.getX2());
		this.setY2(path.getY2());
		// The appearance object of this record is filled from the Line's shape settings.
		AppearanceHelper.getShapeAppearance(this.getAppearance(), path);
	}

	private double _x1;
	public double setX1(double value)
	{
		this._x1 = value;
		return value;
	}
	public double getX1()
	{
		return _x1;
	}
	
	private double _y1;
	public double setY1(double value)
	{
		this._y1 = value;
		return value;
	}
	public double getY1()
	{
		return _y1;
	}
	
	private double _x2;
	public double setX2(double value)
	{
		this._x2 = value;
		return value;
	}
	public double getX2()
	{
		return _x2;
	}
	
	private double _y2;
	public double setY2(double value)
	{
		this._y2 = value;
		return value;
	}
	public double getY2()
	{
		return _y2;
	}

	protected String serializeOverride()
	{
		// Fields are written in the order x1, y1, x2, y2, each prefixed with its label.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("x1: ",
			getX1()), ", y1: "), getY1()), ", x2: "), getX2()), ", y2: "), getY2());
	}

	public void scaleByViewport(RectData viewport)
	{
		super.scaleByViewport(viewport);
		// Turns each coordinate into a fraction of the viewport; for example, left 100, width 200
		// and x1 150 give 0.25. A viewport with zero width or height yields infinite or NaN
		// values.
		this.setX1((this.getX1() - viewport.getLeft()) / viewport.getWidth());
		this.setY1((this.getY1() - viewport.getTop()) / viewport.getHeight());
		this.setX2((this.getX2() - viewport.getLeft()) / viewport.getWidth());
		this.setY2((this.getY2() - viewport.getTop()) / viewport.getHeight());
	}

	public void getPointsOverride(List__1<List__1<PointData>> segments, GetPointsSettings settings)
	{
		// A single segment holding exactly the two endpoints is appended; settings is not read
		// here.
		List__1<PointData> points = new List__1<PointData>(new TypeInfo(PointData.class));
		segments.add(points);
		points.add(new PointData(this.getX1(), this.getY1()));
		points.add(new PointData(this.getX2(), this.getY2()));
	}

	public String getType()
	{
		return "Line";
	}
}
