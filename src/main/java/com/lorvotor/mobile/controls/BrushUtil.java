/*
 * Derives new brushes from existing ones: saturated, lightened, opacity-changed, grayscale or
 * interpolated versions, plus a contrast-based choice between two candidates. The single-brush
 * transforms pass null straight through. They treat a brush flagged isGradient as a
 * LinearGradientBrush whose clone has each stop recoloured, and otherwise build a new solid Brush
 * from the single color. Interpolation first normalises each side to either a solid color or a
 * linear gradient, putting a transparent solid in place of a missing side. It then dispatches to
 * solidSolid, solidLinear or linearLinear, which share the two gradientStops helpers. Contrast
 * selection reads one representative color per brush.
 */
package com.lorvotor.mobile.controls;

class BrushUtil
{
    /// <summary>
    /// Lightens by an amount
    /// </summary>
    /**
     * The brush with its colors (each gradient stop's) more or less saturated, as
     * ColorUtil.getSaturated does it; null gives null.
     */
    public static Brush getSaturated(Brush inputBrush, double amount)
    {
        // Null input is returned unchanged as the result.
        if (null == inputBrush)
        {
            return inputBrush;
        }
        // The isGradient flag alone selects this path, and the cast requires such a brush to be a
        // LinearGradientBrush; the stops reached through the clone are recoloured in place.
        if (inputBrush.isGradient)
        {
            LinearGradientBrush gradientBrush = ((LinearGradientBrush) inputBrush).clone();
            for (int stopIndex = 0; stopIndex < gradientBrush.gradientStops.length; stopIndex++)
            {
                GradientStop gs = gradientBrush.gradientStops[stopIndex];
                gs.setColor(ColorUtil.getSaturated(gs.getColor(), amount));
            }
            return gradientBrush;
        }
        // A solid input yields a fresh Brush on which only the adjusted color is set.
        Brush brush = new Brush();
        brush.setColor(ColorUtil.getSaturated(inputBrush.getColor(), amount));
        return brush;
    }

    /**
     * Same shape as getSaturated, but ColorUtil.getLightened is applied to each stop or to the
     * single color, with amount passed through unchanged.
     */
    public static Brush getLightened(Brush inputBrush, double amount)
    {
        if (null == inputBrush)
        {
            return inputBrush;
        }

        Brush retVal;
        if (inputBrush.isGradient)
        {
            LinearGradientBrush gradientBrush = ((LinearGradientBrush) inputBrush).clone();
            for (int stopIndex = 0; stopIndex < gradientBrush.gradientStops.length; stopIndex++)
            {
                GradientStop gs = gradientBrush.gradientStops[stopIndex];
                gs.setColor(ColorUtil.getLightened(gs.getColor(), amount));
            }
            retVal = gradientBrush;
        }
        else
        {
            Color lightenedColor = ColorUtil.getLightened(inputBrush.getColor(), amount);
            Brush brush = new Brush();
            brush.setColor(lightenedColor);
            retVal = brush;
        }

        return retVal;
    }

    /// <summary>
    /// Converts a brush to some opacity
    /// </summary>
    public static Brush getOpaque(Brush inputBrush, double opacity)
    {
        if (null == inputBrush)
        {
            return inputBrush;
        }

        Brush retVal;
        if (inputBrush.isGradient)
        {
            LinearGradientBrush gradientBrush = ((LinearGradientBrush) inputBrush).clone();
            for (int stopIndex = 0; stopIndex < gradientBrush.gradientStops.length; stopIndex++)
            {
                GradientStop gs = gradientBrush.gradientStops[stopIndex];
                // Each stop's alpha is replaced outright by the opacity, discarding its previous
                // alpha; modifyOpacity instead scales the existing alpha.
                gs.setColor(getOpaque(gs.getColor(), opacity));
            }
            retVal = gradientBrush;
        }
        else
        {
            Color opaqueColor = getOpaque(inputBrush.getColor(), opacity);
            Brush brush = new Brush();
            brush.setColor(opaqueColor);
            retVal = brush;
        }

        return retVal;
    }

