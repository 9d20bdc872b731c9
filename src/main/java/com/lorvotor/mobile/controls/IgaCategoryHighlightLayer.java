package com.lorvotor.mobile.controls;

/*
*
* Represents a category annotation layer which presents highlights specific data item from the category series or band/column from the stacked bar/column chart.
*
*/
public class IgaCategoryHighlightLayer extends IgaAnnotationLayer
{
    /**
     * getCategoryHighlightLayer_i casts to CategoryHighlightLayer, so an override must return that
     * type.
     */
    @Override
    protected CategoryHighlightLayer createImplementation()
    {
        return new CategoryHighlightLayer();
    }

    protected CategoryHighlightLayer getCategoryHighlightLayer_i()
    {
        return (CategoryHighlightLayer) super._implementation;
    }

    /*
    *
    * Gets the value which indicates whether the current layer is used for hovering annotations.
    *
    */
    @Override
    public boolean getIsAnnotationHoverLayer() { return getCategoryHighlightLayer_i().getIsAnnotationHoverLayer(); }

    /*
    *
    * Gets or sets the target axis for the layer.
    *
    */
    public IgaCategoryAxisBase getTargetAxis()
    {
        if (getCategoryHighlightLayer_i().getTargetAxis() == null) { return null; }
        // The axis wrapper is created on first access and cached on the internal axis, so later
        // calls return the same instance. A null result from _createFromInternal is retried on the
        // next call.
        if (getCategoryHighlightLayer_i().getTargetAxis().getExternalObject() == null)
        {
            IgaCategoryAxisBase __temp = (IgaCategoryAxisBase) IgaCategoryAxisBase._createFromInternal(getCategoryHighlightLayer_i().getTargetAxis());
            if (__temp != null) { __temp._implementation = getCategoryHighlightLayer_i().getTargetAxis(); }
            getCategoryHighlightLayer_i().getTargetAxis().setExternalObject(__temp);
        }
        return (IgaCategoryAxisBase) getCategoryHighlightLayer_i().getTargetAxis().getExternalObject();
    }

    public void setTargetAxis(IgaCategoryAxisBase value)
    {
        // Null clears the target. Otherwise only the internal axis of the wrapper is stored.
        if (value == null) { getCategoryHighlightLayer_i().setTargetAxis(null); }
        else { getCategoryHighlightLayer_i().setTargetAxis(value.getCategoryAxisBase_i()); }
    }

    /*
    *
    * Indicates whether the annotation for stacked and crossing series should match the interpolation curve of the series or just a rectangle behind the item.
    *
    */
    public boolean getUseInterpolation() { return getCategoryHighlightLayer_i().getUseInterpolation(); }

    public void setUseInterpolation(boolean value) { getCategoryHighlightLayer_i().setUseInterpolation(value); }

    /*
    *
    * Gets or sets a value used for the band/column width in the StackedBarChart or StackedColumnChart.
    *
    */
    public double getBandHighlightWidth() { return getCategoryHighlightLayer_i().getBandHighlightWidth(); }

    /**
     * Passed through to the internal layer without unit conversion.
     */
    public void setBandHighlightWidth(double value) { getCategoryHighlightLayer_i().setBandHighlightWidth(value); }

}
