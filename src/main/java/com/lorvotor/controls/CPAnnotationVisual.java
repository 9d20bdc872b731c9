package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Draws through an optional delegate and then through the base class.
 */
public class CPAnnotationVisual extends DrawingViewBase {


    public CPAnnotationVisualDelegate visualDelegate;

    /**
     * This is the core drawing work that is required by the view in order to draw itself
     */
    @Override
    public void draw(Canvas canvas, int width, int height, Object tag) {
        // The delegate paints first, so anything the base class draws lands on top of it.
        if (visualDelegate != null) {
            visualDelegate.draw(canvas, width, height, tag);
        }

        super.draw(canvas, width, height, tag);
    }
}
