/*
 * Prepares frames for a category series whose points each carry a high and a low value. Each pair
 * is ordered into y0/y1, folded into per-bucket extremes, and emitted as a three-slot bucket [x,
 * y0, y1]. The bucket is then scaled to screen space and marked at the middle of its range. The
 * hooks share the HighLowValuesHolder built in getValues, and the bucket layout produced by
 * getBucketSorting is read by index in the scaling and marker hooks.
 */
package com.lorvotor.mobile.controls;

class RangeCategoryFramePreparer extends CategoryFramePreparerBase
{
	public RangeCategoryFramePreparer(IIsCategoryBased container) {
		// Passes each optional host interface as whatever dynamicCast returns for the container,
		// so a single object can serve several roles.
		this(container, 
			Caster.<ISupportsMarkers>dynamicCast(container, ISupportsMarkers.class), 
			Caster.<IProvidesViewport>dynamicCast(container, IProvidesViewport.class), 
			Caster.<ISupportsErrorBars>dynamicCast(container, ISupportsErrorBars.class), 
			Caster.<IBucketizer>dynamicCast(container, IBucketizer.class));
	}
	public RangeCategoryFramePreparer(IIsCategoryBased host, ISupportsMarkers markersHost, IProvidesViewport viewportHost, ISupportsErrorBars errorsHost, IBucketizer bucketizerHost) {
		super(host, markersHost, viewportHost, errorsHost, bucketizerHost);
		// The built-in default is installed first, so a trendline host is set even when the host
		// does not implement IHasCategoryTrendline. The default is replaced only when it does.
		this.setTrendlineHost(new DefaultCategoryTrendlineHost());
		if (Caster.<IHasCategoryTrendline>dynamicCast(host, IHasCategoryTrendline.class) != null)
			this.setTrendlineHost(Caster.<IHasCategoryTrendline>dynamicCast(host, IHasCategoryTrendline.class));
		// The values provider follows the same default-then-override pattern as the trendline
		// host.
		this.setValuesProvider(new DefaultHighLowValueProvider());
		if (Caster.<IHasHighLowValueCategory>dynamicCast(host, IHasHighLowValueCategory.class) != null)
			this.setValuesProvider(Caster.<IHasHighLowValueCategory>dynamicCast(host, IHasHighLowValueCategory.class));
	}
	
	private IHasCategoryTrendline _trendlineHost;
	protected IHasCategoryTrendline setTrendlineHost(IHasCategoryTrendline value) { return _trendlineHost = value; }
	protected IHasCategoryTrendline getTrendlineHost() { return _trendlineHost; }

	@Override
	protected boolean prepareMarker(CategoryFrame frame, 
		double[] buck, 
		IDetectsCollisions collisionDetector, 
		int markerIndex, int markerBuckIndex, int markerPriority)
	{
		// The bucket comes from getBucketSorting, so index 1 holds scaled y0 and index 2 holds
		// scaled y1. The midpoint used below is symmetric, so slot order does not change where the
		// marker lands.
		double x = buck[0];
		double yH = buck[1];
		double yL = buck[2];

		// If any coordinate is NaN, no marker is placed and false is returned.
		if ( Double.isNaN( x ) || Double.isNaN( yH ) || Double.isNaN( yL ) )
			return false;

		// marker sits halfway between the high and low values; one whose 11x11 box collides with
		// a marker already placed is dropped
		if ( !collisionDetector.tryAdd( new Rect( x - 5, ( yH + yL ) / 2 - 5, 11, 11 ) ) )
			return false;
		frame.markers.add( new Point( x, ( yH + yL ) / 2 ) );

		
		this.getMarkersHost().updateMarkerTemplate(markerBuckIndex, markerIndex, markerPriority);
		return true;
	}

	
	private IHasHighLowValueCategory _valuesProvider;
	protected IHasHighLowValueCategory setValuesProvider(IHasHighLowValueCategory value) { return _valuesProvider = value; }
	protected IHasHighLowValueCategory getValuesProvider() { return _valuesProvider; }

