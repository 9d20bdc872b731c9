/*
 * Lays out a linear gauge at 400 by 100, with a red needle and a blue range over 50..100, and
 * draws it. It then checks the needle's centre and the range's left edge by exact pixel colours.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * A native horizontal linear gauge from 0 to 100 with a range and the value 25: the scale runs
 * over 0.05..0.95 of 400 pixels, so the needle stands at 20 + 0.25 * 360 = 110.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVLinearGaugeNativeTest {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 100;

    @Test
    public void needleStandsAtTheValue() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RVLinearGaugeNative gauge = new RVLinearGaugeNative();
        // A zero transition keeps the needle from animating, so it is drawn at 25 right away.
        gauge.setTransitionDuration(0);
        gauge.setMinimumValue(0);
        gauge.setMaximumValue(100);
        RVLinearGraphRange range = new RVLinearGraphRange();
        range.setStartValue(50);
        range.setEndValue(100);
        range.setBrush(Color.BLUE);
        range.setInnerStartExtent(0.2);
        range.setInnerEndExtent(0.2);
        range.setOuterStartExtent(0.8);
        range.setOuterEndExtent(0.8);
        gauge.addRange(range);
        // Brush and outline are both red, so the whole needle matches Color.RED exactly, while the
        // range is blue to keep the two apart.
        gauge.setNeedleBrush(Color.RED);
        gauge.setNeedleOutline(Color.RED);
        gauge.setValue(25);

        gauge.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // Three rounds, each idling the main looper first, let posted work finish; the white clear
        // keeps only the last drawing.
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            gauge.draw(new Canvas(bitmap));
        }

        // The mean x of all pure-red pixels gives the needle's centre line rather than relying on
        // any single pixel.
        double sumX = 0;
        int n = 0;
        int blueLeft = WIDTH;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    sumX += x;
                    n++;
                }
                if (bitmap.getPixel(x, y) == Color.BLUE) {
                    blueLeft = Math.min(blueLeft, x);
                }
            }
        }
        // More than 10 red pixels shows the needle was drawn and keeps the mean from a division by
        // zero.
        assertTrue(n > 10);
        // The needle is allowed 4 pixels of slack, as is the range's left edge, which follows the
        // same scale: 20 + 0.5 * 360 = 200.
        assertEquals(110, sumX / n, 4);
        // The range 50..100 starts at the middle of the scale.
        assertEquals(200, blueLeft, 4);
    }
}