    /// <summary>
    /// Converts a color to some opacity
    /// </summary>
    public static Color getOpaque(Color inputColor, double opacity)
    {
        // Opacity maps to alpha by rounding opacity*255: 0.5 gives 127.5, rounded to 128, stored
        // in the byte as -128 (bit pattern 0x80). The int-to-byte cast keeps only the low 8 bits,
        // so values outside 0..1 wrap rather than clamp, e.g. 1.2 gives 306, stored as 50.
        byte alpha = (byte) (int) Math.round(opacity * 255.0);
        // Red, green and blue come from the input color; only alpha changes.
        Color opaqueColor = Color.fromArgb(alpha, inputColor.getR(), inputColor.getG(), inputColor.getB());
        return opaqueColor;
    }

    /// <summary>
    /// Extracts Color from brush
    /// </summary>
    private static Tuple__2<Boolean, Color> extractTestColor(Brush brush)
    {
        // Returns a pair of (found, color); found is false only when a linear gradient has a null
        // or empty stop array, and getContrastingBrush then falls back to the light brush.
        Tuple__2<Boolean, Color> retVal;

        // Default color is transparent black from fromArgb(0,0,0,0); a null brush reports it with
        // found still true.
        Color testColor = Color.fromArgb((byte) 0, (byte) 0, (byte) 0, (byte) 0);
        Boolean foundTestColor = true;
        if (null == brush)
        {
            retVal = new Tuple__2<Boolean, Color>(new TypeInfo(Boolean.class), new TypeInfo(Color.class), foundTestColor, testColor);
        }
        else if (null != Caster.dynamicCast(brush, LinearGradientBrush.class))
        {
            LinearGradientBrush linBrush = (LinearGradientBrush) brush;
            if (null == linBrush.gradientStops || linBrush.gradientStops.length < 1)
            {
                foundTestColor = false;
                retVal = new Tuple__2<Boolean, Color>(new TypeInfo(Boolean.class), new TypeInfo(Color.class), foundTestColor, testColor);
            }
            else
            {
                // A gradient is represented by its first stop's color only.
                testColor = linBrush.gradientStops[0].getColor();
                retVal = new Tuple__2<Boolean, Color>(new TypeInfo(Boolean.class), new TypeInfo(Color.class), foundTestColor, testColor);
            }
        }
        else
        {
            testColor = brush.getColor();
            retVal = new Tuple__2<Boolean, Color>(new TypeInfo(Boolean.class), new TypeInfo(Color.class), foundTestColor, testColor);
        }

        return retVal;
    }

    /// <summary>
    /// Converts a brush to grayscale
    /// </summary>
    public static Brush toGrayscale(Brush brush)
    {
        // Unlike the other transforms, the gradient test here is a dynamic cast rather than the
        // isGradient flag.
        if (null == brush)
        {
            return brush;
        }

        Brush retVal;
        if (null != Caster.dynamicCast(brush, LinearGradientBrush.class))
        {
            LinearGradientBrush gradientBrush = ((LinearGradientBrush) brush).clone();
            for (int stopIndex = 0; stopIndex < gradientBrush.gradientStops.length; stopIndex++)
            {
                GradientStop gs = gradientBrush.gradientStops[stopIndex];
                gs.setColor(ColorUtil.toGrayscale(gs.getColor()));
            }
            retVal = gradientBrush;
        }
        else
        {
            Brush grayscaleBrush = new Brush();
            grayscaleBrush.setColor(brush.getColor());
            grayscaleBrush.setColor(ColorUtil.toGrayscale(grayscaleBrush.getColor()));
            retVal = grayscaleBrush;
        }

        return retVal;
    }

