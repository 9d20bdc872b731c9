/*
 * Holds a bounds rectangle with a remaining-area number; each setter stores and returns its value.
 */
package com.lorvotor.mobile.controls;

class AreaInfo
{
    public Rect setBounds(Rect value) { return _bounds = value; }
    private Rect _bounds;
    public Rect getBounds() { return _bounds; }

    public double setRemainingArea(double value) { return _remainingArea = value; }
    private double _remainingArea;
    public double getRemainingArea() { return _remainingArea; }
}
