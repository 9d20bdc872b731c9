package com.lorvotor.mobilechart;

public enum XAxisLocation {	
	TOP(0),
	BOTTOM(1);
	
	private int _value;

	private XAxisLocation(int value) {
		_value = value;
	}

	/**
	 * Gets the integer value associated with the enum.
	 * 
	 * @return The integer value associated with the enum.
	 */
	public int getValue() {
		return _value;
	}

	/**
	 * Gets the XAxisLocation value represented by the specified
	 * integer value.
	 * 
	 * @param value The integer value being converted
	 * @return The XAxisLocation value represented by the specified
	 * integer value.
	 */
	public static XAxisLocation valueOf(int value) {
		// Numbers other than 0 and 1 give null.
		switch (value) {
		case 0:
			return TOP;
		case 1:
			return BOTTOM;
		default:
			return null;
		}
	}
}
