/*
 * Codes 0 and 1 name the two needle outlines; valueOf gives null for other codes, and the preparer
 * draws a null shape as NEEDLE.
 */
package com.lorvotor.mobile.controls;

/**
 * Outline of a linear gauge needle.
 */
public enum LinearGraphNeedleShape {
	NEEDLE(0),
	TRIANGLE(1);

	private int _value;

	LinearGraphNeedleShape(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static LinearGraphNeedleShape valueOf(int value) {
		switch (value) {
			case 0:
				return NEEDLE;
			case 1:
				return TRIANGLE;
			default:
				return null;
		}
	}

}
