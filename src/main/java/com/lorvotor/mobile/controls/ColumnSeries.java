package com.lorvotor.mobile.controls;

/**
 * Category series that renders its data as vertical columns.
 */
class ColumnSeries extends HorizontalAnchoredCategorySeries {

    /**
     * Defines  RadiusX property.
     */
    public static final String RadiusXPropertyName = "RadiusX";

    /**
     * Defines  RadiusY property.
     */
    public static final String RadiusYPropertyName = "RadiusY";

    /**
     * Defines  RadiusX property.
     */
    public static DependencyProperty radiusXProperty;

    /**
     * Defines  RadiusY property.
     */
    public static DependencyProperty radiusYProperty;

    static {
        // Both radii start at 0.0, which gives square corners. Either change raises a
        // property-changed notification with the old and new values.
        Double defaultRadiusXRadiusY = 0.0;
        radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class, ColumnSeries.class, new PropertyMetadata(defaultRadiusXRadiusY, new PropertyChangedCallback() {

                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((ColumnSeries) d).raisePropertyChanged(RadiusXPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));
        radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class, ColumnSeries.class, new PropertyMetadata(defaultRadiusXRadiusY, new PropertyChangedCallback() {

                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((ColumnSeries) d).raisePropertyChanged(RadiusYPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));
    }
    /**
     * Private caching objects.
     */
    private Func__2<double[], Double> _getBucketValue = null;

    /**
     * Retrieves actual resolution.
     */

    @Override
    protected double resolveActualResolution() {
        // A NaN resolution means none was set, so the column default is used in place of the base
        // resolution.
        if (!java.lang.Double.isNaN(getResolution())) {
            return super.resolveActualResolution();
        }
        return Defaults.columnSeries_Resolution;
    }

    /**
     * Instantiates the specific view.
     * 
     * @return A series view.
     */
    @Override
    protected SeriesView createView() {
        return new ColumnSeriesView(this);
    }

    private ColumnSeriesView _columnView;

    public ColumnSeriesView setColumnView(ColumnSeriesView value) {
        _columnView = value;
        return value;
    }

    public ColumnSeriesView getColumnView() {
        return _columnView;
    }

    @Override
    public void onViewCreated(SeriesView view) {
        super.onViewCreated(view);
        // The view from createView is always a ColumnSeriesView, so the cast holds. The cached
        // view is what getColumnView returns.
        setColumnView(((ColumnSeriesView) view));
    }

    /**
     * Retrieves visible range mode.
     */
    @Override
    public SeriesVisibleRangeMode resolveVisibleRangeMode() {
        // AUTO widens the value range to take in the reference value, so the baseline the columns
        // grow from stays on screen.
        if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO) {
            return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
        }
        return super.resolveVisibleRangeMode();
    }

    /**
     * Retrieves default transition in mode.
     */
    @Override
    protected CategoryTransitionInMode getDefaultTransitionInMode() {
        return CategoryTransitionInMode.FROM_ZERO;
    }

    public ColumnSeries() {
        setDefaultStyleKey(ColumnSeries.class);
        // Columns use MODE2 by default, and preferredCategoryMode returns whatever mode is
        // currently set.
        setCategoryMode(CategoryMode.MODE2);
    }

    /**
     * Radius X denotes horizontal corner radius.
     * 
     * @param value double value
     * @return Radius X.
     */
    public double setRadiusX(double value) {
        setValue(radiusXProperty, value);
        return value;
    }


    public double getRadiusX() {
        return ((Double) getValue(radiusXProperty));
    }

    /**
     * Radius Y denotes vertical corner radius.
     * 
     * @param value double value
     * @return Radius Y.
     */
    public double setRadiusY(double value) {
        setValue(radiusYProperty, value);
        return value;
    }


    public double getRadiusY() {
        return ((Double) getValue(radiusYProperty));
    }

    /**
     * Gets the best category mode for the axis.
     * 
     * @param ca Nullable CategoryAxis.
     * @return CategoryMode.
     */
    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase ca) {
        return getCategoryMode();
    }

    /**
     * Gets the Point data bounding box (in pixels) corresponding to the specified logical Point.
     * 
     * @param navPoint The Point for which to get the bounding box.
     * @return An object that contains the bounds of the area.
     */

    @Override
    public Rect getSeriesValueBoundingBox(Point navPoint) {
        // The bucket-value delegate is made on first use and reused on later calls.
        if (_getBucketValue == null) {
            _getBucketValue = new Func__2<double[], Double>(this, "Lorvotor.Controls.Charts.ColumnSeries.GetBucketValue") {
                @Override
                public Double invoke(double[] bucket) {

                    return getBucketValue(bucket);
                }
            };

        }
        // Falls back to the live Y axis when no cached axis exists yet.
        NumericAxisBase ya = getCachedYAxis() != null ? getCachedYAxis() : getYAxis();
        CategoryAxisBase xa = getCachedXAxis();
        return getAnchoredCategorySeriesInteractionManager().getColumnShapeBoundingBox(this, navPoint, xa, ya, currentFrame, getBucketSize(getView()), getFirstBucket(getView()), _getBucketValue);
    }

