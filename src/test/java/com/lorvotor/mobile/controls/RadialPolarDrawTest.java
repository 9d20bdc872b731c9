/*
 * Draws four equally valued items on a radius axis fixed at 0..4, once with each value at 2 and
 * once at 4, and compares the two drawings. redPixels builds a chart with a category angle axis
 * and radial columns, then counts the pixels that are exactly red. blueLine builds a chart with a
 * 0..360 numeric angle axis and a polar line, then returns the box ChartDrawing.bounds gives for
 * blue. Each call builds its own chart, axes and item lists, so the two drawings a test compares
 * share no state.
 */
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
 * Radial columns and a polar line over four items, drawn once with every value 2 and once with
 * every value 4 on a radius axis from 0 to 4: doubling the values doubles the columns' reach and
 * the line's span.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RadialPolarDrawTest {

    /**
     * Items are read through their getters by the member paths "Angle" and "Value"; getLabel turns
     * the angle into a label such as A90.
     */
    public static class Item {
        private final double _angle;
        private final double _value;

        Item(double angle, double value) {
            _angle = angle;
            _value = value;
        }

        public String getLabel() { return "A" + (int)_angle; }
        public double getAngle() { return _angle; }
        public double getValue() { return _value; }
    }

    /**
     * Builds four items at angles 0, 90, 180 and 270, all with the same value; a new list each
     * call, so the angle axis and the series in redPixels get separate lists with equal contents.
     */
    private static List<Item> items(double value) {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < 4; i++) {
            items.add(new Item(i * 90, value));
        }
        return items;
    }

    /**
     * Fixing both ends keeps the scale the same in both drawings, so a difference between them
     * comes from the values and not from the axis: 2 sits halfway up a 0..4 range, 4 at its top.
     */
    private static IgaNumericRadiusAxis radiusAxis() {
        IgaNumericRadiusAxis axis = new IgaNumericRadiusAxis();
        axis.setMinimumValue(0);
        axis.setMaximumValue(4);
        return axis;
    }

    /**
     * Only pixels exactly equal to Color.RED are counted; pixels blended at the edges of the
     * columns fall out, which is part of why the test allows a range rather than an exact ratio.
     */
    private static int redPixels(double value) {
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaCategoryAngleAxis angleAxis = new IgaCategoryAngleAxis();
        angleAxis.setItemsSource(items(value));
        angleAxis.setLabel("Label");
        IgaNumericRadiusAxis valueAxis = radiusAxis();
        chart.getAxes().add(angleAxis);
        chart.getAxes().add(valueAxis);
        IgaRadialColumnSeries series = new IgaRadialColumnSeries();
        series.setAngleAxis(angleAxis);
        series.setValueAxis(valueAxis);
        series.setItemsSource(items(value));
        series.setValueMemberPath("Value");
        series.setBrush(new IgaSolidColorBrush(Color.RED));
        series.setOutline(new IgaSolidColorBrush(Color.RED));
        chart.getSeries().add(series);
        Bitmap bitmap = ChartDrawing.draw(chart);
        int n = 0;
        // Visits every pixel of the bitmap, column by column.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.RED) n++;
            }
        }
        return n;
    }

    /**
     * The angle axis runs 0..360, so the item angles 0 to 270 are degrees of a full turn and items
     * at opposite angles, such as 0 and 180, lie on opposite sides of the centre.
     */
    private static Rect blueLine(double radius) {
        IgaDataChart chart = new IgaDataChart(RuntimeEnvironment.getApplication());
        IgaNumericAngleAxis angleAxis = new IgaNumericAngleAxis();
        angleAxis.setMinimumValue(0);
        angleAxis.setMaximumValue(360);
        IgaNumericRadiusAxis valueAxis = radiusAxis();
        chart.getAxes().add(angleAxis);
        chart.getAxes().add(valueAxis);
        IgaPolarLineSeries series = new IgaPolarLineSeries();
        series.setAngleAxis(angleAxis);
        series.setRadiusAxis(valueAxis);
        series.setItemsSource(items(radius));
        series.setAngleMemberPath("Angle");
        series.setRadiusMemberPath("Value");
        series.setBrush(new IgaSolidColorBrush(Color.BLUE));
        series.setThickness(2);
        chart.getSeries().add(series);
        return ChartDrawing.bounds(ChartDrawing.draw(chart), Color.BLUE);
    }

    @Test
    public void radialColumnsReachWithTheirValues() {
        int short2 = redPixels(2);
        int long4 = redPixels(4);
        // Without this check the next one would be empty: with no red at all, long4 > 1.5 * 0
        // holds for any positive long4.
        assertTrue(short2 > 0);
        // the columns keep their width, so twice the reach covers about twice the pixels
        assertTrue(long4 > 1.5 * short2);
        // Together with the line above, the ratio must lie between 1.5 and 2.5; for example 400
        // red pixels at value 2 allow 601 to 999 at value 4.
        assertTrue(long4 < 2.5 * short2);
    }

    @Test
    public void polarLineSpansWithItsRadius() {
        Rect near = blueLine(2);
        Rect far = blueLine(4);
        assertNotNull(near);
        assertNotNull(far);
        // Casting the first difference to double makes the division fractional: widths 200 and 100
        // give 2.0, not an integer. A width of 0 for near yields Infinity or NaN, and the check
        // below then fails.
        double ratio = (double)(far.right - far.left) / (near.right - near.left);
        assertTrue(ratio > 1.8 && ratio < 2.2);
    }
}
