/*
 * Numbers the six series highlighting modes 0 to 5, AUTO at 0 and NONE at 1; getValue and
 * valueOf(int) convert between mode and number.
 */
package com.lorvotor.controls;

/**
 * How a chart highlights series.
 */
public enum RVDataChartSeriesHighlightingMode {
    AUTO(0),
    NONE(1),
    BRIGHTEN(2),
    BRIGHTEN_SPECIFIC(3),
    FADE_OTHERS(4),
    FADE_OTHERS_SPECIFIC(5);

    private int _value;

    RVDataChartSeriesHighlightingMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartSeriesHighlightingMode valueOf(int value) {
        // Each case mirrors a constructor argument, so 5 gives FADE_OTHERS_SPECIFIC while 6 or a
        // negative number gives null.
        switch (value) {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return BRIGHTEN;
            case 3:
                return BRIGHTEN_SPECIFIC;
            case 4:
                return FADE_OTHERS;
            case 5:
                return FADE_OTHERS_SPECIFIC;
            default:
                return null;
        }
    }
}
