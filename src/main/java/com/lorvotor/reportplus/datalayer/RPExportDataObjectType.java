/*
 * Two export entry kinds with the int codes 0 and 1 used in JSON; valueOf maps those codes back
 * and returns null for any other.
 */
package com.lorvotor.reportplus.datalayer;

public enum RPExportDataObjectType {
	DATA_TABLE(0),
	IMAGE(1);

	private int _value;

	RPExportDataObjectType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RPExportDataObjectType valueOf(int value) {
		switch (value) {
			case 0:
				return DATA_TABLE;
			case 1:
				return IMAGE;
			default:
				return null;
		}
	}
}
