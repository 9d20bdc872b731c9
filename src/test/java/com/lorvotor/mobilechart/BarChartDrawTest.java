package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.UIApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A bar chart of three values drawn to a Bitmap: three red bars one under the other, each as long
 * as its value puts it on the 0..30 bottom axis.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BarChartDrawTest {

    /** Each run of y rows holding red pixels, as {length of red in the run}. */
    static List<Integer> redBarLengths(Bitmap bitmap) {
        List<Integer> lengths = new ArrayList<Integer>();
        int runLength = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int reds = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    reds++;
                }
            }
            if (reds > 0) {
                runLength = Math.max(runLength, reds);
            } else if (runLength > 0) {
                lengths.add(runLength);
                runLength = 0;
            }
        }
        return lengths;
    }

    @Test
    public void barsAreAsLongAsTheirValues() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        BarChart chart = new BarChart();
        int red = ColorUtility.convertToNative(Color.RED);
        chart.addSeries(new double[] {10, 20, 30}, new Object[] {"A", "B", "C"}, CategoryDataItemType.COLUMN, red, YAxisLocation.LEFT, true, "Sales", "sales", red, 0);
        chart.setBottomAxisMin(0);
        chart.setBottomAxisMax(30);
        chart.measureChildren(300, 200);
        chart.update(false);

        List<Integer> lengths = redBarLengths(chart.canvas.render(300, 200, chart.canvas.resolveDrawingInfo()));

        assertEquals(3, lengths.size());
        List<Integer> sorted = new ArrayList<Integer>(lengths);
        java.util.Collections.sort(sorted);
        assertEquals(sorted.get(2) / 3.0, sorted.get(0), 2);
        assertEquals(sorted.get(2) * 2 / 3.0, sorted.get(1), 2);
    }
}
