/*
 * Kinds of path markup token, each tied to a fixed integer code. valueOf(int) maps a code back to
 * its constant and returns null outside 0 to 11. The parser uses NONE only as the previous segment
 * before any command is read.
 */
package com.lorvotor.mobile.controls;

enum PathMarkupTokenType
{
	MOVE (0),
	LINE (1),
	HORIZONTAL (2),
	VERTICAL (3),
	CUBIC_BEZIER (4),
	QUADRATIC_BEZIER (5),
	SMOOTH_CUBIC_BEZIER (6),
	SMOOTH_QUADRATIC_BEZIER (7),
	ARC (8),
	CLOSE (9),
	NUMBER (10),
	NONE (11);

	PathMarkupTokenType(int v)
	{
		this._value = v;
	}

	private int _value;
	public int getValue()
	{
		return this._value;
	}

	public static PathMarkupTokenType valueOf(int v)
	{
		switch (v)
		{
			case 0:
				return MOVE;
			case 1:
				return LINE;
			case 2:
				return HORIZONTAL;
			case 3:
				return VERTICAL;
			case 4:
				return CUBIC_BEZIER;
			case 5:
				return QUADRATIC_BEZIER;
			case 6:
				return SMOOTH_CUBIC_BEZIER;
			case 7:
				return SMOOTH_QUADRATIC_BEZIER;
			case 8:
				return ARC;
			case 9:
				return CLOSE;
			case 10:
				return NUMBER;
			case 11:
				return NONE;
			default:
				return null;
		}
	}
}
