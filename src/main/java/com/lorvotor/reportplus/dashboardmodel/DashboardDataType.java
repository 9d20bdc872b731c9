package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardDataType
{
	STRING1(0),
	NUMBER(1),
	DATE(2),
	DATE_TIME(3),
	TIME(4),
	BOOLEAN1(5);

	public static final DashboardDataType __DEFAULT = STRING1;
	/**
	 * The numbers are stored (local storage keeps getValue() and reads it back with valueOf), and
	 * 0 to 4 match the numbering of TabularDataSourceConfig.intToDashboardDataType.
	 */
	private int _value;

	private DashboardDataType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardDataType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return STRING1;

			case 1:
				return NUMBER;

			case 2:
				return DATE;

			case 3:
				return DATE_TIME;

			case 4:
				return TIME;

			case 5:
				return BOOLEAN1;

			default:
				return __DEFAULT;
		}
	}
}
