package com.lorvotor.mobile.controls;

/**
 * Fills a CategoryFrame with bucketed screen coordinates, markers and error bars for a
 * category-based host. Subclasses supply the values, how Y values are read and merged, and how
 * each marker is built.
 */
abstract class CategoryFramePreparerBase extends FramePreparer
{
	private IBucketizer _bucketizingHost;
	public IBucketizer setBucketizingHost(IBucketizer value)
	{
		_bucketizingHost = value;
		return value;
	}
	public IBucketizer getBucketizingHost()
	{
		return _bucketizingHost;
	}

	private IIsCategoryBased _categoryBasedHost;
	public IIsCategoryBased setCategoryBasedHost(IIsCategoryBased value)
	{
		_categoryBasedHost = value;
		return value;
	}
	public IIsCategoryBased getCategoryBasedHost()
	{
		return _categoryBasedHost;
	}

	private boolean _skipUnknowns;
	public boolean setSkipUnknowns(boolean value)
	{
		_skipUnknowns = value;
		return value;
	}
	public boolean getSkipUnknowns()
	{
		return _skipUnknowns;
	}

	/**
	 * Refilled on every prepareData call together with the two index lists below. Entry k of each
	 * list describes the same marker, so they must stay in step.
	 */
	private List__1<double[]> _markerBuckets;

	// performance cache to reduce array allocations.
    private IntList _markerItemIndexes;
    private IntList _markerBucketIndexes;

	/**
	 * Each optional role is served by the host itself, cast to that interface. A role the host
	 * does not implement is passed on as null.
	 */
	public CategoryFramePreparerBase(IIsCategoryBased host)
	{
		this(host, (ISupportsMarkers)Caster.dynamicCast(host, ISupportsMarkers.class), 
			(IProvidesViewport)Caster.dynamicCast(host, IProvidesViewport.class), 
			(ISupportsErrorBars)Caster.dynamicCast(host, ISupportsErrorBars.class), 
			(IBucketizer)Caster.dynamicCast(host, IBucketizer.class));
	}

    /**
     * Initializes a new instance of the CategoryFramePreparerBase class, specifying the host and bucketizing behaviors.
     * @param host The series that should own this instance of FramePreparer.
     * @param markerHost If the series supports markers, pass the same instance that would be passed as the host to the FramePreparer. Otherwise pass null.
     * @param viewportHost If the series provides a viewport, pass the same instance that would be passed as the host to the FramePreparer. Otherwise pass null.
     * @param errorBarsHost If the series supports error bars, pass the same instance that would be passed as the host to the FramePreparer. Otherwise pass null.
     * @param bucketizingHost If the series has custom bucketizing logic, pass the same instance that would be passed as the host to the FramePreparer. Otherwise pass null.
     */
	public CategoryFramePreparerBase(IIsCategoryBased host, ISupportsMarkers markerHost, IProvidesViewport viewportHost, ISupportsErrorBars errorBarsHost, IBucketizer bucketizingHost)
	{
		super(markerHost, viewportHost, errorBarsHost);

		_markerBuckets = new List__1<double[]>(new TypeInfo(double[].class));
        _markerItemIndexes = new IntList();
        _markerBucketIndexes = new IntList();
        
		setCategoryBasedHost(host);
		setBucketizingHost(bucketizingHost);
	}
	
