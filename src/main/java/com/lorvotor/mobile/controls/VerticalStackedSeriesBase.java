package com.lorvotor.mobile.controls;

/**
* @hide
 */
abstract class VerticalStackedSeriesBase extends StackedSeriesBase
{
    public static final String XAxisPropertyName = "XAxis";
    /**
     * Changes to either axis property are routed to propertyUpdatedOverride through
     * raisePropertyChanged.
     */
    public static DependencyProperty xAxisProperty = DependencyProperty.register(
        XAxisPropertyName,
        NumericXAxis.class, 
        VerticalStackedSeriesBase.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke( DependencyObject d,  DependencyPropertyChangedEventArgs e) {
                ((VerticalStackedSeriesBase)d).raisePropertyChanged(
                    XAxisPropertyName, 
                    e.getOldValue(), 
                    e.getNewValue());
            }
        }));
    public static final String YAxisPropertyName = "YAxis";
    public static DependencyProperty yAxisProperty = DependencyProperty.register(
        YAxisPropertyName,
        CategoryYAxis.class, 
        VerticalStackedSeriesBase.class,
        new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke( DependencyObject d,  DependencyPropertyChangedEventArgs e) {
                ((VerticalStackedSeriesBase)d).raisePropertyChanged(
                    YAxisPropertyName, 
                    e.getOldValue(), 
                    e.getNewValue());
            }
        }));

    /**
 Gets or sets the actual x-axis.
 @dynamicproperties on
 @dontshow
    */
    public NumericXAxis setXAxis(NumericXAxis value)
    {
        this.setValue(xAxisProperty, value);
        return value;
    }

    public NumericXAxis getXAxis()
    {
        return (NumericXAxis)this.getValue(xAxisProperty);
    }

    /**
 Gets or sets the actual y-axis using dynamic properties.
 @dynamicproperties on
 @dontshow
    */
    public CategoryYAxis setYAxis(CategoryYAxis value)
    {
        this.setValue(yAxisProperty, value);
        return value;
    }

    public CategoryYAxis getYAxis()
    {
        return (CategoryYAxis)this.getValue(yAxisProperty);
    }

    /**
 Gets the category axis of this Series, which is the y-axis.
 
 @return The category axis of this Series.
    */
    public CategoryAxisBase getCategoryAxis()
    {
        // In this vertical series the categories run along y and the values along x.
        return this.getYAxis();
    }

    /**
 Gets the value axis of this Series, which is the x-axis.
 
 @return The value axis of this Series.
    */
    public NumericAxisBase getValueAxis()
    {
        return this.getXAxis();
    }

    /**
 Gets the visible range of the series on the value axis, expanded by 'domain margin' used by the series.
 
 @param windowRect The window inside which the calculation should be based.
 @return An AxisRange object that is the visible range of this series on the value axis.
    */
    public AxisRange getVisibleRange( Rect windowRect)
    {
        // An empty window falls back to the viewer's actual window, but only when a viewer exists.
        if (windowRect.getIsEmpty() && this.getSeriesViewer() != null)
        {
            windowRect = this.getSeriesViewer().getActualWindowRect();
        }

        CategoryAxisBase xaxis = this.getCategoryAxis();
        // Without both highs and lows there is no range, and null is returned before any axis
        // work.
        if (this.getHighs() == null || this.getLows() == null)
        {
            return null;
        }
        Rect bounds = this.getContentViewport(this.getView());
        ScalerParams xp = new ScalerParams(windowRect, this.getSeriesViewer().getViewportRect(), xaxis.getIsInverted(), this.getEffectiveViewport());
        // The top and bottom pixel edges of the content viewport are turned into category
        // positions.
        double midIndex = xaxis.getUnscaledValue(bounds.getTop(), xp);
        double midIndex2 = xaxis.getUnscaledValue(bounds.getBottom(), xp);
        // When not inverted, the top edge maps to the higher position. The swap keeps midIndex as
        // the lower end.
        if (!xaxis.getIsInverted())
        {
            double temp = midIndex;
            midIndex = midIndex2;
            midIndex2 = temp;
        }
        double startIndex;
        double endIndex;
        ISortingAxis sortingAxis = null;
        // A sorting axis maps the unscaled values to the indices of the closest items.
        if (xaxis.getIsSorting())
        {
            sortingAxis = (ISortingAxis)xaxis;
            startIndex = sortingAxis.getIndexClosestToUnscaledValue(midIndex);
            endIndex = sortingAxis.getIndexClosestToUnscaledValue(midIndex2);
        }
        else
        {
            // Rounding outward takes in items that are only partly visible, for example 2.3 to 5.6
            // becomes 2 to 6.
            startIndex = Math.floor(midIndex);
            endIndex = Math.ceil(midIndex2);
        }
        // Both ends are clamped to valid indices of lows, and highs is read at the same indices.
        startIndex = Math.max(0, Math.min(this.getLows().length - 1, startIndex));
        endIndex = Math.max(0, Math.min(this.getLows().length - 1, endIndex));
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int index = (int)startIndex; index <= (int)endIndex; index++)
        {
            int actualIndex = index;
            if (sortingAxis != null)
            {
                // On a sorting axis, positions are sorted order and are mapped here to data
                // indices.
                actualIndex = sortingAxis.getSortedIndices().getItem(index);
            }
            double low = this.getLows()[actualIndex];
            // Items with an infinite or NaN low or high are skipped. If every item is skipped, min
            // stays Double.MAX_VALUE and max stays -Double.MAX_VALUE.
            if (Double.isInfinite(low) || Double.isNaN(low))
            {
                continue;
            }
            double high = this.getHighs()[actualIndex];
            if (Double.isInfinite(high) || Double.isNaN(high))
            {
                continue;
            }
            // The range runs from the lowest low to the highest high in view.
            min = Math.min(min, low);
            max = Math.max(max, high);
        }
        AxisRange categoryRange = new AxisRange(min, max);
        return this.expandRangeForMargin(categoryRange, this.getValueAxis(), windowRect);
    }

    /**
 Gets the offset value of each item in a series.
 
 @return The offset value of each item.
    */
    public double getOffsetValue()
    {
        return this.getFramePreparer().getOffset(
            this.getYAxis(), 
            this.getView().getWindowRect(),
            this.getView().getViewport(),
            this.getEffectiveViewport(this.getView()));
    }

    /**
 Gets the category width of items in a series.
 
 @return The width of each category.
    */
    public double getCategoryWidth()
    {
        return this.getYAxis().getCategorySize(
            this.getView().getWindowRect(),
            this.getView().getViewport(),
            this.getEffectiveViewport(this.getView()));
    }

    /**
 Fetches the x-axis, if any.
 
 @return The x-axis, if any, or null.
    */
    public Axis fetchXAxis()
    {
        return this.getXAxis();
    }

    /**
 Fetches the y-axis, if any.
 
 @return The y-axis, if any, or null.
    */
    public Axis fetchYAxis()
    {
        return this.getYAxis();
    }

    /**
 Updates the appropriate numeric axis range.
 @return True if the range was updated successfully; false if it wasn't.
 @hide
    */
    public boolean updateNumericAxisRange()
    {
        // This returns false without an x-axis and does not touch updateRange.
        return this.getXAxis() != null && this.getXAxis().updateRange();
    }

    public boolean canUseAsYAxis( Object a)
    {
        // Only a CategoryYAxis is accepted as the y-axis.
        return (CategoryYAxis)Caster.dynamicCast(a, CategoryYAxis.class) != null;
    }

    public boolean canUseAsXAxis( Object a)
    {
        // Only a NumericXAxis is accepted as the x-axis.
        return (NumericXAxis)Caster.dynamicCast(a, NumericXAxis.class) != null;
    }

    /**
 @hide
    */
    protected void propertyUpdatedOverride( Object sender,  String propertyName,  Object oldValue,  Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        // A null name is mapped to "" because a switch on a null String throws
        // NullPointerException.
        switch (propertyName != null ? propertyName : "")
        {
            case VerticalStackedSeriesBase.XAxisPropertyName:
                // This is a reference comparison, so setting the same axis again does nothing.
                if (oldValue != newValue)
                {
                    // The old axis is deregistered before the new one is registered. A non-axis
                    // value is cast to null.
                    this.deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                    this.registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                    // Buckets are recomputed before rendering so the render uses the new axis.
                    this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                    this.renderSeries(false);
                    this.notifyThumbnailAppearanceChanged();
                }
                break;
            case VerticalStackedSeriesBase.YAxisPropertyName:
                if (oldValue != newValue)
                {
                    this.deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                    this.registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                    this.getCategoryView().getBucketCalculator().calculateBuckets(this.getActualResolution());
                    // Only the y-axis case refreshes the x-axis range, and it does so before the
                    // render.
                    this.updateNumericAxisRange();
                    this.renderSeries(false);
                    this.notifyThumbnailAppearanceChanged();
                }
                break;
        }
    }

    /**
 @hide
    */
   Object _createExternal()
    {
        return null;
    }

    /**
 @hide
    */
    public boolean getIsVertical() { return true; }
}
