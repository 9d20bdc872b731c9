/*
 * Draws one icon from each of seven icon catalogs into a 48 by 48 bitmap and checks that the shape
 * covers the centre and leaves the corner untouched.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceholderPathIconsTest {

    @Test
    public void anIconOfEachCatalogDrawsItsShape() {
        PathIcon[] icons = {
            EMIcons.icons().getAddFolderIcon(),
            EMDataSourceIcons.icons().getExcelIcon(),
            EMContentIcons.icons().getFolderIcon(),
            UIPathIcons.icons().getCheckedIcon(),
            VizIcons.icons().getGridVisualizationIcon(),
            EMMainNavIcons.icons().getSettingsIcon(),
            EmilyIcons.layers().getBodyIcon(),
        };
        for (PathIcon icon : icons) {
            PathIconView view = new PathIconView();
            // Filled drawing with opaque red, so any pixel the shape covers has alpha 255.
            view.outlineOnly = false;
            view.setIntColor(Color.RED);
            view.setIcon(icon);
            // A new ARGB_8888 bitmap starts fully transparent, all pixels 0.
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap), 48, 48, view.resolveDrawingInfo());

            // The centre (24, 24) must be fully opaque, and the corner (0, 0) must keep the
            // untouched value 0.
            assertEquals(255, Color.alpha(bitmap.getPixel(24, 24)));
            assertEquals(0, bitmap.getPixel(0, 0));
        }
    }
}
