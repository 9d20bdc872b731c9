/*
 * Pairs a label's text with its numeric position as plain fields; each setter returns the value it
 * stores.
 */
package com.lorvotor.mobile.controls;

class AxisLabelInfo
{
	private String _labelString;

	private double _labelPosition;

	public String setLabelString(String value)
	{
		return ((_labelString = value));
	}

	public String getLabelString()
	{
		return this._labelString;
	}

	public double setLabelPosition(double value)
	{
		return ((_labelPosition = value));
	}

	public double getLabelPosition()
	{
		return this._labelPosition;
	}
}
