/*
 * Lists how a popup list marks its selected item, each style with an integer code that getValue
 * returns and valueOf(int) maps back.
 */
package com.lorvotor.controls;

/**
 * How a popup list marks its selected item.
 */
public enum CPPopupListItemSelectionMode {
    NONE(0),
    RADIAL(1),
    BORDER(2),
    ICON(3);

    private int _value;

    CPPopupListItemSelectionMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPPopupListItemSelectionMode valueOf(int value) {
        // Codes 0 to 3 follow declaration order; valueOf(2) gives BORDER and an unknown code null.
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return RADIAL;
            case 2:
                return BORDER;
            case 3:
                return ICON;
            default:
                return null;
        }
    }
}
