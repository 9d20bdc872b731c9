/*
 * Implements a column series that draws as one layer of a stacked parent series, and adds RadiusX
 * and RadiusY dependency properties that raise property-changed events. It takes its axes, bucket
 * range, validation and item-index lookup from the parent series; with no parent, most of these
 * give null, false, -1 or the base-class result. prepareFrame reads the parent's frame of the same
 * view kind and the stacked bucket calculator to build one bucket per visible category, plus
 * markers that pass a collision check. renderFrame then passes that frame to the parent's
 * renderFragment and rasterizes the markers. Hit testing and item lookup reuse the same buckets.
 */
package com.lorvotor.mobile.controls;

class ColumnFragment extends FragmentBase {
    public static final String RadiusXPropertyName = "RadiusX";
    /**
     * Defaults to 0.0. The change callback casts the owner to ColumnFragment and raises a RadiusX
     * property-changed event with the old and new values.
     */
    public static DependencyProperty radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class, ColumnFragment.class, new PropertyMetadata(Double.valueOf(0.0), 
    new PropertyChangedCallback() {
        public void invoke(DependencyObject object,
            DependencyPropertyChangedEventArgs args) {
            ((ColumnFragment) object).raisePropertyChanged(RadiusXPropertyName, 
                args.getOldValue(), args.getNewValue());
        }
    }));

    public static final String RadiusYPropertyName = "RadiusY";
	/**
	 * Registered the same way as RadiusX, with a 0.0 default, and raises a RadiusY
	 * property-changed event on change.
	 */
	public static DependencyProperty radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class, ColumnFragment.class, new PropertyMetadata(Double.valueOf(0.0), 
    new PropertyChangedCallback() {
        public void invoke(DependencyObject object,
            DependencyPropertyChangedEventArgs args) {
            ((ColumnFragment) object).raisePropertyChanged(RadiusYPropertyName, 
                args.getOldValue(), args.getNewValue());
        }
    }));
/**
 * Gets the resolution at which to render a column.
 
*/
    @Override protected double resolveActualResolution() {
        // A resolution that has been set (not NaN) uses the base-class rule; when it is unset
        // (NaN), the fixed column-series default is used.
        if (!Double.isNaN(getResolution()))
        {
            return super.resolveActualResolution();
        }

        return Defaults.columnSeries_Resolution;
    }
    @Override protected CategoryTransitionInMode getDefaultTransitionInMode() {
        return CategoryTransitionInMode.FROM_ZERO;
    }

    /**
     * Instantiates a new ColumnFragment object.
     
    */
    public ColumnFragment() {
        // Ties style lookup to this class so fragments take the column default style.
        setDefaultStyleKey(ColumnFragment.class);
    }

    @Override protected SeriesView createView() {
        // The new view is stored again through onViewCreated, so getColumnFragmentView stays null
        // until that callback runs.
        return new ColumnFragmentView(this);
    }

    public ColumnFragmentView setColumnFragmentView(ColumnFragmentView value) {
        _columnFragmentView = value;
        return value;
    }
    private ColumnFragmentView _columnFragmentView;

    public ColumnFragmentView getColumnFragmentView() {
        return _columnFragmentView;
    }

    @Override public void onViewCreated(SeriesView view) {
        super.onViewCreated(view);
        // The cast assumes the view came from createView.
        setColumnFragmentView((ColumnFragmentView)view);
    }

    /**
     * Gets/sets the X radius of column rectangles.
     
    */
    public double setRadiusX(double value) {
        setValue(radiusXProperty, value);
        // Returns the argument itself, not a value read back from the property store.
        return value;
    }

    public double getRadiusX() {
        // Unboxes the stored Double, which is 0.0 unless it has been set.
        return (Double)getValue(radiusXProperty);
    }

    /**
     * Gets/sets the Y radius of columns rectangles.
     
    */
    public double setRadiusY(double value) {
        setValue(radiusYProperty, value);
        return value;
    }

    public double getRadiusY() {
        return (Double)getValue(radiusYProperty);
    }

    @Override public Axis fetchXAxis() {
        // The fragment has no axes of its own; getFragmentXAxis and getFragmentYAxis read the
        // parent's axes instead.
        return null;
    }

    @Override public Axis fetchYAxis() {
        return null;
    }

    @Override public boolean getHasIndividualElements() {
        return true;
    }

    @Override public boolean getIsColumn() {
        return true;
    }
