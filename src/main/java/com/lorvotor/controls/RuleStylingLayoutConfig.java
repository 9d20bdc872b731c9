/*
 * Holds layout options for rule styling: three separator visibility flags that start false, and a
 * spacing multiplier that the constructor sets to 1. Each setter stores its value and returns it
 * unchanged.
 */
package com.lorvotor.controls;

public class RuleStylingLayoutConfig
{

	private boolean _showSeparatorLeft;
	public boolean setShowSeparatorLeft( boolean value )
	{
		_showSeparatorLeft = value;
		return value;
	}
	public boolean getShowSeparatorLeft()
	{
		return _showSeparatorLeft;
	}

	private boolean _showSeparatorRight;
	public boolean setShowSeparatorRight( boolean value )
	{
		_showSeparatorRight = value;
		return value;
	}
	public boolean getShowSeparatorRight()
	{
		return _showSeparatorRight;
	}

	private boolean _showSeparatorReset;
	public boolean setShowSeparatorReset( boolean value )
	{
		_showSeparatorReset = value;
		return value;
	}
	public boolean getShowSeparatorReset()
	{
		return _showSeparatorReset;
	}

	// Scaling factor applied to the default spacing (1 means unscaled).
	private double _spacingMultiplier;
	public double setSpacingMultiplier( double value )
	{
		_spacingMultiplier = value;
		return value;
	}
	public double getSpacingMultiplier()
	{
		return _spacingMultiplier;
	}

	public RuleStylingLayoutConfig()
	{
		// Without this call the multiplier would start at 0, the default for a double field.
		setSpacingMultiplier(1);
	}

}
