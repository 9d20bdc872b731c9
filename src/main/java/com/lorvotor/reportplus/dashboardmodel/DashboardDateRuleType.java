/*
 * Enumerates the date-range rules with fixed integer codes 0 to 21, where NONE is both code 0 and
 * the __DEFAULT. getValue gives the code to store, and valueOf(int) turns that code back into the
 * constant.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardDateRuleType {

	NONE(0),
		
	CUSTOM_RANGE(1),
		
	LAST_WEEK(2),
	
	LAST_MONTH(3),
	
	LAST_YEAR(4),
	
	YEAR_TO_DATE(5),
	
	QUARTER_TO_DATE(6),
	
	MONTH_TO_DATE(7),
	
	ALL_TIME(8),
	
	YESTERDAY(9),
	
	TODAY(10),
	
	THIS_MONTH(11),
	
	THIS_QUARTER(12),
	
	THIS_YEAR(13),
	
	PREVIOUS_MONTH(14),
	
	PREVIOUS_QUARTER(15),
	
	PREVIOUS_YEAR(16),
	
	NEXT_MONTH(17),
	
	NEXT_QUARTER(18),
	
	NEXT_YEAR(19),
	
	TRAILING_TWELVE_MONTHS(20),

	CUSTOM_RULE(21),
	;

	/**
	 * Kept apart from valueOf so each caller decides when to put NONE in place of a null lookup
	 * result.
	 */
	public static final DashboardDateRuleType __DEFAULT = NONE;
	private int _value;

	private DashboardDateRuleType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Codes outside 0 to 21 return null, so callers must handle an unknown rule.
	 */
	public static DashboardDateRuleType valueOf(int value) {
		// Each case returns a literal constant instead of indexing values(), so a code keeps its
		// meaning even if the declaration order changes; for example 20 gives
		// TRAILING_TWELVE_MONTHS.
		switch (value) {
		case 0: return NONE;
		case 1: return CUSTOM_RANGE;
		case 2: return LAST_WEEK;
		case 3: return LAST_MONTH;
		case 4: return LAST_YEAR;
		case 5: return YEAR_TO_DATE;
		case 6: return QUARTER_TO_DATE;
		case 7: return MONTH_TO_DATE;
		case 8: return ALL_TIME;
		case 9: return YESTERDAY;
		case 10: return TODAY;
		case 11: return THIS_MONTH;
		case 12: return THIS_QUARTER;
		case 13: return THIS_YEAR;
		case 14: return PREVIOUS_MONTH;
		case 15: return PREVIOUS_QUARTER;
		case 16: return PREVIOUS_YEAR;
		case 17: return NEXT_MONTH;
		case 18: return NEXT_QUARTER;
		case 19: return NEXT_YEAR;
		case 20: return TRAILING_TWELVE_MONTHS;
		case 21: return CUSTOM_RULE;
		default: return null;
		}
	}
	
}