/**
 * Get a reference to the X axis for the ColumnFragment's parent series
 
*/
    public CategoryAxisBase getFragmentXAxis() {
        // Gives null when there is no parent; otherwise it is the parent's X axis seen as a
        // CategoryAxisBase.
        return getParentSeries() != null ? (CategoryAxisBase)Caster.dynamicCast(getParentSeries().fetchXAxis(), CategoryAxisBase.class) : null;
    }
/**
 * Get a reference to the Y axis for the ColumnFragment's parent series
 
*/
    public NumericAxisBase getFragmentYAxis() {
        // Gives null without a parent; otherwise it is the parent's Y axis cast to NumericYAxis.
        return getParentSeries() != null ? (NumericYAxis)Caster.dynamicCast(getParentSeries().fetchYAxis(), NumericYAxis.class) : null;
    }

    @Override public CategoryMode preferredCategoryMode(CategoryAxisBase categoryAxis) {
        return CategoryMode.MODE2;
    }

    @Override public boolean getIsMarkerlessDisplayPreferred() {
        return true;
    }
/**
 * Get a reference to the Category axis for the ColumnFragment's parent series
 
*/
    @Override public CategoryAxisBase getCategoryAxis() {
        // The category axis is always the parent's X axis.
        return getFragmentXAxis();
    }
