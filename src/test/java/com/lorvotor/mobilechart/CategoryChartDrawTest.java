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
 * A column chart of three values drawn to a Bitmap: three red columns side by side, each as tall
 * as its value puts it on the 0..30 axis.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CategoryChartDrawTest {

    /** Each run of x columns holding red pixels, as {height of red in the run}. */
    static List<Integer> redColumnHeights(Bitmap bitmap) {
        List<Integer> heights = new ArrayList<Integer>();
        int runHeight = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int reds = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    reds++;
                }
            }
            if (reds > 0) {
                runHeight = Math.max(runHeight, reds);
            } else if (runHeight > 0) {
                heights.add(runHeight);
                runHeight = 0;
            }
        }
        return heights;
    }

    @Test
    public void columnsAreAsTallAsTheirValues() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        CategoryChart chart = new CategoryChart();
        int red = ColorUtility.convertToNative(Color.RED);
        chart.addSeries(new double[] {10, 20, 30}, new Object[] {"A", "B", "C"}, CategoryDataItemType.COLUMN, red, YAxisLocation.LEFT, true, "Sales", "sales", red, 0);
        chart.setLeftAxisMin(0);
        chart.setLeftAxisMax(30);
        chart.measureChildren(300, 200);
        chart.update(false);

        List<Integer> heights = redColumnHeights(chart.canvas.render(300, 200, chart.canvas.resolveDrawingInfo()));

        assertEquals(3, heights.size());
        assertEquals(heights.get(2) / 3.0, heights.get(0), 2);
        assertEquals(heights.get(2) * 2 / 3.0, heights.get(1), 2);
    }
}
