/*
 * Paints a list of annotations, each at its own current position and size. Null data paints
 * nothing.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

public class AnnotationDrawingView extends DrawingViewBase {

    @Override
    public void draw(Canvas canvas, int width, int height, Object data) {

        ArrayList<CPAnnotationBase> annotations = (ArrayList<CPAnnotationBase>)data;
        if (annotations != null) {
            for (int j = 0; j < annotations.size(); j++) {
                // Each annotation is saved and restored around its own translation, so offsets do
                // not build up from one item to the next.
                saveCanvas(canvas);
                CPAnnotationBase a = annotations.get(j);
                translateCanvas(canvas, a.getCurrentX(), a.getCurrentY());

                a.exportAnnotationToCanvas(canvas, a.getCurrentWidth(), a.getCurrentHeight(), null);

                restoreCanvas(canvas);
            }
        }
    }
}
