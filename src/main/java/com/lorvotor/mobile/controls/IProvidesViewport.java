/*
 * Declares the effective viewport and a call that returns the viewport and window rectangles
 * through by-ref parameters.
 */
package com.lorvotor.mobile.controls;

interface IProvidesViewport
{
    Rect getEffectiveViewport();

    void getViewportViewInfo(ByRefParam<Rect> viewportRect, ByRefParam<Rect> windowRect);

}
