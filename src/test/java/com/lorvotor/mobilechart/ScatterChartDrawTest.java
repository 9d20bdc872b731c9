/*
 * Draws three points on the line y = x as a scatter chart into a 300 by 300 bitmap, then scans the
 * bitmap column by column for pure red pixels. Each run of adjacent columns that holds red counts
 * as one marker, placed at the mean y of its red pixels. The test expects three markers whose
 * heights step up by equal amounts.
 */
package com.lorvotor.mobilechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * A scatter chart of (1, 1), (2, 2) and (3, 3) drawn to a Bitmap: three red markers, each further
 * right and equally higher than the one before.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScatterChartDrawTest {

    /**
     * Holds one point; its fields are named x and y, the same strings the test passes to
     * addSeries.
     */
    public static class Point {
        public double x;
        public double y;

        Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    @Test
    public void markersStandWhereTheirValuesPutThem() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        ScatterChart chart = new ScatterChart();
        ArrayList<Point> points = new ArrayList<Point>();
        points.add(new Point(1, 1));
        points.add(new Point(2, 2));
        points.add(new Point(3, 3));
        chart.addSeries(points, "x", "y", false, ColorUtility.convertToNative(Color.RED), "Points");
        // Measured at the same 300 by 300 size that render uses and that the scan loops cover.
        chart.measureChildren(300, 300);
        chart.update(false);

        Bitmap bitmap = chart.canvas.render(300, 300, chart.canvas.resolveDrawingInfo());
        // The mean y of the red pixels of each run of x columns that hold red.
        List<Double> markerYs = new ArrayList<Double>();
        double ySum = 0;
        int reds = 0;
        for (int x = 0; x < 300; x++) {
            int columnReds = 0;
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    ySum += y;
                    columnReds++;
                }
            }
            reds += columnReds;
            // reds and ySum carry over across the columns of one run, and the first red-free
            // column closes the run; a run still touching the last column is not recorded. Only
            // pixels exactly equal to Color.RED count, so blended edge pixels are left out.
            if (columnReds == 0 && reds > 0) {
                markerYs.add(ySum / reds);
                ySum = 0;
                reds = 0;
            }
        }

        assertEquals(3, markerYs.size());
        // Bitmap y grows downward, so a larger mean y for the first marker (x = 1) means it sits
        // lower than the second.
        assertTrue(markerYs.get(0) > markerYs.get(1));
        // The two gaps must match within 2 pixels; for example, means of 200, 150 and 100 give
        // gaps of 50 and 50.
        assertEquals(markerYs.get(0) - markerYs.get(1), markerYs.get(1) - markerYs.get(2), 2);
    }
}
