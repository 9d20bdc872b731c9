/*
 * Lists the easings an animation can use, each with an integer code that getValue returns and
 * valueOf(int) maps back to the constant.
 */
package com.lorvotor.controls;

/**
 * The easing of an animation.
 */
public enum AnimationType {
    LINEAR(0),
    EASE_IN_EASE_OUT(1),
    EASE_OUT(2),
    EASE_OUT_BACK(3);

    private int _value;

    AnimationType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static AnimationType valueOf(int value) {
        // A constant added without a matching case here maps back to null, as valueOf(4) does now.
        switch (value) {
            case 0:
                return LINEAR;
            case 1:
                return EASE_IN_EASE_OUT;
            case 2:
                return EASE_OUT;
            case 3:
                return EASE_OUT_BACK;
            default:
                return null;
        }
    }
}
