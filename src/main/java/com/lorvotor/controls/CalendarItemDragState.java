/*
 * Lists the stages of a calendar item drag, each with a fixed integer code; valueOf maps codes
 * back.
 */
package com.lorvotor.controls;

enum CalendarItemDragState
{
	STARTED(0),
	IN_PROGRESS(1),
	ENDED(2),
	CANCELLED(3);

	private int _value;

	CalendarItemDragState(int i) 
	{
		this._value = i;
	}
	
	public int getValue() 
	{
		return this._value;
	}

	public static final CalendarItemDragState __DEFAULT = CalendarItemDragState.STARTED;

	public static CalendarItemDragState valueOf(int value) 
	{
		switch (value) 
		{
			case 0:
				return STARTED;
			case 1:
				return IN_PROGRESS;
			case 2:
				return ENDED;
			case 3:
				return CANCELLED;
			default:
				// Any unknown code maps to STARTED.
				return __DEFAULT;
		}
	}
}
