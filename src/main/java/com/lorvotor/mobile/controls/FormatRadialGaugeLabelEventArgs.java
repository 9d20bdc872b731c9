/*
 * Carries one radial gauge label formatting request: the value and its angle, the gauge's start
 * and end angles, its actual minimum and maximum, and a label string a handler can set. Each
 * setter stores and returns its value, and fields stay zero or null until set. An external wrapper
 * can be attached with setExternalObject, and _createExternal builds a new one.
 */
package com.lorvotor.mobile.controls;

class FormatRadialGaugeLabelEventArgs extends EventArgs
{
	private double actualMinimumValue;

	public double setActualMinimumValue(double value)
	{
		return this.actualMinimumValue = value;
	}
	public double getActualMinimumValue()
	{
		return this.actualMinimumValue;
	}

	private double actualMaximumValue;

	public double setActualMaximumValue(double value)
	{
		return this.actualMaximumValue = value;
	}
	public double getActualMaximumValue()
	{
		return this.actualMaximumValue;
	}

	private double startAngle;

	public double setStartAngle(double value)
	{
		return this.startAngle = value;
	}
	public double getStartAngle()
	{
		return this.startAngle;
	}

	private double endAngle;

	public double setEndAngle(double value)
	{
		return this.endAngle = value;
	}
	public double getEndAngle()
	{
		return this.endAngle;
	}

	private double angle;

	public double setAngle(double value)
	{
		return this.angle = value;
	}
	public double getAngle()
	{
		return this.angle;
	}

	private double value;

	public double setValue(double value)
	{
		return this.value = value;
	}
	public double getValue()
	{
		return this.value;
	}

	private String label;

	public String setLabel(String value)
	{
		return this.label = value;
	}
	public String getLabel()
	{
		return this.label;
	}

	/**
	 * Stays null until setExternalObject assigns it; _createExternal returns a new wrapper without
	 * storing it in this field.
	 */
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		return this._externalObject = value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 * Create the external object representation of FormatRadialGaugeLabelEventArgs.
	 * 
	 * @hide
	 */
	Object _createExternal()
	{
		return new IgaFormatRadialGaugeLabelEventArgs();
	}
}