/**
 * Get a reference to the numerical Y axis for the ColumnFragment's parent series
 
*/
    @Override public NumericAxisBase getValueAxis() {
        // The value axis is always the parent's Y axis.
        return getFragmentYAxis();
    }

    @Override public void clearRendering(boolean isSeriesClose,
        SeriesView view) {
        super.clearRendering(isSeriesClose, view);
        ColumnFragmentView colView = (ColumnFragmentView)view;
        // Only when the series is closing and a column pool exists: it clears the current frame's
        // marker points and shrinks the pool to zero, so no stale columns or markers stay.
        if (isSeriesClose && colView.getColumns() != null)
        {
            currentFrame.markers.clear();
            colView.getColumns().setCount(0);
        }
    }

    @Override public AxisRange getRange(Axis axis) {
        // Gives no range when the value column is missing or empty, so this fragment then adds
        // nothing to the axis range. Otherwise it spans the column's minimum to its maximum.
        if (getValueColumn() == null || getValueColumn().getCount() == 0)
        {
            return null;
        }

        return new AxisRange(getValueColumn().getMinimum(), getValueColumn().getMaximum());
    }

    @Override public boolean validateSeries(Rect viewportRect, Rect windowRect,
                                             SeriesView view) {
        // Without a parent there are no axes or buckets, so the series is never valid.
        if (getParentSeries() == null)
        {
            return false;
        }

        // The parent validates this fragment against its own view of the same kind (alternate,
        // thumbnail or main) that matches the view passed in.
        return getParentSeries().validateFragmentSeries(this, viewportRect, windowRect, getParentView(view));
    }

    @Override public int getBucketSize(SeriesView view) {
        if (getParentSeries() != null)
        {
            // Uses the parent's own view and ignores the view passed in, so fragment buckets line
            // up with the parent's buckets.
            return getParentSeries().getBucketSize(getParentSeries().getView());
        }

        return super.getBucketSize(view);
    }

    @Override public int getFirstBucket(SeriesView view) {
        if (getParentSeries() != null)
        {
            // Takes the first bucket from the parent's view, so the fragment stays aligned with
            // the parent.
            return getParentSeries().getFirstBucket(getParentSeries().getView());
        }

        return super.getFirstBucket(view);
    }

    @Override public int getLastBucket(SeriesView view) {
        if (getParentSeries() != null)
        {
            // Takes the last bucket from the parent's view, matching getFirstBucket.
            return getParentSeries().getLastBucket(getParentSeries().getView());
        }

        return super.getLastBucket(view);
    }

    @Override public Rect getSeriesValueBoundingBox(
        Point seriesPixel) {
        Axis categoryAxis = getCategoryAxis();
        Axis valueAxis = getFragmentYAxis();
        // Both axes are needed to place a box, so an empty rectangle means there is no hit.
        if (categoryAxis == null || valueAxis == null)
        {
            return Rect.getEmpty();
        }

        // Converts the world position to a pixel so its x can be compared with the bucket x
        // values.
        Point pixel = fromWorldPosition(seriesPixel);
        Rect windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        Rect scrollViewport = getEffectiveViewport(getView());
        ScalerParams scalerParams = new ScalerParams(windowRect, viewport, getFragmentYAxis().getIsInverted(), scrollViewport);
        // Gets the two buckets that bracket the position. Each bucket is read as x centre at [0]
        // and two y edges at [1] and [2].
        double[][] bucketSet = getMatchingBuckets(getCategoryAxis(), currentFrame.buckets, getBucketSize(getView()), getFirstBucket(getView()), seriesPixel, true);
        if (bucketSet == null)
        {
            return Rect.getEmpty();
        }

        double[] startBucket = bucketSet[0];
        double[] endBucket = bucketSet[1];
        double startDelta = Math.abs(pixel.getX() - startBucket[0]);
        double endDelta = Math.abs(pixel.getX() - endBucket[0]);
        double size = getCategoryAxis().getGroupSize(windowRect, viewport, scrollViewport);

        // Picks whichever bucket is nearer in x; on a tie the end bucket wins.
        if (startDelta < endDelta)
        {
            // The box is one group wide, centred on the bucket x, and spans the two y edges. For
            // example, x 100, y 90 and 40, size 20 gives Rect(90, 40, 20, 50).
            return new Rect(startBucket[0] - .5 * size, Math.min(startBucket[1], startBucket[2]), size, Math.max(startBucket[1], startBucket[2]) - Math.min(startBucket[1], startBucket[2]));
        }
        else
        {
            return new Rect(endBucket[0] - .5 * size, Math.min(endBucket[1], endBucket[2]), size, Math.max(endBucket[1], endBucket[2]) - Math.min(endBucket[1], endBucket[2]));
        }

    }

    @Override public boolean testHit(Point point, boolean isTouch) {
        // Checks column shapes first, then markers; a hit on either counts.
        if (testShapesOver(point, isTouch))
        {
            return true;
        }

        if (testMarkersOver(point, isTouch))
        {
            return true;
        }

        return false;
    }

    @Override protected boolean testShapesOver(Point point, boolean isTouch) {
        Rect bounds = getSeriesValueBoundingBoxFromSeriesPixel(point);
        // An empty box means there was no bucket or axis near the point, so there is no hit.
        if (bounds.getIsEmpty())
        {
            return false;
        }

        // Widens only horizontally, by the touch or mouse allowance, so narrow columns are easier
        // to hit.
        Rect columnBounds = inflateBox(bounds, getHitTestAllowance(isTouch));
        return columnBounds.containsPoint(point);
    }
    // Widens the box by the given amount on the left and right sides only.
    protected Rect inflateBox(Rect rect, double amount) {
        // For example, left 10, width 20, amount 3 gives centre 20, new left 7 and width 26, while
        // top and height stay the same.
        double centerX = rect._left + rect._width / 2.0;
        double centerY = rect._top + rect._height / 2.0;
        return new Rect(centerX - (rect._width / 2.0 + amount), centerY - rect._height / 2.0, rect._width + 2.0 * amount, rect._height);
    }

    @Override public Object item(Object renderParams,
        Point actualWorldPosition) {
        // Prefers the item bound to the rendered element's DataContext, when there is one.
        FrameworkElement targetElement = (FrameworkElement)Caster.dynamicCast(renderParams, FrameworkElement.class);
        DataContext dataContext = targetElement != null ? (DataContext)Caster.dynamicCast(targetElement.getDataContext(), DataContext.class) : null;
        Object item = dataContext != null ? dataContext.getItem() : null;
        if (item == null)
        {
            // As a fallback, maps the world position into the chart window rect by its share of
            // the viewport. For example, viewport left 0 and width 200 with world x 50 gives a
            // quarter of the way across the window rect.
            Rect viewport = getView().getViewport();
            Rect chartRect = getSeriesViewer() != null ? getSeriesViewer().getActualWindowRect() : Rect.getEmpty();
            item = getItem(new Point(chartRect._left + chartRect._width * (actualWorldPosition.getX() - viewport._left) / viewport._width,
                chartRect._top + chartRect._height * (actualWorldPosition.getY() - viewport._top) / viewport._height));
        }

        return item;
    }

    @Override public Object getItem(Point point) {
        // A sorting category axis uses the sorted-index lookup. There, -1 returns null at once;
        // every other index is bounds-checked against the fast items source.
        Object sortAxis = Caster.dynamicCast(getCategoryAxis(), ISortingAxis.class);
        int index = -1;
        if (sortAxis == null)
        {
            index = getItemIndex(point);
        }
        else
        {
            index = getItemIndexSorted(point);
            if (index == -1)
            {
                return null;
            }
        }

        return index >= 0 && getFastItemsSource() != null && index < getFastItemsSource().getCount() ? getFastItemsSource().getItem(index) : null;
    }

    @Override public int getItemIndexSorted(Point point) {
        Rect windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        Rect scrollViewport = getEffectiveViewport(getView());
        // With no window or viewport there is nothing to map, so -1 is returned.
        if (windowRect.getIsEmpty() || viewport.getIsEmpty())
        {
            return -1;
        }

        CategoryAxisBase xAxis = getCategoryAxis();
        ScalerParams scalerParams = new ScalerParams(windowRect, viewport, xAxis.getIsInverted(), scrollViewport);
        ISortingAxis sortingAxis = (ISortingAxis)Caster.dynamicCast(getFragmentXAxis(), ISortingAxis.class);
        // make sure the point is within the area of the chart
        Rect contentViewport = getContentViewport(getView());
        // The axis values at the content viewport's left and right edges give the x value range on
        // screen.
        double minXValue = xAxis.getUnscaledValue(contentViewport._left, scalerParams);
        double maxXValue = xAxis.getUnscaledValue(contentViewport._right, scalerParams);
        double leftX = minXValue;
        double rightX = maxXValue;
        // Interpolates by the point's share of the window width. For example, min 1000 and max
        // 2000 with the point a quarter of the way across gives 1250.
        double xValue = leftX + (rightX - leftX) * ((point.getX() - windowRect._left) / windowRect._width);
        long ticks = (long)xValue;
        // The value is treated as date ticks in milliseconds; values at or outside the DateHelpers
        // bounds give -1.
        if (ticks <= DateHelpers.getMinValue().getTime().getTime() || ticks >= DateHelpers.getMaxValue().getTime().getTime())
        {
            return -1;
        }

        // The sorting axis maps the unscaled value to the nearest data index.
        return sortingAxis.getIndexClosestToUnscaledValue(xValue);
    }

    @Override public int getItemIndex(Point point) {
        if (getParentSeries() == null)
        {
            return -1;
        }

        // Without a parent there is no fragment index, so -1 is returned; otherwise the parent
        // resolves it.
        return getParentSeries().getFragmentItemIndex(point);
    }

    @Override public boolean prepareMarker(ISupportsMarkers view,
                                            CategoryFrame frame,
                                            double[] bucket,
                                            IDetectsCollisions collisionDetector,
                                            double value, int index, int markerIndex, int bucketIndex) {
        double x = bucket[0];
        // Negative values anchor the marker at bucket[2] and all other values at bucket[1].
        double y = value < 0.0 ? bucket[2] : bucket[1];
        // An 11 by 11 box around the marker point, which the collision detector uses to reject
        // overlapping markers.
        Rect targetRect = new Rect(x - 5.0, y - 5.0, 11.0, 11.0);
        // NaN or infinite coordinates, or a collision, add no marker and return false, so the
        // caller does not advance its marker count.
        if (!Double.isNaN(x) && !Double.isNaN(y) && !Double.isInfinite(x) && !Double.isInfinite(y) && collisionDetector.tryAdd(targetRect))
        {
            frame.markers.add(new Point(x, y));
            // Binds marker slot markerIndex to data index index and to bucket bucketIndex in the
            // frame.
            view.updateMarkerTemplate(markerIndex, index, bucketIndex);
            return true;
        }

        return false;
    }

    private SeriesView getParentView(SeriesView view) {
        // Picks the parent view of the same kind as the given view; alternate views are looked up
        // by their identifier.
        if (view.getIsAlternateView())
        {
            return getParentSeries().getSeriesInteractionManager().getAlternateViews().getItem(view.getAlternateViewIdentifier());
        }
        else if (view == getThumbnailView())
        {
            return getParentSeries().getThumbnailView();
        }
        else
        {
            return getParentSeries().getCategoryView();
        }
    }
    //OVERRIDES

    @Override public void renderAlternateView(Rect windowRect,
                                               Rect viewport,
                                               RenderSurface alternateViewSurface,
                                               String alternateViewIdentifier, double declaredResolution) {
        //ensure alternate view
        getSeriesInteractionManager().ensureAlternateView(this, windowRect, viewport, alternateViewIdentifier, declaredResolution);
        // The view is fetched after ensureAlternateView, which makes it exist first.
        SeriesView view = getSeriesInteractionManager().getAlternateViews().getItem(alternateViewIdentifier);
        CategorySeriesView targetView = (CategorySeriesView)view;
        view.prepAltSurface(alternateViewSurface);
        ((CategorySeriesView)getParentView(view)).getBucketCalculator().calculateBuckets(getActualResolution());
        // An invalid view is cleared, and nothing is drawn.
        if (clearAndAbortIfInvalid(view))
        {
            return;
        }

        // The alternate frame is created lazily on first use and then reused.
        if (getAlternateFrame() == null)
        {
            setAlternateFrame(new CategoryFrame(3));
        }

        getAlternateFrame().clearFrame();
        prepareFrame(getAlternateFrame(), targetView);
        renderFrame(getAlternateFrame(), targetView);
    }

    @Override public void prepareFrame(CategoryFrame frame,
                                        CategorySeriesView view) {
        frame.clearFrame();
        // Leaves the frame empty when the values, parent or logical link are missing, or when
        // there are no high or low values.
        if (getValueColumn() == null || getParentSeries() == null || getLogicalSeriesLink() == null
            || getLogicalSeriesLink().getHighValues().getCount() == 0 || getLogicalSeriesLink().getLowValues().getCount() == 0)
        {
            return;
        }

        CategoryFrame modelFrame;
        // The parent's frame of the same view kind supplies the stacked geometry used to build
        // each bucket.
        if (view.getIsAlternateView())
        {
            modelFrame = getParentSeries().getAlternateFrame();
        }
        else if (view == getThumbnailView())
        {
            modelFrame = getParentSeries().thumbnailFrame;
        }
        else
        {
            modelFrame = getParentSeries().currentFrame;
        }

        CategorySeriesView viewD = (CategorySeriesView)Caster.dynamicCast(getParentView(view), CategorySeriesView.class);
        frame.buckets.clear();
        frame.markers.clear();
        // The visible range comes from the parent's bucket calculator, not this fragment's own.
        int firstVisibleBucket = viewD.getBucketCalculator().firstBucket;
        int lastVisibleBucket = viewD.getBucketCalculator().lastBucket;
        IScaler scaler = getParentSeries().getFramePreparer().getCategoryBasedHost().getYScaler();
        ISortingAxis sortingAxis = (ISortingAxis)Caster.dynamicCast(getParentSeries().getFramePreparer().getCategoryBasedHost().getScaler(), ISortingAxis.class);
        // On a logarithmic value axis, markers are added only for values above zero.
        boolean isLogScale = Caster.dynamicCast(scaler, NumericAxisBase.class) != null && ((NumericAxisBase)scaler).getIsReallyLogarithmic();
        // The parent view's bucket calculator is used as a StackedBucketCalculator to compute this
        // fragment's stacked buckets.
        StackedBucketCalculator stackBucketCalc = (StackedBucketCalculator)Caster.dynamicCast(viewD.getBucketCalculator(), StackedBucketCalculator.class);
        int bucketSize = viewD.getBucketCalculator().bucketSize;
        int marker = 0;
        for (int i = firstVisibleBucket; i <= lastVisibleBucket; i++)
        {
            // The data index passed to the marker template is the bucket number times the bucket
            // size.
            int index = i * bucketSize;
            if (getVisibility() != Visibility.VISIBLE)
            {
                // A fragment that is not visible stops the loop; markers already placed are still
                // counted.
                break;
            }

            // Skips categories past the value column, or past the parent frame's buckets offset by
            // the first visible bucket. For example, first 10 with 5 model buckets allows i up to
            // 14.
            if (i >= getValueColumn().getCount() || i >= modelFrame.buckets.getCount() + firstVisibleBucket)
            {
                continue;
            }

            double value = getValueColumn().getItem(i);
            boolean includeMarker = isLogScale ? value > 0.0 : true;
            // With a sorting axis, the bucket for position i is computed from the sorted index
            // stored at i.
            double[] bucket = sortingAxis == null ? stackBucketCalc.getBucket(this, i, i, view.getWindowRect(), view.getViewport(), modelFrame) : stackBucketCalc.getBucket(this, i, sortingAxis.getSortedIndices().inner[i], view.getWindowRect(), view.getViewport(), modelFrame);
            frame.buckets.add(bucket);
            // The bucket index passed is that of the bucket just added; the marker count grows
            // only when a marker is placed.
            if (includeMarker && prepareMarker(view, frame, bucket, getFramePreparer().getCategoryBasedHost().provideCollisionDetector(), value, index, marker, frame.buckets.getCount() - 1))
            {
                marker++;
            }

        }

        // Sizes the marker pool to the number of markers placed, so leftover markers from earlier
        // frames are dropped.
        view.getMarkers().setCount(marker);
    }

    @Override public void renderFrame(CategoryFrame frame,
                                       CategorySeriesView view) {
        // The base render runs first. The parent then draws this fragment's columns, and the
        // frame's marker points are rasterized into the view's markers.
        super.renderFrame(frame, view);
        if (getParentSeries() == null)
        {
            return;
        }

        getParentSeries().renderFragment(this, frame, view);
        CategoryMarkerManager.rasterizeMarkers(this, frame.markers, view.getMarkers(), getUseLightweightMarkers());
    }

    @Override public boolean useParentMarkerCanvas() {
        return true;
    }

    @Override protected void propertyUpdatedOverride(Object target,
                                                      String propertyName,
                                                      Object oldValue,
                                                      Object newValue) {
        super.propertyUpdatedOverride(target, propertyName, oldValue,
            newValue);

    }

    /**
     * Creates the external view.
     *
     * @return External object view.
     */
    @Override Object _createExternal() {
        return new IgaColumnFragment();
    }
}
