/*
 * Keeps a rectangle's position and size as doubles, writes them out as text, rescales them into
 * viewport-relative units, and lists the four corners as one point collection.
 */
package com.lorvotor.mobile.controls;

/**
 * The position and size of a rectangle geometry, as visual data.
 */
class RectangleGeometryData extends GeometryData
{
	private double _x;
	/**
	 * Each setter assigns the field and returns the assigned value in one expression.
	 */
	public double setX(double value) { return this._x = value; }
	public double getX() { return this._x; }
	private double _y;
	public double setY(double value) { return this._y = value; }
	public double getY() { return this._y; }
	private double _width;
	public double setWidth(double value) { return this._width = value; }
	public double getWidth() { return this._width; }
	private double _height;
	public double setHeight(double value) { return this._height = value; }
	public double getHeight() { return this._height; }

	protected String serializeOverride()
	{
		// Builds "x: …, y: …, width: …, height: …" in that order, with each number formatted by
		// StringHelper.add.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("x: ", this.getX()), ", y: "), this.getY()), ", width: "), this.getWidth()), ", height: "), this.getHeight());
	}

	/**
	 * Converts to viewport-relative units, as the line data beside it does.
	 */
	public void scaleByViewport(RectData viewport)
	{
		// Position is shifted by the viewport origin and then divided, while size is only divided
		// because it is a length. For example, with left 100 and width 200, x 150 becomes 0.25 and
		// a width of 50 becomes 0.25. A viewport of zero width or height gives infinite or NaN
		// values.
		this.setX((this.getX() - viewport.getLeft()) / viewport.getWidth());
		this.setY((this.getY() - viewport.getTop()) / viewport.getHeight());
		this.setWidth(this.getWidth() / viewport.getWidth());
		this.setHeight(this.getHeight() / viewport.getHeight());
	}

	/**
	 * Adds the four corners, clockwise from the top left, as one new collection.
	 */
	public void getPointsOverride(List__1<List__1<PointData>> pointsCollections, GetPointsSettings settings)
	{
		// A new list is made on every call and added to the collection before it is filled, so
		// each call adds exactly one four-point collection.
		List__1<PointData> points = new List__1<PointData>(new TypeInfo(PointData.class));
		pointsCollections.add(points);
		points.add(new PointData(this.getX(), this.getY()));
		points.add(new PointData(this.getX() + this.getWidth(), this.getY()));
		points.add(new PointData(this.getX() + this.getWidth(), this.getY() + this.getHeight()));
		points.add(new PointData(this.getX(), this.getY() + this.getHeight()));
	}

	/**
	 * Gives the same type name as RectangleVisualData.
	 */
	public String getType()
	{
		return "Rectangle";
	}
}
