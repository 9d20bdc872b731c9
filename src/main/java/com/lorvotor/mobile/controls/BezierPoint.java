/*
 * Holds a rasterized curve point with its t and the order it was kept.
 */
package com.lorvotor.mobile.controls;

class BezierPoint {
    public Point point;
    public double tValue;
    public int index;
}
