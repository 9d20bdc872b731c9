package com.lorvotor.mobile.controls;

/*
*
* Abstract category axis base for any series that plots against categorical axis instead of numerical value axis.
*
*/
public abstract class IgaCategoryAxisBase extends IgaAxis
{
    /**
     * The cast assumes the subclass's createImplementation returned a CategoryAxisBase.
     */
    protected CategoryAxisBase getCategoryAxisBase_i()
    {
        return (CategoryAxisBase) super._implementation;
    }

    /*
    *
    * Gets a value indicating whether the axis shows continuous valued categories.
    *
    */
    @Override
    public boolean getIsContinuous() { return getCategoryAxisBase_i().getIsContinuous(); }

    /*
    *
    * Gets a value indicating whether the axis shows categories.
    *
    */
    @Override
    public boolean getIsCategory() { return getCategoryAxisBase_i().getIsCategory(); }

    /*
    *
    * The items source of the axis.
    *
    */
    public Object getItemsSource() { return getCategoryAxisBase_i().getItemsSource() == null ? null : ((CollectionWrapper)getCategoryAxisBase_i().getItemsSource()).getInner(); }

    /**
     * A non-null source is wrapped in a new CollectionWrapper, and getItemsSource unwraps it, so
     * callers get back the object they set rather than the wrapper. The getter's cast assumes the
     * internal source was set through this method.
     */
    public void setItemsSource(Object value) { getCategoryAxisBase_i().setItemsSource(value == null || value == null ? null : new CollectionWrapper(value)); }

    /*
    *
    * This property is used as count of the displayed categories. Its max value is automatically calculated depending on the LabelPanelExtent. Setting this property to lower value than the maximum will decrease the desired categories number.
    *
    */
    public int getItemsCount() { return getCategoryAxisBase_i().getItemsCount(); }

    /**
     * The internal axis decides how this relates to the automatically calculated maximum.
     */
    public void setItemsCount(int value) { getCategoryAxisBase_i().setItemsCount(value); }

    /*
    *
    * An overall gap size for the axis.
    *
    */
    public double getGap() { return getCategoryAxisBase_i().getGap(); }

    public void setGap(double value) { getCategoryAxisBase_i().setGap(value); }

    /*
    *
    * A value indicating the maximum gap size in pixels for the axis.
    *
    */
    public double getMaximumGap() { return getCategoryAxisBase_i().getMaximumGap(); }

    public void setMaximumGap(double value) { getCategoryAxisBase_i().setMaximumGap(value); }

    /*
    *
    * A value indicating the minimum size of the gaps in pixels between categories.
    *
    */
    public double getMinimumGapSize() { return APIHelpers.fromPixelUnits(1, getCategoryAxisBase_i().getMinimumGapSize()); }

    /**
     * Unlike Gap, MaximumGap and Overlap, this value goes through APIHelpers pixel-unit conversion
     * in both the setter and the getter.
     */
    public void setMinimumGapSize(double value) { getCategoryAxisBase_i().setMinimumGapSize(APIHelpers.toPixelUnits(1, value)); }

    /*
    *
    * An overall overlap size for the axis.
    *
    */
    public double getOverlap() { return getCategoryAxisBase_i().getOverlap(); }

    public void setOverlap(double value) { getCategoryAxisBase_i().setOverlap(value); }

    /*
    *
    * Gets or sets a value indicating whether the axis should group the IgaCategorySeries in the original X order. If false, the category series are grouped by categories (Example: for three categories C1, C2 and C3 and three CategorySeries and S1, S2 and S3 the clustering can be as follows: S1-C1, S2-C1, S3-C1, S1-C2, S2-C2, S3-C2, S1-C3, S2-C3, S3-C3). If it is true it can be: S1-C1, S1-C2, S1-C3, S2-C1, S2-C2, S2-C3, S3-C1, S3-C2, S3-C3).
    *
    */
    public boolean getUseClusteringMode() { return getCategoryAxisBase_i().getUseClusteringMode(); }

    public void setUseClusteringMode(boolean value) { getCategoryAxisBase_i().setUseClusteringMode(value); }

    /*
    *
    * Get the category bounding box from the category around point.
    *
    *@param point The point around which to search for a category.
    *@param isHorizontal is the series horizontal (normal or stacked bar/column chart).
    *@param targetValue the value from the series target property.
    *@returns The category bounding box. Empty Rect if no category is found around the point.
    *
    */
    public IgaRect getCategoryBoundingBox(IgaPoint point, boolean isHorizontal, double targetValue)
    {
        // Point and rect are converted between public and internal types. Per the method's
        // contract, an empty rect rather than null means no category was found.
        return ComponentUtil.fromRect(getCategoryAxisBase_i().getCategoryBoundingBox(ComponentUtil.toPoint(point), isHorizontal, targetValue));
    }

    /*
    *
    * Get the category bounding box from the category around point.
    *
    *@param point The point around which to search for a category.
    *@param isHorizontal is the series horizontal (normal or stacked bar/column chart).
    *@param targetValue the value from the series target property.
    *@param isStacked is the series stacked (stacked bar/column chart)
    *@returns The category bounding box. Empty Rect if no category is found around the point.
    *
    */
    public IgaRect getCategoryBoundingBoxHelper(IgaPoint point, boolean isHorizontal, double targetValue, boolean isStacked)
    {
        return ComponentUtil.fromRect(getCategoryAxisBase_i().getCategoryBoundingBoxHelper(ComponentUtil.toPoint(point), isHorizontal, targetValue, isStacked));
    }

    /*
    *
    * Gets an unscaled value of the specified scaled value.
    *
    */
    public double unscaleValue(double scaledValue)
    {
        return getCategoryAxisBase_i().unscaleValue(scaledValue);
    }

    /**
     * These notifications forward item changes in the items source to the internal axis. Each
     * index is a position in that source.
     */
    public void notifySetItem(int index, Object oldItem, Object newItem)
    {
        getCategoryAxisBase_i().notifySetItem(index, oldItem, newItem);
    }

    /**
     * Forwards a clear of the whole items source.
     */
    public void notifyClearItems() { getCategoryAxisBase_i().notifyClearItems(); }

    public void notifyInsertItem(int index, Object newItem)
    {
        getCategoryAxisBase_i().notifyInsertItem(index, newItem);
    }

    public void notifyRemoveItem(int index, Object oldItem)
    {
        getCategoryAxisBase_i().notifyRemoveItem(index, oldItem);
    }
}
