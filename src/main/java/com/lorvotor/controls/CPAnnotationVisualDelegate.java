/*
 * Callback that paints onto a canvas of the given width and height, passing along a tag.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

interface CPAnnotationVisualDelegate
{
    void draw(Canvas canvas, int width, int height, Object tag);
}
