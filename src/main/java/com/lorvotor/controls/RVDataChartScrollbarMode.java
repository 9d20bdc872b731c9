/*
 * Numbers the chart scrollbar modes 0 to 3, NONE first; getValue gives the number stored for a
 * mode and valueOf(int) recovers the mode.
 */
package com.lorvotor.controls;

/**
 * How a chart shows its scrollbars.
 */
public enum RVDataChartScrollbarMode {
    NONE(0),
    PERSISTENT(1),
    FADING(2),
    FADE_TO_LINE(3);

    private int _value;

    RVDataChartScrollbarMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartScrollbarMode valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return PERSISTENT;
            case 2:
                return FADING;
            case 3:
                return FADE_TO_LINE;
            // Numbers outside 0 to 3 give null, not NONE.
            default:
                return null;
        }
    }
}