	@Override
	protected void storeYValues(ValuesHolder values, int val, boolean temp, boolean firstTime)
	{
		// The cast relies on the holder coming from getValues, which always builds a
		// HighLowValuesHolder.
		HighLowValuesHolder vals = (HighLowValuesHolder)values;
		IList__1<Double> highs = vals.getHighValues();
		IList__1<Double> lows = vals.getLowValues();

		double yH = highs.getItem(val);
		double yL = lows.getItem(val);

		// Ordering the pair keeps y0 <= y1 even when the data has high below low. For example,
		// high 3 and low 7 give y0 = 3 and y1 = 7.
		double y1 = Math.max(yH, yL);
		double y0 = Math.min(yH, yL);

		if ( temp )
		{
			vals.setTempY0(y0);
			vals.setTempY1(y1);
		}
		else
		{
			vals.setBucketY1(y1);
			vals.setBucketY0(y0);
		}
	}
	@Override
	protected void minMaxYValues(ValuesHolder values, int val, boolean firstTime)
	{
		HighLowValuesHolder vals = (HighLowValuesHolder)values;
		IList__1<Double> highs = vals.getHighValues();
		IList__1<Double> lows = vals.getLowValues();

		double yH = highs.getItem(val);
		double yL = lows.getItem(val);

		// Each side that is not NaN widens the bucket range on its own. For example, a range of
		// [2, 5] with high 8 and low 1 becomes [1, 8]. If only one side is NaN, the other side
		// still counts.
		if ( !Double.isNaN(yH) )
		{
			vals.setBucketY1(Math.max(vals.getBucketY1(), yH));
			vals.setBucketY0(Math.min(vals.getBucketY0(), yH));
		}
		if ( !Double.isNaN(yL) )
		{
			vals.setBucketY1(Math.max(vals.getBucketY1(), yL));
			vals.setBucketY0(Math.min(vals.getBucketY0(), yL));
		}
	}
	@Override
	protected double[] getBucketSorting(double xVal, ValuesHolder values)
	{
		HighLowValuesHolder vals = (HighLowValuesHolder)values;
		// The slot order fixed here is x, y0, y1, and the scaling code relies on it.
		return new double[] { xVal, vals.getBucketY0(), vals.getBucketY1() };
	}
	@Override
	protected void scaleBucketValues(PreparationParams ppar, 
		double[] buck, 
		double xOffset, 
		boolean xPreScaled, 
		ScalerParams sparX, ScalerParams sparY)
	{
		// When x is already in screen units, it only gets the offset, and the y slots are always
		// scaled.
		if ( xPreScaled )
			buck[0] += xOffset;
		else
			buck[0] = ppar.getScaler().getScaledValue(buck[0], sparX) + xOffset;

		buck[1] = ppar.getYScaler().getScaledValue(buck[1], sparY);
		buck[2] = ppar.getYScaler().getScaledValue(buck[2], sparY);
	}
	
	@Override
	protected void scaleFrameBucketValues(PreparationParams ppar, 
				double xOffset, boolean xPreScaled, 
				ScalerParams sparX, ScalerParams sparY, 
				boolean cull, boolean markersOnly )
	{
		super.scaleFrameBucketValues(ppar, xOffset, xPreScaled, sparX, sparY, cull, markersOnly);

		ppar.getBucketSize();
		int count = ppar.getFrame().buckets.getCount();
		List__1<double[]> buck = ppar.getFrame().buckets;
		List__1<double[]> buckMarkers = this.getMarkerBuckets();
		int markCount = buckMarkers.getCount();

		// When x is pre-scaled, the x index list stays empty, so only columns 1 and 2 go through
		// the scalers. The offset loop below still shifts x.
		IntList xList = new IntList();
		if ( !xPreScaled )
			xList.add( 0 );
		IntList yList = new IntList();
		yList.add( 1 );
		yList.add( 2 );

		ppar.getScaler().getScaledBucketValueList(buck, ListCaster.toIListInt(xList), 0, count, sparX);
		ppar.getYScaler().getScaledBucketValueList(buck, ListCaster.toIListInt(yList), 0, count, sparY);

		for (int i = 0; i < count; i++)
			buck.inner[i][0] += xOffset;

		// The marker buckets are scaled with the same column lists and offset, but only in
		// markers-only mode.
		if (markersOnly)
		{
			ppar.getScaler().getScaledBucketValueList(buckMarkers, ListCaster.toIListInt(xList), 0, markCount, sparX);
			ppar.getYScaler().getScaledBucketValueList(buckMarkers, ListCaster.toIListInt(yList), 0, markCount, sparY);

			for (int i = 0; i < markCount; i++)
				buckMarkers.inner[i][0] += xOffset;
		}
	}
	
	@Override
	protected ValuesHolder getValues(PreparationParams ppar)
	{
		HighLowValuesHolder vals = new HighLowValuesHolder();
		// Both columns are fetched from the provider each time a holder is built.
		vals.setHighValues(this.getValuesProvider().getCategoryHighColumn());
		vals.setLowValues(this.getValuesProvider().getCategoryLowColumn());

		return vals;
	}
	
}
