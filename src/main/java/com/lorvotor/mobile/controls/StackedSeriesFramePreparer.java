package com.lorvotor.mobile.controls;

class StackedSeriesFramePreparer extends CategoryFramePreparer {
	public StackedSeriesFramePreparer(IIsCategoryBased categoryBasedHost) {
		super(categoryBasedHost);
	}

	public StackedSeriesFramePreparer(IIsCategoryBased categoryBasedHost,
			ISupportsMarkers markersHost,
			IProvidesViewport viewportHost,
			ISupportsErrorBars errorBarsHost,
			IBucketizer bucketizingHost) {
		super(categoryBasedHost, markersHost, viewportHost, errorBarsHost,
				bucketizingHost);
	}

	/**
	 * Gets the holder for the original series values. Overridden here to get different values from stacked columns and bars.
	 */
	@Override
	protected ValuesHolder getValues(PreparationParams preparation) {
		SingleValuesHolder vh = new SingleValuesHolder();
		// Stacked column and bar series read their values from the first of their actual series.
		// When there are none, the holder is returned with no values set.
		if (Caster.dynamicCast(getCategoryBasedHost(), StackedColumnSeries.class) != null 
		|| Caster.dynamicCast(getCategoryBasedHost(), StackedBarSeries.class) != null) {
			StackedSeriesBase ssb = (StackedSeriesBase)Caster.dynamicCast(getCategoryBasedHost(), StackedSeriesBase.class);

			if (ssb.getActualSeries().getCount() > 0)
			{
				vh.setValues(ssb.getActualSeries().inner[0].getValueColumn());
			}
		} else {
			vh.setValues(getValuesProvider().getCategoryValueColumn());
		}
		return vh;
	}
	
	@Override
	protected int prepareData(PreparationParams preparation, ValuesHolder val, double offset, boolean prepareMarkers, boolean isBackground) {
		PrepareDataState state = new PrepareDataState();		
		state.preparation = preparation;
		state.holder = val;
		state.offset = offset;
		state.isCluster = false;
		state.endBucket = null;
		
		boolean sorted;	
		if(state.preparation.getSortingScaler() != null) {
			sorted = true;
		}		
		else {
			sorted = false;
		}
	
		IDetectsCollisions collisionDetector = getCategoryBasedHost().provideCollisionDetector();
		boolean preciseMarkers = state.preparation.getUseHighMarkerFidelity();

		Rect viewportRectCutoff = state.preparation.getEffectiveViewportRect(); 
		boolean withUnknowns = getCategoryBasedHost().getMayContainUnknowns();
		ScalerParams wp = new ScalerParams(state.preparation.getWindowRect(), state.preparation.getViewportRect(), state.preparation.getScaler().getIsInverted(), viewportRectCutoff);
		ScalerParams np = new ScalerParams(state.preparation.getWindowRect(), state.preparation.getViewportRect(), state.preparation.getYScaler().getIsInverted(), viewportRectCutoff);		
		np.setReferenceValue(getCategoryBasedHost().getHostReferenceValue());
		
		// The span of one pixel in unscaled units, taken as the difference between the unscaled
		// values at pixels 2 and 1.
		state.singlePixelSpan = state.preparation.getScaler().getUnscaledValue(2.0, wp) -
			state.preparation.getScaler().getUnscaledValue(1.0, wp);
		
		state.preparation.getWindowRect();
		state.preparation.getViewportRect();
		boolean isLogarithmic = Caster.dynamicCast(state.preparation.getYScaler(), NumericAxisBase.class) != null &&
			((NumericAxisBase)state.preparation.getYScaler()).getIsReallyLogarithmic();

		state.bucket = state.preparation.getFirstBucket();
		int markersIndex = 0;
		while (state.bucket <= state.preparation.getLastBucket())
		{
			double[] mainBucket;
			if (state.preparation.getSortingScaler() == null)
			{
				mainBucket = !withUnknowns ? getBucketizingHost().
						getBucketizerBucketWithoutUnknowns(state.bucket) : getBucketizingHost().getBucketizerBucket(state.bucket);
			}
			else 
			{
				ByRefParam<Integer> bucketParam = new ByRefParam<Integer>(state.bucket);
				ByRefParam<Boolean> isClusterParam = new ByRefParam<Boolean>(state.isCluster);
				ByRefParam<double[]> endBucketParam = new ByRefParam<double[]>(state.endBucket);
				// sortingBucketize may move the bucket index forward and set the cluster state, so
				// the wrapped values are copied back into state afterwards.
				mainBucket = sortingBucketize(state.preparation, bucketParam, state.holder, state.singlePixelSpan, isClusterParam, endBucketParam, state.offset);
				state.bucket = bucketParam.value;
				state.isCluster = isClusterParam.value;
				state.endBucket = endBucketParam.value;
			}

			// on a logarithmic axis only positive unscaled values get a marker
			boolean canPrepareMarker = !isLogarithmic || mainBucket[1] > 0;

			// Kept from before scaleBucketValues so the precise-marker array below can start from
			// the same unscaled position.
			double horizontalValue = mainBucket[0];			

			// A bucket whose first value is NaN is skipped: it adds no frame bucket and no marker.
			if (!Double.isNaN(mainBucket[0]))
			{
				scaleBucketValues(state.preparation, mainBucket, state.offset, sorted, wp, np);				
				state.preparation.getFrame().buckets.add(mainBucket);
				int index = state.bucket * state.preparation.getBucketSize();				
				// With sorting, the item index is mapped through the sorted indices, but only when
				// it lies inside their range.
				if (state.preparation.getSortingScaler() != null && state.preparation.getSortingScaler().getSortedIndices() != null && index >= 0 && index < state.preparation.getSortingScaler().getSortedIndices().getCount())
					index = state.preparation.getSortingScaler().getSortedIndices().inner[index];
				if (preciseMarkers && index < state.holder.getCount()) {					
					// A fresh array is used so the bucket already added to the frame keeps its
					// values. Only the marker uses this item's own Y values.
					mainBucket = new double[mainBucket.length];
					mainBucket[0] = horizontalValue;
					storeYValues(state.holder, index, true, state.preparation.getIsFragment());
					mainBucket[1] = state.holder.getTempY0();
					mainBucket[2] = state.holder.getTempY1();
					scaleBucketValues(state.preparation, mainBucket, state.offset, sorted, wp, np);
				}
				if (prepareMarkers && canPrepareMarker)
				{
					// The item index is clamped to the last held item, which gives -1 when the
					// holder is empty. The bucket index points at the bucket just added.
					if (prepareMarker(state.preparation.getFrame(), mainBucket, collisionDetector, Math.min(index, state.holder.getCount() - 1), markersIndex, state.preparation.getFrame().buckets.getCount() - 1))
						markersIndex++;
				}
			}
			state.bucket++;
		}		
		// Counts only the markers that were actually placed.
		return markersIndex;
	}
	
