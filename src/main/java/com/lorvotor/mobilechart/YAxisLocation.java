package com.lorvotor.mobilechart;

/** @hide */
public enum YAxisLocation {	
	LEFT(0),
	RIGHT(1);
	
	private int _value;

	private YAxisLocation(int value) {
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
	 * Gets the YAxisLocation value represented by the specified
	 * integer value.
	 * 
	 * @param value The integer value being converted
	 * @return The YAxisLocation value, or null if there is none.
	 */
	public static YAxisLocation valueOf(int value) {
		// Numbers other than 0 and 1 give null.
		switch (value) {
		case 0:
			return LEFT;
		case 1:
			return RIGHT;
		default:
			return null;
		}
	}
}
