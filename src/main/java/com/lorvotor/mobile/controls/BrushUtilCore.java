package com.lorvotor.mobile.controls;

/**
 * Transparency tests across solid, linear and radial brushes.
 */
class BrushUtilCore
{
    /// <summary>
    /// Returns true if the brush is fully transparent
    /// </summary>
    public static boolean isFullyTransparent(Brush inputBrush)
    {
        // A gradient counts as fully transparent only when every stop has alpha 0. A solid brush
        // counts only when its own color does.
        LinearGradientBrush lgb = (LinearGradientBrush)Caster.dynamicCast(inputBrush, LinearGradientBrush.class);
        if (null != lgb)
        {
            return isFullyTransparent(lgb);
        }
        RadialGradientBrush rgb = (RadialGradientBrush)Caster.dynamicCast(inputBrush, RadialGradientBrush.class);
        if (null != rgb)
        {
            return isFullyTransparent(rgb);
        }
        return (0 == ((double)inputBrush.getColor().getA()));
    }

    /// <summary>
    /// Returns true if the brush is fully transparent
    /// </summary>
    public static boolean isFullyTransparent(LinearGradientBrush brush)
    {
        // A gradient with no stops counts as fully transparent.
        for (int index = 0; index < brush.gradientStops.length; ++index)
        {
            if (!isFullyTransparent(brush.gradientStops[index]))
            {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Returns true if the brush is fully transparent
    /// </summary>
    public static boolean isFullyTransparent(RadialGradientBrush brush)
    {
        for (int index = 0; index < brush.gradientStops.length; ++index)
        {
            if (!isFullyTransparent(brush.gradientStops[index]))
            {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Returns true if the stop color is fully transparent
    /// </summary>
    public static boolean isFullyTransparent(GradientStop stop)
    {
        return (0 == ((double)stop.getColor().getA()));
    }
}
