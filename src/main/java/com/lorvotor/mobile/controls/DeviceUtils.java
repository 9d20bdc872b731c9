/*
 * Converts lengths between logical units and pixels through APIHelpers, using mode 1 for general
 * lengths and mode 2 for font sizes. It also derives a scaling ratio and clamps it.
 */
package com.lorvotor.mobile.controls;

class DeviceUtils
{

    
    public static double toPixelUnits(double value)
    {
        return Double.valueOf(APIHelpers.toPixelUnits(1, value));
    }

    public static double toFontPixelUnits(double value)
    {
        return Double.valueOf(APIHelpers.toPixelUnits(2, value));
    }

    public static double fromPixelUnits(double value)
    {
        return Double.valueOf(APIHelpers.fromPixelUnits(1, value));
    }

    /**
     * A null rectangle gives null. Otherwise left, top, width and height are each converted
     * separately with mode 1.
     */
    public static RectData fromPixelUnits(RectData rect)
    {
        if (rect == null)
        {
            return null;
        }

        double x = fromPixelUnits(rect.getLeft());
        double y = fromPixelUnits(rect.getTop());
        double w = fromPixelUnits(rect.getWidth());
        double h = fromPixelUnits(rect.getHeight());

        return new RectData(x, y, w, h);
    }

    public static double fromFontPixelUnits(double value)
    {
        return Double.valueOf(APIHelpers.fromPixelUnits(2, value));
    }

    public static double getDIPScalingRatio()
    {
        final double referenceValue = 2;

        // Divides 2 by its own pixel conversion. For example, if toPixelUnits(2) gave 4, the ratio
        // would be 0.5.
        return referenceValue / toPixelUnits(referenceValue);
    }

    public static double clampPixelScalingRatio(double value)
    {
        // Zero and negative inputs become NaN, just as NaN does. A value such as 0.5 passes
        // through unchanged.
        if (Double.isNaN(value))
        {
            return Double.NaN;
        }

        if (value <= 0.0)
        {
            return Double.NaN;
        }
        else if (value > 1.0)
        {
            // Ratios above 1 are clamped to 1.
            return 1.0;
        }

        return value;
    }
}
