/*
 * Lists shape kinds, each paired with a fixed integer code; getValue returns a constant's code and
 * valueOf(int) maps a code back to its constant.
 */
package com.lorvotor.mobile.controls;

enum ShapeType
{
	NONE(0),
	POINT(1),
	POLY_LINE(3),
	POLYGON(5),
	POLY_POINT(8),
	POINT_Z(11),
	POLY_LINE_Z(13),
	POLYGON_Z(15),
	POLY_POINT_Z(18),
	POINT_M(21),
	POLY_LINE_M(23),
	POLYGON_M(25),
	POLY_POINT_M(28),
	POLY_PATCH(31);

	private int _value;
	private ShapeType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Overloads the enum's built-in valueOf(String); a code not listed, such as 2, returns null
	 * rather than throwing, so callers must check the result.
	 */
	public static ShapeType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return ShapeType.NONE;
			case 1:
				return ShapeType.POINT;
			case 3:
				return ShapeType.POLY_LINE;
			case 5:
				return ShapeType.POLYGON;
			case 8:
				return ShapeType.POLY_POINT;
			case 11:
				return ShapeType.POINT_Z;
			case 13:
				return ShapeType.POLY_LINE_Z;
			case 15:
				return ShapeType.POLYGON_Z;
			case 18:
				return ShapeType.POLY_POINT_Z;
			case 21:
				return ShapeType.POINT_M;
			case 23:
				return ShapeType.POLY_LINE_M;
			case 25:
				return ShapeType.POLYGON_M;
			case 28:
				return ShapeType.POLY_POINT_M;
			case 31:
				return ShapeType.POLY_PATCH;
			default:
				return null;
		 }
	}

}
