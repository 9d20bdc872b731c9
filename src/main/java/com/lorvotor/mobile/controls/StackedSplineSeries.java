/*
 * Stacked spline series that reports itself as a spline and creates a StackedSplineSeriesView,
 * keeping a typed reference to it once the base class reports the view created. It computes the
 * X-axis range from item positions and the Y-axis range from prepared data. Its
 * IsSplineShapePartOfRange property raises a change under a fixed name, and
 * propertyUpdatedOverride matches that name to tell every fragment series in getActualSeries to
 * update.
 */
package com.lorvotor.mobile.controls;

class StackedSplineSeries extends HorizontalStackedSeriesBase 
{
    /**
     * Assigned in onViewCreated; it is null before the view exists.
     */
    private StackedSplineSeriesView _stackedSplineView;
    public StackedSplineSeriesView getStackedSplineView() 
    {
        return _stackedSplineView; 
    }
    public StackedSplineSeriesView setStackedSplineView(StackedSplineSeriesView value) 
    { 
        _stackedSplineView = value; 
        return value; 
    }

    /**
     * On change, raises a property change named IsSplineShapePartOfRangePropertyName, which
     * propertyUpdatedOverride matches.
     */
    public static DependencyProperty isSplineShapePartOfRangeProperty = DependencyProperty.register(
			"IsSplineShapePartOfRange", Boolean.class, StackedSplineSeries.class, new PropertyMetadata(false, new PropertyChangedCallback() 
			{ public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) 
    {
        ((StackedSplineSeries)o).raisePropertyChanged(IsSplineShapePartOfRangePropertyName, e.getOldValue(), e.getNewValue());
    } }));

    public boolean setIsSplineShapePartOfRange(boolean value)
    { setValue(isSplineShapePartOfRangeProperty, value); return value; }
    public boolean getIsSplineShapePartOfRange()
    { return (Boolean)getValue(isSplineShapePartOfRangeProperty); }
    
	public StackedSplineSeries() 
    {
        setDefaultStyleKey(StackedSplineSeries.class);
    }
    @Override
    public void onApplyTemplate()
    {
        super.onApplyTemplate();
        // Draws immediately once the template is applied.
        renderSeries(false);
    }

    @Override
    protected SeriesView createView()
    {
        return new StackedSplineSeriesView(this);
    }

    @Override
    public void onViewCreated(SeriesView view) 
    {
        super.onViewCreated(view);
        setStackedSplineView((StackedSplineSeriesView)view);
    }
    
	@Override
    public AxisRange getRange(Axis axis)
    {
        if (getItemsSource() == null)
        {
            return null;
        }
        else if (axis == getXAxis())
        {
            // Item positions run from 0 to count minus one; 3 items give 0 to 2.
            return new AxisRange(0.0, (double)(getFastItemsSource().getCount() - 1));
        }
        else if (axis == getYAxis())
        {
            // getMinimum and getMaximum are read only after prepareData has run.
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
            // Every fragment series is told that the spline range setting changed.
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
    Object _createExternal()
    {
        return new IgaStackedSplineSeries();
    }

}
