/*
 * Holds an ellipse as center coordinates and two radii. It serializes them as comma-separated
 * name: value text, rescales them into viewport-relative units, and reports the center as its only
 * point.
 */
package com.lorvotor.mobile.controls;

class EllipseGeometryData extends GeometryData
{
	public EllipseGeometryData()
	{
	}

	private double _centerX;

	public double setCenterX(double value)
	{
		this._centerX = value;
		return value;
	}

	public double getCenterX()
	{
		return this._centerX;
	}

	private double _centerY;

	public double setCenterY(double value)
	{
		this._centerY = value;
		return value;
	}

	public double getCenterY()
	{
		return this._centerY;
	}

	private double _radiusX;

	public double setRadiusX(double value)
	{
		this._radiusX = value;
		return value;
	}

	public double getRadiusX()
	{
		return this._radiusX;
	}

	private double _radiusY;

	public double setRadiusY(double value)
	{
		this._radiusY = value;
		return value;
	}

	public double getRadiusY()
	{
		return this._radiusY;
	}

	@Override
	protected String serializeOverride()
	{
		String result = "centerX: ";
		result = StringHelper.add(result, this.getCenterX());
		result = StringHelper.add(result, ", centerY: ");
		result = StringHelper.add(result, this.getCenterY());
		result = StringHelper.add(result, ", radiusX: ");
		result = StringHelper.add(result, this.getRadiusX());
		result = StringHelper.add(result, ", radiusY: ");
		result = StringHelper.add(result, this.getRadiusY());
		return result;
	}

	@Override
	public void scaleByViewport(RectData viewport)
	{
		// Centers are shifted by the viewport origin and then divided by its size, while radii are
		// lengths and are only divided. For example, left 100 and width 200 map centerX 150 to
		// 0.25 and radiusX 50 to 0.25.
		this.setCenterX((this.getCenterX() - viewport.getLeft()) / viewport.getWidth());
		this.setCenterY((this.getCenterY() - viewport.getTop()) / viewport.getHeight());
		this.setRadiusX(this.getRadiusX() / viewport.getWidth());
		this.setRadiusY(this.getRadiusY() / viewport.getHeight());
	}

	@Override
	public void getPointsOverride(List__1<List__1<PointData>> list, GetPointsSettings settings)
	{
		// Adds one new sublist holding only the center point; the radii contribute no points.
		List__1<PointData> points = new List__1<PointData>(new TypeInfo(PointData.class));
		list.add(points);
		points.add(new PointData(this.getCenterX(), this.getCenterY()));
	}

	@Override
	public String getType()
	{
		return "Ellipse";
	}
}
