/*
 * Model holding a border brush and four per-side border widths. Each is a property that reports
 * changes through onPropertyChanged with its name, a numeric id, the old value and the new value.
 * The setters notify only when the stored value differs, so setting the same value again is
 * silent. reset clears the base state, then returns every width to 0 and the brush to null, while
 * setBorderWidth applies one width to all four sides.
 */
package com.lorvotor.controls;

class XPlatBorderModel extends XPlatModelBase {
    public static final String BorderPropertyName = "Border";
    public static final String BorderLeftWidthPropertyName = "BorderLeftWidth";
    public static final String BorderTopWidthPropertyName = "BorderTopWidth";
    public static final String BorderRightWidthPropertyName = "BorderRightWidth";
    public static final String BorderBottomWidthPropertyName = "BorderBottomWidth";


    /**
     * Each id is looked up once per name when the class initializes and is passed alongside the
     * name in every notification.
     */
    public static int borderPropertyId = getModelPropertyId(BorderPropertyName);
    public static int borderLeftWidthPropertyId = getModelPropertyId(BorderLeftWidthPropertyName);
    public static int borderTopWidthPropertyId = getModelPropertyId(BorderTopWidthPropertyName);
    public static int borderRightWidthPropertyId = getModelPropertyId(BorderRightWidthPropertyName);
    public static int borderBottomWidthPropertyId = getModelPropertyId(BorderBottomWidthPropertyName);

    private XPlatBrush _border;
    public XPlatBrush setBorder(XPlatBrush value) {
        // A brush change is detected by reference, so a different XPlatBrush carrying the same
        // color still notifies.
        XPlatBrush old = _border;
                _border = value;
        XPlatBrush current = _border;
        if (current != old)
            onPropertyChanged(BorderPropertyName, borderPropertyId, old, current);
        return value;
    }

    public XPlatBrush getBorder() { return _border; }

    private int _borderLeftWidth = 0;
    public int setBorderLeftWidth(int value) {
        int old = _borderLeftWidth;
                _borderLeftWidth = value;
        if (_borderLeftWidth != old)
            onPropertyChanged(BorderLeftWidthPropertyName, borderLeftWidthPropertyId, old, _borderLeftWidth);
        return value;
    }

    public int getBorderLeftWidth() { return _borderLeftWidth; }

    private int _borderTopWidth = 0;
    public int setBorderTopWidth(int value) {
        int old = _borderTopWidth;
                _borderTopWidth = value;
        if (_borderTopWidth != old)
            onPropertyChanged(BorderTopWidthPropertyName, borderTopWidthPropertyId, old, _borderTopWidth);
        return value;
    }

    public int getBorderTopWidth() { return _borderTopWidth; }

    private int _borderRightWidth = 0;
    public int setBorderRightWidth(int value) {
        int old = _borderRightWidth;
                _borderRightWidth = value;
        if (_borderRightWidth != old)
            onPropertyChanged(BorderRightWidthPropertyName, borderRightWidthPropertyId, old, _borderRightWidth);
        return value;
    }

    public int getBorderRightWidth() { return _borderRightWidth; }

    private int _borderBottomWidth = 0;
    public int setBorderBottomWidth(int value) {
        int old = _borderBottomWidth;
                _borderBottomWidth = value;
        if (_borderBottomWidth != old)
            onPropertyChanged(BorderBottomWidthPropertyName, borderBottomWidthPropertyId, old, _borderBottomWidth);
        return value;
    }

    public int getBorderBottomWidth() { return _borderBottomWidth; }

    @Override
    public void reset() {
        super.reset();
        // This works because each setter returns its argument: top gets 0, then that 0 feeds
        // bottom, right and left in turn, and each side notifies only if it was non-zero.
        setBorderLeftWidth(setBorderRightWidth(setBorderBottomWidth(setBorderTopWidth(0))));
        setBorder(null);
    }

    public void setBorderWidth(int value)
    {
        // Each side notifies separately, so up to four change events may fire, in the order left,
        // right, top, bottom.
        setBorderLeftWidth(value);
        setBorderRightWidth(value);
        setBorderTopWidth(value);
        setBorderBottomWidth(value);
    }
}
