package com.lorvotor.mobile.controls;

class RadialSeriesRenderManager extends SeriesRenderManager
{
	protected AssigningSeriesStyleEventArgsBase createMarkerOverrideArgs()
	{
		// The typed reference lets radial code reach the radial marker args without casting.
		radialMarkerOverrideArgs = new AssigningRadialMarkerStyleEventArgs();
		return radialMarkerOverrideArgs;
	}

	public AssigningRadialMarkerStyleEventArgs radialMarkerOverrideArgs;

	protected AssigningSeriesShapeStyleEventArgsBase createShapeStyleOverrideArgs()
	{
		// The typed reference lets radial code reach the radial shape args without casting.
		radialOverrideArgs = new AssigningRadialStyleEventArgs();
		return radialOverrideArgs;
	}

	public AssigningRadialStyleEventArgs radialOverrideArgs;

	public int bucketSize;
	public int firstBucket;

	/// <summary>
	/// Update the state of the RenderManager for anchored radial markers.
	/// </summary>
	/// <param name="sender">The source of the change.</param>
	/// <param name="categoryFactory">The category value factory currently in use.</param>
	/// <param name="bucketSize">Number of indices in each bucket.</param>
	/// <param name="firstBucket">Offset of the first bucket.</param>
	public void initRadialMarkerRenderSettings(
			MarkerSeries sender,
			boolean hasStyleOverride,
			GetCategoryItemsHandler categoryFactory,
			int bucketSize,
			int firstBucket)
	{
		// Bucket fields must be set before the base init, which may trigger overrides that read
		// bounds.
		this.bucketSize = bucketSize;
		this.firstBucket = firstBucket;
		this.initMarkerRenderSettings(sender, hasStyleOverride, categoryFactory);
	}

	/// <summary>
	/// Update the state of the RenderManager for anchored radial series.
	/// </summary>
	/// <param name="sender">The source of the change.</param>
	/// <param name="categoryFactory">The category value factory currently in use.</param>
	/// <param name="bucketSize">Number of indices in each bucket.</param>
	/// <param name="firstBucket">Offset of the first bucket.</param>
	public void initRadialRenderSettings(
			Series sender,
			boolean hasStyleOverride,
			GetCategoryItemsHandler categoryFactory,
			int bucketSize,
			int firstBucket)
	{
		// Bucket fields must be set before the base init, which may trigger overrides that read
		// bounds.
		this.bucketSize = bucketSize;
		this.firstBucket = firstBucket;
		this.initRenderSettings(sender, hasStyleOverride, categoryFactory);
	}

	/**
	 * Get the start and end index for the specified bucket	
	 * @param bucketIndex The index of the bucket to grab. The first bucket is 0, the second is 1, etc.	
	 */
	public int[] getBucketBounds(int indexCount, int bucketIndex)
	{
		// how many items are in each bucket?
		int itemsPerBucket = this.bucketSize;

		// what index is the last valid index overall?
		int lastIndex = indexCount - 1;

		// ok, so now let's find the absolute smallest index that could be in our bucket,
		// by multiply the bucketIndex by itemsPerBucket, we know the index, but there's
		// no guarantee we don't falling into the next bucket
		int startIndex = Math.min(itemsPerBucket * bucketIndex, lastIndex);
		// this defines the largest index that could be in our bucket, this could very well
		// be the last index of this bucket, but also could be too large and could be index
		// of the first element of the next bucket
		int endIndex = Math.min(startIndex + itemsPerBucket - 1, lastIndex);
		// calculate the offset that will be required to shift the index
		int offset = this.firstBucket * itemsPerBucket;
		// simply shift the staring index over in case we're dealing with an offset of > 0
		startIndex = Math.min(startIndex + offset, lastIndex);
		// same as with the start index, both incase we end up over-shooting the last index due
		// to the modular math or the offset shifting it over
		endIndex = Math.min(endIndex + offset, lastIndex);
		// return the two-element array representing the start and end real data indices that
		// are part of the requested bucket
		int[] range = new int[2];
		// Every step is clamped to lastIndex. With bucketSize 3, firstBucket 2, indexCount 10 and
		// bucketIndex 1, start is 3 and end 5 before the offset of 6, and both clamp to 9. An
		// indexCount of 0 yields [-1, -1].
		range[0] = startIndex;
		range[1] = endIndex;
		return range;
	}
	public void populateArgsBounds(AssigningSeriesStyleEventArgsBase args, boolean shouldBucketsReturnDates, List__1<double[] > buckets, int bucketIndex, int indexCount, CategoryAxisBase categoryAxis, ScalerParams scalerParams, boolean reverseIndex, boolean isThumbnail)
	{
		// A bucket index of -1 covers the whole series, indices 0 through indexCount - 1.
		if (bucketIndex == -1)
		{
			args.setHasDateRange(false);
			args.setStartIndex(0);
			args.setEndIndex(indexCount - 1);
		}
		else
		{
			// In thumbnails the bucket index is used directly as the data index, and HasDateRange
			// is left as it was.
			if (isThumbnail)
			{
				args.setStartIndex( bucketIndex);
				args.setEndIndex( bucketIndex);
			}
			else
			{
				int[] bounds = this.getBucketBounds(indexCount, bucketIndex);

				args.setHasDateRange(false);
				args.setStartIndex(bounds[0]);
				args.setEndIndex(bounds[1]);
			}

		}
	}
}
