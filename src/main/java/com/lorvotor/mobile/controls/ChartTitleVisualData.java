/*
 * Holds the layout of one chart title: a viewport rectangle, the rectangle its text is drawn in,
 * and its label appearance. The text area can be converted to fractions of a viewport and back by
 * multiplying, and serialize writes all three parts as one brace-delimited text block.
 */
package com.lorvotor.mobile.controls;

class ChartTitleVisualData 
{
	public ChartTitleVisualData()
	{
		setAppearance(new LabelAppearanceData());
	}

	/**
	 * Width and height come from the viewport, so setViewport must have been called first or a
	 * NullPointerException follows.
	 */
	public double getWidth()
	{
		return getViewport().getWidth();
	}
	public double getHeight()
	{
		return getViewport().getHeight();
	}
	private RectData _viewport;
	public RectData setViewport(RectData value)
	{
		_viewport = value;
		return value;
	}
	public RectData getViewport()
	{
		return _viewport;
	}
	private RectData _textPlotArea;
	public RectData setTextPlotArea(RectData value)
	{
		_textPlotArea = value;
		return value;
	}
	public RectData getTextPlotArea()
	{
		return _textPlotArea;
	}
	private LabelAppearanceData _appearance;
	public LabelAppearanceData setAppearance(LabelAppearanceData value)
	{
		_appearance = value;
		return value;
	}
	public LabelAppearanceData getAppearance()
	{
		return _appearance;
	}

	public String serialize()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");

		// None of the three parts is null-checked, so viewport, text plot area and appearance must
		// all be set; only appearance is set by the constructor.
		sb.appendLine(StringHelper.add(StringHelper.add("viewport: ", getViewport().serialize()), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add("textPlotArea: ", getTextPlotArea().serialize()), ", "));
		sb.appendLine(StringHelper.add("appearance: ", getAppearance().serialize()));

		sb.appendLine("}");

		return sb.toString();
	}

	public void scaleByViewport(RectData viewport)
	{
		// Example: a text area with left 150 and a viewport with left 100 and width 200 give (150
		// - 100) / 200 = 0.25. Sizes are only divided, so a width of 50 becomes 0.25. A zero
		// viewport width or height gives infinite or NaN values.
		double scaledLeft = (getTextPlotArea().getLeft() - viewport.getLeft()) / viewport.getWidth();
		double scaledTop = (getTextPlotArea().getTop() - viewport.getTop()) / viewport.getHeight();
		double scaledWidth = getTextPlotArea().getWidth() / viewport.getWidth();
		double scaledHeight = getTextPlotArea().getHeight() / viewport.getHeight();
		setTextPlotArea(new RectData(scaledLeft, scaledTop, scaledWidth, scaledHeight));
	}

	public void scaleByViewport()
	{
		scaleByViewport(getViewport());
	}

	/**
	 * Multiplies by the given viewport's width and height only and adds no offset back, so a left
	 * of 0.25 with width 200 gives 50.
	 */
	public void unScaleByViewport(Rect viewport)
	{
		double scaledLeft = getTextPlotArea().getLeft() * viewport._width;
		double scaledTop = getTextPlotArea().getTop() * viewport._height;
		double scaledWidth = getTextPlotArea().getWidth() * viewport._width;
		double scaledHeight = getTextPlotArea().getHeight() * viewport._height;
		setTextPlotArea(new RectData(scaledLeft, scaledTop, scaledWidth, scaledHeight));
	}

	public void unScaleByViewport()
	{
		double scaledLeft = getTextPlotArea().getLeft() * getViewport().getWidth();
		double scaledTop = getTextPlotArea().getTop() * getViewport().getHeight();
		double scaledWidth = getTextPlotArea().getWidth() * getViewport().getWidth();
		double scaledHeight = getTextPlotArea().getHeight() * getViewport().getHeight();
		setTextPlotArea(new RectData(scaledLeft, scaledTop, scaledWidth, scaledHeight));
	}

	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// Only the viewport is converted from pixel units here, and a null viewport stays null.
		// The text plot area is left as it is, and appearance scaling is passed to the appearance
		// object.
		this.setViewport(this.getViewport() == null ? null : this.getViewport().fromPixelUnits());

		this.getAppearance().scaleFromDevicePixels(options);
	}
}
