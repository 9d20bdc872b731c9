package com.lorvotor.mobile.controls;

/** Defines the values of the <see cref="P:Lorvotor.Controls.Charts.CategorySeries.UnknownValuePlotting" /> property.
*/
public enum UnknownValuePlotting
{
    /** Unknown values are connected to other points using linear interpolation.
*/
	LINEAR_INTERPOLATE (0),
    /** Unknown values are ignored and show gaps in the series.
*/
	DONT_PLOT (1);
	
	UnknownValuePlotting(int value)
	{
		_value = value;
	}
	
	private int _value;
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Maps a stored int back to a constant. Values other than 0 and 1 return null.
	 */
	public static UnknownValuePlotting valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return LINEAR_INTERPOLATE;
			case 1:
				return DONT_PLOT;
			default:
				return null;
		}
	}
}
