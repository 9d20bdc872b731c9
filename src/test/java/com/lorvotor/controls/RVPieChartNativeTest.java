/*
 * Draws a native pie of three slices (values 1, 2 and 3, brushes red, green and blue) into a 300
 * by 300 bitmap and measures each slice by counting the pixels of its brush colour. It then finds
 * a point well inside the blue area, sends a finger press, move and lift there, and checks that
 * both handlers ran and that the active item is "C". The helpers item, draw and count build one
 * data item, render a view and measure one colour.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A native pie of 1, 2 and 3 as the app builds it: each slice covers its share of the pie, and a
 * finger put on a slice raises the slice-enter event (the hover block) and, lifted, the click.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVPieChartNativeTest {

    private static final int SIZE = 300;

    private static DataVisualizationItemData item(String label, double value) {
        DataVisualizationItemData item = new DataVisualizationItemData();
        item.setLabel(label);
        item.setValue(value);
        return item;
    }

    /**
     * Measures and lays the view out at exactly SIZE square at 0,0, so bitmap pixels and touch
     * coordinates share one frame. Each of the three passes first runs the main looper's pending
     * work and erases to white, so only the last frame's pixels are returned.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 3; pass++) {
            ShadowLooper.idleMainLooper();
            bitmap.eraseColor(Color.WHITE);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Counts exact ARGB matches only, so edge pixels blended with white are left out; that is one
     * reason the ratios below carry tolerances.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void slicesCoverTheirShareAndATouchRaisesTheSliceEvents() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        RVPieChartNative pie = new RVPieChartNative();
        ArrayList<Integer> brushes = new ArrayList<Integer>();
        brushes.add(Color.RED);
        brushes.add(Color.GREEN);
        brushes.add(Color.BLUE);
        pie.setBrushes(brushes);
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(item("A", 1));
        items.add(item("B", 2));
        items.add(item("C", 3));
        pie.setItemsSource(items);
        pie.setValueMemberPath("Value");
        pie.setLabelMemberPath("Label");
        final int[] clicked = { -1, -1 };
        final int[] hovered = { -1, -1 };
        pie.setHoverHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                hovered[0] = x;
                hovered[1] = y;
            }
        });
        pie.setClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                clicked[0] = x;
                clicked[1] = y;
            }
        });

        // Everything the pie draws from (brushes, items, member paths, handlers) is set before
        // this first draw.
        Bitmap bitmap = draw(pie);
        int red = count(bitmap, Color.RED);
        int green = count(bitmap, Color.GREEN);
        int blue = count(bitmap, Color.BLUE);
        // Makes sure the smallest slice was drawn, so the ratios below do not divide by zero or by
        // a handful of pixels.
        assertTrue(red > 500);
        // Values 1:2:3 give green/red = 2 and blue/red = 3; both tolerances are a tenth of the
        // expected ratio (2 ± 0.2, 3 ± 0.3).
        assertEquals(2.0, green / (double) red, 0.2);
        assertEquals(3.0, blue / (double) red, 0.3);

        // A finger on a pixel well inside the blue slice.
        int tapX = -1;
        int tapY = -1;
        // Scans a 5-pixel grid column by column; the break ends the inner loop, and tapX < 0 then
        // ends the outer one at the first hit.
        for (int x = 0; x < SIZE && tapX < 0; x += 5) {
            for (int y = 0; y < SIZE; y += 5) {
                // The right and lower grid neighbours must be blue too, so the point at +2,+2 lies
                // inside a blue 5 by 5 cell and off the slice's edge.
                if (bitmap.getPixel(x, y) == Color.BLUE && bitmap.getPixel(x + 5, y) == Color.BLUE
                        && bitmap.getPixel(x, y + 5) == Color.BLUE) {
                    tapX = x + 2;
                    tapY = y + 2;
                    break;
                }
            }
        }
        assertTrue(tapX >= 0);
        long now = SystemClock.uptimeMillis();
        // Events go straight to _pieChart in the pie's own coordinates: a press, a one-pixel move
        // 20 ms later, and a lift at 50 ms.
        pie._pieChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tapX, tapY, 0));
        pie._pieChart.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, tapX + 1, tapY + 1, 0));
        pie._pieChart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, tapX + 1, tapY + 1, 0));
        // Lets work the touch posted to the main looper run before the handlers' results are read.
        ShadowLooper.idleMainLooper();
        // The entered slice is the blue one: its data item becomes the active one.
        assertTrue(hovered[0] >= 0);
        // Item "C" holds the value 3 and the third brush, blue, so entering the tapped slice must
        // make it the active item.
        assertEquals("C", pie.getActiveItemData().getLabel());
        assertTrue(clicked[0] >= 0 && clicked[0] < SIZE);
        assertTrue(clicked[1] >= 0 && clicked[1] < SIZE);
    }
}
