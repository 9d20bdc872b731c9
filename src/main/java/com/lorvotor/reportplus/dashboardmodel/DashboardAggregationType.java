/*
 * Maps each aggregation kind to a fixed integer code and back, so a stored number round-trips
 * through getValue and valueOf(int).
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardAggregationType {

	AUTO(0),
	
	COUNT_ROWS(1),
	
	COUNT_NON_EMPTY(2),
	
	COUNT_DISTINCT(3),
	
	MIN(4),
	
	MAX(5),
	
	SUM(6),
	
	AVG(7),
	
	ST_DEV(8),
	
	VARIANCE(9),
	;
	public static final DashboardAggregationType __DEFAULT = AUTO;
	private int _value;

	private DashboardAggregationType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Sits beside the enum's built-in valueOf(String) and switches on literal codes; for example 6
	 * yields SUM, while 10 or -1 yields null rather than throwing.
	 */
	public static DashboardAggregationType valueOf(int value) {
		switch (value) {
		case 0: return AUTO;
		case 1: return COUNT_ROWS;
		case 2: return COUNT_NON_EMPTY;
		case 3: return COUNT_DISTINCT;
		case 4: return MIN;
		case 5: return MAX;
		case 6: return SUM;
		case 7: return AVG;
		case 8: return ST_DEV;
		case 9: return VARIANCE;
		default: return null;
		}
	}
	
}
