package com.lorvotor.mobile.controls;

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
 * Six bars that each range from 9 to 11 around 10 and rise from 9.5 to 10.5 (a candle body to
 * see: open and close alike would give a flat one), drawn as candles with an average true range
 * indicator in columns below on its own axis: the true range is 2 on every bar, so the indicator's
 * columns all reach the same height.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FinancialSeriesDrawTest {

    public static class Bar {
        private final String _label;
        private final double _close;

        Bar(String label) {
            this(label, 10.5);
        }

        Bar(String label, double close) {
            _label = label;
            _close = close;
        }

        public String getLabel() { return _label; }
        public double getOpen() { return 9.5; }
        public double getHigh() { return 11; }
        public double getLow() { return 9; }
        public double getClose() { return _close; }
        public double getVolume() { return 100; }
    }

    /** A bar whose high and low lie the given range apart around 10. */
    public static class RangeBar extends Bar {
        private final double _range;

        RangeBar(String label, double range) {
            super(label);
            _range = range;
        }

        public double getHigh() { return 10 + _range / 2; }
        public double getLow() { return 10 - _range / 2; }
    }

    private static void bind(IgaFinancialSeries series, IgaCategoryXAxis xAxis, IgaNumericYAxis yAxis, List<Bar> bars) {
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(bars);
        series.setOpenMemberPath("Open");
        series.setHighMemberPath("High");
        series.setLowMemberPath("Low");
        series.setCloseMemberPath("Close");
        series.setVolumeMemberPath("Volume");
    }

    @Test
    public void averageTrueRangeColumnsStandLevel() {
        List<Bar> bars = new ArrayList<Bar>();
        for (int i = 0; i < 6; i++) {
            bars.add(new Bar("D" + i));
        }
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(bars);
        xAxis.setLabel("Label");
        IgaNumericYAxis priceAxis = new IgaNumericYAxis();
        priceAxis.setMinimumValue(0);
        priceAxis.setMaximumValue(20);
        IgaNumericYAxis indicatorAxis = new IgaNumericYAxis();
        indicatorAxis.setMinimumValue(0);
        indicatorAxis.setMaximumValue(8);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(priceAxis);
        chart.getAxes().add(indicatorAxis);

        IgaFinancialPriceSeries price = new IgaFinancialPriceSeries();
        bind(price, xAxis, priceAxis, bars);
        price.setDisplayType(PriceDisplayType.CANDLESTICK);
        price.setBrush(new IgaSolidColorBrush(Color.RED));
        price.setOutline(new IgaSolidColorBrush(Color.RED));
        chart.getSeries().add(price);

        IgaAverageTrueRangeIndicator indicator = new IgaAverageTrueRangeIndicator();
        bind(indicator, xAxis, indicatorAxis, bars);
        indicator.setPeriod(3);
        indicator.setDisplayType(IndicatorDisplayType.COLUMN);
        indicator.setBrush(new IgaSolidColorBrush(Color.BLUE));
        indicator.setOutline(new IgaSolidColorBrush(Color.BLUE));
        chart.getSeries().add(indicator);

        Bitmap bitmap = ChartDrawing.draw(chart);
        assertNotNull(ChartDrawing.bounds(bitmap, Color.RED));
        int third = ChartDrawing.SIZE / 3;
        Rect first = ChartDrawing.bounds(bitmap, Color.BLUE, 0, third);
        Rect last = ChartDrawing.bounds(bitmap, Color.BLUE, 2 * third, ChartDrawing.SIZE);
        assertNotNull(first);
        assertNotNull(last);
        // 2 on an axis of 0 to 8: a quarter of the plot's height, the same on every bar
        assertTrue(Math.abs(first.top - last.top) <= 2);
        assertTrue(last.bottom - last.top > 20);
    }

    @Test
    public void chaikinVolatilityColumnsShowThePercentChange() {
        // the range doubles from 1 to 2 after three bars, so its average rises by half and more
        // against the average one period before
        List<Bar> bars = new ArrayList<Bar>();
        for (int i = 0; i < 6; i++) {
            bars.add(new RangeBar("D" + i, i < 3 ? 1 : 2));
        }
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(bars);
        xAxis.setLabel("Label");
        IgaNumericYAxis indicatorAxis = new IgaNumericYAxis();
        indicatorAxis.setMinimumValue(0);
        indicatorAxis.setMaximumValue(100);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(indicatorAxis);

        IgaChaikinVolatilityIndicator indicator = new IgaChaikinVolatilityIndicator();
        bind(indicator, xAxis, indicatorAxis, bars);
        indicator.setPeriod(3);
        indicator.setDisplayType(IndicatorDisplayType.COLUMN);
        indicator.setBrush(new IgaSolidColorBrush(Color.BLUE));
        indicator.setOutline(new IgaSolidColorBrush(Color.BLUE));
        chart.getSeries().add(indicator);

        Rect last = ChartDrawing.bounds(ChartDrawing.draw(chart), Color.BLUE, 2 * ChartDrawing.SIZE / 3, ChartDrawing.SIZE);
        assertNotNull(last);
        // 50 or more on an axis of 0 to 100: half the plot's height or more
        assertTrue(last.bottom - last.top > 60);
    }

    /**
     * Closes of 10 with 14 on the third bar, period 2: the oscillator is the close minus the average
     * of two bars back, +4 on the third bar and -2 on the fifth and sixth, whose averages hold the 14.
     */
    @Test
    public void detrendedPriceOscillatorColumnsFollowTheAverageTwoBarsBack() {
        List<Bar> bars = new ArrayList<Bar>();
        for (int i = 0; i < 7; i++) {
            bars.add(new Bar("D" + i, i == 2 ? 14 : 10));
        }
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryXAxis xAxis = new IgaCategoryXAxis();
        xAxis.setItemsSource(bars);
        xAxis.setLabel("Label");
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        yAxis.setMinimumValue(-4);
        yAxis.setMaximumValue(4);
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);

        IgaDetrendedPriceOscillatorIndicator indicator = new IgaDetrendedPriceOscillatorIndicator();
        bind(indicator, xAxis, yAxis, bars);
        indicator.setPeriod(2);
        indicator.setDisplayType(IndicatorDisplayType.COLUMN);
        indicator.setBrush(new IgaSolidColorBrush(Color.BLUE));
        indicator.setOutline(new IgaSolidColorBrush(Color.BLUE));
        indicator.setThickness(4);
        chart.getSeries().add(indicator);

        Bitmap bitmap = ChartDrawing.draw(chart);
        Rect all = ChartDrawing.bounds(bitmap, Color.BLUE);
        assertNotNull(all);
        int x = all.left;
        while (bitmap.getPixel(x, all.top) != Color.BLUE) {
            x++;
        }
        // the +4 column ends at zero; the -2 columns reach half its height below
        Rect up = ChartDrawing.bounds(bitmap, Color.BLUE, x, x + 1);
        assertTrue(all.bottom - up.bottom > (up.bottom - up.top) / 4);
    }
}
