/*
 * Lists the kinds of calendar item drag, each with a fixed integer code; valueOf maps codes back.
 */
package com.lorvotor.controls;

enum CalendarItemDragType
{
	RESIZE_START(0),
	RESIZE_END(1),
	MOVE_ITEM(2);

	private int _value;

	CalendarItemDragType(int i) 
	{
		this._value = i;
	}
	
	public int getValue() 
	{
		return this._value;
	}

	public static final CalendarItemDragType __DEFAULT = CalendarItemDragType.RESIZE_START;

	public static CalendarItemDragType valueOf(int value) 
	{
		switch (value) 
		{
			case 0:
				return RESIZE_START;
			case 1:
				return RESIZE_END;
			case 2:
				return MOVE_ITEM;
			// Any unknown code maps to RESIZE_START.
			default:
				return __DEFAULT;
		}
	}
}
