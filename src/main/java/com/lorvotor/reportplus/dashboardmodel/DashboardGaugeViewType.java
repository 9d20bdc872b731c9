/*
 * Numbers the gauge views CIRCULAR, LINEAR, SINGLE_VALUE and BULLET_GRAPH as 0 to 3; valueOf(int)
 * maps back and returns null for numbers outside that range.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardGaugeViewType
{
	CIRCULAR(0),
	LINEAR(1),
	SINGLE_VALUE(2),
	BULLET_GRAPH(3);

	private int _value;

	private DashboardGaugeViewType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardGaugeViewType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return CIRCULAR;

			case 1:
				return LINEAR;

			case 2:
				return SINGLE_VALUE;

			case 3:
				return BULLET_GRAPH;

			default:
				return null;
		}
	}
}
