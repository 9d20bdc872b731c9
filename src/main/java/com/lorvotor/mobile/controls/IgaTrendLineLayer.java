/*
 * Presents a trend-line layer from the annotation layer family by forwarding its properties to a
 * TrendLineLayer. The target and actual target series are handed out as IgaSeries wrappers that
 * are made on first read and stored as the inner series' external object, so repeated reads return
 * the same wrapper; setting a target unwraps it back to the inner series. Type, period, template
 * and manager identifier pass straight through.
 */
package com.lorvotor.mobile.controls;

public class IgaTrendLineLayer extends IgaAnnotationLayer
{
    
    
    
    @Override
    protected TrendLineLayer createImplementation()
    {
        return new TrendLineLayer();
    }
    
    
    protected TrendLineLayer getTrendLineLayer_i()
    {
        // _implementation is declared on the base type; this cast assumes it was built by
        // createImplementation above or otherwise holds a TrendLineLayer.
        return (TrendLineLayer)_implementation;
    }
    
    
    /* GENERAL */
    @Override
    public boolean getIsAnnotationLayer()
    {
        return getTrendLineLayer_i().getIsAnnotationLayer();
    }

    @Override
    public boolean getIsLineOnly()
    {
        return getTrendLineLayer_i().getIsLineOnly();
    }

    public IgaSeries getTargetSeries()
    {
        if (getTrendLineLayer_i().getTargetSeries() == null)
        {
            return null;
        }
        // Only a series with no wrapper yet gets one; if _createFromInternal returns null, null is
        // stored as the external object and returned.
        if (getTrendLineLayer_i().getTargetSeries().getExternalObject() == null)
        {
            IgaSeries newObject = IgaSeries._createFromInternal(getTrendLineLayer_i().getTargetSeries());
            if (newObject != null)
            {
                newObject._implementation = getTrendLineLayer_i().getTargetSeries();
            }
            getTrendLineLayer_i().getTargetSeries().setExternalObject(newObject);
        }
        return (IgaSeries)getTrendLineLayer_i().getTargetSeries().getExternalObject();    }
    public void setTargetSeries(IgaSeries value)
    {
        // A null value clears the target on the inner layer instead of dereferencing the wrapper.
        if (value == null)
        {
            getTrendLineLayer_i().setTargetSeries(null);
        }
        else 
        {
                    getTrendLineLayer_i().setTargetSeries(value.getSeries_i());
        }
    }
    public IgaSeries getActualTargetSeries()
    {
        if (getTrendLineLayer_i().getActualTargetSeries() == null)
        {
            return null;
        }
        // Same lazy wrapping as getTargetSeries, applied to the actual target series read from the
        // inner layer.
        if (getTrendLineLayer_i().getActualTargetSeries().getExternalObject() == null)
        {
            IgaSeries newObject = IgaSeries._createFromInternal(getTrendLineLayer_i().getActualTargetSeries());
            if (newObject != null)
            {
                newObject._implementation = getTrendLineLayer_i().getActualTargetSeries();
            }
            getTrendLineLayer_i().getActualTargetSeries().setExternalObject(newObject);
        }
        return (IgaSeries)getTrendLineLayer_i().getActualTargetSeries().getExternalObject();
    }
    public TrendLineType getTrendLineType()
    {
        return getTrendLineLayer_i().getTrendLineType();
    }
    public void setTrendLineType(TrendLineType value)
    {
        getTrendLineLayer_i().setTrendLineType(value);
    }
    public int getTrendLinePeriod()
    {
        return getTrendLineLayer_i().getTrendLinePeriod();
    }
    public void setTrendLinePeriod(int value)
    {
        getTrendLineLayer_i().setTrendLinePeriod(value);
    }

    @Override
    public boolean getIsUsableInLegend()
    {
        return getTrendLineLayer_i().getIsUsableInLegend();
    }
    
    public void onApplyTemplate()
    {
        getTrendLineLayer_i().onApplyTemplate();
    }
    
    public String getManagerIdentifier()
    {
        return getTrendLineLayer_i().getManagerIdentifier();
    }

    
}
