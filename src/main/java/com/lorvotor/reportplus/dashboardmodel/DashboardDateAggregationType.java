/*
 * Encodes the date grouping granularities, from YEAR at 0 down to MINUTE at 6, as integers that
 * getValue and valueOf(int) convert between.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardDateAggregationType {

	YEAR(0),
		
	SEMESTER(1),
	
	QUARTER(2),
	
	MONTH(3),
	
	DAY(4),
	
	HOUR(5),
	
	MINUTE(6),
	;

	public static final DashboardDateAggregationType __DEFAULT = YEAR;
	private int _value;

	private DashboardDateAggregationType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * A code of 7 or above, or any negative code, returns null, not the YEAR default.
	 */
	public static DashboardDateAggregationType valueOf(int value) {
		switch (value) {
		case 0: return YEAR;
		case 1: return SEMESTER;
		case 2: return QUARTER;
		case 3: return MONTH;
		case 4: return DAY;
		case 5: return HOUR;
		case 6: return MINUTE;
		default: return null;
		}
	}
	
}
