/*
 * Numbers the three location modes, GEOCODING as 0 and the two latitude/longitude forms as 1 and
 * 2; valueOf(int) converts back, returning null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardMapLocationType
{
	GEOCODING(0),
	LATITUDE_LONGITUDE_SINGLE_FIELD(1),
	LATITUDE_LONGITUDE_FIELDS(2);

	private int _value;

	private DashboardMapLocationType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardMapLocationType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return GEOCODING;

			case 1:
				return LATITUDE_LONGITUDE_SINGLE_FIELD;

			case 2:
				return LATITUDE_LONGITUDE_FIELDS;

			default:
				return null;
		}
	}
}
