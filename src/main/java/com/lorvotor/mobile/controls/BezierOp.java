/*
 * Holds an interval of t that rasterize still has to test or split.
 */
package com.lorvotor.mobile.controls;

class BezierOp {
    public double start;
    public double end;
}
