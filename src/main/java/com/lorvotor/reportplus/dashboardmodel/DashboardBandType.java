/*
 * Pairs the two band kinds with the integer codes 0 and 1, and valueOf(int) returns null for any
 * other code.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardBandType {

	PERCENTAGE(0),
	
	NUMBER_VALUE(1),
	;

	private int _value;
	private DashboardBandType(int value) {
		_value = value;
	}
	public int getValue() {
		return _value;
	}
	public static DashboardBandType valueOf(int value) {
		switch (value) {
		case 0: return PERCENTAGE;
		case 1: return NUMBER_VALUE;
		default: return null;
		}
	}
	
}
