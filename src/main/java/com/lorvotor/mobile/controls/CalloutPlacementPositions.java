package com.lorvotor.mobile.controls;

/**
 * Each constant carries a native value. valueOf(int) maps it back, so the numbers here and the
 * cases there must stay in step.
 */
public enum CalloutPlacementPositions {
    // Item is placed predominately on top of target 
    TOP(0),
    // Item is placed predominately on the left of target 
    LEFT(1),
    // Item is placed predominately on the right of target 
    RIGHT(2),
    // Item is placed predominately at the bottom of target 
    BOTTOM(3),
    // Item is placed predominately in top left corner of target 
    TOP_LEFT(4),
    // Item is placed predominately in top right corner of target 
    TOP_RIGHT(5),
    // Item is placed predominately at bottom left corner of target 
    BOTTOM_LEFT(6),
    // Item is placed predominately at the bottom right corner of target
    BOTTOM_RIGHT(7);

    private int _value;

    CalloutPlacementPositions(int nativeVal) {
        this._value = nativeVal;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Reverse of getValue. Any number outside 0 to 7 returns null rather than throwing, so callers
     * must check for null.
     */
    public static CalloutPlacementPositions valueOf(int underly) {
        switch (underly) {
            case 0:
                return TOP;
            case 1:
                return LEFT;
            case 2:
                return RIGHT;
            case 3:
                return BOTTOM;
            case 4:
                return TOP_LEFT;
            case 5:
                return TOP_RIGHT;
            case 6:
                return BOTTOM_LEFT;
            case 7:
                return BOTTOM_RIGHT;
        }
        return null;
    }

}
