/*
 * Draws a line over eight dates on a time X axis and checks the tick labels the axis produces. The
 * same list of Dated feeds both the axis, through "Date", and the series, through "Value". After
 * ChartDrawing.draw has run, the labels are read from the axis' label data context and each must
 * be a capitalised three-letter month, a space and 2022 or 2023.
 */
package com.lorvotor.mobile.controls;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A line over eight quarterly dates from January 2022 to October 2023 on a time axis: nearly two
 * years are shown, so the axis labels its ticks by month and year, within those two years.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TimeXAxisLabelTest {

    /**
     * Read through its getters by the member paths "Date" and "Value".
     */
    public static class Dated {
        private final Calendar _date;
        private final double _value;

        Dated(Calendar date, double value) {
            _date = date;
            _value = value;
        }

        public Calendar getDate() { return _date; }
        public double getValue() { return _value; }
    }

    @Test
    public void ticksAreLabelledByMonthAndYear() {
        List<Dated> items = new ArrayList<Dated>();
        for (int i = 0; i < 8; i++) {
            // Calendar months start at 0, so (i % 4) * 3 gives January, April, July and October;
            // for example i = 5 gives April 2023 with value 6.
            items.add(new Dated(new GregorianCalendar(2022 + i / 4, (i % 4) * 3, 1), i + 1));
        }
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaTimeXAxis xAxis = new IgaTimeXAxis();
        xAxis.setItemsSource(items);
        xAxis.setDateTimeMemberPath("Date");
        IgaNumericYAxis yAxis = new IgaNumericYAxis();
        chart.getAxes().add(xAxis);
        chart.getAxes().add(yAxis);
        IgaLineSeries series = new IgaLineSeries();
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        series.setItemsSource(items);
        series.setValueMemberPath("Value");
        series.setBrush(new IgaSolidColorBrush(Color.BLUE));
        chart.getSeries().add(series);

        // Drawing comes first; the labels are read from the axis only afterwards.
        ChartDrawing.draw(chart);
        List__1<Object> labels = xAxis.getAxis_i().getLabelDataContext();
        // Requiring at least two labels keeps the loop below from passing on an empty list.
        assertTrue(labels.getCount() >= 2);
        for (int i = 0; i < labels.getCount(); i++) {
            String label = String.valueOf(labels.getItem(i));
            // Passing the label as the message shows the text of any label that fails the pattern.
            assertTrue(label, label.matches("[A-Z][a-z]{2} 202[23]"));
        }
    }
}
