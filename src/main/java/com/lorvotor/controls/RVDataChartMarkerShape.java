/*
 * Lists the marker shapes a chart series can use, each paired with a fixed integer code from 0 to
 * 12; getValue reads the code and valueOf(int) turns a code back into its shape.
 */
package com.lorvotor.controls;

public enum RVDataChartMarkerShape
{
    NONE(0),
    HIDDEN(1),
    CIRCLE(2),
    LINE(3),
    SQUARE(4),
    TRIANGLE(5),
    DIAMOND(6),
    PYRAMID(7),
    PENTAGON(8),
    HEXAGON(9),
    TETRAGRAM(10),
    PENTAGRAM(11),
    HEXAGRAM(12);

    private int _value;

    RVDataChartMarkerShape(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Overloads the built-in valueOf(String) by code: valueOf(3) gives LINE, while any code
     * outside 0 to 12, such as 13 or -1, gives null, so callers must check the result.
     */
    public static RVDataChartMarkerShape valueOf(int value) {
        switch (value) {
            case 0:
                return RVDataChartMarkerShape.NONE;
            case 1:
                return RVDataChartMarkerShape.HIDDEN;
            case 2:
                return RVDataChartMarkerShape.CIRCLE;
            case 3:
                return RVDataChartMarkerShape.LINE;
            case 4:
                return RVDataChartMarkerShape.SQUARE;
            case 5:
                return RVDataChartMarkerShape.TRIANGLE;
            case 6:
                return RVDataChartMarkerShape.DIAMOND;
            case 7:
                return RVDataChartMarkerShape.PYRAMID;
            case 8:
                return RVDataChartMarkerShape.PENTAGON;
            case 9:
                return RVDataChartMarkerShape.HEXAGON;
            case 10:
                return RVDataChartMarkerShape.TETRAGRAM;
            case 11:
                return RVDataChartMarkerShape.PENTAGRAM;
            case 12:
                return RVDataChartMarkerShape.HEXAGRAM;
            default:
                return null;
        }
    }
}
