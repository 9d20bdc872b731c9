/*
 * Icon button styles, each tied to an integer code from 0 to 8 that getValue returns and
 * valueOf(int) maps back.
 */
package com.lorvotor.controls;

public enum CPIconButtonStyle
{
	STANDARD(0),
	BORDERED(1),
	BORDERED_SMALL(2),
	ACCENT(3),
	ACCENT_SMALL(4),
	MINIMAL(5),
	LINK(6),
	STANDARD_LINK(7),
	ACCENT_SQUARE(8);

	private int _value;

	CPIconButtonStyle(int value)
	{
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static CPIconButtonStyle valueOf(int value) {
		switch (value) {
			case 0: return (STANDARD);
			case 1: return (BORDERED);
			case 2: return (BORDERED_SMALL);
			case 3: return (ACCENT);
			case 4: return (ACCENT_SMALL);
			case 5: return (MINIMAL);
			case 6: return (LINK);
			case 7: return (STANDARD_LINK);
			case 8: return (ACCENT_SQUARE);
			// Codes outside 0 to 8 give null rather than an exception.
			default: return null;
		}
	}
}
