/*
 * Holds three mutable values for one font mapping: a font height, the text of the tallest label
 * and that label's height. Each setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

class FontMappingInfo
{
	private double fontHeight, tallestLabelHeight;
	private String tallestLabel;

	public double setFontHeight(double value)
	{
		return this.fontHeight = value;
	}
	public double getFontHeight()
	{
		return this.fontHeight;
	}

	public double setTallestLabelHeight(double value)
	{
		return this.tallestLabelHeight = value;
	}
	public double getTallestLabelHeight()
	{
		return this.tallestLabelHeight;
	}

	public String setTallestLabel(String value)
	{
		return this.tallestLabel = value;
	}
	public String getTallestLabel()
	{
		return this.tallestLabel;
	}
}
