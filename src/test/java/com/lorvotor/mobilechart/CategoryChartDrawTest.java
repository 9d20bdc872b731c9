package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.UIApplication;

import java.util.ArrayList;
import java.util.HashMap;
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

    @Test
    public void gridLinesFollowTheOnlyAxisWhenItIsOnTheRight() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        CategoryChart chart = new CategoryChart();
        int red = ColorUtility.convertToNative(Color.RED);
        chart.addSeries(new double[] {10, 20, 30}, new Object[] {"A", "B", "C"}, CategoryDataItemType.COLUMN, red, YAxisLocation.RIGHT, true, "Sales", "sales", red, 0);
        chart.setRightAxisMin(0);
        chart.setRightAxisMax(30);
        chart.setMajorAxisLineColor(ColorUtility.convertToNative(Color.GREEN));
        chart.setMajorAxisLineThickness(1);
        chart.measureChildren(300, 200);
        chart.update(false);

        SeriesSnapshot plot = (SeriesSnapshot)chart.canvas.resolveDrawingInfo();
        Bitmap bitmap = chart.canvas.render(300, 200, plot);
        // The centre of each run of green rows (grid lines, blended in where they fall between
        // rows) in the gap left of the first column.
        List<Float> lines = new ArrayList<Float>();
        float sum = 0, weight = 0;
        for (int y = 0; y <= 200; y++) {
            int pixel = y < 200 ? bitmap.getPixel((int)plot.canvasFrameX + 1, y) : 0;
            if ((pixel & 0xffffff) == 0x00ff00 && Color.alpha(pixel) > 0) {
                sum += y * Color.alpha(pixel);
                weight += Color.alpha(pixel);
            } else if (weight > 0) {
                lines.add(sum / weight);
                sum = weight = 0;
            }
        }
        // From the top, the lines fall at the right axis' steps 30, 20, 10 and 0.
        float step = plot.numericRightAxisStepSize;
        assertEquals(10, step, 0);
        assertTrue(lines.size() >= 3);
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(plot.calculateVerticalValuePosition((3 - i) * step, YAxisLocation.RIGHT), lines.get(i), 1);
        }
    }

    /**
     * Eight line series touched on a short chart: their value labels on the left axis need more
     * height than it has, and the chart must still draw them.
     */
    @Test
    public void crosshairLabelsThatCannotAllFitStillDraw() throws InterruptedException {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        CategoryChart chart = new CategoryChart();
        int red = ColorUtility.convertToNative(Color.RED);
        for (int i = 0; i < 8; i++) {
            chart.addSeries(new double[] {10 + i, 20 + i, 30 + i}, new Object[] {"A", "B", "C"}, CategoryDataItemType.LINE, red, YAxisLocation.LEFT, "Sales " + i, "sales" + i);
        }
        chart.setCrosshairsVisibility(CrosshairsVisibility.BOTH);
        chart.measureChildren(300, 80);
        chart.update(false);

        HashMap points = new HashMap();
        for (Object o : chart.getItemsAtPoint(150, 40)) {
            TooltipItem item = (TooltipItem) o;
            points.put(item.seriesKey, item);
        }
        assertEquals(8, points.size());
        chart.invalidateCrosshairs(new CPPoint(150, 40), points);
        chart.update(false);

        // drawn on a thread of its own, so a label layout that never settles fails the test
        // instead of hanging the run
        final Bitmap[] drawn = new Bitmap[1];
        Thread drawing = new Thread(() -> drawn[0] = chart.canvas.render(300, 80, chart.canvas.resolveDrawingInfo()));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(60000);
        assertNotNull(drawn[0]);
    }
}
