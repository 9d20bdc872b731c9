package com.lorvotor.mobile.controls;

/**
 * Defines enums for series markers.
 */
public enum DataSeriesMarker
{
	/**
	 * The series marker type depends on the series type.
	 */
	AUTOMATIC(0),
	
	/**
	 * The series marker is not drawn.
	 */
	NONE(1),
	
	/**
	 * A series marker with circle shape is drawn.
	 */
	CIRCLE(2),
	
	/**
	 * A series marker with triangle shape is drawn.
	 */
	TRIANGLE(3),
	
	/**
	 * A series marker with pyramid shape is drawn.
	 */
	PYRAMID(4),
	
	/**
	 * A series marker with square shape is drawn.
	 */
	SQUARE(5),
	
	/**
	 * A series marker with diamond shape is drawn.
	 */
	DIAMOND(6),
	
	/**
	 * A series marker with pentagon shape is drawn.
	 */
	PENTAGON(7),
	
	/**
	 * A series marker with hexagon shape is drawn.
	 */
	HEXAGON(8),
	
	/**
	 * A series marker with tetragram shape is drawn.
	 */
	TETRAGRAM(9),
	
	/**
	 * A series marker with pentagram shape is drawn.
	 */
	PENTAGRAM(10),
	
	HEXAGRAM(11),
	
	HIDDEN(12),
	
	/**
	 * marker visibility dynamically depending on the number of points to display/screen available space/series stroke width, marker size
	 */
	SMART(13);
	
	/**
	 * Codes are matched explicitly by valueOf. Adding a constant needs both a code and a case.
	 */
	private int _value;
	DataSeriesMarker(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Reverse lookup from a code. Values outside 0 to 13 return null rather than throwing.
	 */
	public static DataSeriesMarker valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return AUTOMATIC;
			case 1:
				return NONE;
			case 2:
				return CIRCLE;
			case 3:
				return TRIANGLE;
			case 4:
				return PYRAMID;
			case 5:
				return SQUARE;
			case 6:
				return DIAMOND;
			case 7:
				return PENTAGON;
			case 8:
				return HEXAGON;
			case 9:
				return TETRAGRAM;
			case 10:
				return PENTAGRAM;
			case 11:
				return HEXAGRAM;
			case 12:
				return HIDDEN;
			case 13:
				return SMART;
		}
		return null;
	}
}