	/**
	 * Collects the per-frame inputs. Returns null when the frame is not a CategoryFrame, when
	 * either scaler is missing, when the bucket range is empty or when the window or viewport is
	 * empty. Callers then leave the frame untouched.
	 */
	private PreparationParams getParams(Frame frame)
	{
		PreparationParams p = new PreparationParams();

		p.setUseHighMarkerFidelity(getCategoryBasedHost().getUseHighMarkerFidelity());
		p.setScaler(getCategoryBasedHost().getScaler());
		p.setYScaler(getCategoryBasedHost().getYScaler());
		p.setSortingScaler((ISortingAxis)Caster.dynamicCast(p.getScaler(), ISortingAxis.class));
		p.setFrame((CategoryFrame)Caster.dynamicCast(frame, CategoryFrame.class));

		if (p.getFrame() == null || p.getScaler() == null || p.getYScaler() == null || getBucketizingHost() == null)
		{
			return null;
		}

		int firstbucket = 0;
		int lastbucket = 0;
		int bucketsize = 0;
		double resolution = 0;
        ByRefParam<Integer> tempLocal_firstbucket = new ByRefParam<Integer>(firstbucket);
        ByRefParam<Integer> tempLocal_lastbucket = new ByRefParam<Integer>(lastbucket);
        ByRefParam<Integer> tempLocal_bucketsize = new ByRefParam<Integer>(bucketsize);
        ByRefParam<Double> tempLocal_resolution = new ByRefParam<Double>(resolution);
		// The bucket range, size and resolution come back through ByRefParam boxes and are copied
		// out afterwards.
		getBucketizingHost().getBucketizerBucketInfo(tempLocal_firstbucket, tempLocal_lastbucket, tempLocal_bucketsize, tempLocal_resolution);
        firstbucket = tempLocal_firstbucket.value;
        lastbucket = tempLocal_lastbucket.value;
        bucketsize = tempLocal_bucketsize.value;
        resolution = tempLocal_resolution.value;
		p.setFirstBucket(firstbucket);
		p.setLastBucket(lastbucket);
		p.setBucketSize(bucketsize);
		p.setResolution(resolution);

		// A last bucket before the first means there is nothing in view to prepare.
		if (p.getLastBucket() < p.getFirstBucket())
		{
			return null;
		}

		Rect windowRect = null;
		Rect viewportRect = null;
        ByRefParam<Rect> tempLocal_viewportRect = new ByRefParam<Rect>(viewportRect);
        ByRefParam<Rect> tempLocal_windowRect = new ByRefParam<Rect>(windowRect);
		getViewportHost().getViewportViewInfo(tempLocal_viewportRect, tempLocal_windowRect);
        viewportRect = tempLocal_viewportRect.value;
        windowRect = tempLocal_windowRect.value;
		
		Rect actualViewportRect = getViewportHost().getEffectiveViewport();
		p.setWindowRect(windowRect);
		p.setViewportRect(viewportRect);
		p.setEffectiveViewportRect(actualViewportRect);

		if (p.getWindowRect() == Rect.getEmpty() || p.getViewportRect() == Rect.getEmpty())
		{
			return null;
		}

		// The fragment flag is set only for a fragment Series that also has a bucketizing host.
		if (getCategoryBasedHost() != null && Caster.dynamicCast(getCategoryBasedHost(), Series.class) != null && ((Series)getCategoryBasedHost()).getIsFragment())
		{
			if (getBucketizingHost() != null)
			{
				p.setIsFragment(true);
			}
		}

		return p;
	}

	public double getOffset(ICategoryScaler scaler, Rect windowRect, Rect viewportRect, Rect actualViewport)
	{
		return scaler.getSeriesOffset(windowRect, viewportRect, actualViewport, getCategoryBasedHost().getCurrentMode2Index(), getCategoryBasedHost().getCurrentCategoryMode().getValue());
	}

	private double getOffset(PreparationParams p)
	{
		return getOffset(p.getScaler(), p.getWindowRect(), p.getViewportRect(), p.getEffectiveViewportRect());
	}
	