    /// <summary>
    /// Will return either the lightBrush or darkBrush that contrasts more with the baseBrush
    /// </summary>
    public static Brush getContrastingBrush(Brush baseBrush, Brush lightBrush, Brush darkBrush)
    {
        // Each of the three brushes must yield a test color; if any cannot, lightBrush is returned
        // without any comparison.
        Tuple__2<Boolean, Color> baseBrushInfo = extractTestColor(baseBrush);

        if (!baseBrushInfo.getItem1())
        {
            return lightBrush;
        }
        Color baseColor = baseBrushInfo.getItem2();

        Tuple__2<Boolean, Color> lightBrushInfo = extractTestColor(lightBrush);
        if (!lightBrushInfo.getItem1())
        {
            return lightBrush;
        }
        Color lightColor = lightBrushInfo.getItem2();

        Tuple__2<Boolean, Color> darkBrushInfo = extractTestColor(darkBrush);
        if (!darkBrushInfo.getItem1())
        {
            return lightBrush;
        }
        Color darkColor = darkBrushInfo.getItem2();

        double[] baseAHSL = ColorUtil.getAHSL(baseColor);
        double[] darkAHSL = ColorUtil.getAHSL(darkColor);
        double[] lightAHSL = ColorUtil.getAHSL(lightColor);

        // Index 3 of the getAHSL array (the L component) serves as brightness; adding 0.05 keeps
        // both ratios finite when a lightness is 0, e.g. a black base gives 0.05 instead of 0.
        double baseBrightness = 0.05 + baseAHSL[3];
        double darkBrightness = 0.05 + darkAHSL[3];
        double lightBrightness = 0.05 + lightAHSL[3];
        // darkContrast is how much brighter the base is than the dark brush, lightContrast how
        // much brighter the light brush is than the base; equal contrasts pick the dark brush.
        double darkContrast = baseBrightness / darkBrightness;
        double lightContrast = lightBrightness / baseBrightness;
        // Compares light/base against base/dark. For example, base 0.45, light 0.95 and dark 0.05
        // give 1.0/0.5 = 2.0 against 0.5/0.1 = 5.0, so the dark brush is returned.
        if (lightContrast > darkContrast)
        {
            return lightBrush;
        }
        else
        {
            return darkBrush;
        }
    }

    /// <summary>
    /// Will return either the light or dark color that contrasts more with the base color 
    /// </summary>
    public static Brush getContrasting(Brush baseBrush, Color lightColor, Color darkColor)
    {
        // Mirrors getContrastingBrush but takes colors directly and returns a new solid brush on
        // every path; only a linear gradient base with null or empty stops short-circuits to the
        // light color.
        Color baseColor;
        if (null != Caster.dynamicCast(baseBrush, LinearGradientBrush.class))
        {
            LinearGradientBrush gradientBrush = (LinearGradientBrush) baseBrush;
            if (null == gradientBrush.gradientStops || gradientBrush.gradientStops.length < 1)
            {
                Brush brush = new Brush();
                brush.setColor(lightColor);
                return brush;
            }
            else
            {
                baseColor = gradientBrush.gradientStops[0].getColor();
            }
        }
        else
        {
            // Any base that is not a linear gradient is represented by its getColor() value.
            baseColor = baseBrush.getColor();
        }

        double[] baseAHSL = ColorUtil.getAHSL(baseColor);
        double[] darkAHSL = ColorUtil.getAHSL(darkColor);
        double[] lightAHSL = ColorUtil.getAHSL(lightColor);

        double baseBrightness = 0.05 + baseAHSL[3];
        double darkBrightness = 0.05 + darkAHSL[3];
        double lightBrightness = 0.05 + lightAHSL[3];
        double darkContrast = baseBrightness / darkBrightness;
        double lightContrast = lightBrightness / baseBrightness;
        // Same comparison as getContrastingBrush, so a tie selects darkColor.
        if (lightContrast > darkContrast)
        {
            Brush brush = new Brush();
            brush.setColor(lightColor);
            return brush;
        }
        else
        {
            Brush brush = new Brush();
            brush.setColor(darkColor);
            return brush;
        }
    }

    /// <summary>
    /// Changes the opacity of a brush
    /// </summary>
    public static Brush modifyOpacity(Brush inputBrush, double opacity)
    {
        if (null == inputBrush)
        {
            return inputBrush;
        }

        Brush retVal;
        if (inputBrush.isGradient)
        {
            LinearGradientBrush gradientBrush = ((LinearGradientBrush) inputBrush).clone();
            for (int stopIndex = 0; stopIndex < gradientBrush.gradientStops.length; stopIndex++)
            {
                GradientStop gs = gradientBrush.gradientStops[stopIndex];
                // Scales the existing alpha rather than replacing it; & 0xFF reads the signed byte
                // as 0..255, so alpha 200 with opacity 0.5 becomes round(100.0) = 100.
                gs.setColor(Color.fromArgb((byte) (int) Math.round((gs.getColor().getA() & 0xFF) * opacity), gs.getColor().getR(), gs.getColor().getG(), gs.getColor().getB()));
            }
            retVal = gradientBrush;
        }
        else
        {
            // Same scaling for a solid brush: opacity 1 keeps the alpha, 0 makes it fully
            // transparent.
            Color newColor = Color.fromArgb((byte) (int) Math.round((inputBrush.getColor().getA() & 0xFF) * opacity), inputBrush.getColor().getR(), 
            		inputBrush.getColor().getG(), inputBrush.getColor().getB());
            Brush brush = new Brush();
            brush.setColor(newColor);
            retVal = brush;
        }

        return retVal;
    }

