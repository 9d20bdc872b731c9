/*
 * Calendar view types with fixed integer codes; valueOf(int) turns a code back into a type and
 * falls back to DAY.
 */
package com.lorvotor.controls;

enum CPCalendarViewType
{

    DAY(0),
	WEEK(1),
	MONTH(2);
	
	
	
	private int _value;
	private CPCalendarViewType(int value)
	{
	_value = value;
	}
	
	public int getValue() { return _value; }
	
	public static CPCalendarViewType valueOf(int value)
	{
	switch (value)
	{
	case 0: return DAY;
	case 1: return WEEK;
	case 2: return MONTH;
	// Any code outside 0 to 2 gives the default, so valueOf(7) returns DAY.
	default: return __DEFAULT;
	
	}
	}
	
	public static final CPCalendarViewType __DEFAULT = DAY;
	
    

}
