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
 * Column, line and stacked column charts of three items (1, 2 and 4), built from the chart
 * classes the app's chart wrappers use: each shape stands where its value puts it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CategorySeriesDrawTest {

    public static class Item {
        private final String _label;
        private final double _value;
        private final double _other;

        Item(String label, double value, double other) {
            _label = label;
            _value = value;
            _other = other;
        }

        public String getLabel() { return _label; }
        public double getValue() { return _value; }
        public double getOther() { return _other; }
    }

    private static List<Item> items() {
        List<Item> items = new ArrayList<Item>();
        items.add(new Item("A", 1, 1));
        items.add(new Item("B", 2, 1));
        items.add(new Item("C", 4, 1));
        return items;
    }

    private IgaDataChart chart;
    private IgaCategoryXAxis xAxis;
    private IgaNumericYAxis yAxis;

    private void newChart() {
        chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(items());
        xAxis.setLabel("Label");
        yAxis = new IgaNumericYAxis();
        yAxis.setMinimumValue(0);
        yAxis.setMaximumValue(6);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
    }

    private static int third(int i) {
        return ChartDrawing.SIZE * i / 3;
    }

    @Test
    public void columnsRiseWithTheirValues() {
        newChart();
        IgaColumnSeries series = new IgaColumnSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(items());
        series.setValueMemberPath("Value");
        series.setBrush(new IgaSolidColorBrush(Color.RED));
        // no outline: its anti-aliased edge would eat into the pure colour that is measured
        series.setThickness(0);
        chart.getSeries().add(series);

        Bitmap bitmap = ChartDrawing.draw(chart);
        // each column looked for away from the thirds' borders, which depend on the labels' width
        Rect a = ChartDrawing.bounds(bitmap, Color.RED, third(0) + 10, third(1) - 10);
        Rect b = ChartDrawing.bounds(bitmap, Color.RED, third(1) + 10, third(2) - 10);
        Rect c = ChartDrawing.bounds(bitmap, Color.RED, third(2) + 10, third(3) - 10);
        assertNotNull(a);
        assertNotNull(b);
        assertNotNull(c);
        int ha = a.bottom - a.top;
        int hb = b.bottom - b.top;
        int hc = c.bottom - c.top;
        // 1, 2 and 4 over one baseline: each column is twice the one before, give or take a pixel.
        assertTrue(Math.abs(hb - 2 * ha) <= 3);
        assertTrue(Math.abs(hc - 2 * hb) <= 3);
        assertTrue(Math.abs(a.bottom - c.bottom) <= 1);
    }

    @Test
    public void lineClimbsThroughTheValues() {
        newChart();
        IgaLineSeries series = new IgaLineSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(items());
        series.setValueMemberPath("Value");
        series.setBrush(new IgaSolidColorBrush(Color.BLUE));
        series.setThickness(3);
        chart.getSeries().add(series);

        Bitmap bitmap = ChartDrawing.draw(chart);
        Rect left = ChartDrawing.bounds(bitmap, Color.BLUE, third(0), third(1));
        Rect right = ChartDrawing.bounds(bitmap, Color.BLUE, third(2), third(3));
        assertNotNull(left);
        assertNotNull(right);
        // screen y grows downwards: the line ends higher than it starts
        assertTrue(right.top < left.bottom - 30);
    }

    /** Totals of 10, 20 and 40 trillion: the value axis labels its top tick 40 trillion. */
    @Test
    public void valueAxisLabelsTotalsOfTrillions() {
        newChart();
        yAxis.setMaximumValue(4e13);
        List<Item> totals = new ArrayList<Item>();
        for (Item item : items()) {
            totals.add(new Item(item.getLabel(), item.getValue() * 1e13, 0));
        }
        IgaColumnSeries series = new IgaColumnSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(totals);
        series.setValueMemberPath("Value");
        chart.getSeries().add(series);

        ChartDrawing.draw(chart);
        List__1<Object> labels = yAxis.getAxis_i().getLabelDataContext();
        assertEquals("40000000000000", String.valueOf(labels.getItem(labels.getCount() - 1)));
    }

    /** A range series of 100 items across the chart: markers that would overlap are left out. */
    @Test
    public void rangeMarkersThatOverlapAreLeftOut() {
        newChart();
        List<Item> many = new ArrayList<Item>();
        for (int i = 0; i < 100; i++) {
            many.add(new Item("I" + i, 2, 1));
        }
        xAxis.setItemsSource(many);
        IgaRangeColumnSeries series = new IgaRangeColumnSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(many);
        series.setHighMemberPath("Value");
        series.setLowMemberPath("Other");
        series.setMarkerType(MarkerType.CIRCLE);
        chart.getSeries().add(series);

        ChartDrawing.draw(chart);
        // 11-pixel markers at most 3 pixels apart: no more than one in three has room
        int markers = ((CategorySeries) series.getMarkerSeries_i()).currentFrame.markers.getCount();
        assertTrue(markers + " markers", markers > 0 && markers < 40);
    }

    @Test
    public void stackedFragmentSitsOnTheOneBelow() {
        newChart();
        IgaStackedColumnSeries stacked = new IgaStackedColumnSeries();
        stacked.setXAxis(xAxis);
        stacked.setYAxis(yAxis);
        stacked.setItemsSource(items());
        IgaStackedFragmentSeries lower = new IgaStackedFragmentSeries();
        lower.setValueMemberPath("Other");
        lower.setBrush(new IgaSolidColorBrush(Color.RED));
        lower.setThickness(0);
        IgaStackedFragmentSeries upper = new IgaStackedFragmentSeries();
        upper.setValueMemberPath("Value");
        upper.setBrush(new IgaSolidColorBrush(Color.GREEN));
        upper.setThickness(0);
        stacked.getSeries().add(lower);
        stacked.getSeries().add(upper);
        chart.getSeries().add(stacked);

        Bitmap bitmap = ChartDrawing.draw(chart);
        Rect red = ChartDrawing.bounds(bitmap, Color.RED, third(2), third(3));
        Rect green = ChartDrawing.bounds(bitmap, Color.GREEN, third(2), third(3));
        assertNotNull(red);
        assertNotNull(green);
        // the third item: 1 of red below 4 of green, the green column four times as tall
        assertTrue(Math.abs(green.bottom - red.top) <= 2);
        int hr = red.bottom - red.top;
        int hg = green.bottom - green.top;
        assertTrue(Math.abs(hg - 4 * hr) <= 5);
    }

    /** The spline-range setting changed on a drawn stacked spline reaches its fragments. */
    @Test
    public void stackedSplineHandsItsRangeSettingToItsFragments() {
        newChart();
        IgaStackedSplineSeries stacked = new IgaStackedSplineSeries();
        stacked.setXAxis(xAxis);
        stacked.setYAxis(yAxis);
        stacked.setItemsSource(items());
        IgaStackedFragmentSeries fragment = new IgaStackedFragmentSeries();
        fragment.setValueMemberPath("Value");
        stacked.getSeries().add(fragment);
        chart.getSeries().add(stacked);
        ChartDrawing.draw(chart);

        stacked.setIsSplineShapePartOfRange(true);
        assertTrue(fragment.getActualIsSplineShapePartOfRange());
    }
}
