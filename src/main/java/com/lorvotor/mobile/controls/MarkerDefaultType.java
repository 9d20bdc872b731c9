package com.lorvotor.mobile.controls;

/**
 * Codes are offset by one from MarkerAutomaticBehavior for the shared shapes, so never convert
 * between them by number.
 */
public enum MarkerDefaultType
{
    DEFAULT(0),
    NONE(1),

    /**
     * Uses a random choice of a
     * valid marker type, with no repeats until all
     * valid types have been used.
     */
    UNIQUE(2),

    /**
     * Use Ellipse as Markers for every
     * plotted point.
     */
    CIRCLE(3),

    /**
     * Use Triangles as Markers for every
     * plotted point.
     */
    TRIANGLE(4),

    /**
     * Use Pyramid-like Markers for every
     * plotted point.
     */
    PYRAMID(5),

    /**
     * Use Rectangles as Markers for every
     * plotted point.
     */
    SQUARE(6),

    /**
     * Use Diamonds as Markers for every
     * plotted point.
     */
    DIAMOND(7),

    /**
     * Use Pentagons as Markers for every
     * plotted point.
     */
    PENTAGON(8),

    /**
     * Use Hexagons as Markers for every
     * plotted point.
     */
    HEXAGON(9),

    /**
     * Use Tetragrams as Markers for every
     * plotted point.
     */
    TETRAGRAM(10),

    /**
     * Use Pentagrams as Markers for every
     * plotted point.
     */
    PENTAGRAM(11),

    /**
     * Use Hexagrams as Markers for every
     * plotted point.
     */
    HEXAGRAM(12);

	private int _value;
	private MarkerDefaultType(int value) { this._value = value; }
	public int getValue() { return _value; }
	/**
	 * Returns null for codes outside 0 to 12; callers must check.
	 */
	public static MarkerDefaultType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return DEFAULT;
			case 1:
				return NONE;
			case 2:
				return UNIQUE;
			case 3:
				return CIRCLE;
			case 4:
				return TRIANGLE;
			case 5:
				return PYRAMID;
			case 6:
				return SQUARE;
			case 7:
				return DIAMOND;
			case 8:
				return PENTAGON;
			case 9:
				return HEXAGON;
			case 10:
				return TETRAGRAM;
			case 11:
				return PENTAGRAM;
			case 12:
				return HEXAGRAM;
			default:
				return null;
		}
	}
}
