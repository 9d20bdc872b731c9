package com.lorvotor.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.DataVisualizationItemData;
import com.lorvotor.controls.RVDataChart;
import com.lorvotor.controls.RVDataChartCalloutLayer;
import com.lorvotor.controls.RVDataChartCategoryXAxis;
import com.lorvotor.controls.RVDataChartColumnSeries;
import com.lorvotor.controls.RVDataChartCrosshairLayer;
import com.lorvotor.controls.RVDataChartLegend;
import com.lorvotor.controls.RVDataChartNumericYAxis;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tooltip, crosshair, callout, legend and zoom jobs of the app's data chart (RVDataChart and
 * its layers) over one column series of three items: A 10, B 20, C 30.
 */
@RunWith(RobolectricTestRunner.class)
public class RVDataChartLayersTest {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 200;

    private RVDataChart _chart;
    private RVDataChartColumnSeries _series;
    private RVDataChartCategoryXAxis _xAxis;
    private ArrayList<DataVisualizationItemData> _items;
    private RVDataChartNumericYAxis _yAxis;

    private static DataVisualizationItemData item(String label, double value) {
        DataVisualizationItemData item = new DataVisualizationItemData();
        item.setLabel(label);
        item.setValue(value);
        return item;
    }

    private void buildChart(String title) {
        ArrayList<DataVisualizationItemData> items = new ArrayList<DataVisualizationItemData>();
        items.add(item("A", 10));
        items.add(item("B", 20));
        items.add(item("C", 30));
        _chart = new RVDataChart();
        RVDataChartCategoryXAxis xAxis = new RVDataChartCategoryXAxis();
        xAxis.setItemsSource(items);
        xAxis.setLabelMemberPath("label");
        RVDataChartNumericYAxis yAxis = new RVDataChartNumericYAxis();
        yAxis.setMinimumValue(0);
        yAxis.setMaximumValue(40);
        _chart.addAxis(null, xAxis);
        _chart.addAxis(null, yAxis);
        _series = new RVDataChartColumnSeries();
        _series.setIsTransitionInEnabled(false);
        _series.setXAxis(xAxis);
        _series.setYAxis(yAxis);
        _series.setValueMemberPath("value");
        _series.setItemsSource(items);
        _series.setTitle(title);
        _xAxis = xAxis;
        _yAxis = yAxis;
        _items = items;
        _chart.addSeries(_series);
    }

