/*
 * Carries what is needed to render one outer label: the label object, its position, the outer
 * label width and the slice it belongs to, each held by a plain getter and setter pair.
 */
package com.lorvotor.mobile.controls;

class RenderOuterLabelMessage extends RenderingMessage {

	private Object _label;

	public Object setLabel(Object value)
	{
		_label = value;
		return value;
	}
	public Object getLabel()
	{
		return _label;
	}

	private Point _position;

	public Point setPosition(Point value)
	{
		_position = value;
		return value;
	}
	public Point getPosition()
	{
		return _position;
	}

	private double _outerLabelWidth;

	public double setOuterLabelWidth(double value)
	{
		_outerLabelWidth = value;
		return value;
	}
	public double getOuterLabelWidth()
	{
		return _outerLabelWidth;
	}

	@Override
	public String toString()
	{
		// Label and position are dereferenced here, so both must be set before formatting; slice
		// info is not included.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("RenderOuterLabelMessage[", getLabel().toString()), ", "), getPosition().toString()), ", "), NumberUtil.doubleToString(getOuterLabelWidth())), "]");
	}

	private SliceInfo _sliceInfo;

	public SliceInfo setSliceInfo(SliceInfo value)
	{
		_sliceInfo = value;
		return value;
	}
	public SliceInfo getSliceInfo()
	{
		return _sliceInfo;
	}

}