    /// <summary>
    /// Returns a brush that interpolates between the two input colors.
    /// </summary>
    public static Brush getInterpolation(Brush minimum, double ratio, Brush max, InterpolationMode mode)
    {
        // This brush doubles as the transparent result when both inputs are null.
        Brush retVal = new Brush();

        if (null == minimum && null == max)
        {
            retVal.setFill("transparent");
            return retVal;
        }

        Brush sm = null;
        LinearGradientBrush lm = null;

        // A missing minimum becomes a fully transparent solid, so the result only fades alpha in;
        // white is used when max is a gradient because there is no single color to copy, otherwise
        // max's own RGB.
        if (null == minimum)
        {
            if (max.isGradient)
            {
                // pick a totally transparent white
                Color c = new Color();
                c.setA((byte) 0);
                c.setR((byte) 0xFF);
                c.setG((byte) 0xFF);
                c.setB((byte) 0xFF);
                sm = new Brush();
                sm.setColor(c);
            }
            else
            {
                // pick a color like max, but totally transparent
                Color c = new Color();
                c.setA((byte) 0);
                c.setR(max.getColor().getR());
                c.setG(max.getColor().getG());
                c.setB(max.getColor().getB());
                sm = new Brush();
                sm.setColor(c);
            }
        }
        else if (minimum.isGradient)
        {
            // A gradient minimum goes to lm with sm null; after this block exactly one of sm and
            // lm is set.
            lm = (LinearGradientBrush)minimum;
            sm = null;
        }
        else
        {
            sm = minimum;
        }

        Brush smb;
        LinearGradientBrush lmb = null;
        // max is normalised the same way into smb or lmb; minimum is non-null here because the
        // both-null case has already returned.
        if (null == max)
        {
            if (minimum.isGradient)
            {
                // pick a totally transparent white
                Color c = new Color();
                c.setA((byte) 0);
                c.setR((byte) 0xFF);
                c.setG((byte) 0xFF);
                c.setB((byte) 0xFF);
                smb = new Brush();
                smb.setColor(c);
            }
            else
            {
                // pick a color like min, but totally transparent
                Color c = new Color();
                c.setA((byte) 0);
                c.setR(minimum.getColor().getR());
                c.setG(minimum.getColor().getG());
                c.setB(minimum.getColor().getB());
                smb = new Brush();
                smb.setColor(c);
            }
        }
        else if (max.isGradient)
        {
            lmb = (LinearGradientBrush)max;
            smb = null;
        }
        else
        {
            smb = max;
        }

        Brush newBrush;
        // The four solid/linear combinations each choose one helper.
        if (null != sm && null != smb)
        {
            newBrush = solidSolid(sm, ratio, smb, mode);
        }
        else if (null != sm && null != lmb)
        {
            newBrush = solidLinear(sm, ratio, lmb, mode);
        }
        else if (null != lm && null != smb)
        {
            // solidLinear always takes the solid side first, so the sides are swapped and the
            // ratio flipped: 0.3 from the gradient toward the solid becomes 0.7 from the solid
            // toward the gradient.
            double ratio2 = 1 - ratio;
            newBrush = solidLinear(smb, ratio2, lm, mode);
        }
        else if (null != lm && null != lmb)
        {
            newBrush = linearLinear(lm, ratio, lmb, mode);
        }
        else
        {
            newBrush = retVal;
        }

        return newBrush;
    }

    /**
     * Builds a solid brush from raw ARGB bytes.
     */
    public static Brush fromArgb(byte a, byte r, byte g, byte b)
    {
        Brush brush = new Brush();
        brush.setColor(Color.fromArgb(a, r, g, b));
        return brush;
    }

    private static Brush solidSolid(Brush sm, double ratio, Brush max, InterpolationMode mode)
    {
        Brush newBrush = new Brush();
        // Plain color interpolation, delegated to ColorUtil with the same ratio and mode.
        Color newColor = ColorUtil.getInterpolation(sm.getColor(), ratio, max.getColor(), mode);
        newBrush.setColor(newColor);

        return newBrush;
    }

