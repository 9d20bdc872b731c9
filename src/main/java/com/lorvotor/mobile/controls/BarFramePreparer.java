/*
 * Prepares category frames for bar series, reading markers and trend lines from device-pixel
 * buckets. The constructor wires the source's capabilities through dynamic casts, installing
 * defaults for the trendline host and values provider that are replaced when the source implements
 * the matching interface. Markers go through a collision grid so overlapping ones are skipped.
 * Trend lines are built from the source values, reordered by the sorting axis's indices when
 * present, and scaled through the category and Y scalers.
 */
package com.lorvotor.mobile.controls;

class BarFramePreparer extends CategoryFramePreparer {

	public BarFramePreparer(IIsCategoryBased source) {
		// The single-argument form derives each collaborator from the same source object.
		this(source,
			(ISupportsMarkers)Caster.dynamicCast(source, ISupportsMarkers.class),
			(IProvidesViewport)Caster.dynamicCast(source, IProvidesViewport.class),
			(ISupportsErrorBars)Caster.dynamicCast(source, ISupportsErrorBars.class),
			(IBucketizer)Caster.dynamicCast(source, IBucketizer.class));
	}

	public BarFramePreparer(IIsCategoryBased source, ISupportsMarkers markersSource, IProvidesViewport viewportSource, ISupportsErrorBars errorBarsSource, IBucketizer bucketizer) {
		super(source, markersSource, viewportSource, errorBarsSource, bucketizer);

		// Defaults are set first and then replaced, so the trendline host and values provider are
		// set after construction even when the source supports neither interface.
		this.setTrendlineHost(new DefaultCategoryTrendlineHost());
		if (Caster.dynamicCast(source, IHasCategoryTrendline.class) != null) {
			this.setTrendlineHost((IHasCategoryTrendline) Caster.dynamicCast(source, IHasCategoryTrendline.class));
		}
		this.setValuesProvider(new DefaultSingleValueProvider());
		if (Caster.dynamicCast(source, IHasSingleValueCategory.class) != null) {
			this.setValuesProvider((IHasSingleValueCategory)Caster.dynamicCast(source, IHasSingleValueCategory.class));
		}
	}
	
	@Override
	protected boolean prepareMarker(CategoryFrame frame, final double[] devicePixelBucket, IDetectsCollisions lookupGrid, int seriesIndex, int seriesGroup, int categoryIndex) {
		double midPoint = devicePixelBucket[1];
		// Bucket index 1 gives the horizontal marker position and index 0 the vertical one.
		double xPosition = devicePixelBucket[0];
		
		Rect rect = new Rect(midPoint - 5, xPosition - 5, 11, 11);
		// Non-finite coordinates are rejected before tryAdd, and a marker is recorded only when
		// the grid accepts its box.
		if (!Double.isNaN(midPoint) && !Double.isNaN(xPosition) && !Double.isInfinite(midPoint) && !Double.isInfinite(xPosition) && lookupGrid.tryAdd(rect)) {
			frame.markers.add(new Point(midPoint, xPosition));
			this.getMarkersHost().updateMarkerTemplate(seriesGroup, seriesIndex, categoryIndex);
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	protected void prepareTrendline(final PreparationParams p, ValuesHolder values, final double offset) {

		// No trend line is built without a type, without a preparer, or with a period below 1.
		if (this.getTrendlineHost().getTrendLineType() == TrendLineType.NONE || this.getTrendlineHost().getTrendlinePreparer() == null || this.getTrendlineHost().getTrendLinePeriod() < 1) {
			return;
		}

		final Rect effectiveViewportRect = p.getEffectiveViewportRect();

		// Each scaler gets its own parameters because the two axes can differ in inversion.
		final ScalerParams sParams = new ScalerParams(p.getWindowRect(), p.getViewportRect(), p.getScaler().getIsInverted(), effectiveViewportRect);
		final ScalerParams yParams = new ScalerParams(p.getWindowRect(), p.getViewportRect(), p.getYScaler().getIsInverted(), effectiveViewportRect);

		final SingleValuesHolder listHandle = (SingleValuesHolder)values;
		IList__1<Double> linearSource = listHandle.getValues();

		if (p.getSortingScaler() != null && p.getSortingScaler().getSortedIndices() != null) {
			// With sorted indices present, values are read in sorted order so the trend line
			// follows the axis order.
			linearSource = new SafeSortedReadOnlyDoubleCollection(
				linearSource,
				ListCaster.toIListInt(p.getSortingScaler().getSortedIndices()));
		}
		
		// A final copy is needed because the anonymous classes below capture it.
		final IList__1<Double> finalLinearSource = linearSource;

		// The resolution parameters carry the visible bucket range, offset, resolution and
		// viewport into the trend line preparer.
		TrendResolutionParams params = new Object() {
					public TrendResolutionParams invoke() {
						TrendResolutionParams tempVar = new TrendResolutionParams();
						tempVar.setBucketSize(p.getBucketSize());
						tempVar.setFirstBucket(p.getFirstBucket());
						tempVar.setLastBucket(p.getLastBucket());
						tempVar.setOffset(offset);
						tempVar.setResolution(p.getResolution());
						tempVar.setViewport(p.getViewportRect());
						return tempVar;
					}
		}.invoke();

		if (this.getTrendlineHost().getTrendLineType() != TrendLineType.NONE) {
			// The first function scales values through the Y scaler and the second through the
			// category scaler.
			this.getTrendlineHost().getTrendlinePreparer().prepareLineCore(p.getFrame().trend, this.getTrendlineHost().getTrendLineType(), finalLinearSource, this.getTrendlineHost().getTrendLinePeriod(), new Func__2<Double, Double>() {
						@Override
						public Double invoke(Double d) {
							return p.getYScaler().getScaledValue(d, yParams);
						}

					}, new Func__2<Double, Double>() {
						@Override
						public Double invoke(Double d) {
							return p.getScaler().getScaledValue(d, sParams);
						}

					}, params);
		}
	}
}
