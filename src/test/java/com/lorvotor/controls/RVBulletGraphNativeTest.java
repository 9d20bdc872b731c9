/*
 * Lays out a bullet graph at 400 by 100 and draws it, then finds the value bar by its exact colour
 * to check where it starts and ends.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A native horizontal bullet graph from 0 to 100 over a range, with the value 50: the scale runs
 * over 0.05..0.95 of 400 pixels, so the value bar (dark grey by default) runs from 20 to
 * 20 + 0.5 * 360 = 200.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVBulletGraphNativeTest {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 100;
    /**
     * Opaque 0x333333; only exact matches count, so blended edge pixels are ignored.
     */
    private static final int BAR = 0xFF333333;

    @Test
    public void valueBarEndsAtTheValue() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RVBulletGraphNative graph = new RVBulletGraphNative();
        // A zero transition keeps the value from being animated in, so the drawn bar is at its
        // final length.
        graph.setTransitionDuration(0);
        graph.setMinimumValue(0);
        graph.setMaximumValue(100);
        RVLinearGraphRange range = new RVLinearGraphRange();
        range.setStartValue(0);
        range.setEndValue(100);
        // The cyan range brush keeps the range's pixels apart from the bar colour.
        range.setBrush(Color.CYAN);
        range.setInnerStartExtent(0.2);
        range.setInnerEndExtent(0.2);
        range.setOuterStartExtent(0.8);
        range.setOuterEndExtent(0.8);
        graph.addRange(range);
        graph.setValue(50);

        graph.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // Three rounds, each idling the main looper first, let posted work run before the last
        // draw. Clearing to white each time means only the final drawing is measured.
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            graph.draw(new Canvas(bitmap));
        }

        // The bar's extent along the row where it is widest.
        int left = -1;
        // With both at -1 the first width to beat is 0. A row with a single bar pixel (last equal
        // to first) is never taken, and a later row replaces an earlier one only when strictly
        // wider.
        int right = -1;
        for (int y = 0; y < HEIGHT; y++) {
            int first = -1;
            int last = -1;
            for (int x = 0; x < WIDTH; x++) {
                if (bitmap.getPixel(x, y) == BAR) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
            if (first >= 0 && last - first > right - left) {
                left = first;
                right = last;
            }
        }
        // Both ends are allowed 4 pixels of slack for edge blending.
        assertEquals(20, left, 4);
        assertEquals(200, right, 4);
    }
}
