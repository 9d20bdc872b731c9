/*
 * Base for horizontally drawn stacked series whose X axis is a category axis and whose Y axis is a
 * numeric axis, both stored as dependency properties. Setting either axis raises a property change
 * by name, which propertyUpdatedOverride handles. It swaps axis registration, recomputes buckets,
 * re-renders and notifies the thumbnail; a Y axis change also refreshes the numeric range.
 * Category width and offset come from the X axis and the view's window, viewport and effective
 * viewport. The area fill opacity falls back to the chart default and is then pushed to each
 * fragment series.
 */
package com.lorvotor.mobile.controls;

// Base class for setting the X and Y axis for horizontal stacked series.
abstract class HorizontalStackedSeriesBase extends StackedSeriesBase {

    @Override
    Object _createExternal() {
        return null;
    }

    // Name of XAxis property.
    public static final String XAxisPropertyName = "XAxis";

    // Identifies the <see cref="HorizontalStackedSeriesBase.XAxis"/> property.
    public static DependencyProperty xAxisProperty = 
        DependencyProperty.register(XAxisPropertyName, CategoryAxisBase.class, HorizontalStackedSeriesBase.class, 
        new PropertyMetadata(
            (CategoryAxisBase)null, 
            new PropertyChangedCallback() {
                @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    // Forwards the change under the property name with its old and new values, so
                    // the name-based switch below can react.
                    HorizontalStackedSeriesBase source = (HorizontalStackedSeriesBase)d;
                    source.raisePropertyChanged(XAxisPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    // Sets the <see cref="CategoryAxisBase"/> when the XAxis property is set.
    public CategoryAxisBase setXAxis(CategoryAxisBase value){
        // Returns the argument passed in, not a value read back from the property.
        setValue(xAxisProperty, value);
        return value;
    }

    // The <see cref="CategoryAxisBase"/> being gotten when the XAxis property is set.
    public CategoryAxisBase getXAxis(){
        return (CategoryAxisBase)getValue(xAxisProperty);
    }
    
    // Name of YAxis property.
    public static final String YAxisPropertyName = "YAxis";

    // Identifies the <see cref="HorizontalStackedSeriesBase.YAxis"/> property.
    public static DependencyProperty yAxisProperty = 
        DependencyProperty.register(YAxisPropertyName, NumericYAxis.class, HorizontalStackedSeriesBase.class, 
        new PropertyMetadata(
            (NumericYAxis)null, 
            new PropertyChangedCallback() {
                @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    HorizontalStackedSeriesBase source = (HorizontalStackedSeriesBase)d;
                    source.raisePropertyChanged(YAxisPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    // Sets the <see cref="NumericYAxis"/> when the YAxis property is set.
    public NumericYAxis setYAxis(NumericYAxis value){
        setValue(yAxisProperty, value);
        return value;
    }

    // The <see cref="NumericYAxis"/> being gotten when the YAxis property is set.
    public NumericYAxis getYAxis(){
        return (NumericYAxis)getValue(yAxisProperty);
    }

    @Override
    public double getOffsetValue() {
        // The frame preparer computes the offset from the X axis and the view's window rect,
        // viewport and effective viewport.
        return getFramePreparer().getOffset(getXAxis(), getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
    }

    @Override
    public double getCategoryWidth() {
        return 
            getXAxis().getCategorySize(
                getView().getWindowRect(), 
                getView().getViewport(), 
                getEffectiveViewport(getView()));
    }

    @Override
    public Axis fetchXAxis() {
        return getXAxis();
    }

    @Override
    public Axis fetchYAxis() {
        return getYAxis();
    }

    @Override
    public Axis[] getAxes() {
        // X comes first, then Y; either entry is null while its axis is unset.
        return new Axis[] { fetchXAxis(), fetchYAxis() };
    }

    @Override
    public boolean updateNumericAxisRange() {
        // Without a Y axis there is no range to update, so the result is false; otherwise it is
        // whatever updateRange reports.
        if (getYAxis() != null)
        {
            return getYAxis().updateRange();
        }else{
            return false;
        }
    }

    @Override
    public void updateActualAreaFillOpacity() {
        XamDataChart chart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
        // Only a XamDataChart viewer supplies the fallback; an AreaFillOpacity of NaN takes the
        // chart view's default, while 0.4 is used as it is.
        if (chart != null)
        {
            // Fall back to viewer default
            setActualAreaFillOpacity(Double.isNaN(getAreaFillOpacity()) ? chart.getChartView().getDefaultAreaFillOpacity() : getAreaFillOpacity());
            // Each fragment series updates its own area opacity after the parent's actual value is
            // set.
            IEnumerator__1<StackedFragmentSeries> enumerator1 = getActualSeries().getEnumerator();
            while (enumerator1.moveNext()) {
                StackedFragmentSeries series = enumerator1.getCurrent();
                series.updateAreaFillOpacity();
            }

        }
    }

    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        // A switch on a null String throws NullPointerException, so a null name returns first.
        if (propertyName == null) {
            return;
        }
        switch (propertyName) {
            case XAxisPropertyName:
            // Compares references; setting the same axis object again does nothing.
            if (newValue != oldValue)
            {
                // The old axis is deregistered before the new one is registered, and buckets are
                // recomputed at the actual resolution before rendering so the render uses them.
                this.deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                this.registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                renderSeries(false);
                this.notifyThumbnailAppearanceChanged();
            }
            break;
            case YAxisPropertyName:
            if (newValue != oldValue)
            {
                this.deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                this.registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                // Only a Y axis change refreshes the numeric range, and it does so before the
                // series is re-rendered.
                this.updateNumericAxisRange();
                renderSeries(false);
                this.notifyThumbnailAppearanceChanged();
            }
            break;
        }
    }

    public boolean canUseAsYAxis(Object item) {
        // Accepts only NumericYAxis instances.
        return Caster.dynamicCast(item, NumericYAxis.class) != null;
    }

    public boolean canUseAsXAxis(Object item) {
        // Accepts a CategoryXAxis or any axis that reports date-time; an item that is not an Axis
        // and not a CategoryXAxis fails the cast, so callers must pass an Axis.
        return Caster.dynamicCast(item, CategoryXAxis.class) != null || ((Axis)item).getIsDateTime();
    }

}