	/**
	 * Populates the given Frame with screen space coordinates (pixels) based on the current data source.
	 * @param frame The Frame object to populate.
	 * @param seriesView allows series that provide own methods for creating the actual visuals for different marker classes to specify them.*/
	@Override
	public void prepareFrame(Frame frame, SeriesView seriesView)
	{
		// On null params the frame keeps its previous contents. Past this point every list is
		// cleared first, so nothing stale survives.
		PreparationParams p = getParams(frame);
		if (p == null)
		{
			return;
		}

		if (getBucketizingHost() == null)
		{
			return;
		}

		p.getFrame().buckets.clear();
		p.getFrame().errorBuckets.clear();
		p.getFrame().markers.clear();
		p.getFrame().trend.clear();
		p.getFrame().errorBars.clear();
		p.getFrame().errorBarPositiveSizes.clear();
		p.getFrame().errorBarNegativeSizes.clear();

		boolean prepareMarkers = getMarkersHost().getShouldDisplayMarkers();
                double offset = getOffset(p);
		ValuesHolder localValues;

		localValues = getValues(p);

		// Sorted indices must map one to one onto the values. On a count mismatch the frame is
		// left cleared and empty.
		if (p.getSortingScaler() != null && p.getSortingScaler().getSortedIndices() != null && p.getSortingScaler().getSortedIndices().getCount() != localValues.getCount())
		{
			return;
		}

		if (p.getSortingScaler() != null && p.getSortingScaler().getIsDateTime())
		{
			// A date-time sorting axis needs its actual minimum and maximum before unscaled values
			// are read from it.
			p.getSortingScaler().ensureActualMinimumAndMaximum();
		}

		// Paired with unCacheValues at the end of this method. No early return lies between the
		// two.
		getBucketizingHost().cacheValues();

		/*
		Problem: if no value exists in the first and last bucket, the series isn't rendered, 
		but there may be data to be displayed in neighboring bucket(s).

		Solution: move the first bucket backwards and the last bucket forwards until both the y0 and y1 values are non-NaN
		*/

		// get rid of null marker and lines segments between them, single points with no measurements.
		if (getSkipUnknowns() && p.getSortingScaler() != null && p.getSortingScaler().getSortedIndices() != null && p.getSortingScaler().getSortedIndices().getCount() > 0)
		{
			// Here buckets are positions in sorted order. The first position walks back until both
			// Y values are non-NaN or it reaches 0. The last walks forward until the same holds or
			// it reaches count - 1.
			storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[p.getFirstBucket()], true, p.getIsFragment());
			while (Double.isNaN(localValues.getTempY0()) || Double.isNaN(localValues.getTempY1()))
			{
				if (p.getFirstBucket() <= 0)
				{
					break;
				}

				p.setFirstBucket(p.getFirstBucket() - 1);
				storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[p.getFirstBucket()], true, p.getIsFragment());
			}

			storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[p.getLastBucket()], true, p.getIsFragment());
			while (Double.isNaN(localValues.getTempY0()) || Double.isNaN(localValues.getTempY1()))
			{
				if (p.getLastBucket() >= localValues.getCount() - 1)
				{
					break;
				}

				p.setLastBucket(p.getLastBucket() + 1);
				storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[p.getLastBucket()], true, p.getIsFragment());
			}

		}

		// Without a sorting axis, buckets come from the bucketizer as [x, y0, y1]. The first
		// bucket stops at 0.
		if (getSkipUnknowns() && p.getSortingScaler() == null)
		{
			// the count for local values is the count of rendered points, which may be smaller if a bucket size is being applied.
			double[] tempArray = getBucketizingHost().getBucketizerBucket(p.getFirstBucket());
			int tempIndex;
			while ((Double.isNaN(tempArray[1]) || Double.isNaN(tempArray[2])) && p.getFirstBucket() > 0)
			{
				p.setFirstBucket(p.getFirstBucket() - 1);
				tempIndex = p.getFirstBucket();
				tempArray = getBucketizingHost().getBucketizerBucket(tempIndex);

			}

			tempArray = getBucketizingHost().getBucketizerBucket(p.getLastBucket());
			// The last bucket stops at count / bucketSize: 100 values in buckets of 4 let it grow
			// to 25. Bucket size must be non-zero here, since integer division by zero throws.
			while ((Double.isNaN(tempArray[1]) || Double.isNaN(tempArray[2])) && p.getLastBucket() < localValues.getCount() /p.getBucketSize())
			{
				p.setLastBucket(p.getLastBucket() + 1);
				tempIndex = p.getLastBucket();
				tempArray = getBucketizingHost().getBucketizerBucket(tempIndex);

			}

		}

		prepareTrendline(p, localValues, offset);

		// The marker count reported to the host is the number prepareMarker accepted, not the
		// number of buckets.
		int markerCount = prepareData(p, localValues, offset, prepareMarkers, false);
		getMarkersHost().updateMarkerCount(markerCount);

		prepareErrorBars((CategoryFrame)Caster.dynamicCast(frame, CategoryFrame.class), seriesView);

		getBucketizingHost().unCacheValues();
	}

	protected void prepareTrendline(PreparationParams preparationParams, ValuesHolder vh, double offset)
	{
	}
	protected abstract ValuesHolder getValues(PreparationParams preparationParams);

	protected List__1<double[]> getMarkerBuckets()
	{
		return _markerBuckets;
	}

	/** Do the "inner" loop of marker preparation which doesn't depend on what the particular Y type is*/
	protected int prepareData(PreparationParams p, ValuesHolder localValues, double offset, boolean prepareMarkers, boolean isErrorBars)
	{
		boolean isSortingScaler;
		if (p.getSortingScaler() != null)
		{
			isSortingScaler = true;
		}
		else
		{
			isSortingScaler = false;
		}

		Rect windowRect = p.getWindowRect();
		Rect viewportRect = p.getViewportRect();
		// create a new scaling context to mirror what the axes are doing (good practice)

		boolean isLogarithmic;
		if (Caster.dynamicCast(p.getYScaler(), NumericAxisBase.class) != null)
		{
			isLogarithmic = ((NumericAxisBase)p.getYScaler()).getIsReallyLogarithmic();
		}
		else
		{
			isLogarithmic = false;
		}
		boolean useHighFidelity = p.getUseHighMarkerFidelity();
		boolean mayContainUnknowns = getCategoryBasedHost().getMayContainUnknowns();
		List__1<double[]> markerBuckets = getMarkerBuckets();
		IntList markerBucketIndexes = _markerBucketIndexes;
		IntList markerItemIndexes = _markerItemIndexes;
		markerBuckets.clear();
		markerBucketIndexes.clear();
		markerItemIndexes.clear();
		IBucketizer bz = getBucketizingHost();
		IDetectsCollisions collisionDetector = getCategoryBasedHost().provideCollisionDetector();
		double[] tempBucket;
		double compareX = 0;
		Rect actualViewportRect = p.getEffectiveViewportRect();
		ScalerParams xParams = new ScalerParams(windowRect, viewportRect, p.getScaler().getIsInverted(), actualViewportRect);
		ScalerParams yParams = new ScalerParams(windowRect, viewportRect, p.getYScaler().getIsInverted(), actualViewportRect);
		yParams.setReferenceValue(Caster.dynamicCast(getCategoryBasedHost(), Series.class) != null ? ((Series)getCategoryBasedHost()).getReferenceValue() : Double.NaN);
		boolean isAreaOrLine = false;
		if (isSortingScaler)
		{
			// width of a single pixel in unscaled axis units
			compareX = p.getScaler().getUnscaledValue(2, xParams) - p.getScaler().getUnscaledValue(1, xParams);
			isAreaOrLine = isAreaOrLine();
		}
		int i = p.getFirstBucket();
		boolean isClusterBucket = false;
		double[] clusterBucketEnd = null;
		List__1<double[]> buckets = p.getFrame().buckets;
		IDateTimeAxis xAxis = (IDateTimeAxis)Caster.dynamicCast(p.getScaler(), IDateTimeAxis.class);
		if (xAxis != null)
		{
			// The time cursor is started before the bucket walk and reset once it is done.
			xAxis.startTimeCursor();
		}
		for (; i <= p.getLastBucket(); i++)
		{
			if (!isSortingScaler)
			{
				if (!mayContainUnknowns)
				{
					tempBucket = bz.getBucketizerBucketWithoutUnknowns(i);
				}
				else
				{
					tempBucket = bz.getBucketizerBucket(i);
				}
			}
			else
			{
                // sortingBucketize may advance i over the points it merged. The loop's i++ then
                // moves on to the first point not merged.
                ByRefParam<Integer> tempLocal_i = new ByRefParam<Integer>(i);
                ByRefParam<Boolean> tempLocal_isClusterBucket = new ByRefParam<Boolean>(isClusterBucket);
                ByRefParam<double[]> tempLocal_clusterBucketEnd = new ByRefParam<double[]>(clusterBucketEnd);
				tempBucket = sortingBucketize(p, tempLocal_i, localValues, compareX, tempLocal_isClusterBucket, tempLocal_clusterBucketEnd, offset);
                i = tempLocal_i.value;
                isClusterBucket = tempLocal_isClusterBucket.value;
                clusterBucketEnd = tempLocal_clusterBucketEnd.value;
			}

			// on a logarithmic axis only positive values get a marker
			boolean markerNotNaN = !isLogarithmic || tempBucket[1] > 0;

			double xValue = tempBucket[0];
			// On a sorting axis, a bucket with NaN x is dropped with no bucket and no marker.
			// Unsorted buckets are always kept.
			if (!isSortingScaler || !Double.isNaN(tempBucket[0]))
                        {
                            	buckets.add(tempBucket);
				if (isClusterBucket)
				{
					// For an area or line series, a cluster's end bucket follows the bucket
					// returned for it. Its start bucket was added inside sortingBucketize.
					if (isAreaOrLine && clusterBucketEnd != null)
					{
						buckets.add(clusterBucketEnd);
					}
				}
				if (prepareMarkers && markerNotNaN)
				{
					// The first item of a bucket: bucket 7 with size 4 is item 28. On a sorting
					// axis that sorted position is mapped to its data index.
					int realIndex = i * p.getBucketSize();
					int eoi = realIndex;
					if (isSortingScaler && p.getSortingScaler().getSortedIndices() != null && eoi >= 0 && eoi < p.getSortingScaler().getSortedIndices().getCount())
					{
						realIndex = p.getSortingScaler().getSortedIndices().inner[eoi];
					}

					// store tempBucket values before they get scaled.
					double[] lbb = new double[tempBucket.length];
					lbb[0] = tempBucket[0];
					lbb[1] = tempBucket[1];
					lbb[2] = tempBucket[2];
					// High fidelity replaces the bucket's Y values with that single item's own Y
					// values, and only when the index lies within the values.
					if (useHighFidelity && realIndex < localValues.getCount())
					{
						lbb = new double[tempBucket.length];
						lbb[0] = xValue;
						storeYValues(localValues, realIndex, true, p.getIsFragment());
						lbb[1] = localValues.getTempY0();
						lbb[2] = localValues.getTempY1();
					}
					markerBuckets.add(lbb);
					// Links the marker to the frame bucket just added.
					markerBucketIndexes.add(p.getFrame().buckets.getCount() - 1);
					markerItemIndexes.add(realIndex);
				}
			}
		}

		// Counts accepted markers and is passed as the slot index for the next one.
		int markerCount = 0;

		// reset the time cursor
		if (xAxis != null)
		{
			xAxis.resetTimeCursor();
		}
		// Do the 'outer loop' portion of scaling here
		scaleFrameBucketValues(p, offset, isSortingScaler, xParams, yParams, isErrorBars, prepareMarkers);
		double[] marker;
		int markerCount1;

		// Do the 'outer loop' portion of marker preparation here
		if (prepareMarkers)
		{
			for (markerCount1 = 0; markerCount1 < markerBuckets.getCount(); markerCount1++)
			{
				marker = markerBuckets.inner[markerCount1];
				// The item index is clamped to the last value.
				if (prepareMarker(p.getFrame(), marker, collisionDetector, Math.min(markerItemIndexes.inner[markerCount1], localValues.getCount() - 1), markerCount, markerBucketIndexes.inner[markerCount1]))
				{
					markerCount++;
				}
			}
		}

		return markerCount;
	}

	protected boolean isAreaOrLine()
	{
		if (Caster.dynamicCast(getCategoryBasedHost(), Series.class) != null)
		{
			return ((Series)getCategoryBasedHost()).getIsAreaOrLine();
		}
		return false;
	}

	// sorting bucketize
	protected double[] sortingBucketize(PreparationParams p, ByRefParam<Integer> iRef, ValuesHolder localValues, double compareX, ByRefParam<Boolean> isClusterRef, ByRefParam<double[]> clusterBucketEndRef, double offset)
	{
		clusterBucketEndRef.value = null;
		isClusterRef.value = false;
		double x2 = 0;
		double x = 0;

		CategorySeries catSeries = (CategorySeries)Caster.dynamicCast(getCategoryBasedHost(), CategorySeries.class);
		Rect viewportRect = p.getViewportRect();
		Rect windowRect = p.getWindowRect();
		// create a new scaling context to mirror what the axes are doing (good practice)
		Rect actualViewportRect = p.getEffectiveViewportRect();
		ScalerParams xParams = new ScalerParams(windowRect, viewportRect, p.getScaler().getIsInverted(), actualViewportRect);
		ScalerParams yParams = new ScalerParams(windowRect, viewportRect, p.getYScaler().getIsInverted(), actualViewportRect);
		boolean isFragment = p.getIsFragment();
		if (p.getSortingScaler() != null && p.getSortingScaler().getSortedIndices() != null && p.getSortingScaler().getSortedIndices().getCount() != 0)
		{
			if (catSeries != null && catSeries.getFastItemsSource() != null && catSeries.getFastItemsSource().getCount() < p.getSortingScaler().getSortedIndices().getCount())
			{
				return new double[] { Double.NaN, Double.NaN, Double.NaN };
			}

			int baseIndex = p.getSortingScaler().getSortedIndices().inner[iRef.value];
			x = p.getSortingScaler().getUnscaledValueAt(baseIndex);
			storeYValues(localValues, baseIndex, false, isFragment);
			while (iRef.value < p.getLastBucket())
			{
				baseIndex = p.getSortingScaler().getSortedIndices().inner[iRef.value + 1];
				x2 = p.getSortingScaler().getUnscaledValueAt(baseIndex);
				storeYValues(localValues, baseIndex, true, isFragment);
				// x is never reassigned in this loop, so every distance is measured from the
				// cluster's first point, not from the previous one.
				if (!(x2 - x >= compareX) && !Double.isNaN(localValues.getTempY0()) && !Double.isNaN(localValues.getTempY1()))
				{
					// This is the next value in the series and it's within compare pixels so we'll merge it into the current offset stacker.
					// If this is the first, add the first values for the current 'x' from the current index
					if (!isClusterRef.value && isAreaOrLine())
					{
						storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[iRef.value], true, isFragment);
						double[] tempBucket = new double[] { p.getScaler().getScaledValue(x, xParams), localValues.getTempY0(), localValues.getTempY1() };
						if (!Double.isNaN(tempBucket[0]))
						{
							// A start point without both Y values ends the merging; what has
							// merged so far is returned.
							if (Double.isNaN(tempBucket[1]) || Double.isNaN(tempBucket[2]))
                                                        {
                                                            	break;
                                                        }

							if (p.getSortingScaler() != null)
							{
								tempBucket[0] = tempBucket[0] + offset;
							}

							p.getFrame().buckets.add(tempBucket);
							isClusterRef.value = true;
						}
					}

					iRef.value = iRef.value + 1;
					minMaxYValues(localValues, baseIndex, isFragment);
					continue;
				}

				// if we are cluster bucketing, and we are about to exit, we nead to set the ending values.
				if (isClusterRef.value)
				{
					storeYValues(localValues, p.getSortingScaler().getSortedIndices().inner[iRef.value], true, isFragment);
					// The end bucket uses the cluster's first x and the Y values at the last
					// merged position.
					clusterBucketEndRef.value = new double[] { p.getScaler().getScaledValue(x, xParams), localValues.getTempY0(), localValues.getTempY1() };
				}

				break;
			}

			return getBucketSorting(Double.isNaN(x) ? Double.NaN : p.getScaler().getScaledValue(x, xParams), localValues);
		}

		return new double[] { Double.NaN, Double.NaN, Double.NaN };
	}

	/** Scaling in the "outer loop" portion of preparing marker coordinates */
	protected void scaleFrameBucketValues(PreparationParams p, double offset, boolean isSorting, ScalerParams xParams, ScalerParams yParams, boolean isErrorBars, boolean prepareMarkers)
	{
		int bucketSize = p.getBucketSize();
		int bucketCount = p.getFrame().buckets.getCount();
		List__1<double[]> buckets = p.getFrame().buckets;
		int bucketCount1;
		List__1<double[]> markerBuckets = getMarkerBuckets();
		bucketCount1 = markerBuckets.getCount();

		// The frame's buckets and the markers' own copies are taken from data values to pixels. The
		// range preparer scales its own after calling this, so they are left to it: a bucket
		// scaled twice lands off the plot.
		boolean scalesItsOwn = this instanceof RangeCategoryFramePreparer;
		for (int i = 0; i < bucketCount && !scalesItsOwn; i++)
		{
			scaleBucketValues(p, buckets.inner[i], offset, isSorting, xParams, yParams);
		}
		if (prepareMarkers && !scalesItsOwn)
		{
			for (int i = 0; i < bucketCount1; i++)
			{
				scaleBucketValues(p, markerBuckets.inner[i], offset, isSorting, xParams, yParams);
			}
		}

		if (isErrorBars)
		{
			double referenceValueY = p.getYScaler().getScaledValue(((NumericAxisBase)p.getYScaler()).getReferenceValue(), yParams);
			p.getYScaler().getScaledValueList(ListCaster.toIListDouble(p.getFrame().errorBuckets), 0, p.getFrame().errorBuckets.getCount(), yParams);
			// subtract the reference value from the scaled error bars because it needs to be fixed up before passing off to visualiation.
			// this also presumes that the conversion to positive total size has already taken place.			
			DoubleList errorBuckets = p.getFrame().errorBuckets;
			bucketCount = errorBuckets.getCount();
			for (int j = 0; j < errorBuckets.getCount(); j++)
			{
				// Turns each scaled bound into a pixel distance from the reference line. A
				// reference at 200 px and a bound scaled to 150 px give 50.
				errorBuckets.inner[j] = Math.abs(errorBuckets.inner[j] - referenceValueY);
			}
		}
	}

	/**
	 * Builds the bucket for an already scaled x from the Y values stored in localValues.
	 */
	protected abstract double[] getBucketSorting(double x, ValuesHolder localValues);

	/** Scales the values of a single bucket. */
	protected abstract void scaleBucketValues(PreparationParams p, double[] bucket, double offset, boolean isSortingScaler, ScalerParams xParams, ScalerParams yParams);

	/** Store Y values for the current XValue in temporary variables. */
	protected abstract void storeYValues(ValuesHolder values, int currentRealIndex, boolean isMover, boolean isFragment);
	/** Update the minimum and maximum values for the current Y0 and Y1 values using the current index in cluster bucketing. */
	protected abstract void minMaxYValues(ValuesHolder values, int currentRealIndex, boolean isFragment);
	/** prepares the actual marker coordinates */
	protected abstract boolean prepareMarker(CategoryFrame frame, double[] tempBucket, IDetectsCollisions collisionDetector, int tempPointIndex, int markerCount, int tempInt);
	/** prepare the end point for each horizontal error bar */
	protected void prepareErrorBars(CategoryFrame frame, SeriesView seriesView)
	{
		// default is that no error bars are displayed so we'll be empty.
		return;
	}
}
