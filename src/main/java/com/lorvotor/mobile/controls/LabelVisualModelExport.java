/*
 * Holds a label's laid-out position, size, text and wrap flag for export, and serialize renders
 * them as a single brace-wrapped text record.
 */
package com.lorvotor.mobile.controls;

class LabelVisualModelExport implements IVisualData
{
	//region Constructor

	public LabelVisualModelExport()
	{

	}

	//endregion

	//region Properties

	private double _left;

	public double setLeft(double value)
	{
		_left = value;
		return value;
	}

	public double getLeft()
	{
		return _left;
	}

	private double _top;

	public double setTop(double value)
	{
		_top = value;
		return value;
	}

	public double getTop()
	{
		return _top;
	}

	private double _width;

	public double setWidth(double value)
	{
		_width = value;
		return value;
	}

	public double getWidth()
	{
		return _width;
	}

	private double _height;

	public double setHeight(double value)
	{
		_height = value;
		return value;
	}

	public double getHeight()
	{
		return _height;
	}

	private String _text;

	public String setText(String value)
	{
		_text = value;
		return value;
	}

	public String getText()
	{
		return _text;
	}

	private boolean _isWrapEnabled;

	public boolean setIsWrapEnabled(boolean value)
	{
		_isWrapEnabled = value;
		return value;
	}

	public boolean getIsWrapEnabled()
	{
		return _isWrapEnabled;
	}

//endregion

//region IVisualData Implementation
	@Override
	public String serialize()
	{
		// Fields are written in the order left, top, height, width, text, isWrapEnabled, each as
		// an unquoted name, " : ", the value and ", ", so the last entry is also followed by a
		// comma before the closing brace.
		IGStringBuilder builder = new IGStringBuilder();
		builder.append("{");
		builder.append(StringHelper.add(StringHelper.add("left : ", getLeft()), ", "));
		builder.append(StringHelper.add(StringHelper.add("top : ", getTop()), ", "));
		builder.append(StringHelper.add(StringHelper.add("height : ", getHeight()), ", "));
		builder.append(StringHelper.add(StringHelper.add("width : ", getWidth()), ", "));
		// No quotes are added around the text here.
		builder.append(StringHelper.add(StringHelper.add("text : ", getText()), ", "));
		// The flag is turned into text by BooleanUtil.booleanToString rather than by string
		// concatenation.
		builder.append(StringHelper.add(StringHelper.add("isWrapEnabled : ", BooleanUtil.booleanToString(getIsWrapEnabled())), ", "));
		builder.append("}");

		return builder.toString();
	}
//endregion
}
