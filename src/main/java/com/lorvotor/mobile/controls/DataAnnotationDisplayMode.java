package com.lorvotor.mobile.controls;

/** Options for how to display an annotation */
public enum DataAnnotationDisplayMode
{
    /** Resolve the display mode automatically. */
    AUTO (0),
    /** Use the data value, e.g. 125 */
    DATA_VALUE (1),
    /** Use the data column label value, e.g. "Austin" */
    DATA_LABEL (2),
    /** Use the axis converted mode e.g. 4/13/14 10 AM */
    AXIS_VALUE (3),
    /** Use the pixel mode. */
    PIXEL_VALUE (4),
    /** Use the window mode e.g. 34% */
    WINDOW_VALUE (5),
    /** Hide the annotation. */
    HIDDEN (6);

    private int _value;
    /**
     * Each constant keeps a fixed integer that matches the case in valueOf.
     */
    DataAnnotationDisplayMode(int value) { _value = value; }
    public int getValue() { return _value; }
    /**
     * Maps a stored integer back to its mode. Numbers outside 0–6 return null instead of throwing,
     * so callers must handle null.
     */
    public static DataAnnotationDisplayMode valueOf(int value)
    {
        switch (value)
        {
            case 0: return AUTO;
            case 1: return DATA_VALUE;
            case 2: return DATA_LABEL;
            case 3: return AXIS_VALUE;
            case 4: return PIXEL_VALUE;
            case 5: return WINDOW_VALUE;
            case 6: return HIDDEN;
        }
        return null;
    }
}
