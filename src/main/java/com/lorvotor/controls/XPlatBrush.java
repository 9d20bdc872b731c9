/*
 * Wraps a single CPThemeColor held in a public mutable field.
 */
package com.lorvotor.controls;

class XPlatBrush
{
    public CPThemeColor color;

    public XPlatBrush(CPThemeColor c)
    {
        color = c;
    }
}
