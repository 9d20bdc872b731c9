package com.lorvotor.mobile.controls;

/**
 * 
 * Specifies how a marker series should avoid collisions of markers and other items in a chart.  
 * 
 */
public enum CategorySeriesMarkerCollisionAvoidance
{

    /**
     * 
     * 
     * No collision detection should be performed.  Markers will be placed by their intended values even if they overlap.
     */
    NONE(0),

    /**
     * 
     * 
     * Overlapping markers should be omitted.
     */
    OMIT(1);

    /**
     * The numeric code is 0 for NONE and 1 for OMIT. valueOf(int) must stay in step with these
     * codes.
     */
    private int _value;

    /**
     * Initializes a new instance
     */
    CategorySeriesMarkerCollisionAvoidance(int value)
    {
        this._value = value;

    }

    /**
     * Gets the value for the current instance
     * 
     * @return An int value
     */
    public int getValue()
    {
        return this._value;
    }

    /**
     * Returns the enumeration value corresponding to the given integer
     * 
     * @param value An int to convert to a CategorySeriesMarkerCollisionAvoidance value
     * @return The CategorySeriesMarkerCollisionAvoidance value corresponding to the integer value passed in, or null if there is none
     */
    public static CategorySeriesMarkerCollisionAvoidance valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return CategorySeriesMarkerCollisionAvoidance.NONE;
            case 1:
                return CategorySeriesMarkerCollisionAvoidance.OMIT;
        }
        // An unknown code yields null rather than an exception, so callers must handle null. This
        // overload takes an int, unlike the enum's built-in valueOf(String).
        return null;
    }

}