    /**
     * Tests whether a Point is 'hit' by series elements within given accuracy.
     * 
     * @param testPoint The point to test against series.
     * @param accuracy The accuracy required to be within a true hit.
     * @return True if the series elements hit the point Otherwise false.
     */
    @Override
    public boolean testHit(Point testPoint, boolean accuracy) {
        // Column shapes are tested before markers, and the first hit ends the test.
        if (testShapesOver(testPoint, accuracy)) {
            return true;
        }
        if (testMarkersOver(testPoint, accuracy)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the rendering elements.
     * 
     * @param willRerender True if the indicated objects will be rendered immediately Otherwise false.
     * @param view The view whose rendering is cleared.
     */
    @Override
    public void clearRendering(boolean willRerender, SeriesView view) {
        super.clearRendering(willRerender, view);
        ColumnSeriesView csv = (ColumnSeriesView) view;
        // On a rerender the pool is emptied so that renderFrame hands out rectangles from index 0
        // again.
        if (willRerender && csv.getColumns() != null) {
            csv.getColumns().setCount(0);
        }
    }

    /**
     * Retrieves the data item span.
     */
    @Override
    public double getItemSpan() {
        // One item spans one category group at the current window and viewport.
        return getCachedXAxis().getGroupSize(getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
    }

    @Override
    public void renderFrame(CategoryFrame catframe, CategorySeriesView catview) {
        super.renderFrame(catframe, catview);
        List__1<double[]> scatteredBuckets = catframe.buckets;
        // The base frame render runs even when the view is not ready. Only the column layout is
        // skipped.
        if (!catview.ready()) {
            return;
        }
        Rect window = catview.getWindowRect();
        Rect viewport = catview.getViewport();
        Rect effectiveViewport = getEffectiveViewport(catview);
        ScalerParams sX, sY;
        // sX carries the value-axis inversion and the reference value, and scales the baseline. sY
        // carries the category-axis inversion for style overrides.
        sX = new ScalerParams(window, viewport, getCachedYAxis().getIsInverted(), effectiveViewport);
        sX.setReferenceValue(getReferenceValue());
        sY = new ScalerParams(window, viewport, getCachedXAxis().getIsInverted(), effectiveViewport);
        NumericAxisBase ya = getCachedYAxis();
        double pBaseLine = ya.getScaledValue(ya.getReferenceValue(), sX);
        double w = getCachedXAxis().getGroupSize(window, viewport, effectiveViewport);
        CategoryAxisBase xa = getCachedXAxis();
        ColumnSeriesView thisView = ((ColumnSeriesView) catview);
        // A NaN or infinite group width cannot size a column, so none are drawn this frame.
        if (java.lang.Double.isNaN(w) || java.lang.Double.isInfinite(w)) {
            thisView.getColumns().setCount(0);
            return;
        }
        // initialize the render settings
        renderManager.initCategoryRenderSettings(this, (shouldOverrideCategoryStyle()), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") {
            public Object[] invoke(int start, int end) {
                return getCategoryItems(start, end);
            }
        }, getBucketSize(catview), getFirstBucket(catview));
        // Initial and actual radii both start from the properties. Style overrides in the loop may
        // change the actual values applied below.
        renderManager.initialRenderRadiusX = getRadiusX();
        renderManager.initialRenderRadiusY = getRadiusY();
        renderManager.actualRenderRadiusX = getRadiusX();
        renderManager.actualRenderRadiusY = getRadiusY();
        boolean overridesavail = renderManager.getOverrideArgs() != null;
        ISortingAxis sortingAxis = null;
        if (getCachedXAxis().getIsSorting()) {
            sortingAxis = ((ISortingAxis) getCachedXAxis());
        }
        int count = getValueColumn().getCount();
        int circleIndex = 0;
        int bucketSize = getBucketSize(catview);
        for (int pi = 0; pi < scatteredBuckets.getCount(); pi++) {
            // left x
            double lx, py, pBottom, h;
            // bucket[0] is the column's center x in pixels. With a center of 200 and w of 40, lx
            // is 180.
            lx = scatteredBuckets.inner[pi][0] - 0.5 * w;
            py = getBucketValue(scatteredBuckets.inner[pi]);
            // Both ends are clamped to 100 px beyond the viewport. With py of -5000, a baseline of
            // 300 and a bottom of 600, h is 400 rather than 5300.
            py = Math.max(py, -100.0);
            pBottom = Math.min(pBaseLine, viewport._bottom + 100.0);
            h = Math.abs(pBottom - py);
            // item may be set to NaN
            if (java.lang.Double.isInfinite(h) || java.lang.Double.isNaN(h)) {
                continue;
            }
            Rectangle columnRect = thisView.getColumns().getItem(circleIndex++);
            columnRect.setWidth(w);
            columnRect.setHeight(h);
            // perform style overrides
            if (overridesavail) {
                performCategoryStyleOverride(scatteredBuckets, pi, count, xa, sY, catview.getIsThumbnailView());
            }
            if (columnRect.getDataContext() != null) {
                DataContext dCont = (DataContext) columnRect.getDataContext();
                // A data item is attached only when each bucket holds exactly one item.
                // Consolidated buckets get null.
                if (bucketSize == 1) {
                    int itemIndex = renderManager.getBucketBounds(count, pi)[0];
                    if (itemIndex >= 0 && itemIndex < getFastItemsSource().getCount()) {
                        // check if sorting is applied and map the index to sorting axis
                        if (sortingAxis != null && sortingAxis.getSortedIndices() != null && sortingAxis.getSortedIndices().getCount() > itemIndex) {
                            itemIndex = sortingAxis.getSortedIndices().inner[itemIndex];
                        }
                        dCont.setItem(getFastItemsSource().getItem(itemIndex));
                    }
                } else {
                    dCont.setItem(null);
                }
            }
            renderManager.setShapeAppearance(columnRect, false, false, false, false);
            columnRect.setRadiusX(renderManager.actualRenderRadiusX);
            columnRect.setRadiusY(renderManager.actualRenderRadiusY);
            // The top edge is the smaller of the value and the baseline, so columns below the
            // baseline start at it.
            thisView.positionRectangle(columnRect, lx, java.lang.Math.min(py, pBottom));
        }
        // Rectangles left over from a previous frame beyond circleIndex are released.
        thisView.getColumns().setCount(circleIndex);
        catview.updateFrameVersion(catframe);
    }
    /**
     * Private backing store for ConsolidatedColumnVerticalPosition property.
     */
    private ConsolidatedItemsPosition _consolidatedColumnVerticalPosition = ConsolidatedItemsPosition.MINIMUM;
    /**
     * Name of the ConsolidatedColumnVerticalPosition property.
     */
    private static final String ConsolidatedColumnVerticalPositionPropertyName = "ConsolidatedColumnVerticalPosition";

    /**
     * Defines which part of consolidated data should be used to position the column on the vertical value axis.
     */
    public ConsolidatedItemsPosition setConsolidatedColumnVerticalPosition(ConsolidatedItemsPosition value) {
        // A notification is raised only when the value actually changes.
        if (getConsolidatedColumnVerticalPosition() != value) {
            ConsolidatedItemsPosition oldValue = getConsolidatedColumnVerticalPosition();
            _consolidatedColumnVerticalPosition = value;
            raisePropertyChanged("ConsolidatedColumnVerticalPosition", oldValue, getConsolidatedColumnVerticalPosition());
        }
        return value;
    }

    /**
     * Defines which part of consolidated data should be used to position the column on the vertical value axis.
     */
    public ConsolidatedItemsPosition getConsolidatedColumnVerticalPosition() {
        return _consolidatedColumnVerticalPosition;
    }

    private double getBucketValue(double[] bucket) {
        // A bucket is laid out as [x, min, max]. Anything shorter returns NaN, which renderFrame
        // skips.
        if (bucket == null || bucket.length < 3) {
            return java.lang.Double.NaN;
        }
        double val;
        switch(getConsolidatedColumnVerticalPosition()) {
            case MINIMUM:
                val = bucket[1];
                break;
            case MAXIMUM:
                val = bucket[2];
                break;
            // The midpoint is unscaled to a data value. If it is below the reference value,
            // bucket[2] is used, otherwise bucket[1]. Without a Y axis the midpoint is kept.
            case RELATIVE_MINIMUM:
                val = (bucket[1] + bucket[2]) / 2.0;
                if (this.getYAxis() == null) {
                    break;
                }
                double uVal = this.getYAxis().getUnscaledValue(val, new ScalerParams(this.getSeriesViewer().getWindowRect(), this.getSeriesViewer().getViewportRect(), this.getYAxis().getIsInverted()));
                if (uVal < this.getYAxis().getReferenceValue()) {
                    val = bucket[2];
                } else {
                    val = bucket[1];
                }
                break;
            // This is the mirror of RELATIVE_MINIMUM: below the reference value it takes
            // bucket[1], otherwise bucket[2].
            case RELATIVE_MAXIMUM:
                val = (bucket[1] + bucket[2]) / 2.0;
                if (this.getYAxis() == null) {
                    break;
                }
                uVal = (this.getYAxis()).getUnscaledValue(val, new ScalerParams(this.getSeriesViewer().getWindowRect(), this.getSeriesViewer().getViewportRect(), this.getYAxis().getIsInverted()));
                if (uVal < this.getYAxis().getReferenceValue()) {
                    val = bucket[1];
                } else {
                    val = bucket[2];
                }
                break;
            case MEDIAN:
                val = (bucket[1] + bucket[2]) / 2.0;
                break;
            default:
                // An unexpected position asserts, then falls back to the midpoint as MEDIAN does.
                Debug.doAssert(false, "unexpected ConsolidatedItemsPosition.");
                val = (bucket[1] + bucket[2]) / 2.0;
                break;
        }
        return val;
    }

    Object _createExternal()
    {
    	return new IgaColumnSeries();
    }	
	/**
	 * Columns are individual elements, and markers are not preferred.
	 */
	public boolean getHasIndividualElements()
	{
		return true;
	}
	public boolean getIsColumn()
	{
		return true;
	}
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return true;
	}
}
