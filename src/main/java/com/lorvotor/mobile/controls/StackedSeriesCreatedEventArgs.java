/*
 * Event data for a newly created stacked fragment series that acts as a live view onto it: each
 * property getter reads from the wrapped series and each setter writes straight through, so
 * changes made inside a handler alter the series itself. Every accessor other than getSeries,
 * setSeries and the external-object pair calls getSeries(), so with a null series they throw
 * NullPointerException. The external-object pair only stores a value.
 */
package com.lorvotor.mobile.controls;

class StackedSeriesCreatedEventArgs extends EventArgs
{

    private StackedFragmentSeries _series;
    /**
     * The series is stored through setSeries, so the constructor and the setter keep the same
     * field.
     */
    public StackedSeriesCreatedEventArgs(StackedFragmentSeries value)
    {
        this.setSeries(value);
    }

    public StackedFragmentSeries setSeries(StackedFragmentSeries value)
    {
        _series = value;
		return value;
    }

    public StackedFragmentSeries getSeries()
    {
        return _series;
    }

    /**
     * Like every setter here, it returns the argument passed in, not a value read back from the
     * series.
     */
    public Brush setBrush(Brush value)
    {
        this.getSeries().setBrush(value);
        return value;
    }

    public Brush getBrush()
    {
        return this.getSeries().getBrush();
    }

    public DataTemplate setLegendItemTemplate(DataTemplate value)
    {
        this.getSeries().setLegendItemTemplate(value);
        return value;
    }

    public DataTemplate getLegendItemTemplate()
    {
        return this.getSeries().getLegendItemTemplate();
    }

    public DataTemplate setLegendItemBadgeTemplate(DataTemplate value)
    {
        this.getSeries().setLegendItemBadgeTemplate(value);
        return value;
    }

    public DataTemplate getLegendItemBadgeTemplate()
    {
        return this.getSeries().getLegendItemBadgeTemplate();
    }

    public Visibility setLegendItemVisibility(Visibility value)
    {
        this.getSeries().setLegendItemVisibility(value);
        return value;
    }

    public Visibility getLegendItemVisibility()
    {
        return this.getSeries().getLegendItemVisibility();
    }

    public Brush setOutline(Brush value)
    {
        this.getSeries().setOutline(value);
        return value;
    }

    public Brush getOutline()
    {
        return this.getSeries().getOutline();
    }

    

    


    

    public DoubleCollection setDashArray(DoubleCollection value)
    {
        this.getSeries().setDashArray(value);
        return value;
    }

    public DoubleCollection getDashArray()
    {
        return this.getSeries().getDashArray();
    }

    public PenLineCap setDashCap(PenLineCap value)
    {
        this.getSeries().setDashCap(value);
        return value;
    }

    public PenLineCap getDashCap()
    {
        return this.getSeries().getDashCap();
    }

    /**
     * Index is read-only here; there is no matching setter.
     */
    public int getIndex()
    {
        return this.getSeries().getIndex();
    }

    public double setThickness(double value)
    {
        this.getSeries().setThickness(value);
        return value;
    }

    public double getThickness()
    {
        return this.getSeries().getThickness();
    }

    /**
     * Title is an untyped Object, passed through unchanged.
     */
    public Object setTitle (Object value)
    {
        this.getSeries().setTitle(value);
        return value;
    }
    public Object getTitle ()
    {
        return this.getSeries().getTitle();
    }

    /**
     * Duration is an int and goes to the series as given.
     */
    public int setTransitionDuration(int value)
    {
        this.getSeries().setTransitionDuration(value);
        return value;
    }

    public int getTransitionDuration()
    {
        return this.getSeries().getTransitionDuration();
    }

    public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value)
    {
        this.getSeries().setTransitionEasingFunction(value);
        return value;
    }

    public EasingFunctionHandler getTransitionEasingFunction()
    {
        return this.getSeries().getTransitionEasingFunction();
    }

   

    public Brush setMarkerBrush(Brush value)
    {
        this.getSeries().setMarkerBrush(value);
        return value;
    }

    public Brush getMarkerBrush()
    {
        return this.getSeries().getMarkerBrush();
    }

    public Brush setMarkerOutline(Brush value)
    {
        this.getSeries().setMarkerOutline(value);
        return value;
    }

    public Brush getMarkerOutline()
    {
        return this.getSeries().getMarkerOutline();
    }

    public Style setMarkerStyle(Style value)
    {
        this.getSeries().setMarkerStyle(value);
        return value;
    }

    public Style getMarkerStyle()
    {
        return this.getSeries().getMarkerStyle();
    }

    public DataTemplate setMarkerTemplate(DataTemplate value)
    {
        this.getSeries().setMarkerTemplate(value);
        return value;
    }

    public DataTemplate getMarkerTemplate()
    {
        return this.getSeries().getMarkerTemplate();
    }

    public MarkerType setMarkerType(MarkerType value)
    {
        this.getSeries().setMarkerType(value);
        return value;
    }

    public MarkerType getMarkerType()
    {
        return this.getSeries().getMarkerType();
    }

    public double setMarkerThickness(double value)
    {
        this.getSeries().setMarkerThickness(value);
        return value;
    }

    public double getMarkerThickness()
    {
        return this.getSeries().getMarkerThickness();
    }

    public PenLineCap setStartCap(PenLineCap value)
    {
        this.getSeries().setStartCap(value);
        return value;
    }

    /**
     * Reads getActualStartCap rather than a plain StartCap getter, so this getter and setStartCap
     * use different series members.
     */
    public PenLineCap getStartCap()
    {
        return this.getSeries().getActualStartCap();
    }

    public PenLineCap setEndCap(PenLineCap value)
    {
        this.getSeries().setEndCap(value);
        return value;
    }

    /**
     * Likewise reads getActualEndCap while setEndCap writes EndCap.
     */
    public PenLineCap getEndCap()
    {
        return this.getSeries().getActualEndCap();
    }
    
	private Object _externalObject = null;
    public Object setExternalObject (Object value)
    {
       _externalObject = value;
       return value;
    }
    public Object getExternalObject ()
    {
       return _externalObject;
    }

	/**
	 * Creates the external wrapper object that pairs with these event arguments.
	 */
	Object _createExternal()
	{
		return new IgaStackedSeriesCreatedEventArgs();
	}
}
