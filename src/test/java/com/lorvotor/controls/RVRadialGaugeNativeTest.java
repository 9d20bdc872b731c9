/*
 * Draws a radial gauge (0 to 100, scale from 135 to 45 degrees, a red range over the whole scale,
 * value 75) into a 300 by 300 bitmap. It finds where the needle points from the mean position of
 * the red pixels inside a ring around the centre.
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
 * A native radial gauge from 0 to 100 over 135..45 degrees clockwise, with a range and the value
 * 75: the needle points at 135 + 0.75 * 270 = 337.5 degrees (up and to the right on screen).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVRadialGaugeNativeTest {

    private static final int SIZE = 300;

    @Test
    public void needlePointsAtTheValue() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RVRadialGaugeNative gauge = new RVRadialGaugeNative();
        // With a transition duration of 0, the value of 75 takes effect without being eased in
        // over several frames.
        gauge.setTransitionDuration(0);
        gauge.setMinimumValue(0);
        gauge.setMaximumValue(100);
        gauge.setScaleStartAngle(135);
        gauge.setScaleEndAngle(45);
        gauge.setRange(0, 100);
        gauge.setRangeBrush(Color.RED);
        gauge.setValue(75);

        gauge.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // Three passes, each after running the main looper, so the bitmap keeps only the last
        // frame.
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            gauge.draw(new Canvas(bitmap));
        }

        // The needle's red pixels between the pivot and the scale band (radius 150, band from 0.5).
        double center = SIZE / 2.0;
        double sumX = 0;
        double sumY = 0;
        int n = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                double r = Math.hypot(x - center, y - center);
                // The ring 20 < r < 65 leaves out the pivot and the red range band further out, so
                // only the needle's red pixels are averaged.
                if (r > 20 && r < 65 && bitmap.getPixel(x, y) == Color.RED) {
                    sumX += x - center;
                    sumY += y - center;
                    n++;
                }
            }
        }
        // Requires enough needle pixels for the mean direction to mean something.
        assertTrue(n > 20);
        // Screen y grows downward, so a clockwise angle of 337.5 degrees is -22.5 degrees from
        // atan2; the test allows ±6.
        double angle = Math.toDegrees(Math.atan2(sumY / n, sumX / n));
        assertEquals(-22.5, angle, 6);
    }
}
