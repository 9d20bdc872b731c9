/*
 * Threshold kinds with fixed integer codes; valueOf(int) maps 0 to VALUE, 1 to PERCENT and any
 * other code to null.
 */
package com.lorvotor.mobilechart;

public enum OthersThresholdType 
	{
	VALUE(0),
	PERCENT(1);
	
	private int _value;

	private OthersThresholdType(int value) 
		{
		_value = value;
		}
	
	public int getValue()
		{
		return _value;
		}
	
	public static OthersThresholdType valueOf(int value)
		{
		if (value != 0)
			{
			if (value != 1)
				{
				return null;
				}
			return PERCENT;
			}
		return VALUE;
		}
	
	}
