/*
 * Measures one gauge over 0..100 once, then uses it twice through valuePixels, at 25 and at 75.
 * Each call sets the value, updates, renders a fresh 200 by 200 bitmap and counts the pixels that
 * are exactly red. The ratio of the two counts must be 3 within 0.2.
 */
package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A radial gauge over 0..100 drawn to a Bitmap: its value arc at 75 covers three times the area it
 * covers at 25.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RPGaugeDrawTest {

    /**
     * Each call renders a new bitmap, so the count reflects only the value set in this call.
     */
    private static int valuePixels(RPGauge gauge, double value) {
        gauge.setValue(value);
        gauge.update(false);
        Bitmap bitmap = gauge.canvas.render(200, 200, gauge.canvas.resolveDrawingInfo());
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void valueArcGrowsWithTheValue() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RPGauge gauge = new RPGauge();
        gauge.setMin(0);
        gauge.setMax(100);
        gauge.setValueColor(ColorUtility.convertToNative(Color.RED));
        // Drawing the rest of the arc in blue keeps it out of the exact-red count.
        gauge.setNonValueColor(ColorUtility.convertToNative(Color.BLUE));
        gauge.measureChildren(200, 200);

        int quarter = valuePixels(gauge, 25);
        int threeQuarters = valuePixels(gauge, 75);

        // Requiring more than 100 red pixels at 25 keeps the ratio below from resting on a
        // near-empty drawing.
        assertTrue(quarter > 100);
        assertEquals(3.0, threeQuarters / (double) quarter, 0.2);
    }
}
