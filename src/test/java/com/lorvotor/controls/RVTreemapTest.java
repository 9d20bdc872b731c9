/*
 * For each of the three layout types, builds a new treemap of two parents over four leaves valued
 * 1 to 4. It draws the treemap into a 400 by 300 bitmap, counts the pixels of each leaf's colour
 * and checks each leaf's area against the first leaf's.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lorvotor.mobile.controls.TreemapLayoutType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A native treemap of two parents over four leaves of 1, 2, 3 and 4, drawn to a Bitmap with each
 * of the three layouts: every leaf covers an area in proportion to its value. Children take the
 * fill chosen by their parent index, so each leaf is given its own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RVTreemapTest {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;
    private static final int[] LEAF_COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

    /**
     * Builds one data row; parentId links a leaf to its parent, and dataIndex and parentIndex are
     * set directly as given.
     */
    private static TreeMapItemData node(String id, String parentId, String label, double value, int dataIndex, int parentIndex) {
        TreeMapItemData item = new TreeMapItemData();
        item.setDataId(id);
        item.setParentDataId(parentId);
        item.setLabel(label);
        item.setValue(value);
        item.setDataIndex(dataIndex);
        item.setParentIndex(parentIndex);
        return item;
    }

    @Test
    public void leavesCoverAreasInProportionToTheirValuesInEveryLayout() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        // A new treemap for each layout, so nothing drawn or laid out earlier carries over.
        for (TreemapLayoutType layout : new TreemapLayoutType[] {
                TreemapLayoutType.SQUARIFIED, TreemapLayoutType.SLICE_AND_DICE, TreemapLayoutType.STRIPPED }) {
            RVTreemap treemap = new RVTreemap();
            treemap._treemap.setLayoutType(layout);
            ArrayList<Integer> brushes = new ArrayList<Integer>();
            for (int color : LEAF_COLORS) brushes.add(color);
            // The two grays fill brush positions 4 and 5, the same numbers as the parents' data
            // indexes; the first four positions hold the leaf colours.
            brushes.add(Color.GRAY);
            brushes.add(Color.GRAY);
            treemap.setFillBrushes(brushes);
            treemap.setTextColor(Color.BLACK);
            ArrayList<Object> data = new ArrayList<Object>();
            data.add(node("P", null, "P", 0, 4, 0));
            data.add(node("Q", null, "Q", 0, 5, 0));
            // Each leaf has its own parentIndex from 0 to 3, so each gets a different leaf colour
            // and can be counted apart.
            data.add(node("a", "P", "a", 1, 0, 0));
            data.add(node("b", "P", "b", 2, 1, 1));
            data.add(node("c", "Q", "c", 3, 2, 2));
            data.add(node("d", "Q", "d", 4, 3, 3));
            treemap.setData(data);

            treemap.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            treemap.layout(0, 0, WIDTH, HEIGHT);
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            for (int pass = 0; pass < 3; pass++) {
                ShadowLooper.idleMainLooper();
                // flush is called on every pass, after the looper runs and before drawing, so the
                // last draw sees the data as applied.
                treemap.flush();
                bitmap.eraseColor(Color.WHITE);
                treemap.draw(new Canvas(bitmap));
            }

            int[] areas = new int[LEAF_COLORS.length];
            for (int x = 0; x < WIDTH; x++) {
                for (int y = 0; y < HEIGHT; y++) {
                    int pixel = bitmap.getPixel(x, y);
                    for (int i = 0; i < LEAF_COLORS.length; i++) {
                        if (pixel == LEAF_COLORS[i]) areas[i]++;
                    }
                }
            }
            // Leaf "a" can have at most a tenth of the 120000 pixels, since the values add up to
            // 10; more than 1000 shows it was drawn, so the ratios have a real divisor.
            assertTrue(layout + " draws the first leaf", areas[0] > 1000);
            for (int i = 1; i < LEAF_COLORS.length; i++) {
                // Leaf i has value i + 1, so the ratio to leaf "a" should be i + 1 with a 15%
                // tolerance: for leaf "d", 4.0 ± 0.6.
                assertEquals(layout + " leaf " + i, i + 1.0, areas[i] / (double) areas[0], 0.15 * (i + 1));
            }
        }
    }
}
