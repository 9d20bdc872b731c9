package com.lorvotor.controls;

/**
 * The interaction state used for panning, zooming and indeterminate(auto) state
 */
public enum RVDataChartInteractionState {
    /**
     * No zooming
     */
    NONE(0),
    /**
     * Drag zoom
     */
    DRAG_ZOOM(1),
    /**
     * Drag pan
     */
    DRAG_PAN(2),
    /**
     * Auto drag
     */
    AUTO(3);

    /**
     * Returned by valueOf for any number outside 0 to 3.
     */
    public static final RVDataChartInteractionState __DEFAULT = NONE;

    /**
     * Numeric value of the interaction state
     */
    private int _value;

    RVDataChartInteractionState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Reverses getValue. Unknown numbers fall back to NONE instead of throwing. This takes an int,
     * unlike the enum's built-in valueOf(String).
     */
    public static RVDataChartInteractionState valueOf(int n) {
        switch (n) {
            case 0:
                return NONE;
            case 1:
                return DRAG_ZOOM;
            case 2:
                return DRAG_PAN;
            case 3:
                return AUTO;
            default:
                return __DEFAULT;
        }
    }
}
