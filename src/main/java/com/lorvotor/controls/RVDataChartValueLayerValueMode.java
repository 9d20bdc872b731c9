package com.lorvotor.controls;

/**
 * The value mode used by the linear gauge ValueLayer.
 */
public enum RVDataChartValueLayerValueMode {
    /**
     * Value is based on ValueFetch. This is the default.
     */
    CUSTOM(0),
    /**
     * Value is average of ValueLayers values.
     */
    AVERAGE(1),
    /**
     * Value is average of global values.
     */
    GLOBAL_AVERAGE(2),
    /**
     * Value is maximum of global values.
     */
    GLOBAL_MAXIMUM(3),
    /**
     * Value is minimum of global values.
     */
    GLOBAL_MINIMUM(4),
    /**
     * Value is maximum of ValueLayer values.
     */
    MAXIMUM(5),
    /**
     * Value is minimum of ValueLayer values.
     */
    MINIMUM(6);

    /**
     * Returned by valueOf for any number it does not recognize.
     */
    public static final RVDataChartValueLayerValueMode __DEFAULT = CUSTOM;

    /**
     * The number exchanged through getValue and valueOf. It follows declaration order, 0 to 6.
     */
    private int _value;

    RVDataChartValueLayerValueMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Reverses getValue for 0 to 6. Anything else, including negatives, yields CUSTOM instead of
     * throwing. A new constant needs a case here too, or its number comes back as CUSTOM.
     */
    public static RVDataChartValueLayerValueMode valueOf(int n) {
        switch (n) {
            case 0:
                return CUSTOM;
            case 1:
                return AVERAGE;
            case 2:
                return GLOBAL_AVERAGE;
            case 3:
                return GLOBAL_MAXIMUM;
            case 4:
                return GLOBAL_MINIMUM;
            case 5:
                return MAXIMUM;
            case 6:
                return MINIMUM;
            default:
                return __DEFAULT;
        }
    }
}
