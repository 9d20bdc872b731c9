package com.lorvotor.mobile.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/**
 * Draws a chart view to a bitmap the way the tests of the chart series look at it, and finds where
 * a colour was drawn.
 */
final class ChartDrawing {

    static final int SIZE = 300;

    private ChartDrawing() {
    }

    /** Lays the view out at SIZE by SIZE and draws it after the pending renders have run. */
    static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * The bounds (right and bottom inclusive) of the pixels of the colour within the given columns;
     * null when there are none.
     */
    static Rect bounds(Bitmap bitmap, int color, int fromX, int toX) {
        Rect r = null;
        for (int x = Math.max(0, fromX); x < Math.min(bitmap.getWidth(), toX); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    if (r == null) {
                        r = new Rect(x, y, x, y);
                    } else {
                        r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x), Math.max(r.bottom, y));
                    }
                }
            }
        }
        return r;
    }

    static Rect bounds(Bitmap bitmap, int color) {
        return bounds(bitmap, color, 0, bitmap.getWidth());
    }
}
