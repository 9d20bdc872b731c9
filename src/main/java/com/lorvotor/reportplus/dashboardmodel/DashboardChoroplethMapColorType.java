/*
 * Links the two choropleth colouring choices to codes 0 and 1; valueOf(int) returns null for any
 * other integer.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChoroplethMapColorType {

	HIGHEST(0),
	
	LOWEST(1),
	;

	private int _value;

	private DashboardChoroplethMapColorType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static DashboardChoroplethMapColorType valueOf(int value) {
		switch (value) {
		case 0: return HIGHEST;
		case 1: return LOWEST;
		default: return null;
		}
	}
	
}
