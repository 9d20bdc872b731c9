/*
 * Stacked spline area series, which reports itself as both spline and area. It creates a
 * StackedSplineAreaSeriesView and keeps a typed reference to it once the base class reports the
 * view created. It computes the X-axis range from item positions and the Y-axis range from
 * prepared data. Its IsSplineShapePartOfRange property raises a change under a fixed name, and
 * propertyUpdatedOverride matches that name to tell every fragment series in getActualSeries to
 * update.
 */
package com.lorvotor.mobile.controls;

class StackedSplineAreaSeries extends HorizontalStackedSeriesBase 
{
    /**
     * Set only from onViewCreated; it stays null until the base class creates the view.
     */
    private StackedSplineAreaSeriesView _stackedSplineAreaView;
    public StackedSplineAreaSeriesView getStackedSplineAreaView() 
    {
        return _stackedSplineAreaView; 
    }
    public StackedSplineAreaSeriesView setStackedSplineAreaView(StackedSplineAreaSeriesView value) 
    { 
        _stackedSplineAreaView = value; 
        return value; 
    }
	
    /**
     * The callback raises a property change under IsSplineShapePartOfRangePropertyName, the same
     * string propertyUpdatedOverride compares against before notifying the fragments.
     */
    public static DependencyProperty isSplineShapePartOfRangeProperty = DependencyProperty.register(
			"IsSplineShapePartOfRange", Boolean.class, StackedSplineAreaSeries.class, new PropertyMetadata(false, new PropertyChangedCallback() 
			{ public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) 
    {
        ((StackedSplineAreaSeries)o).raisePropertyChanged(IsSplineShapePartOfRangePropertyName, e.getOldValue(), e.getNewValue());
    } }));

    public boolean setIsSplineShapePartOfRange(boolean value)
    { setValue(isSplineShapePartOfRangeProperty, value); return value; }
    public boolean getIsSplineShapePartOfRange()
    { return (Boolean)getValue(isSplineShapePartOfRangeProperty); }
    
	public StackedSplineAreaSeries() 
    {
        setDefaultStyleKey(StackedSplineAreaSeries.class);
    }
    @Override
    public void onApplyTemplate()
    {
        super.onApplyTemplate();
        // Renders as soon as the template is applied, so the series draws without waiting for a
        // later data or property change.
        renderSeries(false);
    }

    @Override
    protected SeriesView createView()
    {
        return new StackedSplineAreaSeriesView(this);
    }

    @Override
    public void onViewCreated(SeriesView view) 
    {
        super.onViewCreated(view);
        setStackedSplineAreaView((StackedSplineAreaSeriesView)view);
    }
    
	@Override
    public AxisRange getRange(Axis axis)
    {
        // With no items source there is no range for any axis.
        if (getItemsSource() == null)
        {
            return null;
        }
        else if (axis == getXAxis())
        {
            // X spans item positions, so 5 items give 0 to 4; an empty source gives 0 to -1.
            return new AxisRange(0.0, (double)(getFastItemsSource().getCount() - 1));
        }
        else if (axis == getYAxis())
        {
            // Data is prepared first, so the minimum and maximum are read afterwards.
            prepareData();
            return new AxisRange(getMinimum(), getMaximum());
        }
        return null;
    }

    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase categoryAxisModel)
    {
        return CategoryMode.MODE0;
    }
	
	private static final String IsSplineShapePartOfRangePropertyName = "IsSplineShapePartOfRange";
	
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyUpdatedEventArgs, Object oldValue, Object newValue)
    {
        // pass it on
        super.propertyUpdatedOverride(sender, propertyUpdatedEventArgs, oldValue, newValue);

        // let the fragments know the spline range setting changed
        if(IsSplineShapePartOfRangePropertyName.equals(propertyUpdatedEventArgs))
        {
            // Each fragment in getActualSeries receives the update.
            IEnumerator__1<StackedFragmentSeries> enumerator = getActualSeries().getEnumerator();
            while(enumerator.moveNext())
            {
                StackedFragmentSeries item = enumerator.getCurrent();
                item.updateIsSplineShapePartOfRangePropertyName();
            }
        }
    }

    @Override
    public boolean getIsSpline()
    {
    	return true;
    }
    
    @Override
    public boolean getIsArea()
    {
    	return true;
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaStackedSplineAreaSeries();
    }

}