	/**
	 * Utility method - prepares a collision-detected marker for this series and adds it to the frame
	 * if it does not collide.
	 * @param frame The frame that is assigning the marker if not colliding.
	 * @param values The value array of the main bucket, with the single value to be used for the marker.
	 * @param collisionDetector The detector to which the marker will be added if not colliding.
	 * @param itemIndex The index of the containing item of the marker.
	 * @param markerIndex The index of the marker.
	 * @param bucketIndex The index of the bucket that the marker came from.
	 * @return true if the marker was added, otherwise false.
	 */
	@Override
	protected boolean prepareMarker(CategoryFrame frame, double[] values, IDetectsCollisions collisionDetector, int itemIndex, int markerIndex, int bucketIndex) {
		double middleRawValue = values[0];
		double middleValue = values[1];
		boolean isHorizontalSeries = Caster.dynamicCast(this.getMarkersHost(), IBarSeries.class) != null;

		if(isHorizontalSeries)
		{
			middleValue = values[0];
			middleRawValue = values[1];
		}
		
		// An 11x11 box from 5 below to 5 above the point, so the point sits in its centre.
		Rect markerRect = new Rect(middleRawValue - 5, middleValue - 5, 11, 11);
		
		// Checking for NaN and infinity first means such points never reach the collision
		// detector.
		if (!Double.isNaN(middleRawValue) && !Double.isNaN(middleValue)
		&& !Double.isInfinite(middleRawValue) && !Double.isInfinite(middleValue)
		&& collisionDetector.tryAdd(markerRect)) {
			frame.markers.add(new Point(middleRawValue, middleValue));
			this.getMarkersHost().updateMarkerTemplate(markerIndex, itemIndex, bucketIndex);
			return true;
		}
		return false;
	}
	
	
	class PrepareDataState
	{		
		public PreparationParams preparation;
		public ValuesHolder holder;
		public double offset;
		public boolean isCluster;
		public double[] endBucket;
		public int bucket;
		public double singlePixelSpan;
	}
}
