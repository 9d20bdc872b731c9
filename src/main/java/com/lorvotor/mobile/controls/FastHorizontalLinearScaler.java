package com.lorvotor.mobile.controls;

// CLASS 
class FastHorizontalLinearScaler extends HorizontalLinearScaler
{
	/** 
	 * Scales the values at the target indices of the buckets in the given range in place.
	 * 
	 * @param dataPoints
	 * @param targetIndices
	 * @param start
	 * @param end
	 * @param params
	 */
	@Override public void getScaledBucketValueList(IList__1<double[]> dataPoints, IList__1<Integer> targetIndices, int start, int end, ScalerParams params)
	{
		
		Rect windowRect = params.windowRect;
		Rect viewportRect = params.viewportRect;
		Rect effectiveViewportRect = params.effectiveViewportRect;
		boolean isInverted = params.isInverted;
		// An empty effective viewport skips the step that first maps values into the effective
		// viewport.
		boolean useVerticalAxisScaledFactor = !effectiveViewportRect.getIsEmpty();
	
		double actualRange = getActualRange();
		double base = this.cachedActualMinimumValue;
		double verticalAxisViewportX =  effectiveViewportRect._left;
		double verticalAxisViewportXScale = effectiveViewportRect._width;
	
	
		double windowRectX = windowRect._left;
		double windowRectXScale = windowRect._width;
		double viewportRectX = viewportRect._left;
		double viewportRectXScale = viewportRect._width;
	
		// Use the raw array when available, otherwise fall back to element access
		double[][] bucketDataPoints = ArrayAccessHelper.asBucketArray(dataPoints);
		boolean useArrayAccess = (null != bucketDataPoints);
	
		int bucketIndex;
		int i;
		double[] bucket;
		for (int indexOfIndex = 0; indexOfIndex < targetIndices.getCount(); indexOfIndex++)
		{
			bucketIndex = targetIndices.getItem(indexOfIndex);
			// Buckets are overwritten in place, one target component per pass; i runs from start
			// up to, but not including, end.
			for (i = start; i < end; i++)
			{
				if (useArrayAccess)
					bucket = bucketDataPoints[i];
				else
					bucket = dataPoints.getItem(i);
				if (useVerticalAxisScaledFactor)
				{
					double t = (bucket[bucketIndex] - base) / actualRange;
					if (isInverted)
					{
						// Inversion flips the unit position before any viewport mapping.
						t = 1 - t;
					}
					// Scale to the effective viewport width
					t = (t - 0) * (verticalAxisViewportXScale) / 1;
					// Natural viewport position
					t = (verticalAxisViewportX + t);
					// Offset by viewport's offset from zero (as a percentage of the viewport size)
					t = (t - viewportRectX) / viewportRectXScale;
					// Get the value as a percentage of the window
					t = t - windowRectX;
					// Example: value 50 with base 0 and range 100 gives t 0.5. With window left
					// 0.25, window width 0.5, viewport left 0 and viewport width 100, t becomes
					// (0.5 - 0.25) * 100 / 0.5 = 50.
					t = t * (viewportRectXScale) / windowRectXScale;
					t = viewportRectX + t;
	
					bucket[bucketIndex] = t;
				}
				else
				{
					double t = (bucket[bucketIndex] - base) / actualRange;
					if (isInverted)
					{
						t = 1 - t;
					}
					// Get the value as a percentage of the window
					t = t - windowRectX;
					t = t * (viewportRectXScale) / windowRectXScale;
					t = viewportRectX + t;
	
					bucket[bucketIndex] = t;
				}
			}
		}
	}
}
