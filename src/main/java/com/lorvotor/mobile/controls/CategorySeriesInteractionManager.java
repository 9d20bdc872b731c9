package com.lorvotor.mobile.controls;

/**
 * Maps world-space points to item indexes, buckets and highlight ranges for category series. Every
 * method reads the series' current view, so the results follow zoom and scroll.
 */
class CategorySeriesInteractionManager implements ICategorySeriesInteractionManager
{
	/** 
	 * Returns a value representing the index into the data source collection that would be selected based on the specified point in world space.
	 * 
	 * @param series The Series to interact with.
	 * @param location The point in world space.
	 * @return A value representing the index.
	 */
	public double getExactItemIndex(Series series, Point location)
	{
		// Stays -1 when there is no category axis or when either the window or the viewport
		// rectangle is empty.
		double index = -1;
		Rect windowRect = series.getView().getWindowRect();
		Rect viewport = series.getView().getViewport();
		
		CategoryAxisBase catAxis = series.getCategoryAxisIfPresent();
		Rect unscaledRange = series.getEffectiveViewport(series.getView());
		Rect contentViewport = series.getContentViewport(series.getView());

		if (catAxis != null && !windowRect.getIsEmpty() && !viewport.getIsEmpty())
		{
			
			ScalerParams catScalerParams = new ScalerParams(
				windowRect,
				viewport,
				catAxis.getIsInverted(),
				unscaledRange);
			// These are the unscaled values at the content edges. On an inverted axis contentLeft
			// can exceed contentRight, and the interpolation below still holds because the span is
			// signed.
			double contentLeft = catAxis.getUnscaledValue(contentViewport._left, catScalerParams);
			double contentRight = catAxis.getUnscaledValue(contentViewport._right, catScalerParams);
			// Linear interpolation across the window, left unrounded. Example: window left 0 and
			// width 1, x 0.25, contentLeft 10 and contentRight 30 give 15.
			index = contentLeft + (location.getX() - windowRect._left) / windowRect._width * (contentRight - contentLeft);

			// if we are in a positional mode, we need to shift the index down by 1/2 category, 
			// so that the category label is under (and would be highlighted)
			if (catAxis.getCategoryMode() != CategoryMode.MODE0)
			{
				index -= 0.5;
			}
		}
		return index;

	}

	/** 
	 * Gets the data item/point at the specified point in world space.
	 * 
	 * @param series The Series to interact with.
	 * @param location The point in world space.
	 * @return The data item/point (or null if none).
	 */
	public Object getItem(Series series, Point location)
	{
		int index;
		// Sorted axes resolve through getItemIndexSorted, where -1 means no item.
		if (series.getIsPrimaryAxisSortingAxis())
		{
			index = series.getItemIndexSorted(location);
			if (index == -1)
			{
				return null;
			}
		}
		else if (location.getX() == 1 && series.getFastItemsSource() != null)
		{
			// An x of exactly 1 maps straight to the last item and bypasses getItemIndex.
			index = series.getFastItemsSource().getCount() - 1;
		}
		else
		{
			index = series.getItemIndex(location);
		}
		// Any index outside 0..count-1, and any series without an items source, yields null
		// instead of an out-of-range lookup.
		if (index < 0 || series.getFastItemsSource() == null || index >= series.getFastItemsSource().getCount())
		{
			return null;
		}
		return series.getFastItemsSource().getItem(index);
	}

