package com.lorvotor.mobile.controls;

/**
 * Uses the same constant names and codes as ActualLegendBadgeShape; getValue returns the code
 * passed to the constructor.
 */
public enum ActualLegendItemBadgeShape
{
    /// <summary>
    /// The series is represented by a circular marker.
    /// </summary>
    CIRCLE_SHAPE(0),

    /// <summary>
    /// The series is represented by a line with a marker.
    /// </summary>
    LINE_WITH_MARKER(1),

    /// <summary>
    /// The series is represented by a line with a markerless.
    /// </summary>
    LINE_MARKERLESS(2),

    /// <summary>
    /// The series is represented by a bar shape.
    /// </summary>
    BAR_SHAPE(3),

    /// <summary>
    /// The series is represented by a column shape.
    /// </summary>
    COLUMN_SHAPE(4),

    /// <summary>
    /// The series is represented by a square shape.
    /// </summary>
    SQUARE_SHAPE(5),

    /// <summary>
    /// The series is represented by a square financial shape.
    /// </summary>
    SQUARE_FINANCIAL(6),

    /// <summary>
    /// The series is being represented by a square shape.
    /// </summary>
    SQUARE_INDICATOR(7),

    /// <summary>
    /// The series is represented only by marker with diferent shapes.
    /// </summary>
    MARKER_SHAPE(8),

    /// <summary>
    /// The series is hidden.
    /// </summary>
    HIDDEN_SHAPE(9);
   
    private int _value;

    private ActualLegendItemBadgeShape(int value) 
    { 
		_value = value; 
	}

    public int getValue() 
    { 
		return _value;
	}

    /**
     * Overloads valueOf(String) by code. Out-of-range codes such as -1 or 10 yield null, so
     * callers must check the result.
     */
    public static ActualLegendItemBadgeShape valueOf(int i)
    {
        // Cases must match the constructor codes above, or a constant cannot be recovered from its
        // code.
        switch (i)
        {
            case 0:
                return CIRCLE_SHAPE;
            case 1:
                return LINE_WITH_MARKER;
            case 2:
                return LINE_MARKERLESS;
            case 3:
                return BAR_SHAPE;
            case 4:
                return COLUMN_SHAPE;
            case 5:
                return SQUARE_SHAPE;
            case 6:
                return SQUARE_FINANCIAL;
            case 7:
                return SQUARE_INDICATOR;
            case 8:
                return MARKER_SHAPE;
            case 9:
                return HIDDEN_SHAPE;
            default:
                return null;
        }
    }
}
