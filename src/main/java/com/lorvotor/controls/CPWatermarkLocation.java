/*
 * Lists where a watermark is drawn, four corners, the middle or tiled, with integer codes 0 to 5
 * that valueOf(int) maps back.
 */
package com.lorvotor.controls;

/**
 * Where a watermark is drawn.
 */
public enum CPWatermarkLocation {
    TOP_LEFT(0),
    TOP_RIGHT(1),
    MIDDLE(2),
    BOTTOM_LEFT(3),
    BOTTOM_RIGHT(4),
    TILE(5);

    /**
     * Fallback for unknown codes, so valueOf(int) never returns null: valueOf(9) gives TOP_LEFT,
     * the same as valueOf(0).
     */
    public static final CPWatermarkLocation __DEFAULT = TOP_LEFT;

    private int _value;

    CPWatermarkLocation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives __DEFAULT.
     */
    public static CPWatermarkLocation valueOf(int value) {
        switch (value) {
            case 0:
                return TOP_LEFT;
            case 1:
                return TOP_RIGHT;
            case 2:
                return MIDDLE;
            case 3:
                return BOTTOM_LEFT;
            case 4:
                return BOTTOM_RIGHT;
            case 5:
                return TILE;
            default:
                return __DEFAULT;
        }
    }
}
