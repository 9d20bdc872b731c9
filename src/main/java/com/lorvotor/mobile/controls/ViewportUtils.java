/*
 * Linear conversions between data coordinates in dataRect and positions in viewportRect, one axis
 * at a time. Each From method inverts the matching To method, and the Length methods scale a span
 * without the origin offset.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class ViewportUtils
{
    public static double transformXToViewport( double value,  Rect dataRect,  Rect viewportRect)
    {
        // With dataRect left 0, width 10 and viewport left 100, width 500, the value 2 maps to 100
        // + 500 * 2 / 10 = 200, and transformXFromViewport maps 200 back to 2.
        return viewportRect.getLeft() + viewportRect.getWidth() * (value - dataRect.getLeft()) / dataRect.getWidth();
    }

    public static double transformXFromViewport( double localX,  Rect dataRect,  Rect viewportRect)
    {
        return dataRect.getLeft() + (localX - viewportRect.getLeft()) * dataRect.getWidth() / viewportRect.getWidth();
    }

    public static double transformYToViewport( double value,  Rect dataRect,  Rect viewportRect)
    {
        return viewportRect.getTop() + viewportRect.getHeight() * (value - dataRect.getTop()) / dataRect.getHeight();
    }

    public static double transformYFromViewport( double localY,  Rect dataRect,  Rect viewportRect)
    {
        return dataRect.getTop() + (localY - viewportRect.getTop()) * dataRect.getHeight() / viewportRect.getHeight();
    }

    public static double transformXToViewportLength( double value,  Rect dataRect,  Rect viewportRect)
    {
        // In the same rects a length of 2 becomes 100, with no origin term because a span does not
        // depend on where it starts.
        return value * viewportRect.getWidth() / dataRect.getWidth();
    }

    public static double transformXFromViewportLength( double localX,  Rect dataRect,  Rect viewportRect)
    {
        return localX * dataRect.getWidth() / viewportRect.getWidth();
    }

    public static double transformYToViewportLength( double value,  Rect dataRect,  Rect viewportRect)
    {
        return value * viewportRect.getHeight() / dataRect.getHeight();
    }

}
