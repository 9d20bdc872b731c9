/*
 * Draws a two-slice pie of 25 and 75 in red and blue at 200 by 200, then counts opaque pixels that
 * lean strongly to red or to blue. The blue count must be three times the red count within 0.15.
 */
package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.UIApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A pie of 25 and 75 drawn to a Bitmap: the blue slice covers three times the area of the red one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PieChartDrawTest {

    @Test
    public void slicesCoverTheirShareOfThePie() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        PieChart chart = new PieChart();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorUtility.convertToNative(Color.RED));
        colors.add(ColorUtility.convertToNative(Color.BLUE));
        chart.setColors(colors);
        // The test expects the first colour to go with the first value, so A (25) is red and B
        // (75) is blue.
        chart.setRawData(new double[] {25, 75}, new Object[] {"A", "B"});
        chart.measureChildren(200, 200);
        chart.update(false);

        Bitmap bitmap = chart.canvas.render(200, 200, chart.canvas.resolveDrawingInfo());
        int red = 0;
        int blue = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts only if it is fully opaque and one channel beats the other by
                // more than 128: pure red (255, 0, 0) counts, while a blended edge pixel such as
                // (160, 0, 95) does not.
                if (Color.alpha(pixel) == 255 && Color.red(pixel) > 128 + Color.blue(pixel)) red++;
                if (Color.alpha(pixel) == 255 && Color.blue(pixel) > 128 + Color.red(pixel)) blue++;
            }
        }

        // A floor of 1000 red pixels keeps the ratio from resting on a handful of pixels, or on a
        // division by zero.
        assertTrue(red > 1000);
        assertEquals(3.0, blue / (double) red, 0.15);
    }
}
