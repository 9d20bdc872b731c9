/*
 * Callback type that maps a series name to a theme colour.
 */
package com.lorvotor.controls;

public abstract class ColorForStringBlock {
    public abstract CPThemeColor invoke(String seriesName);
}
