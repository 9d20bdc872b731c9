package com.lorvotor.mobile.controls;

/**
 * Specifies the automatic behavior of Markers,
 * if Markers are enabled.
 */
public enum MarkerAutomaticBehavior
{
    /**
     * Automatically pick a likely MarkerAutomaticBehavior.
     * <para>
     * Using MarkerAutomaticBehavior.CircleSmart allows you to prioritize which markers are
     * shown in locations where markers are crowded. Those indexes which are greater than the <b>IgnorePointsOfInterest</b>
     * amount will be prioritized
     * over the lesser POIs.
     * </para>
     * <para>
     * All FinanceXxxSeries controls and RadialLineSeries will behave
     * as if Automatic is SmartIndexed, while every other XxxxSeries control
     * will behave as if Automatic is CircleSmart. The default behavior is to manually set Markers.
     * To enable visible markers at runtime, set <b>ShowMarkers</b> to true and <b>MarkerAutomaticBehavior</b> to something besides None.
     * </para>
     */
    CIRCLE_SMART(0),

    /**
     * Never show markers, no matter what. 
     * This will ignore any MarkerTemplate
     * set in XamMap
     */
    NONE(1),

    /**
     * Automatically pick Markers,
     * but considering points at major indexes more important than others.
     * Inspects the <b>IgnorePointsOfInterestAmount</b>.
     */
    SMART_INDEXED(2),

    /**
     * Automatically pick Markers, but
     * do not prioritize
     * points at major indexes over other points.
     */
    INDEXED(3),

    /**
     * Use Ellipse as Markers for every
     * plotted point.
     */
    CIRCLE(4),

    /**
     * Use Triangles as Markers for every
     * plotted point.
     */
    TRIANGLE(5),

    /**
     * Use Pyramid-like Markers for every
     * plotted point.
     */
    PYRAMID(6),

    /**
     * Use Rectangles as Markers for every
     * plotted point.
     */
    SQUARE(7),

    /**
     * Use Diamonds as Markers for every
     * plotted point.
     */
    DIAMOND(8),

    /**
     * Use Pentagons as Markers for every
     * plotted point.
     */
    PENTAGON(9),

    /**
     * Use Hexagons as Markers for every
     * plotted point.
     */
    HEXAGON(10),

    /**
     * Use Tetragrams as Markers for every
     * plotted point.
     */
    TETRAGRAM(11),

    /**
     * Use Pentagrams as Markers for every
     * plotted point.
     */
    PENTAGRAM(12),

    /**
     * Use Hexagrams as Markers for every
     * plotted point.
     */
    HEXAGRAM(13);

	/**
	 * Codes here are not interchangeable with MarkerDefaultType: CIRCLE is 4 here but 3 there, so
	 * convert between the two by name, never by number.
	 */
	private int _value;
	/**
	 * A new constant needs its own code and a matching case in valueOf, or valueOf returns null
	 * for it.
	 */
	private MarkerAutomaticBehavior(int value) { this._value = value; }
	public int getValue() { return _value; }
	/**
	 * Maps a numeric code back to a constant and returns null for any unknown code, so callers
	 * must handle null.
	 */
	public static MarkerAutomaticBehavior valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return CIRCLE_SMART;
			case 1:
				return NONE;
			case 2:
				return SMART_INDEXED;
			case 3:
				return INDEXED;
			case 4:
				return CIRCLE;
			case 5:
				return TRIANGLE;
			case 6:
				return PYRAMID;
			case 7:
				return SQUARE;
			case 8:
				return DIAMOND;
			case 9:
				return PENTAGON;
			case 10:
				return HEXAGON;
			case 11:
				return TETRAGRAM;
			case 12:
				return PENTAGRAM;
			case 13:
				return HEXAGRAM;
			default:
				return null;
		}
	}
}
