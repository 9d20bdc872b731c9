/*
 * Plain holder for min/max X and Y extents, plus width and height.
 */
package com.lorvotor.mobilechart;

public class RectRotationBounds {
    public float minX, maxX, minY, maxY, width, height;
}
