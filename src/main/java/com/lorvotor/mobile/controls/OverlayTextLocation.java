package com.lorvotor.mobile.controls;

/**
 Enum for the text location inside or 
 outside a shape.  
 */
public enum OverlayTextLocation {
    /// Automatic location for the text.
    AUTO(0),
    /// The text will be placed in the middle center of a shape.
    INSIDE_MIDDLE_CENTER(1),
    /// The text will be placed in the middle left of a shape.
    INSIDE_MIDDLE_LEFT(2),
    /// The text will be placed in the middle right of a shape.
    INSIDE_MIDDLE_RIGHT(3),
    /// The text will be placed in the top left of a shape.
    INSIDE_TOP_LEFT(4),
    /// The text will be placed in the top center of a shape.
    INSIDE_TOP_CENTER(5),
    /// The text will be placed in the top right of a shape.
    INSIDE_TOP_RIGHT(6),
    /// The text will be placed in the bottom left of a shape.
    INSIDE_BOTTOM_LEFT(7),
    /// The text will be placed in the bottom center of a shape.
    INSIDE_BOTTOM_CENTER(8),
    /// The text will be placed in the bottom right of a shape.
    INSIDE_BOTTOM_RIGHT(9),
    /// The text will be placed outside the shape in the top left corner.
    OUTSIDE_TOP_LEFT(10),
    /// The text will be placed outside the shape in the top center.
    OUTSIDE_TOP_CENTER(11),
    /// The text will be placed outside the shape in the top right corner.
    OUTSIDE_TOP_RIGHT(12),
    /// The text will be placed outside the shape on the middle left.
    OUTSIDE_MIDDLE_LEFT(13),
    /// The text will be placed outside the shape on the middle right.
    OUTSIDE_MIDDLE_RIGHT(14),
    /// The text will be placed outside the shape in the bottom left corner.
    OUTSIDE_BOTTOM_LEFT(15),
    /// The text will be placed outside the shape in the bottom center.
    OUTSIDE_BOTTOM_CENTER(16),
    /// The text will be placed outside the shape in the bottom right corner.
    OUTSIDE_BOTTOM_RIGHT(17),
    /// The text will not appear.
    HIDDEN(18);

    /**
     * The codes run 0 to 18 in declaration order. getValue is the stable code and does not rely on
     * ordinal(). A new constant needs its own case in valueOf(int), or it maps to null.
     */
    private int _value;

    OverlayTextLocation(int val) {
        _value = val;
    }

    public int getValue() {
        return _value;
    }

    /**
     * This is an overload beside the enum's built-in valueOf(String). That one throws for an
     * unknown name, while this one never throws.
     */
    public static OverlayTextLocation valueOf(int val) {
        switch (val) {
            case 0:
                return AUTO;
            case 1:
                return INSIDE_MIDDLE_CENTER;
            case 2:
                return INSIDE_MIDDLE_LEFT;
            case 3:
                return INSIDE_MIDDLE_RIGHT;
            case 4:
                return INSIDE_TOP_LEFT;
            case 5:
                return INSIDE_TOP_CENTER;
            case 6:
                return INSIDE_TOP_RIGHT;
            case 7:
                return INSIDE_BOTTOM_LEFT;
            case 8:
                return INSIDE_BOTTOM_CENTER;
            case 9:
                return INSIDE_BOTTOM_RIGHT;
            case 10:
                return OUTSIDE_TOP_LEFT;
            case 11:
                return OUTSIDE_TOP_CENTER;
            case 12:
                return OUTSIDE_TOP_RIGHT;
            case 13:
                return OUTSIDE_MIDDLE_LEFT;
            case 14:
                return OUTSIDE_MIDDLE_RIGHT;
            case 15:
                return OUTSIDE_BOTTOM_LEFT;
            case 16:
                return OUTSIDE_BOTTOM_CENTER;
            case 17:
                return OUTSIDE_BOTTOM_RIGHT;
            case 18:
                return HIDDEN;

            // Any code outside 0 to 18, for example -1 or 19, returns null rather than failing.
            // Callers must check for null before use.
            default:
                return null;

        }
    }
}
