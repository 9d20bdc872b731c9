/*
 * Lists gauge pointer shapes, each tied to a fixed int code from 0 to 6; getValue and valueOf
 * convert between a shape and its code.
 */
package com.lorvotor.mobilechart;

public enum GaugeShape
{
	/**
	 * No pointer.
	 */
	NONE (0),
	
	/**
	 * Circle.
	 */
	CIRCLE (1),
	
	/**
	 * Dash.
	 */
	DASH (2),
	
	/**
	 * Arrow up.
	 */
	ARROW_UP (3),
	
	/**
	 * Arrow right.
	 */
	ARROW_RIGHT (4),
	
	/**
	 * Arrow down.
	 */
	ARROW_DOWN (5),
	
	/**
	 * Arrow left.
	 */
	ARROW_LEFT (6);
	
	private int _value;
	
	GaugeShape(int val)
	{
		_value = val;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * This overloads the enum's built-in valueOf(String) with an int form. Any code outside 0 to
	 * 6, such as 7, returns null.
	 */
	public static GaugeShape valueOf(int val)
	{
		switch (val)
		{
			case 0:
				return NONE;
			case 1:
				return CIRCLE;
			case 2:
				return DASH;
			case 3:
				return ARROW_UP;
			case 4:
				return ARROW_RIGHT;
			case 5:
				return ARROW_DOWN;
			case 6:
				return ARROW_LEFT;
		}
		
		return null;	
	}
}
