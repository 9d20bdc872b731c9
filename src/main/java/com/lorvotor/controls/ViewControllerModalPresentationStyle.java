/*
 * Gives each modal presentation style a fixed number from 0 to 3; getValue returns it and
 * valueOf(int) turns it back into the constant.
 */
package com.lorvotor.controls;

/**
 * How a view controller is presented modally.
 */
public enum ViewControllerModalPresentationStyle {
    FULL_SCREEN(0),
    FORM_SHEET(1),
    CURRENT_CONTEXT(2),
    OVER_CURRENT_CONTEXT(3);

    private int _value;

    ViewControllerModalPresentationStyle(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ViewControllerModalPresentationStyle valueOf(int value) {
        // For example, 3 gives OVER_CURRENT_CONTEXT; a negative number or anything above 3 gives
        // null.
        switch (value) {
            case 0:
                return FULL_SCREEN;
            case 1:
                return FORM_SHEET;
            case 2:
                return CURRENT_CONTEXT;
            case 3:
                return OVER_CURRENT_CONTEXT;
            default:
                return null;
        }
    }
}
