/*
 * Holds a text string together with a desired width as a plain pair of values; each setter returns
 * the value it was given.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
class TrimmedTextInfo
{
	private String _text;
	/** @hide  */
	public String setText(String value)
	{
		_text = value;
		return value;
	}
	/** @hide  */
	public String getText()
	{
		return _text;
	}
	private double _desiredWidth;
	/** @hide  */
	public double setDesiredWidth(double value)
	{
		_desiredWidth = value;
		return value;
	}
	/** @hide  */
	public double getDesiredWidth()
	{
		return _desiredWidth;
	}
}
