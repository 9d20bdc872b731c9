/*
 * Mutable layout state holding a rectangle, two areas and an item window; copyTo copies only the
 * rectangle and remainingArea.
 */
package com.lorvotor.mobilechart;

public class TreemapCalculatorContext
{
    public float w, h, x, y;
    public double area;
    public double remainingArea;
    public int startIndex;
    public int itemCount;
    public void copyTo(TreemapCalculatorContext dest)
    {
        dest.remainingArea = remainingArea;
        dest.x = x;
        dest.y = y;
        dest.w = w;
        dest.h = h;
    }
}
