/*
 * Timeline zoom levels with the integers used to store them; valueOf(int) maps 0–2 back and turns
 * any other number into DAYS.
 */
package com.lorvotor.controls;

enum SPEvoTimelineZoomLevel
{
	DAYS(0), WEEKS(1), MONTHS(2);

	public static final SPEvoTimelineZoomLevel __DEFAULT = DAYS;
	
	private int _value;

	SPEvoTimelineZoomLevel(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	public static SPEvoTimelineZoomLevel valueOf(int value)
	{
		switch (value)
		{ 
			case 0: return SPEvoTimelineZoomLevel.DAYS; 
			case 1: return SPEvoTimelineZoomLevel.WEEKS; 
			case 2: return SPEvoTimelineZoomLevel.MONTHS; 
		}
		
		return SPEvoTimelineZoomLevel.__DEFAULT;
	}
	
	
	
	
}
