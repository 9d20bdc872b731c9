/*
 * Stores a three-band color rule for a number: a lower and an upper threshold, plus a color type
 * for each band. resolveColorForValue turns a value into a band index: 0 when the value is at or
 * above the upper threshold, 2 when it is below the lower one, and 1 otherwise. The band index
 * picks the stored color type, and the color type picks a theme color. Any key never set falls
 * back to a default: red for band 0, yellow for band 1, green for band 2, and thresholds of 50 and
 * 80.
 */
package com.lorvotor.controls;

class SPEvoTasksNumberBand extends ActivityTrackingBackingStore
{
    /**
     * Color type codes stored per band. resolveColorForBand maps GREEN to the theme success color,
     * RED to the error color, and any other int, YELLOW included, to the warning color.
     */
    public static int color_RED = 0;
    public static int color_YELLOW = 1;
    public static int color_GREEN = 2;
    
    public SPEvoTasksNumberBand(String contextId, CPJSONObject backingStore)
    {
        super(contextId, backingStore);
    }

    //region Properties

    private static String maxColorKey = "maxct";
    private static String midColorKey = "midc";
    private static String minColorKey = "minct";

    private int setMaxColor(int value)
    {
        // Passes color_RED as the default argument, the same value getMaxColor returns when the
        // key is absent.
        setIntProperty(maxColorKey, value, null, color_RED);

        return value;
    }

    private int getMaxColor()
    {
        // An absent key means band 0 was never set, so it reads as red.
        if (!containsKey(maxColorKey))
        {
            return color_RED;
        }
        return resolveIntegerForKey(maxColorKey);
    }

    private int setMinColor(int value)
    {
        setIntProperty(minColorKey, value, null, color_GREEN);

        return value;
    }

    private int getMinColor()
    {
        if (!containsKey(minColorKey))
        {
            return color_GREEN;
        }
        return resolveIntegerForKey(minColorKey);
    }

    private int setMidColor(int value)
    {
        setIntProperty(midColorKey, value, null, color_YELLOW);

        return value;
    }

    private int getMidColor()
    {
        if (!containsKey(midColorKey))
        {
            return color_YELLOW;
        }
        return resolveIntegerForKey(midColorKey);
    }

    /**
     * Lower threshold: values strictly below it fall into band 2.
     */
    private static String minValKey = "lt";
    private static double minDefaultValue = 50D;

    /**
     * Upper threshold: values equal to or above it fall into band 0.
     */
    private static String maxValKey = "max";
    private static double maxDefaultValue = 80D;

    public double setMaxValue(double value)
    {
        setDoubleProperty(maxValKey, value, null, maxDefaultValue);

        return value;
    }

    public double getMaxValue()
    {
        if (!containsKey(maxValKey))
        {
            return maxDefaultValue;
        }
        return resolveDoubleForKey(maxValKey);
    }

    public double setMinValue(double value)
    {
        setDoubleProperty(minValKey, value, null, minDefaultValue);

        return value;
    }

    public double getMinValue()
    {
        if (!containsKey(minValKey))
        {
            return minDefaultValue;
        }
        return resolveDoubleForKey(minValKey);
    }

    //endregion Properties

    //region Helpers

    public int resolveColorTypeForBand(int band)
    {
        // Band 0 is the top band and band 1 the middle one. Any other index, including negatives
        // or numbers above 2, reads the min color.
        if (band == 0)
        {
            return getMaxColor();
        }
        else if (band == 1)
        {
            return getMidColor();
        }

        return getMinColor();
    }

    public CPThemeColor resolveColorForBand(int band)
    {
        int colorType = resolveColorTypeForBand(band);
        // Any stored type other than GREEN or RED, including an unknown int, gives the warning
        // color.
        if (colorType == color_GREEN)
        {
            return ThemeManager.theme(getContextId()).getSuccessColor();
        }
        else if (colorType == color_RED)
        {
            return ThemeManager.theme(getContextId()).getErrorColor();
        }

        return ThemeManager.theme(getContextId()).getWarningColor();
    }

    public void setColorForBand(int band, int colorType)
    {
        // Uses the same band indexing as resolveColorTypeForBand, so a color set for a band here
        // is read back there.
        if (band == 0)
        {
            setMaxColor(colorType);
        }
        else if (band == 1)
        {
            setMidColor(colorType);
        }
        else
        {
            setMinColor(colorType);
        }
    }

    public CPThemeColor resolveColorForValue(double value)
    {
        // The upper threshold is checked first, so it wins when the thresholds overlap. With the
        // defaults: 80 goes to band 0 (red), 50 to band 1 (yellow), and 49.9 to band 2 (green).
        if (value >= getMaxValue())
        {
            return resolveColorForBand(0);
        }

        if (value < getMinValue())
        {
            return resolveColorForBand(2);
        }

        return resolveColorForBand(1);
    }

    //endregion Helpers

    //region BackingStoreBase overrides


    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
    {
        // Wraps the given store in a new band that shares this band's context id.
        return new SPEvoTasksNumberBand(getContextId(), backingStore);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // Creates a band with no store, so all its getters return the defaults, and tags it with
        // the given id.
        SPEvoTasksNumberBand band = new SPEvoTasksNumberBand(getContextId(), null);
        band.setIdentifier(id);

        return band;
    }

    //endregion BackingStoreBase overrides
}
