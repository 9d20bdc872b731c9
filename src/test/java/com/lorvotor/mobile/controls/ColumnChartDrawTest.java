/*
 * Builds charts over lists of Label/Value maps, with a category x axis, a numeric y axis and a
 * column series all sharing the same item list, then lays them out, runs the main looper and
 * draws. The first test reads the bitmap column by column to find each red column's extent and
 * height. The second reads the value axis's label texts after drawing. The third only needs layout
 * and drawing with a category tooltip layer to finish without throwing.
 */
package com.lorvotor.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A data chart with one column series over three items, drawn to a Bitmap through the chart's
 * DroidCanvasRenderer: each column stands where its category is and is as tall as its value.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnChartDrawTest {

    /**
     * The keys "Label" and "Value" are the member paths the axis and series are given below.
     */
    private static Map<String, Object> item(String label, double value) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("Label", label);
        item.put("Value", value);
        return item;
    }

    @Test
    public void columnsStandWhereTheirValuesPutThem() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(item("A", 10));
        items.add(item("B", 20));
        items.add(item("C", 30));

        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(items);
        xAxis.setLabel("Label");
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        yAxis.setMinimumValue(0);
        yAxis.setMaximumValue(30);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaColumnSeries series = new IgaColumnSeries();
        series.setItemsSource(items);
        series.setValueMemberPath("Value");
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setBrush(new IgaSolidColorBrush(Color.RED));
        // The outline uses the same red as the fill, so a column's border adds to its own red run
        // instead of cutting it into separate runs.
        series.setOutline(new IgaSolidColorBrush(Color.RED));
        chart.getSeries().add(series);

        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 200);
        // Work posted during layout runs before the single draw; the bitmap is read after this one
        // pass.
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // The red pixels of each column, read column by column from left to right.
        List<int[]> columns = new ArrayList<int[]>(); // {left, right, height}
        int start = -1;
        int tallest = 0;
        // x goes one past the last pixel column, where height stays 0, so a red run reaching the
        // right edge is still closed and recorded.
        for (int x = 0; x <= bitmap.getWidth(); x++) {
            int height = 0;
            if (x < bitmap.getWidth()) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    if (bitmap.getPixel(x, y) == Color.RED) {
                        height++;
                    }
                }
            }
            // A new run starts at the first column holding red; tallest keeps the largest red
            // count seen anywhere in that run.
            if (height > 0 && start < 0) {
                start = x;
                tallest = 0;
            }
            if (height > 0) {
                tallest = Math.max(tallest, height);
            }
            // The first column with no red ends the run at x - 1, so any gap of one pixel splits
            // two columns.
            if (height == 0 && start >= 0) {
                columns.add(new int[] { start, x - 1, tallest });
                start = -1;
            }
        }

        // Axis lines, labels or anything else drawn in exact red would add runs and break this
        // count.
        assertEquals(3, columns.size());
        // Left to right in the order of the items, each in its third of the chart's width.
        for (int i = 0; i < 3; i++) {
            int center = (columns.get(i)[0] + columns.get(i)[1]) / 2;
            // Integer division puts the centre into a third of the 300-pixel width: a centre at
            // 150 gives 150 * 3 / 300 = 1, so the middle item's column must centre between 100 and
            // 199.
            assertEquals(i, center * 3 / 300);
        }
        // Heights in proportion to 10, 20, 30, a few pixels of edges allowed.
        double unit = columns.get(0)[2];
        assertTrue(unit > 0);
        // Heights are checked as ratios to the first column, within 0.15: with a first column 40
        // pixels tall, the second must be 74 to 86 pixels.
        assertEquals(2.0, columns.get(1)[2] / unit, 0.15);
        assertEquals(3.0, columns.get(2)[2] / unit, 0.15);
    }

    /** With large numbers abbreviated, as a widget's K/M format asks, the value axis reads 1K, 2K, 3K. */
    @Test
    public void anAbbreviatingValueAxisLabelsThousandsWithK() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(item("A", 1000));
        items.add(item("B", 3000));
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(items);
        xAxis.setLabel("Label");
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        yAxis.setMinimumValue(0);
        yAxis.setMaximumValue(3000);
        // Ticks every 1000 from 0 to 3000 give the labels whose texts are asserted below.
        yAxis.setInterval(1000);
        yAxis.setAbbreviateLargeNumbers(true);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaColumnSeries series = new IgaColumnSeries();
        series.setItemsSource(items);
        series.setValueMemberPath("Value");
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        chart.getSeries().add(series);

        // ChartDrawing.draw idles the looper and draws three times, so the labels are read after
        // the layout has had repeated passes.
        ChartDrawing.draw(chart);

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < yAxis.getAxis_i().getLabelDataContext().getCount(); i++) {
            labels.add(String.valueOf(yAxis.getAxis_i().getLabelDataContext().getItem(i)));
        }
        // Only inclusion is checked, so the order and any extra labels, such as the one at 0, do
        // not matter; the list is the failure message.
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("1K", "2K", "3K")));
    }

    /** A category tooltip, which groups its rows in a tabular container, shows over a column. */
    @Test
    public void aCategoryTooltipShowsOverAColumn() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(item("A", 10));
        items.add(item("B", 20));
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(items);
        xAxis.setLabel("Label");
        // No minimum or maximum is set, so the range comes from the axis itself.
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaColumnSeries series = new IgaColumnSeries();
        series.setItemsSource(items);
        series.setValueMemberPath("Value");
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        chart.getSeries().add(series);
        IgaCategoryToolTipLayer tooltips = new IgaCategoryToolTipLayer();
        tooltips.setCursorPosition(new IgaPoint(0.25, 0.5));
        // The tooltip layer is added as a series; the test has no assertion and fails only if
        // measuring, layout or drawing throws.
        chart.getSeries().add(tooltips);

        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 200);
        ShadowLooper.idleMainLooper();
        chart.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }
}
