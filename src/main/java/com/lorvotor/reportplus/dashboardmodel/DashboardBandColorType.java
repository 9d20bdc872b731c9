/*
 * Gives each band colour a fixed integer code, with getValue and valueOf(int) converting in both
 * directions.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardBandColorType {

	BLUE(0),
	
	GREEN(1),
	
	RED(2),
	
	YELLOW(3),
	
	GRAY(4),
	
	WHITE(5),
	
	NONE(6),
	;

	public static final DashboardBandColorType __DEFAULT = BLUE;
	private int _value;
	private DashboardBandColorType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Any code outside 0 to 6 returns null, so a caller that wants BLUE as a fallback must apply
	 * __DEFAULT itself.
	 */
	public static DashboardBandColorType valueOf(int value) {
		switch (value) {
		case 0: return BLUE;
		case 1: return GREEN;
		case 2: return RED;
		case 3: return YELLOW;
		case 4: return GRAY;
		case 5: return WHITE;
		case 6: return NONE;
		default: return null;
		}
	}

	
}
