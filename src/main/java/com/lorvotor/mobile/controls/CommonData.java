package com.lorvotor.mobile.controls;

/**
 * Helper class to hold common view data.
 */
class CommonData {
    /**
     * The border values are stored as strings and never parsed. Both are null until set.
     */
    private String _borderBrush;
    private String _borderThickness;

    /**
     * Gets or sets the brush used to paint the border of the item.
     */
    public String setBorderBrush(String value) {
        _borderBrush = value;
        return value;
    }

    public String getBorderBrush() {
        return _borderBrush;
    }

    /**
     * Gets or sets the thickness of the border of the item.
     */
    public String setBorderThickness(String value) {
        _borderThickness = value;
        return value;
    }

    public String getBorderThickness() {
        return _borderThickness;
    }
}
