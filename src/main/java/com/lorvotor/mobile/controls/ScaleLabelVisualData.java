/*
 * Holds one axis label's text, size, position and appearance. It can rescale its position and size
 * into fractions of a viewport, and it writes itself out as a brace-delimited text record.
 */
package com.lorvotor.mobile.controls;

class ScaleLabelVisualData 
{
	private String _labelValue;
	public String setLabelValue (String value) 
	{
		this._labelValue = value; return value;
	}
	public String getLabelValue () 
	{ 
		return this._labelValue;
	}

	private SizeData _labelSize;
	public SizeData setLabelSize (SizeData value) 
	{
		this._labelSize = value; return value;
	}
	public SizeData getLabelSize () 
	{ 
		return this._labelSize;
	}

	private PointData _labelPosition;
	public PointData setLabelPosition (PointData value) 
	{
		this._labelPosition = value; return value;
	}
	public PointData getLabelPosition () 
	{ 
		return this._labelPosition;
	}

	private LabelAppearanceData _appearance;
	public LabelAppearanceData setAppearance (LabelAppearanceData value) 
	{
		this._appearance = value; return value;
	}
	public LabelAppearanceData getAppearance () 
	{ 
		return this._appearance;
	}

	/**
	 * Replaces position and size with viewport-relative fractions. With viewport left 100, top 50,
	 * width 200 and height 100, position (150, 100) becomes (0.25, 0.5) and size (40, 20) becomes
	 * (0.2, 0.2). Position and size must already be set.
	 */
	public void scaleByViewport (RectData viewportRect)
	{
		setLabelPosition(
			new PointData(
				(getLabelPosition().getX() - viewportRect.getLeft()) / viewportRect.getWidth(), 
				(getLabelPosition().getY() - viewportRect.getTop()) / viewportRect.getHeight()));

		setLabelSize(
			new SizeData(
				getLabelSize().getWidth() / viewportRect.getWidth(), 
				getLabelSize().getHeight() / viewportRect.getHeight()));
	}
	
	/**
	 * The label value is placed between single quotes as is; size, position and appearance must
	 * all be non-null, since each is dereferenced.
	 */
	public String serialize()
	{
		String result = "{ labelValue: \'";
		result = StringHelper.add(result, getLabelValue());
		result = StringHelper.add(result, "', labelSize: { width: ");
		result = StringHelper.add(result, getLabelSize().getWidth());
		result = StringHelper.add(result, ", height: ");
		result = StringHelper.add(result, getLabelSize().getHeight());
		result = StringHelper.add(result, "}, labelPosition: { x: ");
		result = StringHelper.add(result, getLabelPosition().getX());
		result = StringHelper.add(result, ", y: ");
		result = StringHelper.add(result, getLabelPosition().getY());
		result = StringHelper.add(result, "}, appearance: ");
		result = StringHelper.add(result, getAppearance().serialize());
		result = StringHelper.add(result, "}");
		return result;
	}
}
