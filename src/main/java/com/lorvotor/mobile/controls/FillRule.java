package com.lorvotor.mobile.controls;

/** 
 Defines the rule used to fill concentric polygons.
* */
enum FillRule
{
/** 
 Fill mode determines whether a point is contained in the figure's interior by counting the number of times a ray starting at that point intersects the figure's segments. If that number is odd, the point is within the figure; if even, the point is outside the figure.
* */
	EVEN_ODD (0),
	
	/** 
	 Fill mode determines whether a point is in the figure's interior by examining all the figure's segment crossings of a ray starting at the point. The count is started at zero. Add one every time a segment crosses the ray from left to right, and subtract one every time a segment crosses the ray from right to left. After counting the crossings, if the result is zero then the point is outside the figure. Otherwise, it is inside.
	* */
	NONZERO(1);
	
	private int _value;
	
	FillRule(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Overloads the enum's valueOf(String); numbers other than 0 and 1 return null rather than
	 * throwing.
	 */
	public static FillRule valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return EVEN_ODD;
				
			case 1:
				return NONZERO;
				
			default:
				return null;
		}
	}
}
