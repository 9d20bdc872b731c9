/*
 * Declares operations applied to a Series overlay. matchesType is a type test. The setters cover
 * its category x axis, its numeric y axis, the low, high, open, close and volume member paths, and
 * a multiplier.
 */
package com.lorvotor.mobile.controls;

interface IOverlayProxy
{
    public boolean matchesType(Series overlay);

    public void setXAxis(Series overlay, CategoryAxisBase value);
    public void setYAxis(Series overlay, NumericYAxis value);

    public void setLowMemberPath(Series overlay, String value);
    public void setHighMemberPath(Series overlay, String value);
    public void setOpenMemberPath(Series overlay, String value);
    public void setCloseMemberPath(Series overlay, String value);
    public void setVolumeMemberPath(Series overlay, String value);
    public void setMultiplier(Series overlay, double value);
}
