/*
 * Supplies the horizontal-bar form of a column fragment inside a stacked bar series, where
 * categories run down the vertical Y axis and values run along the numeric X axis. Its axis
 * accessors read from the parent series and return null when there is none. Hit testing, item
 * lookup and bounding boxes all turn a point's vertical position into a category position through
 * the category axis scaler. When the value column changes, the trend line is reset and, if the X
 * axis range update returns false, buckets are recalculated and the series is re-rendered.
 */
package com.lorvotor.mobile.controls;

class BarFragment extends ColumnFragment {

	protected CategoryTransitionInMode getDefaultTransitionInMode() {
		return CategoryTransitionInMode.FROM_ZERO;
	}

	@Override
	public boolean getIsBar() {
		return true;
	}

	@Override
	public boolean getIsColumn() {
		return false;
	}

	public NumericXAxis getBarFragmentXAxis() {
		// The parent series must be a StackedBarSeries, or this cast throws ClassCastException.
		return getParentSeries() != null ? ((StackedBarSeries) getParentSeries()).getXAxis() : null;
	}
	
	public CategoryYAxis getBarFragmentYAxis() {
		return getParentSeries() != null ? ((StackedBarSeries) getParentSeries()).getYAxis() : null;
	}

	public BarFragment() {
		setDefaultStyleKey(BarFragment.class);
	}

	@Override
	public CategoryAxisBase getCategoryAxis() {
		if (getParentSeries() == null) {
			return null;
		}
		
		// The category axis is the parent's Y axis because bars are laid out horizontally along
		// vertical categories.
		return (CategoryAxisBase) getParentSeries().fetchYAxis();
	}

	@Override
	public double getExactItemIndex(Point relativePosition) {
		Rect windowRect;
		if (getSeriesViewer() != null) {
			windowRect = getSeriesViewer().getActualWindowRect();
		} else {
			// An empty window rect here makes the check below return -1, so a fragment with no
			// viewer never maps a point.
			windowRect = Rect.getEmpty();
		}
		
		Rect viewport = getView().getViewport();
		Rect actualWindow = getContentViewport(getView());
		Rect effectiveViewport = getEffectiveViewport(getView());
		CategoryAxisBase axis = getCategoryAxis();

		// Returns -1 when there is no category axis or either rectangle is empty, before any
		// division by the window height.
		if (axis == null || windowRect.getIsEmpty() || viewport.getIsEmpty())
		{
			return -1;
		}

		ScalerParams params = new ScalerParams(windowRect, viewport, axis.getIsInverted(), effectiveViewport);

		// These are read at the content viewport's top and bottom edges because categories run
		// vertically.
		double left = axis.getUnscaledValue(actualWindow._top, params);
		double right = axis.getUnscaledValue(actualWindow._bottom, params);

		// This maps the point's position down the window rect onto the span between the unscaled
		// values at the content viewport's top and bottom. With left 0, right 10 and a point
		// halfway down, this gives 5.
		double xWorld = left + ((relativePosition.getY() - windowRect._top) / windowRect._height) * (right - left);

		// Outside MODE0 the result is shifted back by half a category, so 5.5 becomes 5.0.
		if (axis.getCategoryMode() != CategoryMode.MODE0)
		{
			xWorld -= 0.5;
		}

		return xWorld;
	}

    public NumericAxisBase getValueAxis() {
		if (getParentSeries() == null) {
			return null;
		}
		
		return getParentSeries().getValueAxis();
	}

	@Override
	protected Rect inflateBox(Rect originalRect, double thickness) {
		// The centre terms cancel, so the box keeps its left edge and width and grows only
		// vertically; top 10, height 20 and thickness 2 give top 8 and height 24.
		double actualXCenter = originalRect._left + originalRect._width / 2.0;
		double actualYCenter = originalRect._top + originalRect._height / 2.0;
		double actualLeft = actualXCenter - originalRect._width / 2.0;
		double actualTop = actualYCenter - (originalRect._height / 2.0 + thickness);
		double actualHeight = originalRect._height + thickness * 2.0;
		double actualWidth = originalRect._width;
		
		return new Rect(actualLeft, actualTop, actualWidth, actualHeight);
	}

