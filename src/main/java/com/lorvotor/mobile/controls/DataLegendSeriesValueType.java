/*
 * Lists the kinds of value a legend series can report, each tied to a fixed integer code equal to
 * its declaration position, 0 through 15. valueOf(int) turns a code back into a constant.
 */
package com.lorvotor.mobile.controls;

/**
 *  Identifies the type of a series value.
 
 */
public enum DataLegendSeriesValueType {
    VALUE(0),
    LOW(1),
    HIGH(2),
    OPEN(3),
    CLOSE(4),
    TYPICAL_PRICE(5),
    AVERAGE(6),
    RANGE(7),
    VOLUME(8),
    CHANGE(9),
    ANGLE(10),
    RADIUS(11),
    FILL(12),
    XVALUE(13),
    YVALUE(14),
    SUMMARY(15);
    /**
     * The code returned by getValue; the constructor sets it once.
     */
    private int _value;
    DataLegendSeriesValueType(int value) {
        this._value = value;
    }
    
    public int getValue() {
        return this._value;
    }
    
    /**
     * Overloads the built-in valueOf(String) with an integer lookup; for example, 7 gives RANGE.
     */
    public static DataLegendSeriesValueType valueOf(int value) {
        switch (value) {
            case 0:
                return VALUE;
            case 1:
                return LOW;
            case 2:
                return HIGH;
            case 3:
                return OPEN;
            case 4:
                return CLOSE;
            case 5:
                return TYPICAL_PRICE;
            case 6:
                return AVERAGE;
            case 7:
                return RANGE;
            case 8:
                return VOLUME;
            case 9:
                return CHANGE;
            case 10:
                return ANGLE;
            case 11:
                return RADIUS;
            case 12:
                return FILL;
            case 13:
                return XVALUE;
            case 14:
                return YVALUE;
            case 15:
                return SUMMARY;
            // Any code outside 0 to 15, such as -1 or 16, yields null instead of an exception, so
            // callers must check the result.
            default:
                return null;
        }
    }
}