	/** 
	 * Gets the index into the items source of the data item closest to the given point in sorting axis situations.
	 * 
	 * @param series This series
	 * @param location location in world space
	 * @return index value of the data item closest to the given point or -1 if none is found
	 */
	public int getItemIndexSorted(Series series, Point location)
	{
		// the closest index depends on whether the axis is inverted
		Rect windowRect = series.getView().getWindowRect();
		Rect viewport = series.getView().getViewport();
		Rect unscaledRange = series.getEffectiveViewport(series.getView());

		if (!windowRect.getIsEmpty() && !viewport.getIsEmpty())
		{
			// A NaN x would turn the interpolation into NaN, so it is rejected before any axis
			// lookup.
			if (Double.isNaN(location.getX()))
			{
				return -1;
			}

			Axis axis = series.getCategoryAxisIfPresent();
			if (axis == null)
			{
				return -1;
			}

			// This method expects the category axis to also be a sorting axis.
			ISortingAxis sortingAxis = (ISortingAxis)Caster.dynamicCast(axis, ISortingAxis.class);

			//get closest index
			int index;
			double unscaledValue;
			Rect contentViewport = series.getContentViewport(series.getView());
			ScalerParams valueScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted(), unscaledRange);
			// Piecewise axes are not linear between the content edges. The x position is mapped
			// into content-viewport pixels and unscaled there, instead of interpolating between
			// edge values.
			if (axis.getIsPiecewise())
			{
				// compute the unscaled value based on the manual scaling
				unscaledValue = axis.getUnscaledValue((location.getX() - windowRect._left) / windowRect._width * contentViewport._width + contentViewport._left, valueScalerParams);
			}
			else
			{
				//get the index from the unscaled value (generically)
				// get the unscaled values at the left/right sides of the window rect
				double unscaledValueAtLeft = axis.getUnscaledValue(contentViewport._left, valueScalerParams);
				double unscaledValueAtRight = axis.getUnscaledValue(contentViewport._right, valueScalerParams);

				// now get the interpolated displacement along this range based on the x distance from the left of this series
				unscaledValue = unscaledValueAtLeft + (unscaledValueAtRight - unscaledValueAtLeft) * ((location.getX() - windowRect._left) / windowRect._width);
			}

			index = sortingAxis.getIndexClosestToUnscaledValue(unscaledValue);

			return index;
		}
		// no view or filled window rectangle
		return -1;

	}

	/** Gets the index of the bucket that the given point falls within, in the case of sorting axis situations.
	   * 
	   */
	public int getSortingCategoryBucketIndex(Series series, List__1<double[]> buckets, Point location)
	{
		// find the closest bucket, and then adjust the index based on the 
		// fractional interval of the given location
		Rect viewport = series.getView().getViewport();
		Rect windowRect = series.getView().getWindowRect();
		CategoryAxisBase catAxis = series.getCategoryAxisIfPresent();

		// Precondition: the series has a category axis, because it is dereferenced without a
		// check. indexValue is the location in viewport pixels along the category direction.
		// Example: x 0.5 with window left 0 and width 1, and viewport left 0 and width 800, gives
		// 400.
		double indexValue;
		if (catAxis.getIsVertical())
		{
			indexValue = (location.getY() - windowRect._top) / windowRect._height * viewport._height + viewport._top;
		}
		else
		{
			indexValue = (location.getX() - windowRect._left) / windowRect._width * viewport._width + viewport._left;
		}

		if (catAxis.getIsInverted())
		{
			// loop from top to bottom
			for (int i = buckets.getCount() - 1; i >= 0; i--)
			{
				double[] b = buckets.inner[i];
				double[] b1 = null;
				if (i > 0)
				{
					b1 = buckets.inner[i - 1];
				}
				// Scanning downward, the first bucket whose predecessor starts at or after
				// indexValue is matched, and the nearer of the two is chosen. A tie goes to i - 1.
				if ((b[0] <= indexValue && b1 == null) || (b1 != null && b1[0] >= indexValue))
				{
					if (b1 != null)
					{
						if (Math.abs(b[0] - indexValue) < Math.abs(b1[0] - indexValue))
						{
							return i;
						}
						else
						{
							return i - 1;
						}
					}
					return i;
				}
			}

		}
		else
		{
			int bucketCount = buckets.getCount();
			for (int i = 0; i < bucketCount; i++)
			{
				double[] b = buckets.inner[i];
				double[] b1 = null;
				if (i < bucketCount - 1)
				{
					b1 = buckets.inner[i + 1];
				}
				// The first bucket whose successor starts at or after indexValue is matched, and
				// the nearer of the two is chosen. A tie goes to i + 1. The last bucket matches
				// only if it starts at or before indexValue.
				if ((b[0] <= indexValue && b1 == null) || (b1 != null && b1[0] >= indexValue))
				{
					if (b1 != null)
					{
						if (Math.abs(b[0] - indexValue) < Math.abs(b1[0] - indexValue))
						{
							return i;
						}
						else
						{
							return i + 1;
						}
					}
					return i;
				}
			}
			// No match returns bucketCount, one past the last valid index, so callers must
			// range-check it.
			return bucketCount;
		}
		// The inverted scan returns -1 when no bucket matched.
		return -1;
	}

	/** 
	 * Gets information needed to responsively highlight/dehighlight a data item according to screen coordinates
	 * 
	 * @param series This series
	 * @param buckets the list of buckets in this category series
	 * @param firstBucket First Bucket index to find in sequential data
	 * @param lastBucket Last Bucket index to find in sequential data
	 * @param bucketSize size of a bucket in the case of grouping
	 * @param source source items
	 * @param location location in world space
	 * @param reference the HighlightingInfo instance previously used to dehighlight a data item
	 * @return information for the highlighting/dehighlighting methods, including event info
	 */
	public HighlightingInfo getSpecificHighlightingInfo(
		Series series,
		List__1<double[]> buckets,
		int firstBucket,
		int lastBucket,
		int bucketSize,
		Object source,
		Point location,
		HighlightingInfo reference)
	{
		if (series.getFastItemsSource() == null)
		{
			return null;
		}

		// A zero bucket size would divide by zero below, so no highlight is produced.
		if (bucketSize == 0)
		{
			return null;
		}

		int itemCount = series.getFastItemsSource().getCount();
		int itemIndex = -1;
		int startIndex = itemIndex;
		int endIndex = itemIndex;

		// On a sorting axis the highlight covers a single bucket index, so start equals end.
		if (series.getCategoryAxisIfPresent().getIsSorting())
		{
			itemIndex = getSortingCategoryBucketIndex(series, buckets, location); 
			startIndex = itemIndex;
			endIndex = itemIndex;
		}

		else
		{
			// Snaps down to the first item of the bucket. Example: item 7 with bucket size 3 gives
			// 6, and the range is 6..8.
			itemIndex = (int)Math.floor(series.getItemIndex(location) / bucketSize) * bucketSize;

			startIndex = itemIndex;
			endIndex = startIndex + (bucketSize - 1); // adjust according to buckets' span of values.
		}

		// The previous instance is returned as-is when the range is unchanged, so a caller can
		// compare by identity.
		if (reference != null && reference.getStartIndex() == startIndex && reference.getEndIndex() == endIndex)
		{
			return reference;
		}

		HighlightingInfo hi = new HighlightingInfo();
		hi.setSeries(series);
		hi.setStartIndex(startIndex);
		hi.setEndIndex(endIndex);
		return hi;
	}

	/** 
	 * Gets information needed to responsively highlight/dehighlight a data item according to screen coordinates provided that category series renders markers
	 * 
	 * @param series This series
	 * @param markers list of Marker objects (populated when category series renders markers)
	 * @param firstBucket First Bucket index to find in sequential data (not relevant when sorting axis)
	 * @param bucketSize size of a bucket in the case of grouping
	 * @param buckets the list of buckets in this category series
	 * @param source available source items
	 * @param location location in world space
	 * @param reference the HighlightingInfo instance previously used to dehighlight a data item
	 * @return information for the highlighting/dehighlighting methods, including event info
	 */
	public HighlightingInfo getSpecificMarkerHighlightingInfo(
		Series series,
		List__1<Marker> markers,
		int firstBucket,
		int bucketSize,
		List__1<double[]> buckets,
		Object source,
		Point location,
		HighlightingInfo reference)
	{
		if (series.getFastItemsSource() == null)
		{
			return null;
		}

		if (bucketSize == 0)
		{
			return null;
		}

		if (buckets == null || buckets.getCount() == 0)
		{
			return null;
		}

		int itemCount = series.getFastItemsSource().getCount();

		int itemIndex = -1;

		if (series.getCategoryAxisIfPresent().getIsSorting())
		{
			itemIndex = getSortingCategoryBucketIndex(series, buckets, location);
		}
		else
		{
			// This index is relative to firstBucket so it can be compared with
			// Marker.getMarkerBucket. Example: item 25, bucket size 5 and firstBucket 3 give 2.
			itemIndex = ((int)Math.floor(series.getItemIndex(location) / bucketSize)) - firstBucket;
		}

		// This runs before the markers are examined, so an unchanged bucket returns early even if
		// there are no markers now.
		if (reference != null && reference.getStartIndex() == itemIndex && reference.getEndIndex() == itemIndex)
		{
			return reference;
		}
		if (markers == null)
		{
			return null;
		}
		int markerCount = markers.getCount();
		if (markerCount == 0)
		{
			return null;
		}
		for (int i = 0; i < markerCount; i++)
		{
			// An exact bucket match wins at once, and the first such marker in list order is
			// taken.
			if ((markers.inner[i]).getMarkerBucket() == itemIndex)
			{
				// we have a marker we can pick from here, choose this object
				HighlightingInfo hiImmediate = new HighlightingInfo();
				hiImmediate.setSeries(series);
				hiImmediate.setStartIndex((markers.inner[i]).getMarkerBucket());
				hiImmediate.setEndIndex((markers.inner[i]).getMarkerBucket());
				hiImmediate.setIsMarker(true);
				return hiImmediate;
			}
		}
		// no marker in the bucket itself, so pick the nearest one along the category direction
		Marker nearestMarker = null;
		// Distances are measured in local coordinates against each marker's bucket start value
		// b[0]. Every marker bucket must be a valid index into buckets.
		Point lp = series.fromWorldPosition(location);

		nearestMarker = markers.inner[0];
		int nearestMarkerIndex = (markers.inner[0]).getMarkerBucket();
		if (series.getIsVertical())
		{
			double nearestDistance = (lp.getY() - buckets.inner[nearestMarker.getMarkerBucket()][0]) * (lp.getY() - buckets.inner[nearestMarker.getMarkerBucket()][0]);
			for (int i = 0; i < markerCount; i++)
			{
				double nextDistance = (lp.getY() - buckets.inner[markers.inner[i].getMarkerBucket()][0]) * (lp.getY() - buckets.inner[markers.inner[i].getMarkerBucket()][0]);
				// Distances are squared, which avoids a square root and keeps the ordering.
				// Because of <=, the later marker in list order wins a tie.
				if (nextDistance <= nearestDistance)
				{
					nearestDistance = nextDistance;
					nearestMarkerIndex = markers.inner[i].getMarkerBucket();
				}
			}
		}
		else
		{
			double nearestDistance = (lp.getX() - buckets.inner[nearestMarker.getMarkerBucket()][0]) * (lp.getX() - buckets.inner[nearestMarker.getMarkerBucket()][0]);
			for (int i = 0; i < markerCount; i++)
			{
				double nextDistance = (lp.getX() - buckets.inner[markers.inner[i].getMarkerBucket()][0]) * (lp.getX() - buckets.inner[markers.inner[i].getMarkerBucket()][0]);
				if (nextDistance <= nearestDistance)
				{
					nearestDistance = nextDistance;
					nearestMarkerIndex = markers.inner[i].getMarkerBucket();
				}
			}
		}

		HighlightingInfo hi = new HighlightingInfo();
		hi.setSeries(series);
		hi.setIsMarker(true);
		hi.setStartIndex(nearestMarkerIndex);
		hi.setEndIndex(hi.getStartIndex());

		// The nearest-marker result is also folded into the previous instance when its range
		// matches.
		if (reference != null && reference.getStartIndex() == hi.getStartIndex() && reference.getEndIndex() == hi.getEndIndex())
			return reference;
		else
			return hi;
	}
}