	@Override
	public Rect getSeriesValueBoundingBox(Point position) {

		CategoryAxisBase axis = getCategoryAxis();

		if (axis == null) {
			return Rect.getEmpty();
		}

		Point copyPosition = position;
		// copyPosition keeps the world position for bucket matching, while position holds the
		// converted point used for distances.
		position = fromWorldPosition(copyPosition);

		Rect windowRect = getView().getWindowRect();
		Rect viewport = getView().getViewport();
		Rect effectiveViewport = getEffectiveViewport(getView());
		CategoryAxisBase scaler = getCategoryAxis();
		ScalerParams params = new ScalerParams(windowRect, viewport, scaler.getIsInverted(), effectiveViewport);

		// Candidates are two buckets near the world position, or null when none match, which gives
		// an empty box.
		double[][] candidates = getMatchingBuckets(getCategoryAxis(), currentFrame.buckets, getBucketSize(getView()), getFirstBucket(getView()), copyPosition, true);
		if (candidates == null) {
			return Rect.getEmpty();
		}

		double[] bucket0 = candidates[0];
		double[] bucket1 = candidates[1];
		// Index 0 of a bucket is its vertical pixel position, so the nearer bucket vertically wins
		// and ties go to bucket1.
		double distance0 = Math.abs(position.getY() - bucket0[0]);
		double distance1 = Math.abs(position.getY() - bucket1[0]);

		double itemSize = axis.getGroupSize(windowRect, viewport, effectiveViewport);

		if (distance0 < distance1) {
			double left = bucket0[0] - 0.5 * itemSize;
			double right = bucket0[2];
			double bottom = bucket0[1];
			// The box starts horizontally at bucket[2], is centred vertically on the bucket with
			// one group's height, and is as wide as the gap between bucket[1] and bucket[2];
			// bucket {100, 40, 10} with itemSize 20 gives Rect(10, 90, 30, 20).
			return new Rect(right, left, Math.max(bottom, right) - Math.min(bottom, right), itemSize);
		}
		else {
			double left = bucket1[0] - 0.5 * itemSize;
			double right = bucket1[2];
			double bottom = bucket1[1];
			return new Rect(right, left, Math.max(bottom, right) - Math.min(bottom, right), itemSize);
		}
	}

	@Override
	public boolean testHit(Point point, boolean tryApproximate) {

		// Shapes are tested before markers, and the first hit ends the test.
		if (testShapesOver(point, tryApproximate)) {
			return true;
		}

		if (testMarkersOver(point, tryApproximate)) {
			return true;
		}

		return false;
	}

