/*
 * Converts between Android dimension units and pixels using the system display metrics, and reads
 * a font size from a semicolon-separated font string.
 */
package com.lorvotor.mobile.controls;

import android.content.res.Resources;
import android.util.DisplayMetrics;

class APIHelpers {
    static public double toPixelUnits(int unit, double value) {
        float dp = (float)value;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return android.util.TypedValue.applyDimension(unit, dp, metrics);
    }

    static public double fromPixelUnits(int unit, double value) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Pixels for 2 units give the scale factor; for example, with dip at density 2, toPixels
        // is 4, so 20 pixels map back to 10.
        double toPixels = android.util.TypedValue.applyDimension(unit, 2, metrics);
        return value * (2 / toPixels);
    }

    static public double toMarginPixelUnits(int unit, double value) {
        float dp = (float)value;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return android.util.TypedValue.applyDimension(unit, dp, metrics);
    }

    static public double get12FontSize(){
        double fontSize = 12;
        return toPixelUnits(android.util.TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
    static public double getFontSize(String font) {
        // The size is the second field, for example "Arial;14" gives 14, returned without unit
        // conversion; a missing or unparsable field falls back to 12sp converted to pixels.
        String[] v = font.split(";");
        if(v.length < 2) {
            return get12FontSize();
        } else {
            try {
                double d = Double.parseDouble(v[1]);
                return (float)d;
            } catch (Exception e) {
                return get12FontSize();
            }
        }
    }
}
