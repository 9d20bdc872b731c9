/*
 * Implements a category series plotted against a horizontal category X axis and a numeric Y axis.
 * The XAxis and YAxis dependency properties hold the assigned axes, and their change callbacks
 * raise property-changed events under the names that propertyUpdatedOverride switches on; that
 * method recaches the axis, moves axis registration, recalculates buckets and re-renders. Range,
 * hit-test and lookup methods read the cached axes rather than the property values. Pointer
 * queries such as marker boxes, stroke segments and area tests are handed to a lazily created
 * interaction manager along with this series and its current frame data. Data changes refresh axis
 * ranges and re-render when the Y range reports no update.
 */
package com.lorvotor.mobile.controls;

abstract class HorizontalAnchoredCategorySeries extends AnchoredCategorySeries
{
    /**
     * Name raised by setCategoryMode and matched in propertyUpdatedOverride, where it makes the X
     * axis spread its categories again.
     */
    private static final String CategoryModePropertyName = "CategoryMode";
    public static final String XAxisPropertyName = "XAxis";

    /**
     * Identifies the {@link #getXAxis() XAxis} dependency property.
     */
    public static DependencyProperty xAxisProperty = DependencyProperty.register(XAxisPropertyName, CategoryAxisBase.class, HorizontalAnchoredCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
    {
        // Forwards the old and new axis under XAxisPropertyName, the name the XAxis cases of
        // propertyUpdatedOverride match.
        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
        {
            ((HorizontalAnchoredCategorySeries)sender).raisePropertyChanged(XAxisPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));
    public static final String YAxisPropertyName = "YAxis";

    /**
     * Identifies the {@link #getYAxis() YAxis} dependency property.
     */
    public static DependencyProperty yAxisProperty = DependencyProperty.register(YAxisPropertyName, NumericYAxis.class, HorizontalAnchoredCategorySeries.class, new PropertyMetadata(null, new PropertyChangedCallback()
    {
        // Same forwarding for the Y axis, so YAxis changes carry the name the YAxis case of
        // propertyUpdatedOverride matches.
        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
        {
            ((HorizontalAnchoredCategorySeries)sender).raisePropertyChanged(YAxisPropertyName, args.getOldValue(), args.getNewValue());
        }
    }));
    /**
     * Working copies of the assigned axes, filled by cacheXAxis and cacheYAxis; the category and
     * value axis getters, range updates and data handling read these, not the dependency
     * properties.
     */
    private CategoryAxisBase _cachedXAxis;
    private NumericAxisBase _cachedYAxis;
    private IHorizontalAnchoredCategorySeriesInteractionManager _horizontalAnchoredCategorySeriesInteractionManager;
    public IHorizontalAnchoredCategorySeriesInteractionManager getHorizontalAnchoredCategorySeriesInteractionManager()
    {
        // Created once on first request through the DVContainer and reused afterwards; the
        // supplier given to the container returns the resource message for interactivity that is
        // not loaded.
        if (_horizontalAnchoredCategorySeriesInteractionManager == null)
        {
            _horizontalAnchoredCategorySeriesInteractionManager = (IHorizontalAnchoredCategorySeriesInteractionManager)DVContainer.getInstance().createInstance(IHorizontalAnchoredCategorySeriesInteractionManager.class, new Func__1<String>()
            {
                public String invoke()
                {
                    return getRes().getDataChart_InteractivityNotLoaded();
                }
            });
        }
        return _horizontalAnchoredCategorySeriesInteractionManager;
    }

    /**
     * Clears the base class axes first, then nulls both dependency properties, so the change
     * callbacks fire for both axes as with any other assignment.
     */
    public void clearAxes()
    {
        super.clearAxes();
        setXAxis(null);
        setYAxis(null);
    }

    /**
     * Gets or sets the horizontal category axis associated with this series.
     */
    public CategoryAxisBase setXAxis(CategoryAxisBase value)
    {
        setValue(xAxisProperty, value);
        return value;
    }
    public CategoryAxisBase getXAxis()
    {
        return (CategoryAxisBase)getValue(xAxisProperty);
    }
    /**
     * Gets or sets the vertical axis associated with this series.
     */
    public NumericYAxis setYAxis(NumericYAxis value)
    {
        setValue(yAxisProperty, value);
        return value;
    }
    public NumericYAxis getYAxis()
    {
        return (NumericYAxis)getValue(yAxisProperty);
    }

    HorizontalAnchoredCategorySeries()
    {
    }

    /**
     * False when no Y axis is cached; otherwise whatever the cached axis's updateRange reports.
     */
    public boolean updateNumericAxisRange()
    {
        return getCachedYAxis() != null && getCachedYAxis().updateRange();
    }

    protected SeriesHitTestMode getResolvedHitTestMode()
    {
        // An AUTO hit-test mode resolves to COMPUTATIONAL for this series; any explicitly chosen
        // mode is resolved by the base class.
        if (getHitTestMode() == SeriesHitTestMode.AUTO)
            return SeriesHitTestMode.COMPUTATIONAL;
        return super.getResolvedHitTestMode();
    }

    /**
     * Returns the category axis of this series.
     */
    public CategoryAxisBase getCategoryAxis()
    {
        // Returns the cached axis, not the XAxis property value; the two match once
        // propertyUpdatedOverride has recached the change.
        return getCachedXAxis();
    }

    public NumericAxisBase getValueAxis()
    {
        return getCachedYAxis();
    }

    protected CategoryAxisBase setCachedXAxis(CategoryAxisBase value)
    {
        _cachedXAxis = value;
        return value;
    }
    protected CategoryAxisBase getCachedXAxis()
    {
        return _cachedXAxis;
    }
    protected NumericAxisBase setCachedYAxis(NumericAxisBase value)
    {
        _cachedYAxis = value;
        return value;
    }
    protected NumericAxisBase getCachedYAxis()
    {
        return _cachedYAxis;
    }

    public Rect getSeriesValueMarkerBoundingBox(Point mouseLocation)
    {
        // Returns an empty rect when there is no current frame, the frame has no markers, or
        // markers are not shown; otherwise the manager picks a marker near the mouse and measures
        // it through getMarkerBoundingBox, which asks the anchored view for that index's box.
        if (currentFrame == null || currentFrame.markers.getCount() == 0)
            return Rect.getEmpty();
        if (!getHasMarkers() || !shouldDisplayMarkers())
            return Rect.getEmpty();
        return getHorizontalAnchoredCategorySeriesInteractionManager().getSeriesValueMarkerBoundingBox(this, currentFrame.markers, mouseLocation, new Func__2<Integer, Rect>(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetMarkerBoundingBox") {
            public Rect invoke(Integer index){
                return getMarkerBoundingBox(index);
            }
        });
    }

    private Rect getMarkerBoundingBox(int index)
    {
        return getAnchoredView().getMarkerBoundingBox(index);
    }

    /**
     * Tests whether the mouse lies in the area between the value axis reference value and the marker position.
     */
    protected boolean testAreaOver(Point mouse, Point markerPos, boolean snapped)
    {
        // Passes the cached Y axis as the value axis; the manager uses its scaled reference value
        // as the baseline of the area.
        return getHorizontalAnchoredCategorySeriesInteractionManager().testAreaOver(this, getValueAxis(), mouse, markerPos, snapped);
    }

    /**
     * Returns all of the segments associated with the HiStroke
     */
    public Point[][] getHighStrokeSegments(Point mouse)
    {
        // Bucket size and first bucket come from the current view, so the manager can map the
        // mouse to a matching pair of buckets in the current frame.
        return getHorizontalAnchoredCategorySeriesInteractionManager().getHighStrokeSegments(this, currentFrame.buckets, getBucketSize(getView()), getFirstBucket(getView()), mouse);
    }

    /**
     * Returns all of the segments associated with the LowStroke
     */
    public Point[][] getLowStrokeSegments(Point mouse)
    {
        return getHorizontalAnchoredCategorySeriesInteractionManager().getLowStrokeSegments(this, currentFrame.buckets, getBucketSize(getView()), getFirstBucket(getView()), mouse);
    }

    public boolean testHit(Point mouse, boolean snapped)
    {
        // Stroke segments are tested before markers, and the first hit decides.
        if (testHighLowStrokeOver(mouse, snapped))
            return true;
        if (testMarkersOver(mouse, snapped))
            return true;
        return false;
    }

    /**
     * Returns the offset that is applied to a category axis physically
     */
    public double getOffsetValue()
    {
        // The frame preparer derives the category offset from the view's window rect, viewport and
        // effective viewport.
        return getFramePreparer().getOffset(getCategoryAxis(), getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
    }

    /**
     * Returns the width of a category on the category axis
     */
    public double getCategoryWidth()
    {
        Rect viewport = getEffectiveViewport(getView());
        return getCategoryAxis().getCategorySize(getView().getWindowRect(), getView().getViewport(), viewport);
    }

    public double getSeriesValue(Point mousePosition, boolean useInterpolation, boolean skipUnknowns)
    {
        // Returns NaN with no series viewer. Unlike getOffsetValue, the scaler params and offset
        // here use the viewer's actual window rect; the helper receives the value column and a
        // callback mapping a mouse position to an exact unsorted item index.
        if (getSeriesViewer() == null)
            return Double.NaN;
        Rect effectiveViewport = getEffectiveViewport(getView());
        CategoryAxisBase categoryAxis = getCategoryAxis();
        ScalerParams xParams = new ScalerParams(getSeriesViewer().getActualWindowRect(), getView().getViewport(), categoryAxis.getIsInverted(), effectiveViewport);
        double minimumValue = getFramePreparer().getOffset(categoryAxis, getSeriesViewer().getActualWindowRect(), getView().getViewport(), effectiveViewport);
        return getSeriesValueHelper(getValueColumn(), mousePosition, categoryAxis, xParams, minimumValue, new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
            {
                public Double invoke(Point mousePosition)
                {
                    return getExactUnsortedItemIndex(mousePosition);
                }
            }, useInterpolation, skipUnknowns);
    }

    public int getPreviousOrExactIndex(Point mousePosition, boolean skipUnknowns)
    {
        // Both neighbour lookups give the shared helpers the category axis, the value column and
        // the same exact-index callback, passing skipUnknowns through unchanged.
        return getPreviousOrExactIndexHelper(mousePosition, skipUnknowns, getCategoryAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
        {
            public Double invoke(Point mousePosition)
            {
                return getExactUnsortedItemIndex(mousePosition);
            }
        }, getValueColumn());
    }

    public int getNextOrExactIndex(Point mousePosition, boolean skipUnknowns)
    {
        return getNextOrExactIndexHelper(mousePosition, skipUnknowns, getCategoryAxis(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
        {
            public Double invoke(Point mousePosition)
            {
                return getExactUnsortedItemIndex(mousePosition);
            }
        }, getValueColumn());
    }

    public double getDistanceToIndex(Point mousePosition, int index, Axis xAxis, ScalerParams xParams, double offset)
    {
        // Without a value column the distance is positive infinity; otherwise the helper also
        // receives the column's item count.
        if (getValueColumn() == null)
            return Double.POSITIVE_INFINITY;
        return getDistanceToIndexHelper(mousePosition, index, getCategoryAxis(), xParams, offset, getValueColumn().getCount(), new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex")
        {
            public Double invoke(Point mousePosition)
            {
                return getExactUnsortedItemIndex(mousePosition);
            }
        });
    }

    public Point getSeriesValuePosition(Point mousePos, boolean useInterpolation, boolean skipUnknowns)
    {
        // A missing category or value axis yields a point with both coordinates NaN; otherwise the
        // category offset is computed as in getOffsetValue and passed as the minimum value.
        if (getCategoryAxis() == null || getValueAxis() == null)
            return new Point(Double.NaN, Double.NaN);
        double minimumValue = getFramePreparer().getOffset(getCategoryAxis(), getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
        return getSeriesValuePositionHelper(mousePos, useInterpolation, skipUnknowns, minimumValue, getValueAxis(), getCategoryAxis(), null, null, null);
    }

    Object _createExternal()
    {
        return null;
    }

    public Axis fetchXAxis()
    {
        // Both fetch methods return the cached axes, not the property values.
        return getCachedXAxis();
    }

    public Axis fetchYAxis()
    {
        return getCachedYAxis();
    }

    public void setXAxis(Axis value)
    {
        // The generic overloads narrow the Axis through Caster.dynamicCast to the type each
        // property requires, then store it through the typed setters.
        setXAxis((CategoryAxisBase)Caster.dynamicCast(value, CategoryAxisBase.class));
    }

    public void setYAxis(Axis value)
    {
        setYAxis((NumericYAxis)Caster.dynamicCast(value, NumericYAxis.class));
    }

    public void cacheXAxis(CategoryAxisBase newAxis)
    {
        // Only updates the cache; the XAxis property is left as it is.
        setCachedXAxis(newAxis);
    }

    public void cacheYAxis(NumericYAxis newAxis)
    {
        setCachedYAxis(newAxis);
    }

    /**
     * Returns an array of category values of length 'count' starting from 'firstIndex'.
     */
    public Object[] getCategoryItems(int firstIndex, int count)
    {
        return getCategoryItemsHelper(firstIndex, count, getCachedXAxis());
    }

    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        // Runs in two phases around the base call. Before it, an XAxis change recaches the axis
        // and, if the anchored view has a trend line manager, selects a new one for that axis; a
        // TrendLineType other than NONE also selects one. After it, real axis changes move
        // registration from the old to the new axis, recache, recalculate buckets at the actual
        // resolution and re-render. A null property name is mapped to the empty string because
        // switching on a null String throws NullPointerException.
        switch (propertyName == null ? "" : propertyName)
        {
            case XAxisPropertyName:
                cacheXAxis(getXAxis());
                if (getAnchoredView().getHasTrendLineManager())
                {
                    getAnchoredView().setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(getAnchoredView().getTrendLineManager(), getCachedXAxis(), getRootCanvas(), this, getRes()));
                }
                break;
            case "TrendLineType":
                if ((TrendLineType)newValue != TrendLineType.NONE)
                    getAnchoredView().setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(getAnchoredView().getTrendLineManager(), getCachedXAxis(), getRootCanvas(), this, getRes()));
                break;
        }
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        switch (propertyName == null ? "" : propertyName)
        {
            case XAxisPropertyName:
                // Reference comparison: assigning the axis already set skips all of the work
                // below.
                if (oldValue != newValue)
                {
                    deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                    registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                    cacheXAxis(getXAxis());
                    // Buckets are recalculated before rendering so the render that follows works
                    // from fresh buckets.
                    getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
                    renderSeries(false);
                    notifyThumbnailAppearanceChanged();
                }
                break;
            case YAxisPropertyName:
                if (oldValue != newValue)
                {
                    deregisterForAxis((Axis)Caster.dynamicCast(oldValue, Axis.class));
                    registerForAxis((Axis)Caster.dynamicCast(newValue, Axis.class));
                    cacheYAxis(getYAxis());
                    getCategoryView().getBucketCalculator().calculateBuckets(getActualResolution());
                    // The numeric range is updated before rendering, so the series is drawn
                    // against the new Y axis range.
                    updateNumericAxisRange();
                    renderSeries(false);
                    notifyThumbnailAppearanceChanged();
                }
                break;
            case CategoryModePropertyName:
                // Without an X axis the category mode change does nothing here.
                if (getXAxis() != null)
                    getXAxis().spread(true);
                break;
        }
    }

    protected void dataUpdatedOverride(FastItemsSourceEventAction action, int startResolvedIndex, int count, String propertyName)
    {
        // After the base handling, a sorting X axis is told the data changed before any range
        // update. Reset, insert and remove refresh both axis ranges, and in each case the series
        // re-renders itself only when the Y axis returns false from updateRange.
        super.dataUpdatedOverride(action, startResolvedIndex, count, propertyName);
        if (getCachedXAxis() != null)
        {
            if (Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class) != null)
                ((ISortingAxis)getCachedXAxis()).notifyDataChanged();
        }
        switch (action)
        {
            case RESET:
                if (getCachedXAxis() != null)
                    getCachedXAxis().updateRange();
                if (getCachedYAxis() != null && !getCachedYAxis().updateRange())
                    renderSeries(true);
                break;
            case INSERT:
                if (getCachedXAxis() != null)
                    getCachedXAxis().updateRange();
                if (getCachedYAxis() != null && !getCachedYAxis().updateRange())
                    renderSeries(true);
                break;
            case REMOVE:
                if (getCachedXAxis() != null)
                    getCachedXAxis().updateRange();
                if (getCachedYAxis() != null && !getCachedYAxis().updateRange())
                    renderSeries(true);
                break;
            case REPLACE:
                // A replace leaves the X range alone and refreshes the Y range only when a value
                // member path is set and the bucket size is positive.
                if (getCachedValueMemberPath() != null && getAnchoredView().getBucketCalculator().bucketSize > 0)
                {
                    if (getCachedYAxis() != null && !getCachedYAxis().updateRange())
                        renderSeries(true);
                }
                break;
            case CHANGE:
                // A change to any other item property is ignored; only the value member path
                // touches the ranges.
                if (StringHelper.areEqual(propertyName, getCachedValueMemberPath()))
                {
                    if (getCachedXAxis() != null)
                        getCachedXAxis().updateRange();
                    if (getCachedYAxis() != null && !getCachedYAxis().updateRange())
                        renderSeries(true);
                }
                break;
        }
    }

    public boolean canUseAsXAxis(Object axis)
    {
        // Accepts a CategoryXAxis, or any other object, cast to Axis, whose getIsDateTime returns
        // true.
        return Caster.dynamicCast(axis, CategoryXAxis.class) != null || ((Axis)axis).getIsDateTime();
    }

    public boolean canUseAsYAxis(Object axis)
    {
        return Caster.dynamicCast(axis, NumericYAxis.class) != null;
    }

    /**
     * Plain field, not a dependency property; changes are announced through raisePropertyChanged
     * in setCategoryMode.
     */
    private CategoryMode _categoryMode;
    /**
     * Gets or sets the value that indicates how the category axis should determine default spacing and gap.
     */
    public CategoryMode setCategoryMode(CategoryMode value)
    {
        CategoryMode oldValue = getCategoryMode();
        // Raises a change only when the mode differs, so setting the same mode twice sends no
        // second CategoryMode event.
        if (value != oldValue)
        {
            _categoryMode = value;
            raisePropertyChanged(CategoryModePropertyName, oldValue, getCategoryMode());
        }
        return value;
    }
    public CategoryMode getCategoryMode()
    {
        return _categoryMode;
    }
}
