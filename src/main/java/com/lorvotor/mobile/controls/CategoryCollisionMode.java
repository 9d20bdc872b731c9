package com.lorvotor.mobile.controls;

/**
 * Determines how category axis series collide with each other and title labels on the axis.
 */
public enum CategoryCollisionMode  
{
	WHOLE_COLUMN(0),
	
	MATCH_HEIGHT(1);

	private int _value;
	
	CategoryCollisionMode(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}

	/**
	 * Reverses getValue; any number other than 0 or 1 yields null rather than throwing.
	 */
	public static CategoryCollisionMode valueOf(int value)
	{
		switch (value)
		{
			case 0: return WHOLE_COLUMN;
			case 1: return MATCH_HEIGHT;
		}
		return null;
	}
}
