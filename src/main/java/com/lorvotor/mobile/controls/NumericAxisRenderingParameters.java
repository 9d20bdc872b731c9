/*
 * Adds an abbreviate-large-numbers flag and reports itself numeric, which NumericAxisRenderer
 * checks before casting to read that flag.
 */
package com.lorvotor.mobile.controls;

// A class for tracking parameters related to a NumericAxis.
class NumericAxisRenderingParameters extends AxisRenderingParametersBase
{
	private boolean _abbreviateLargeNumbers;
	
 	public boolean setAbbreviateLargeNumbers(boolean abbreviateLargeNumbers)
	{
		return _abbreviateLargeNumbers = abbreviateLargeNumbers;
	}

	public boolean getAbbreviateLargeNumbers()
	{
		return _abbreviateLargeNumbers;
	}
	
	@Override
	public boolean isNumeric()
	{
		return true;
	}
}
