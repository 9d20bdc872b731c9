/*
 * Fills the frame of a category series whose items each carry a single value. The constructor
 * takes marker, viewport, error-bar and bucketizing capabilities from the host, then sets a
 * trendline host and a value provider before any preparation runs. The base preparer drives the
 * overridden hooks: getValues supplies the column, storeYValues and minMaxYValues fill each
 * bucket's low and high value, getBucketSorting and scaleBucketValues turn it into pixels, and
 * prepareMarker places markers with collision checks. prepareTrendline hands the values and two
 * scaling callbacks to the host's trendline preparer.
 */
package com.lorvotor.mobile.controls;

/**
 * Frame preparer of the category series with one value an item (column, line, area, ...). Each
 * bucket is {x, least value, greatest value}; its marker sits at the least value.
 */
class CategoryFramePreparer extends CategoryFramePreparerBase
{
	/**
	 * Each capability is the host itself cast to that interface by Caster.dynamicCast, so a host
	 * that lacks one passes on whatever that cast returns for it.
	 */
	public CategoryFramePreparer(IIsCategoryBased host)
	{
		this(host,
			(ISupportsMarkers)Caster.dynamicCast(host, ISupportsMarkers.class),
			(IProvidesViewport)Caster.dynamicCast(host, IProvidesViewport.class),
			(ISupportsErrorBars)Caster.dynamicCast(host, ISupportsErrorBars.class),
			(IBucketizer)Caster.dynamicCast(host, IBucketizer.class));
	}

	/**
	 * The trendline host and the value provider default to built-in ones, replaced when the host
	 * implements the matching interface itself.
	 */
	public CategoryFramePreparer(IIsCategoryBased host, ISupportsMarkers markersHost, IProvidesViewport viewportHost, ISupportsErrorBars errorBarsHost, IBucketizer bucketizingHost)
	{
		super(host, markersHost, viewportHost, errorBarsHost, bucketizingHost);
		// The default comes first so the trendline host is never left unset; prepareTrendline
		// reads it with no null check.
		this.setTrendlineHost(new DefaultCategoryTrendlineHost());
		if (Caster.dynamicCast(host, IHasCategoryTrendline.class) != null)
		{
			this.setTrendlineHost((IHasCategoryTrendline)Caster.dynamicCast(host, IHasCategoryTrendline.class));
		}
		// getValues calls getCategoryValueColumn on this provider without a null check, so the
		// default must be in place before any preparation.
		this.setValuesProvider(new DefaultSingleValueProvider());
		if (Caster.dynamicCast(host, IHasSingleValueCategory.class) != null)
		{
			this.setValuesProvider((IHasSingleValueCategory)Caster.dynamicCast(host, IHasSingleValueCategory.class));
		}
	}

	private IHasCategoryTrendline _trendlineHost;
	protected IHasCategoryTrendline setTrendlineHost(IHasCategoryTrendline value) { return _trendlineHost = value; }
	protected IHasCategoryTrendline getTrendlineHost() { return _trendlineHost; }

	private IHasSingleValueCategory _valuesProvider;
	protected IHasSingleValueCategory setValuesProvider(IHasSingleValueCategory value) { return _valuesProvider = value; }
	protected IHasSingleValueCategory getValuesProvider() { return _valuesProvider; }

