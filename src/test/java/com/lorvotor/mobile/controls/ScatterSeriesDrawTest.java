/*
 * Builds bubble charts on numeric X and Y axes and checks the drawn red pixels. Each test fills a
 * list of Point2, binds an IgaBubbleSeries to it through the member paths "X", "Y" and "Size",
 * adds the axes and the series to a new chart and draws it with ChartDrawing.draw. The first test
 * splits the bitmap at half of ChartDrawing.SIZE and asks ChartDrawing.bounds for the red in each
 * part, so each box holds one bubble; it then compares their heights on screen and their widths.
 * The second test reads the colour at the centre of a single half-opaque bubble.
 */
package com.lorvotor.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A bubble chart of two points, (2, 2) small and (8, 8) large, on axes from 0 to 10: each bubble
 * stands at its point, the larger one drawn larger.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScatterSeriesDrawTest {

    /**
     * The series reads x, y and bubble size through these getters by the member paths "X", "Y" and
     * "Size".
     */
    public static class Point2 {
        private final double _x;
        private final double _y;
        private final double _size;

        Point2(double x, double y, double size) {
            _x = x;
            _y = y;
            _size = size;
        }

        public double getX() { return _x; }
        public double getY() { return _y; }
        public double getSize() { return _size; }
    }

    @Test
    public void bubblesStandAtTheirPointsAndGrowWithTheirSize() {
        List<Point2> items = new ArrayList<Point2>();
        items.add(new Point2(2, 2, 1));
        items.add(new Point2(8, 8, 4));
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaNumericXAxis xAxis = new IgaNumericXAxis();
        xAxis.setMinimumValue(0);
        xAxis.setMaximumValue(10);
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        yAxis.setMinimumValue(0);
        yAxis.setMaximumValue(10);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaBubbleSeries series = new IgaBubbleSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(items);
        series.setXMemberPath("X");
        series.setYMemberPath("Y");
        series.setRadiusMemberPath("Size");
        // Sets the size scale to run from 10 to 40; the sizes 1 and 4 are the data's extremes, and
        // the test expects the size-4 bubble to come out wider.
        IgaSizeScale scale = new IgaSizeScale();
        scale.setMinimumValue(10);
        scale.setMaximumValue(40);
        series.setRadiusScale(scale);
        series.setMarkerBrush(new IgaSolidColorBrush(Color.RED));
        series.setMarkerOutline(new IgaSolidColorBrush(Color.RED));
        chart.getSeries().add(series);

        Bitmap bitmap = ChartDrawing.draw(chart);
        // Axes of 0..10 put (2, 2) in the left half and (8, 8) in the right, so the two bounds
        // calls below each find one bubble.
        int half = ChartDrawing.SIZE / 2;
        Rect small = ChartDrawing.bounds(bitmap, Color.RED, 0, half);
        Rect large = ChartDrawing.bounds(bitmap, Color.RED, half, ChartDrawing.SIZE);
        assertNotNull(small);
        assertNotNull(large);
        // (2, 2) lies low on the left, (8, 8) high on the right
        assertTrue(small.centerY() > half);
        assertTrue(large.centerY() < half);
        // Compares widths only; the bubble sizes 1 and 4 are the only difference between the two
        // markers besides position.
        assertTrue(large.width() > small.width());
    }

    /** A bubble filled at half opacity shows its colour half over the white behind it. */
    @Test
    public void aHalfOpaqueBubbleIsFilledHalfRed() {
        List<Point2> items = new ArrayList<Point2>();
        items.add(new Point2(5, 5, 1));
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaNumericXAxis xAxis = new IgaNumericXAxis();
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        // no grid lines through the bubble
        xAxis.setMajorStroke(new IgaSolidColorBrush(Color.TRANSPARENT));
        yAxis.setMajorStroke(new IgaSolidColorBrush(Color.TRANSPARENT));
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaBubbleSeries series = new IgaBubbleSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(items);
        series.setXMemberPath("X");
        series.setYMemberPath("Y");
        series.setRadiusMemberPath("Size");
        series.setMarkerBrush(new IgaSolidColorBrush(Color.RED));
        series.setMarkerOutline(new IgaSolidColorBrush(Color.RED));
        // The fill is drawn at half opacity, while the outline gets no opacity setting here.
        series.setMarkerFillOpacity(0.5);
        chart.getSeries().add(series);

        Bitmap bitmap = ChartDrawing.draw(chart);
        Rect bubble = ChartDrawing.bounds(bitmap, Color.RED);
        assertNotNull(bubble);
        // red at alpha 0.5 over white: full red, green and blue at half of 255
        int fill = bitmap.getPixel(bubble.centerX(), bubble.centerY());
        assertEquals(255, Color.red(fill));
        // 255 * (1 - 0.5) is 127.5, so green lands near 128; the tolerance of 10 allows for
        // rounding and blending.
        assertEquals(128, Color.green(fill), 10);
    }
}
