/*
 * Lists the kinds of haptic feedback during a drag, each with an integer code that getValue
 * returns and valueOf(int) maps back.
 */
package com.lorvotor.controls;

/**
 * The haptic feedback given during a drag.
 */
public enum CPHapticType {
    DRAG_START(0),
    DRAG_ENTER(1),
    DRAG_LEAVE(2),
    DRAG_SWAP(3);

    private int _value;

    CPHapticType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPHapticType valueOf(int value) {
        // Codes 0 to 3 follow declaration order; valueOf(3) gives DRAG_SWAP and any other code
        // null.
        switch (value) {
            case 0:
                return DRAG_START;
            case 1:
                return DRAG_ENTER;
            case 2:
                return DRAG_LEAVE;
            case 3:
                return DRAG_SWAP;
            default:
                return null;
        }
    }
}
