package com.lorvotor.mobile.controls;

/**
 * The crosshair layer's frame: per series the line position (in lineHeights and lineWidths) and
 * the horizontal and vertical line brushes, plus the axis annotation data. It holds the same lists
 * as the value layer's frame and interpolates them the same way.
 */
class CrosshairLayerFrame extends ValueLayerFrame
{
}
