/*
 * Imagery style choices that BingMapsMapImagery holds and serializes as imageryStyle.
 */
package com.lorvotor.mobile;

public enum BingMapsImageryStyle
{
    AERIAL,
    AERIAL_WITH_LABELS,
    ROAD,
    CANVAS_DARK,
    CANVAS_LIGHT,
    CANVAS_GRAY,
}
