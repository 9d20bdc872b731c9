/*
 * Lists the modes an annotation layer can use to pick its target axes. Each mode carries a fixed
 * integer code from 0 to 13 in declaration order, which getValue returns and valueOf(int) maps
 * back.
 */
package com.lorvotor.mobile.controls;

public enum DataAnnotationTargetMode {

    AUTO(0), DATA_SOURCE_AXES(1), HORIZONTAL_AXES(2), VERTICAL_AXES(3), TIME_AXES(4), CATEGORY_XAXES(5), CATEGORY_YAXES(6), COMPANION_XAXES(
            7), COMPANION_YAXES(8), PRIMARY_XAXES(9), PRIMARY_YAXES(10), NUMERIC_XAXES(11), NUMERIC_YAXES(12), NONE(13);

    /**
     * This integer code is set once by the constructor.
     */
    private int _value;

    DataAnnotationTargetMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * This overload sits beside the built-in valueOf(String). It returns null instead of throwing
     * for any code outside 0 to 13.
     */
    public static DataAnnotationTargetMode valueOf(int value)
    {
        switch (value) {
        case 0:
            return AUTO;
        case 1:
            return DATA_SOURCE_AXES;
        case 2:
            return HORIZONTAL_AXES;
        case 3:
            return VERTICAL_AXES;
        case 4:
            return TIME_AXES;
        case 5:
            return CATEGORY_XAXES;
        case 6:
            return CATEGORY_YAXES;
        case 7:
            return COMPANION_XAXES;
        case 8:
            return COMPANION_YAXES;
        case 9:
            return PRIMARY_XAXES;
        case 10:
            return PRIMARY_YAXES;
        case 11:
            return NUMERIC_XAXES;
        case 12:
            return NUMERIC_YAXES;
        case 13:
            return NONE;
        }

        return null;
    }

}
