/*
 * Checks ColorUtility's dark/light decisions and hex conversion. Pure red counts as dark, while
 * white and the transparent color do not. A mid blue (0x336699) gets white text and a light gray
 * (0xEEEEEE) gets black. "#336699" converts to a color with red 0x33 and blue 0x99 and back to the
 * same string.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilityTest {

    @Test
    public void themeTextColorIsReadableOnItsBackground() {
        assertTrue(ColorUtility.isDarkColor(Color.rgb(255, 0, 0)));
        assertFalse(ColorUtility.isDarkColor(Color.WHITE));
        assertFalse(ColorUtility.isDarkColor(ColorUtility.getTransparentColor()));
        assertEquals(Color.WHITE, ColorUtility.resolveForgroundColorForColor(Color.rgb(0x33, 0x66, 0x99)));
        assertEquals(Color.BLACK, ColorUtility.resolveForgroundColorForColor(Color.rgb(0xEE, 0xEE, 0xEE)));
    }

    @Test
    public void hexColorsRoundTrip() {
        int color = NativeColorUtility.convertHexStringToColorInt("#336699");
        assertEquals(0x33, ColorUtility.getRed(color));
        assertEquals(0x99, ColorUtility.getBlue(color));
        // The round trip compares exact text, so the output must keep the leading "#" and
        // uppercase digits.
        assertEquals("#336699", NativeColorUtility.convertColorIntToRGBHexString(color));
    }
}
