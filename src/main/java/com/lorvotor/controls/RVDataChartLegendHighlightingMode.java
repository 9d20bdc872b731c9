package com.lorvotor.controls;

/**
 * The interaction style of the chart legend.
 */
public enum RVDataChartLegendHighlightingMode {
    /**
     * The chart selects the default behavior depending on the highlighting mode
     * for series.
     */
    AUTO(0),
    /**
     * There is no adding transparency.
     */
    NONE(1),
    MATCH_SERIES(2);

    public static final RVDataChartLegendHighlightingMode __DEFAULT = AUTO;

    private int _value;

    RVDataChartLegendHighlightingMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Reverses getValue. Any number outside 0 to 2 yields AUTO instead of throwing.
     */
    public static RVDataChartLegendHighlightingMode valueOf(int n) {
        switch (n) {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return MATCH_SERIES;
            default:
                return __DEFAULT;
        }
    }
}