	/**
	 * Enqueues the markers for placement
	 */
	@Override
	public boolean prepareMarker(ISupportsMarkers markersSource, CategoryFrame frame, double[] devicePixelBucket,
			IDetectsCollisions lookupGrid, double sign, int seriesGroup, int seriesInGroup, int categoryIndex) {
		
		double midPoint = devicePixelBucket[0];
		double xPosition;
		if (sign < 0.0) {
			// A negative sign places the marker at bucket[2], otherwise at bucket[1], while
			// bucket[0] gives the vertical position.
			xPosition = devicePixelBucket[2];
		}
		else {
			xPosition = devicePixelBucket[1];
		}

		Rect rect = new Rect(xPosition - 5d, midPoint - 5d, 11d, 11d);
		// Non-finite positions are rejected before tryAdd, and a marker is added only when the
		// collision grid accepts its 11-by-11 box, so overlapping markers are dropped.
		if (!Double.isNaN(xPosition) && !Double.isNaN(midPoint) && !Double.isInfinite(xPosition) && !Double.isInfinite(midPoint) && lookupGrid.tryAdd(rect)) {
			frame.markers.add(new Point(xPosition, midPoint));
			markersSource.updateMarkerTemplate(seriesInGroup, seriesGroup, categoryIndex);
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public Object getItem(Point point) {

		int index;
		// A sorting Y axis needs the sorted lookup, where -1 means no item; other axes use the
		// plain index.
		if (null != Caster.dynamicCast(getBarFragmentYAxis(), com.lorvotor.mobile.controls.ISortingAxis.class)) {
			index = getItemIndexSorted(point);
			if (index == -1) {
				return null;
			}
		 }
		else {
				index = getItemIndex(point);
		}
		
		// Any index outside the items source, or a missing source, yields null.
		return index >= 0 && getFastItemsSource() != null && index < getFastItemsSource().getCount() ? getFastItemsSource().getItem(index) : null;
	}

	@Override
	public int getItemIndexSorted(Point point) {

		Rect windowRect = getView().getWindowRect();
		Rect viewport = getView().getViewport();

		if (windowRect.getIsEmpty() || viewport.getIsEmpty())
		{
			return -1;
		}

		Rect effectiveViewport = getEffectiveViewport(getView());
		ScalerParams params = new ScalerParams(windowRect, viewport, getBarFragmentYAxis().getIsInverted(), effectiveViewport);

		com.lorvotor.mobile.controls.ISortingAxis sortingScaler = (com.lorvotor.mobile.controls.ISortingAxis) Caster.dynamicCast(getBarFragmentYAxis(), com.lorvotor.mobile.controls.ISortingAxis.class);
		Rect actualWindow = getContentViewport(getView());

		double left = getBarFragmentYAxis().getUnscaledValue(actualWindow._top, params);
		double right = getBarFragmentYAxis().getUnscaledValue(actualWindow._bottom, params);

		// This uses the same vertical mapping as getExactItemIndex.
		double xWorld = left + (right - left) * ((point.getY() - windowRect._top) / windowRect._height);

		
		//normally, sortingScaler.getIndexClosestToUnscaledValue works fine, however if it's called with a value outside of the final sorted results 
		//currently rendered, it will act as if the values were just outside of the range and return the index of the first or last element.
		//to avoid this, we're doing a quick check whether the value is outside of the datetime range and, if so, returning -1.
		long ticks = (long) xWorld;
		// The cast to long truncates the fractional part before comparing against the date range
		// limits.
		if (ticks > DateHelpers.getMinValue().getTime().getTime() && ticks < DateHelpers.getMaxValue().getTime().getTime())
		{
				return sortingScaler.getIndexClosestToUnscaledValue(xWorld);
		}
		
		else
		{
			return -1;
		}
	}

	public double getWorldZeroValue(CategorySeriesView view) {

		Rect windowRect = view.getWindowRect();
		Rect viewport = view.getViewport();
		final Rect effectiveViewport = getEffectiveViewport(view);
		
		if (windowRect.getIsEmpty() || viewport.getIsEmpty() || getBarFragmentXAxis() == null) {
			// Zero is returned when either rect is empty or there is no X axis.
			return 0.0;
		}

		ScalerParams params = new ScalerParams(windowRect, viewport, getBarFragmentXAxis().getIsInverted(), effectiveViewport);
		// The result is the pixel position of value zero on the X axis.
		return getBarFragmentXAxis().getScaledValue(0.0, params);
		
	}

	@Override
	public boolean getIsVertical() {
		return true;
	}

	@Override
	public boolean getIsMarkerlessDisplayPreferred() {
		return true;
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// The base update always runs first, and the rest needs both a parent series and an X
		// axis.
		if (getParentSeries() == null || getBarFragmentXAxis() == null) {
			return;
		}

		NumericAxisBase xAxis = getBarFragmentXAxis();

		if ("ValueColumn".equals(propertyName)) {
			if (getAnchoredView().getHasTrendLineManager()) {
				// The trend line is reset because it was built from the old value column.
				getAnchoredView().getTrendLineManager().reset();
			}

			if (xAxis != null && !xAxis.updateRange()) {
				// Buckets are recomputed at the actual resolution before rendering, so the new
				// values reach the frame.
				getParentSeries().getSeriesView().getBucketCalculator().calculateBuckets(getActualResolution());
				renderSeries(false);
			}
		}
	}
	
	@Override
	Object _createExternal() {
		return new IgaBarFragment();		
	}
}
