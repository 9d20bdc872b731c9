/*
 * Mutable tooltip styling: background and border colors as packed Android color ints, and a border
 * thickness.
 */
package com.lorvotor.mobile.controls;

class ToolTipSettings
{

	/**
	 * parseColor resolves the named color when each instance is created.
	 */
	private int _toolTipBackgroundColor = android.graphics.Color.parseColor("white");

	public int getToolTipBackgroundColor()
	{
		return this._toolTipBackgroundColor;
	}

	public void setToolTipBackgroundColor(int value)
	{
		this._toolTipBackgroundColor = value;
	}
	/**
	 * The default of 1.0 is converted by DeviceUtils.toPixelUnits once, when each instance is
	 * created.
	 */
	private double _toolTipBorderThickness = DeviceUtils.toPixelUnits(1.0);

	public double getToolTipBorderThickness()
	{
		return this._toolTipBorderThickness;
	}

	public void setToolTipBorderThickness(double value)
	{
		this._toolTipBorderThickness = value;
	}
	private int _toolTipBorderColor = android.graphics.Color.parseColor("darkgray");

	public int getToolTipBorderColor()
	{
		return this._toolTipBorderColor;
	}

	public void setToolTipBorderColor(int value)
	{
		this._toolTipBorderColor = value;
	}

}