	/**
	 * Adds the marker of a bucket unless a value is not finite or it collides with a marker
	 * already placed (markers are 11 pixels square).
	 */
	@Override
	protected boolean prepareMarker(CategoryFrame frame, double[] bucket, IDetectsCollisions collisionDetector, int itemIndex, int markerIndex, int bucketIndex)
	{
		double x = bucket[0];
		double y = bucket[1];
		// A point with a NaN or infinite coordinate cannot be drawn, so no marker is added and the
		// collision detector is left untouched.
		if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y))
		{
			return false;
		}
		// The box is 11 pixels with its corner 5 pixels up and left of the point; for x=100, y=40
		// it covers 95 to 106 across and 35 to 46 down.
		Rect rect = new Rect(x - 5, y - 5, 11, 11);
		// With no detector every finite marker is kept; otherwise a box overlapping an accepted
		// one drops this marker.
		if (collisionDetector != null && !collisionDetector.tryAdd(rect))
		{
			return false;
		}
		frame.markers.add(new Point(x, y));
		this.getMarkersHost().updateMarkerTemplate(markerIndex, itemIndex, bucketIndex);
		return true;
	}

	@Override
	protected void storeYValues(ValuesHolder values, int index, boolean isTemp, boolean isFragment)
	{
		// One value fills both ends, so a bucket built from one item is {x, y, y}; isTemp selects
		// the temporary pair instead of the bucket pair.
		double y = ((SingleValuesHolder)values).getValues().getItem(index);
		if (isTemp)
		{
			values.setTempY0(y);
			values.setTempY1(y);
		}
		else
		{
			values.setBucketY0(y);
			values.setBucketY1(y);
		}
	}

	@Override
	protected void minMaxYValues(ValuesHolder values, int index, boolean isFragment)
	{
		double y = ((SingleValuesHolder)values).getValues().getItem(index);
		// NaN items are skipped, and a NaN bound means not yet set, so the first real value seeds
		// it; values 3, NaN, 7 leave low 3 and high 7.
		if (!Double.isNaN(y))
		{
			values.setBucketY0(Double.isNaN(values.getBucketY0()) ? y : Math.min(values.getBucketY0(), y));
			values.setBucketY1(Double.isNaN(values.getBucketY1()) ? y : Math.max(values.getBucketY1(), y));
		}
	}

	@Override
	protected double[] getBucketSorting(double x, ValuesHolder values)
	{
		return new double[] { x, values.getBucketY0(), values.getBucketY1() };
	}

	@Override
	protected void scaleBucketValues(PreparationParams p, double[] bucket, double offset, boolean isSortingScaler, ScalerParams xParams, ScalerParams yParams)
	{
		// On a sorting axis x is only shifted by offset; otherwise it goes through the x scaler
		// first. Both y bounds always go through the y scaler.
		if (isSortingScaler)
		{
			bucket[0] += offset;
		}
		else
		{
			bucket[0] = p.getScaler().getScaledValue(bucket[0], xParams) + offset;
		}
		bucket[1] = p.getYScaler().getScaledValue(bucket[1], yParams);
		bucket[2] = p.getYScaler().getScaledValue(bucket[2], yParams);
	}

	@Override
	protected ValuesHolder getValues(PreparationParams p)
	{
		SingleValuesHolder values = new SingleValuesHolder();
		values.setValues(this.getValuesProvider().getCategoryValueColumn());
		return values;
	}

	/**
	 * The trend line of the values (in display order on a sorting axis), unless the host has no
	 * type, no preparer or a period below 1.
	 */
	@Override
	protected void prepareTrendline(final PreparationParams p, ValuesHolder values, final double offset)
	{
		if (this.getTrendlineHost().getTrendLineType() == TrendLineType.NONE || this.getTrendlineHost().getTrendlinePreparer() == null || this.getTrendlineHost().getTrendLinePeriod() < 1)
		{
			return;
		}
		Rect effectiveViewportRect = p.getEffectiveViewportRect();
		final ScalerParams xParams = new ScalerParams(p.getWindowRect(), p.getViewportRect(), p.getScaler().getIsInverted(), effectiveViewportRect);
		final ScalerParams yParams = new ScalerParams(p.getWindowRect(), p.getViewportRect(), p.getYScaler().getIsInverted(), effectiveViewportRect);
		IList__1<Double> source = ((SingleValuesHolder)values).getValues();
		if (p.getSortingScaler() != null && p.getSortingScaler().getSortedIndices() != null)
		{
			// Reads the values in the sorting scaler's index order so the trend follows the axis
			// order rather than the data order.
			source = new SafeSortedReadOnlyDoubleCollection(source, ListCaster.toIListInt(p.getSortingScaler().getSortedIndices()));
		}
		TrendResolutionParams resolution = new TrendResolutionParams();
		resolution.setBucketSize(p.getBucketSize());
		resolution.setFirstBucket(p.getFirstBucket());
		resolution.setLastBucket(p.getLastBucket());
		resolution.setOffset(offset);
		resolution.setResolution(p.getResolution());
		resolution.setViewport(p.getViewportRect());
		// The result goes into the frame's trend; the two callbacks map trend coordinates to
		// pixels with the same scaler parameters built above.
		this.getTrendlineHost().getTrendlinePreparer().prepareLineCore(p.getFrame().trend, this.getTrendlineHost().getTrendLineType(), source, this.getTrendlineHost().getTrendLinePeriod(),
			new Func__2<Double, Double>()
			{
				@Override
				public Double invoke(Double x)
				{
					return p.getScaler().getScaledValue(x, xParams);
				}
			},
			new Func__2<Double, Double>()
			{
				@Override
				public Double invoke(Double y)
				{
					return p.getYScaler().getScaledValue(y, yParams);
				}
			}, resolution);
	}
}
