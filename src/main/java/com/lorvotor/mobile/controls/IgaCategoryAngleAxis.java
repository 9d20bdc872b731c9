package com.lorvotor.mobile.controls;

/*
*
* Represents an axis that measures angles and is used to calculate Y-axis data plotted against the calculated angles on spline polar or radial plots.
*
*/
public class IgaCategoryAngleAxis extends IgaCategoryAxisBase
{
    /**
     * getCategoryAngleAxis_i casts the base implementation to CategoryAngleAxis, so an override
     * must return that type or every accessor throws ClassCastException.
     */
    @Override
    protected CategoryAngleAxis createImplementation()
    {
        return new CategoryAngleAxis();
    }

    protected CategoryAngleAxis getCategoryAngleAxis_i()
    {
        // Valid only while _implementation came from createImplementation above.
        return (CategoryAngleAxis) super._implementation;
    }

    /*
    *
    * Gets a value indicating whether the axis is angular.
    *
    */
    @Override
    public boolean getIsAngular() { return getCategoryAngleAxis_i().getIsAngular(); }

    /*
    *
    * Gets or sets the angle offset, in degrees, of all the plotted angles relative to Angle Axis.
    *
    */
    public double getStartAngleOffset() { return getCategoryAngleAxis_i().getStartAngleOffset(); }

    public void setStartAngleOffset(double value) { getCategoryAngleAxis_i().setStartAngleOffset(value); }

    /*
    *
    * Gets or sets the interval to display in the axis.
    *
    */
    public double getInterval() { return getCategoryAngleAxis_i().getInterval(); }

    public void setInterval(double value) { getCategoryAngleAxis_i().setInterval(value); }

    /*
    *
    * Gets or sets the current interval of the axis.
    *
    */
    public double getActualInterval() { return getCategoryAngleAxis_i().getActualInterval(); }

    /**
     * The actual interval can be written here as well as read. The value goes straight to the
     * internal axis.
     */
    public void setActualInterval(double value) { getCategoryAngleAxis_i().setActualInterval(value); }

    /*
    *
    * Gets or sets the minor interval to display in the axis.
    *
    */
    public double getMinorInterval() { return getCategoryAngleAxis_i().getMinorInterval(); }

    public void setMinorInterval(double value) { getCategoryAngleAxis_i().setMinorInterval(value); }

    /*
    *
    * Gets or sets the current minor interval of the axis.
    *
    */
    public double getActualMinorInterval() { return getCategoryAngleAxis_i().getActualMinorInterval(); }

    public void setActualMinorInterval(double value) { getCategoryAngleAxis_i().setActualMinorInterval(value); }

    /*
    *
    * Scales a raw angle according to the scale of the axis and the start angle offset.
    *
    *@param angle The raw angle to scale.
    *@returns The scaled angle for use in plotting.
    *
    */
    public double getScaledAngle(double angle)
    {
        // Both angle methods delegate entirely to the internal axis. This wrapper applies no
        // offset or unit conversion of its own.
        return getCategoryAngleAxis_i().getScaledAngle(angle);
    }

    /*
    *
    * Removes the start angle offset and axis scaling from a scaled angle.
    *
    *@param angle The scaled angle to unscale.
    *@returns The unscaled angle.
    *
    */
    public double getUnscaledAngle(double angle)
    {
        return getCategoryAngleAxis_i().getUnscaledAngle(angle);
    }
}
