package com.lorvotor.mobile.controls;

class StackedAreaSeries extends HorizontalStackedSeriesBase
{
    /// <summary>
    /// Initializes a new <see cref="XamDataChart.StackedAreaSeries"/> instance.
    /// </summary>
    public StackedAreaSeries()
    {
        setDefaultStyleKey(StackedAreaSeries.class);
    }

    @Override
    public void onApplyTemplate()
    {
        super.onApplyTemplate();
        renderSeries(false);
    }

    @Override
    protected SeriesView createView() {
        return new StackedAreaSeriesView(this);
    }

    private StackedAreaSeriesView _stackedAreaView;
    public StackedAreaSeriesView setStackedAreaView(StackedAreaSeriesView value)
    {
        _stackedAreaView = value;
        return value;
    }

    public StackedAreaSeriesView getStackedAreaView()
    {
        return _stackedAreaView;
    }

    @Override
    public void onViewCreated(SeriesView newView) {
        super.onViewCreated(newView);
        // Keeps a typed reference to the new view; a view that is not a StackedAreaSeriesView
        // throws ClassCastException here.
        setStackedAreaView((StackedAreaSeriesView)newView);
    }

    @Override
    public AxisRange getRange(Axis axis)
    {
        // Without an items source no axis gets a range.
        if (getItemsSource() == null)
        {
            return null;
        }

        if (axis == getXAxis())
        {
            // The X range spans category indices, so 5 items give 0 to 4 and an empty source gives
            // 0 to -1.
            return new AxisRange(0.0, getFastItemsSource().getCount() - 1.0);
        }

        if (axis == getYAxis())
        {
            // Stacked data must be prepared before the minimum and maximum are read.
            prepareData();
            return new AxisRange(getMinimum(), getMaximum());
        }

        // Axes other than this series' X and Y axes get no range.
        return null;
    }

    /*
        <summary>
        Gets the preferred <see cref="XamDataChart.Axis"/> <see cref="XamDataChart.CategoryMode"/>,
        which is always MODE0 for this series.
        </summary>
        <param name="xAxis">An <see cref="XamDataChart.Axis"/> to decide mode for.</param>
        <returns>The preferred <see cref="XamDataChart.CategoryMode"/>.</returns>
    */
    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase xAxis)
    {
        return CategoryMode.MODE0;
    }

    @Override
    Object _createExternal()
    {
        return new IgaStackedAreaSeries();
    }

    // <summary>
    // Gets whether the series is rendered as an area.
    // </summary>
    @Override
    public boolean getIsArea()
    {
        return true;
    }
}
