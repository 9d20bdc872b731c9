/*
 * A solid brush whose color is a plain int kept in this object and set by either constructor, 0
 * when none is given; getBrushType reports SOLID.
 */
package com.lorvotor.mobile.controls;

public class IgaSolidColorBrush extends IgaBrush {
    private int _color;

    @Override
    public IgaBrushType getBrushType() {
        return IgaBrushType.SOLID;
    }

    public int getColor() {
        return this._color;
    }

    public void setColor(int color) {
        this._color = color;
    }

    public IgaSolidColorBrush(int color) {
        setColor(color);
    }

    public IgaSolidColorBrush() {
        setColor(0);
    }
}