    /**
     * Lays the view out and draws it until its layout has settled: a draw measures the axis labels,
     * the plot area moves to fit them at the next draw, and the layers render again for it.
     */
    private Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            view.draw(new Canvas(bitmap));
        }
        ShadowLooper.idleMainLooper();
        return bitmap;
    }

    /** The centre of the plot area, over item B, with its x moved by a third of the width. */
    private CPPoint overItem(int offset) {
        IgaRect viewport = ((IgaDataChart) _chart.getNativeElement()).getViewportRect();
        return new CPPoint((float) (viewport.getLeft() + viewport.getWidth() * (0.5 + offset / 3.0)),
                (float) (viewport.getTop() + viewport.getHeight() / 2));
    }

    @Test
    public void aTooltipShowsTheValuesOfTheItemUnderAPoint() {
        buildChart("Sales");
        draw(_chart);

        DataVisualizationItemData item = _series.getItemFromPoint(overItem(0));

        assertEquals("B", item.getLabel());
        assertEquals(20, item.getValue(), 0);
    }

    @Test
    public void theCrosshairFollowsAPoint() {
        buildChart("Sales");
        RVDataChartCrosshairLayer crosshair = new RVDataChartCrosshairLayer();
        crosshair.setTargetSeries(_series);
        crosshair.setVerticalLineStroke(Color.GREEN);
        _chart.addSeries(crosshair);
        draw(_chart);

        CPPoint point = overItem(1);
        _chart.setCrosshairPoint(point, false);
        draw(_chart);

        // The lines go through the value of item C, the item under the point: across at the centre
        // of item C, along at the height of its value (30 of 0..40, a quarter down), both in the
        // plot area inside the chart's margins.
        CrosshairLayer layer = ((IgaCrosshairLayer) crosshair.getNativeElement()).getCrosshairLayer_i();
        CrosshairLayerFrame frame = (CrosshairLayerFrame) layer.getCurrentFrame();
        IgaDataChart chart = (IgaDataChart) _chart.getNativeElement();
        IgaRect viewport = chart.getViewportRect();
        double left = viewport.getLeft() + chart.getActualPlotAreaMarginLeft();
        double width = viewport.getWidth() - chart.getActualPlotAreaMarginLeft() - chart.getActualPlotAreaMarginRight();
        double top = viewport.getTop() + chart.getActualPlotAreaMarginTop();
        double height = viewport.getHeight() - chart.getActualPlotAreaMarginTop() - chart.getActualPlotAreaMarginBottom();
        assertEquals(1, frame.getLineWidths().getCount());
        assertEquals(left + width * 5 / 6, frame.getLineWidths().inner[0], 2);
        assertEquals(top + height / 4, frame.getLineHeights().inner[0], 2);
    }

    @Test
    public void aCalloutLabelsAValue() {
        buildChart("Sales");
        RVDataChartCalloutLayer callouts = new RVDataChartCalloutLayer();
        callouts.setTextColor(Color.BLACK);
        _chart.addSeries(callouts);
        draw(_chart);

        CalloutLayer layer = ((IgaCalloutLayer) callouts.getNativeElement()).getCalloutLayer_i();
        List<String> labels = new ArrayList<String>();
        CalloutLayerFrame frame = (CalloutLayerFrame) layer.getCurrentFrame();
        for (int i = 0; i < frame.getContents().getCount(); i++) {
            labels.add(String.valueOf(frame.getContents().inner[i]));
        }

        assertEquals(3, labels.size());
        assertTrue(labels.get(1), labels.get(1).startsWith("20"));
        // The label of B stands above its column, inside the plot area.
        assertTrue(frame.getLabelYPositions().inner[1] < frame.getTargetYPositions().inner[1]);
    }

    /** Two unnamed series, as the dashboards chart them: each of their values gets its own label. */
    @Test
    public void calloutsLabelEverySeries() {
        buildChart("Sales");
        RVDataChartColumnSeries cost = new RVDataChartColumnSeries();
        cost.setXAxis(_xAxis);
        cost.setYAxis(_yAxis);
        cost.setValueMemberPath("value");
        cost.setItemsSource(_items);
        _chart.addSeries(cost);
        RVDataChartCalloutLayer callouts = new RVDataChartCalloutLayer();
        callouts.setTextColor(Color.BLACK);
        _chart.addSeries(callouts);
        draw(_chart);

        CalloutLayer layer = ((IgaCalloutLayer) callouts.getNativeElement()).getCalloutLayer_i();
        assertEquals(6, layer.getCurrentFrame() instanceof CalloutLayerFrame ? ((CalloutLayerFrame) layer.getCurrentFrame()).getCallouts().getCount() : -1);
        int views = 0;
        IEnumerator__1<?> shown = layer.getCalloutView().getCalloutPool().getActiveKeys().getEnumerator();
        while (shown.moveNext()) {
            views++;
        }
        assertEquals("a callout view for each value of both series", 6, views);
    }

    /**
     * A value axis over 1, 2 and 3 whose labels show no decimals steps by whole numbers, so no two
     * labels read the same.
     */
    @Test
    public void axisStepsAreNoFinerThanItsLabels() {
        buildChart("Sales");
        RVDataChartNumericYAxis yAxis = new RVDataChartNumericYAxis();
        NumberFormattingSpec noDecimals = new NumberFormattingSpec();
        noDecimals.setDecimalDigits(0);
        noDecimals.setShowGroupingSeparator(true);
        yAxis.setFormattingSpec(noDecimals);
        ArrayList<DataVisualizationItemData> small = new ArrayList<DataVisualizationItemData>();
        small.add(item("A", 1));
        small.add(item("B", 2));
        small.add(item("C", 3));
        _chart.addAxis(null, yAxis);
        _series.setYAxis(yAxis);
        _series.setItemsSource(small);
        draw(_chart);

        List__1<Object> labels = ((IgaNumericYAxis) yAxis.getNativeElement()).getAxis_i().getLabelDataContext();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < labels.getCount(); i++) {
            texts.add(String.valueOf(labels.getItem(i)));
        }
        assertTrue(texts.toString(), texts.size() >= 3);
        assertEquals(texts.toString(), texts.size(), new java.util.HashSet<String>(texts).size());
    }

    @Test
    public void aLegendListsTheSeries() {
        buildChart("Sales");
        RVDataChartLegend legend = new RVDataChartLegend();
        _chart.setLegend(legend);
        draw(_chart);
        View legendView = (View) legend.getNativeElement();
        draw(legendView);

        List<String> texts = new ArrayList<String>();
        collectTexts(legendView, texts);

        assertTrue(texts.toString(), texts.contains("Sales"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void zoomChangesTheVisibleRange() {
        buildChart("Sales");
        draw(_chart);
        CPPoint rightEdge = overItem(1);
        assertEquals("C", _series.getItemFromPoint(rightEdge).getLabel());

        // Zoomed in on the left half, the right of the plot area shows item B.
        ((IgaDataChart) _chart.getNativeElement()).setWindowRect(new IgaRect(0, 0, 0.5, 1));
        draw(_chart);

        assertEquals("B", _series.getItemFromPoint(rightEdge).getLabel());
    }
}
