package com.lorvotor.mobile.controls;

/**
 * Visual data for a rectangle shape: its size and its shape appearance.
 */
class RectangleVisualData extends PrimitiveVisualData
{
	@Override
	public String getType()
	{
		return "Rectangle";
	}

	@Override
	public void getPointsOverride(List__1<List__1<PointData>> data, GetPointsSettings settings)
	{
		// rectangles contribute no points, as ellipses
	}

	public RectangleVisualData()
	{
		super("rectangle1");
	}

	/**
	 * Copies the rectangle's size and its shape appearance into this visual data.
	 */
	public RectangleVisualData(String name, Rectangle rect)
	{
		super(name);
		this.setWidth(rect.getWidth());
		this.setHeight(rect.getHeight());
		AppearanceHelper.getShapeAppearance(this.getAppearance(), rect);
	}

	private double _width;

	public double setWidth(double value)
	{
		_width = value;
		return _width;
	}

	public double getWidth()
	{
		return _width;
	}

	private double _height;

	public double setHeight(double value)
	{
		_height = value;
		return _height;
	}

	public double getHeight()
	{
		return _height;
	}

	@Override
	protected String serializeOverride()
	{
		String str = "width: ";
		str = StringHelper.add(str, this.getWidth());
		str = StringHelper.add(str, ", height: ");
		str = StringHelper.add(str, this.getHeight());
		return str;
	}

	@Override
	public void scaleByViewport(RectData viewport)
	{
		super.scaleByViewport(viewport);
		this.setWidth(this.getWidth() / viewport.getWidth());
		this.setHeight(this.getHeight() / viewport.getHeight());
	}
}
