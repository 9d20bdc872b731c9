/*
 * Renders a three-item funnel at 300 by 300 and reads back, row by row, which brush colour fills
 * each band and how wide it is. Items are given out of order (10, 30, 20) with one brush each, in
 * item order. Each band's colour therefore names its item: red for A, green for B, blue for C.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A native funnel of 10, 30 and 20 as the app builds it: the sections stand from the top in
 * order of size, 30, then 20, then 10, each narrower than the one above.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVFunnelChartNativeTest {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 300;

    /**
     * Builds one item; the chart reads it through the member paths "Value" and "Label" set below.
     */
    private static DataVisualizationItemData item(String label, double value) {
        DataVisualizationItemData item = new DataVisualizationItemData();
        item.setLabel(label);
        item.setValue(value);
        return item;
    }

    @Test
    public void sectionsStandInOrderOfSize() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RVFunnelChartNative funnel = new RVFunnelChartNative();
        ArrayList<Integer> brushes = new ArrayList<Integer>();
        brushes.add(Color.RED);
        brushes.add(Color.GREEN);
        brushes.add(Color.BLUE);
        // Brushes pair with items by position: A red, B green, C blue.
        funnel.setBrushes(brushes);
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(item("A", 10));
        items.add(item("B", 30));
        items.add(item("C", 20));
        funnel.setItemsSource(items);
        funnel.setValueMemberPath("Value");
        funnel.setOuterLabelMemberPath("Label");

        funnel.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        funnel.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // Three rounds, each idling the main looper before drawing, let posted work finish; the
        // white clear keeps only the last drawing.
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            funnel.draw(new Canvas(bitmap));
        }

        // Each row's section colour and width, top to bottom; rows of one colour are merged.
        int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        List<Integer> order = new ArrayList<Integer>();
        List<Integer> widths = new ArrayList<Integer>();
        for (int y = 0; y < HEIGHT; y++) {
            for (int color : colors) {
                int width = 0;
                for (int x = 0; x < WIDTH; x++) {
                    if (bitmap.getPixel(x, y) == color) width++;
                }
                // A colour needs more than 5 pixels in a row to count, so scattered stray pixels
                // never start a band.
                if (width > 5) {
                    // Only a change of colour adds an entry, so the width kept is each band's top
                    // row. Green rows followed by blue rows give the order GREEN, BLUE.
                    if (order.isEmpty() || order.get(order.size() - 1) != color) {
                        order.add(color);
                        widths.add(width);
                    }
                }
            }
        }

        // By value from the top, that is B 30 (green), C 20 (blue), A 10 (red).
        assertEquals(3, order.size());
        assertEquals(Color.GREEN, (int) order.get(0));
        assertEquals(Color.BLUE, (int) order.get(1));
        assertEquals(Color.RED, (int) order.get(2));
        // The top row of green is wider than the top row of blue, which is wider than the top row
        // of red.
        assertTrue(widths.get(0) > widths.get(1));
        assertTrue(widths.get(1) > widths.get(2));
    }
}
