/*
 * Holds a single int color that callers can read and replace; the no-argument constructor starts
 * it at 0.
 */
package com.lorvotor.mobile.controls;

public class IgaColor {
    private int _color;

    public int getColor() {
        return _color;
    }

    public void setColor(int color) {
        this._color = color;
    }

    public IgaColor(int color) {
        this.setColor(color);
    }

    public IgaColor() {
        this.setColor(0);
    }

}
