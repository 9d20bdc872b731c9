/*
 * Stacked series drawn as lines only, with its own StackedLineSeriesView that the series stores
 * once onViewCreated hands it back.
 */
package com.lorvotor.mobile.controls;

class StackedLineSeries extends HorizontalStackedSeriesBase {
    public StackedLineSeries() {
        setDefaultStyleKey(StackedLineSeries.class);
        
    }

    /**
     * Re-renders once the template has been applied, after the base setup has run.
     */
    @Override
	public void onApplyTemplate() {
		super.onApplyTemplate();
		this.renderSeries(false);
	}
    

    @Override
    protected SeriesView createView() {
        return new StackedLineSeriesView(this);
    }

    private StackedLineSeriesView _stackedLineView;

    public StackedLineSeriesView setStackedLineView(StackedLineSeriesView value) {
        _stackedLineView = value;
        return value;
    }

    public StackedLineSeriesView getStackedLineView() {
        return _stackedLineView;
    }

    @Override
    public void onViewCreated(SeriesView view) {
        super.onViewCreated(view);
        this.setStackedLineView( (StackedLineSeriesView)view);
    }

    /**
     * Same ranges as the column series: item indices 0 to count minus one on X, and on Y the
     * bounds read after prepareData; null with no items source or for any other axis.
     */
    @Override
    public AxisRange getRange(Axis ofAxis) {
        if (getItemsSource() == null) {
            return null;
        }
        
        if (ofAxis == this.getXAxis()) {
            return new AxisRange(0, (this.getFastItemsSource().getCount() - 1));
        }
        else if (ofAxis == this.getYAxis())
        {
            this.prepareData();
            return new AxisRange(this.getMinimum(), this.getMaximum());
        }
        return null;
    }
    

    /**
     * Returns MODE0 whatever axis is passed, where the column series uses MODE2.
     */
    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase categoryAxisBase)
    {
        return CategoryMode.MODE0;
    }

    
    @Override
    Object _createExternal()
    {
        return new IgaStackedLineSeries();
    }
    
    @Override
    public boolean getIsLineOnly() {
        return true;
    }
}
