/*
 * Lists the category series kinds, each with a fixed int code from 0 to 9. `getValue()` returns a
 * kind's code, and `valueOf(int)` maps a code back to its kind or to null when the code is
 * unknown. `valueOf(int)` overloads the built-in `valueOf(String)`.
 */
package com.lorvotor.mobilechart;

public enum CategoryDataItemType {

    COLUMN(0),
    LINE(1),
    AREA(2),
    POINT(3),
    WATERFALL(4),
    SPLINE(5),
    SPLINE_AREA(6),
    STEP_LINE(7),
    STEP_AREA(8),
    /**
     * {hidden:true}
     *
     */
    OUTLIER_POINT(9);
    
    /**
     * The initializer 0 is always replaced by the constructor's argument.
     */
    private int _value = 0;
    private CategoryDataItemType(int value) { _value = value; }
    /**
     * {hidden:true}
     *
     */
    public int getValue() { return _value; }
    /**
     * {hidden:true}
     *
     */
    public static CategoryDataItemType valueOf(int value) {
        // Each code maps back to its constant; for example, 5 gives `SPLINE`, while 10 or -1
        // reaches the default and returns null, which callers must handle.
        switch(value) {
            case 0: return COLUMN;
            case 1: return LINE;
            case 2: return AREA;
            case 3: return POINT;
            case 4: return WATERFALL;
            case 5: return SPLINE;
            case 6: return SPLINE_AREA;
            case 7: return STEP_LINE;
            case 8: return STEP_AREA;
            case 9: return OUTLIER_POINT;
            default: return null;
        }
    }
}
