package com.lorvotor.mobile.controls;

/**
 * Badge shapes for legend items. Each member has a fixed int code from 0 to 7, which getValue
 * returns.
 */
public enum LegendItemBadgeShape
{
	/** 
	 * The shape of the badge is determined based on the series proivding
	 * this legend item.
	 */
	AUTOMATIC(0),
	
	/** 
	 * The badge is a circle.
	 */
	CIRCLE(1),
	
	/** 
	 * The badge is a horizontal line.
	 */
	LINE(2),
	
	/**
	 * The badge is a square.
	 */
	SQUARE(3),

	/**
	 * The badge is a marker.
	 */
	MARKER(4),
	
	/**
	 * The badge is a pill shape.
	 */
	BAR(5),
	
	/**
	 * The badge is a pill shape - vertical.
	 */
	COLUMN(6),
	
	/**
	 * The badge is not visible.
	 */
	HIDDEN(7);
	
	private int _value;
	LegendItemBadgeShape(int value)
	{
		_value = value;		
	}
	
	/**
	 * Returns the value of this enum.
	 * @return The value of this enum.
	 */
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Maps an int code back to its member. Values outside 0 to 7 return null instead of throwing.
	 * The generated valueOf(String) still looks members up by name.
	 */
	public static LegendItemBadgeShape valueOf(int value)
	{
		LegendItemBadgeShape result = null;
		
		switch(value)
		{
			case 0:
				result = LegendItemBadgeShape.AUTOMATIC;
				break;
			case 1:
				result = LegendItemBadgeShape.CIRCLE;
				break;
			case 2:
				result = LegendItemBadgeShape.LINE;
				break;
			case 3:
				result = LegendItemBadgeShape.SQUARE;
				break;
			case 4:
				result = LegendItemBadgeShape.MARKER;
				break;
			case 5:
				result = LegendItemBadgeShape.BAR;
				break;
			case 6:
				result = LegendItemBadgeShape.COLUMN;
				break;
			case 7:
				result = LegendItemBadgeShape.HIDDEN;
				break;
		}
		
		return result;
	}
}