    private static Brush solidLinear(Brush sm, double ratio, LinearGradientBrush lmb, InterpolationMode mode)
    {
        LinearGradientBrush newBrush = new LinearGradientBrush();
        // The result keeps the gradient's stop count and offsets, and each stop color moves from
        // the solid color toward that stop's color.
        newBrush.gradientStops = gradientStops(sm.getColor(), ratio, lmb.gradientStops, mode);

        // Direction is copied only when the gradient uses a custom one; otherwise the new brush
        // keeps its default direction.
        if (lmb.useCustomDirection)
        {
            newBrush.useCustomDirection = true;
            newBrush.startX = lmb.startX;
            newBrush.startY = lmb.startY;
            newBrush.endX = lmb.endX;
            newBrush.endY = lmb.endY;
        }

        return newBrush;
    }

    private static Brush linearLinear(LinearGradientBrush lma, double ratio, LinearGradientBrush lmb, InterpolationMode mode)
    {
        LinearGradientBrush newBrush = new LinearGradientBrush();
        newBrush.gradientStops = gradientStops(lma.gradientStops, ratio, lmb.gradientStops, mode);

        // If either side has a custom direction, start and end points are interpolated from both
        // sides' stored values; both formulas are the same linear blend, e.g. startX 0 and 1 at
        // ratio 0.25 give 0.25.
        if (lma.useCustomDirection || lmb.useCustomDirection)
        {
            newBrush.useCustomDirection = true;
            newBrush.startX = lma.startX + (lmb.startX - lma.startX) * ratio;
            newBrush.startY = lma.startY + (lmb.startY - lma.startY) * ratio;
            double rump = 1 - ratio;
            newBrush.endX = lma.endX * rump + lmb.endX * ratio;
            newBrush.endY = lma.endY * rump + lmb.endY * ratio;
        }

        return newBrush;
    }

    private static GradientStop[] gradientStops(Color min, double ratio, GradientStop[] max, InterpolationMode mode)
    {
        // The output has the same length as max, so an empty max yields an empty array.
        GradientStop[] newStops = new GradientStop[max.length];
        for (int index = 0; index < max.length; ++index)
        {
        	GradientStop stop = new GradientStop();
            stop.offset = max[index].offset;
            Color newColor = ColorUtil.getInterpolation(min, ratio, max[index].getColor(), mode);
            stop.setColor(newColor);
            newStops[index] = stop;
        }
        return newStops;
    }

    private static GradientStop[] gradientStops(GradientStop[] min, double ratio, GradientStop[] max, InterpolationMode mode)
    {
        // Result length is the longer array's; the first sharedLength stops pair by index, and
        // each extra stop of the longer array pairs with the last stop of the shorter one, so at
        // most one of the two tail loops runs.
        int sharedLength = Math.min(min.length, max.length);
        GradientStop[] newStops = new GradientStop[Math.max(min.length, max.length)];
        int index;
        // interpolate the ones they have in common
        for (index = 0; index < sharedLength; ++index)
        {
        	GradientStop stop = new GradientStop();
            // Offsets blend like colors: at ratio 0.5, offsets 0.2 and 0.6 give 0.4.
            stop.offset = min[index].offset * (1 - ratio) + max[index].offset * ratio;
            Color newColor = ColorUtil.getInterpolation(min[index].getColor(), ratio, max[index].getColor(), mode);
            stop.setColor(newColor);
            newStops[index] = stop;
        }
        // pair the remaining stops with the last stop of the shorter array
        for (; index < min.length; ++index)
        {
        	GradientStop stop = new GradientStop();
            stop.offset = min[index].offset * (1 - ratio) + max[max.length - 1].offset * ratio;
            Color newColor = ColorUtil.getInterpolation(min[index].getColor(), ratio, max[max.length - 1].getColor(), mode);
            stop.setColor(newColor);
            newStops[index] = stop;
        }
        // Example: min offsets 0,1 and max offsets 0,0.5,1 at ratio 0.5 give 0, 0.75 and, from
        // min[1] paired with max[2], 1. An empty array on one side with stops on the other reaches
        // index -1 in a tail loop and throws ArrayIndexOutOfBoundsException.
        for (; index < max.length; ++index)
        {
        	GradientStop stop = new GradientStop();
            stop.offset = min[min.length - 1].offset * (1 - ratio) + max[index].offset * ratio;
            Color newColor = ColorUtil.getInterpolation(min[min.length - 1].getColor(), ratio, max[index].getColor(), mode);
            stop.setColor(newColor);
            newStops[index] = stop;
        }

        return newStops;
    }
}
