package com.lorvotor.mobile.controls;

/**
 * Label panel for a horizontal axis; labels sit inside or outside, at the top or the bottom,
 * defaulting to outside bottom.
 */
class HorizontalAxisLabelPanel extends HorizontalAxisLabelPanelBase
{
    /**
     * Returns the default location for labels.
     */
    public AxisLabelsLocation getDefaultLabelsLocation()
    {
        return AxisLabelsLocation.OUTSIDE_BOTTOM;
    }

    /**
     * Returns true if the location is valid for this label panel.
     */
    public boolean validLocation(AxisLabelsLocation location)
    {
        // Any other location, including null, is rejected.
        if (location == AxisLabelsLocation.INSIDE_BOTTOM)
            return true;
        else if (location == AxisLabelsLocation.INSIDE_TOP)
            return true;
        else if (location == AxisLabelsLocation.OUTSIDE_BOTTOM)
            return true;
        else if (location == AxisLabelsLocation.OUTSIDE_TOP)
            return true;
        else
            return false;
    }
}
