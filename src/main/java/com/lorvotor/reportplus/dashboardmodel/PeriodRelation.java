/*
 * Numbers six relations from PREVIOUS (0) to ALL (5); unlike most of these enums, valueOf(int)
 * never returns null, as an unknown number such as 9 falls back to __DEFAULT, PREVIOUS.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum PeriodRelation
{
	PREVIOUS(0),
	LAST(1),
	THIS(2),
	TO_DATE(3),
	NEXT(4),
	ALL(5);

	public static final PeriodRelation __DEFAULT = PREVIOUS;
	private int _value;

	private PeriodRelation(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static PeriodRelation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return PREVIOUS;

			case 1:
				return LAST;

			case 2:
				return THIS;

			case 3:
				return TO_DATE;

			case 4:
				return NEXT;

			case 5:
				return ALL;

			default:
				return __DEFAULT;
		}
	}
}
