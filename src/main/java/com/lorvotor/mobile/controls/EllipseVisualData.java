/*
 * Captures an ellipse's width, height and shape appearance as visual data, serializes the two
 * sizes as text, and rescales them against a viewport. It contributes nothing when points are
 * gathered.
 */
package com.lorvotor.mobile.controls;

class EllipseVisualData extends PrimitiveVisualData
{
	@Override
	public String getType()
		{
			return "Ellipse";
		}

	@Override
	public void getPointsOverride(List__1<List__1<PointData>> data, GetPointsSettings settings)
	{
		// ellipses contribute no points
	}


	public EllipseVisualData()
	{
		super("ellipse1");
	}

	public EllipseVisualData(String name, Ellipse el)
	{
		super(name);

		this.setWidth(el.getWidth());
		this.setHeight(el.getHeight());

		AppearanceHelper.getShapeAppearance(this.getAppearance(), el);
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
		// Builds text of the form "width: W, height: H" from the current sizes.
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
		// Dividing by the viewport size turns absolute sizes into fractions of it, e.g. width 50
		// in a 200-wide viewport becomes 0.25. A zero viewport dimension yields infinity or NaN.
		this.setWidth(this.getWidth() / viewport.getWidth());
		this.setHeight(this.getHeight() / viewport.getHeight());
	}
}
