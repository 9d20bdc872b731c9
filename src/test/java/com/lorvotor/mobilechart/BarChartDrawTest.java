package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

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
 * as its value puts it on the 0..30 bottom axis, from the axis' 0 and within its category's row.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BarChartDrawTest {

    /** Each run of y rows holding red pixels, as the bounds of its red (right and bottom inclusive). */
    static List<Rect> redBars(Bitmap bitmap) {
        List<Rect> bars = new ArrayList<Rect>();
        Rect bar = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean red = false;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    red = true;
                    if (bar == null) {
                        bars.add(bar = new Rect(x, y, x, y));
                    }
                    bar.union(x, y);
                }
            }
            bar = red ? bar : null;
        }
        return bars;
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

        SeriesSnapshot plot = (SeriesSnapshot)chart.canvas.resolveDrawingInfo();
        List<Rect> bars = redBars(chart.canvas.render(300, 200, plot));

        assertEquals(3, bars.size());
        float zero = plot.calculateHorizontalValuePosition(0, XAxisLocation.BOTTOM), row = plot.canvasFrameHeight / 3;
        for (int i = 0; i < 3; i++) {
            // A (10), the first category, lies in the lowest row; C (30) is the axis' maximum.
            Rect bar = bars.get(2 - i);
            float rowTop = plot.canvasFrameY + plot.canvasFrameHeight - (i + 1) * row;
            assertEquals("bar " + i + " starts at 0", zero, bar.left, 1);
            assertEquals("bar " + i + " ends at its value", plot.calculateHorizontalValuePosition(10 * (i + 1), XAxisLocation.BOTTOM), bar.right + 1, 1);
            assertTrue("bar " + i + " ends inside the plot", bar.right < plot.canvasFrameX + plot.canvasFrameWidth);
            assertTrue("bar " + i + " lies in its row", bar.top >= rowTop && bar.bottom < rowTop + row);
            assertEquals("bar " + i + " is whole", bars.get(0).height(), bar.height(), 1);
        }
    }
}
