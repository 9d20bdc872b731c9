/*
 * Kinds of brush, as returned by Brush.getBrushType.
 */
package com.lorvotor.mobile;

public enum BrushType
{
    SOLID,
    RADIAL_GRADIENT,
    LINEAR_GRADIENT,
}
