/*
 * Stores one animation frame of a category series: bucket value arrays of fixed length cnt,
 * marker, trend and error bar points, error bar sizes, optional per-item speed modifiers and a
 * clip rectangle. interpolate fills this frame with a blend of a from frame and a to frame at
 * progress value. It first reconciles speed modifiers, then resizes and blends the buckets, then
 * blends the point lists, the size lists and the clip. A bucket present in only one frame grows
 * out of, or collapses into, the last bucket of the other frame. Construction, interpolate and
 * clearFrame each stamp the frame with the next value of a counter shared by all frames.
 */
package com.lorvotor.mobile.controls;

class CategoryFrame extends Frame
{
	/**
	 * Each entry holds cnt values; interpolate reuses existing arrays in place and allocates new
	 * ones of length cnt, so every bucket in the from and to frames needs at least cnt values.
	 */
	public List__1<double[]> buckets = new List__1<double[]>(new TypeInfo(double[].class));
	public DoubleList errorBuckets = new DoubleList();
	public DoubleList errorSpeedModifiers = new DoubleList();
	public List__1<Point> markers = new List__1<Point>(new TypeInfo(Point.class));
	public DoubleList markerSpeedModifiers = new DoubleList();
	public List__1<Point> trend = new List__1<Point>(new TypeInfo(Point.class));
	public DoubleList trendSpeedModifiers = new DoubleList();
	public List__1<Point> errorBars = new List__1<Point>(new TypeInfo(Point.class));
	public DoubleList errorBarsSpeedModifiers = new DoubleList();
	public DoubleList errorBarPositiveSizes = new DoubleList();
	public DoubleList errorBarNegativeSizes = new DoubleList();
	/**
	 * Per-bucket multipliers on animation progress; when the from frame has none, buckets blend
	 * linearly at value.
	 */
	public DoubleList speedModifiers = new DoubleList();
	private Rect _customClip;
	/**
	 * Unit rectangle used when a frame has no clip set; clearFrame also restores it.
	 */
	private Rect _fullClip = new Rect(0, 0, 1, 1);
	/**
	 * Number of values in each bucket array, fixed at construction.
	 */
	private int cnt;
	/**
	 * Shared by every CategoryFrame; incrementFrameVersion copies it into _frameVersion.
	 */
	public static int _categoryFrameVersion;
	private int _frameVersion;
	
	public CategoryFrame(int cnt)
	{
		this.cnt = cnt;
		incrementFrameVersion();
	}
	
	public int setFrameVersion(int value)
	{
		_frameVersion = value;
		return value;
	}
	public int getFrameVersion()
	{
		return _frameVersion;
	}
	
	public void interpolate(float value, Frame from, Frame to)
	{
		incrementFrameVersion();
		CategoryFrame fromFrame = (CategoryFrame)Caster.dynamicCast(from, CategoryFrame.class);
		CategoryFrame toFrame = (CategoryFrame)Caster.dynamicCast(to, CategoryFrame.class);
		int origBucketCnt = fromFrame.buckets.getCount();
		int newBucketCnt = toFrame.buckets.getCount();
		// Taking the larger count for each list lets items that exist on only one side still be
		// animated in or out.
		int bucketCnt = Math.max(origBucketCnt, newBucketCnt);
		int markerCnt = Math.max(fromFrame.markers.getCount(), toFrame.markers.getCount());
		int trendCnt = Math.max(fromFrame.trend.getCount(), toFrame.trend.getCount());
		int errorBucketCnt = Math.max(fromFrame.errorBuckets.getCount(), toFrame.errorBuckets.getCount());
		int errorCnt = Math.max(fromFrame.errorBars.getCount(), toFrame.errorBars.getCount());
		// Only the from frame decides whether modifiers apply; an empty modifier list on the to
		// frame is filled from the from frame in reconcileSpeedModifiers.
		boolean animateWithModifiers = fromFrame.speedModifiers.getCount() > 0;
		if (animateWithModifiers)
		{
			reconcileSpeedModifiers(speedModifiers, value, fromFrame.speedModifiers, toFrame.speedModifiers, bucketCnt);
		}
		boolean animateMarkersWithModifiers = fromFrame.markerSpeedModifiers.getCount() > 0;
		if (animateMarkersWithModifiers)
		{
			reconcileSpeedModifiers(markerSpeedModifiers, value, fromFrame.markerSpeedModifiers, toFrame.markerSpeedModifiers, markerCnt);
		}
		boolean animateTrendWithModifiers = fromFrame.trendSpeedModifiers.getCount() > 0;
		if (animateTrendWithModifiers)
		{
			reconcileSpeedModifiers(trendSpeedModifiers, value, fromFrame.trendSpeedModifiers, toFrame.trendSpeedModifiers, trendCnt);
		}
		boolean animateErrorsWithModifiers = fromFrame.errorSpeedModifiers.getCount() > 0;
		if (animateErrorsWithModifiers)
		{
			reconcileSpeedModifiers(errorSpeedModifiers, value, fromFrame.errorSpeedModifiers, toFrame.errorSpeedModifiers, errorBucketCnt);
		}
		boolean animateErrorBarsWithModifiers = fromFrame.errorBarsSpeedModifiers.getCount() > 0;
		if (animateErrorBarsWithModifiers)
		{
			reconcileSpeedModifiers(errorBarsSpeedModifiers, value, fromFrame.errorBarsSpeedModifiers, toFrame.errorBarsSpeedModifiers, errorCnt);
		}
		// Resizes this frame's bucket list to bucketCnt, adding or dropping arrays, so every index
		// used in the loops below exists.
		if (buckets.getCount() < bucketCnt)
		{
			while (buckets.getCount() < bucketCnt)
			{
				buckets.add(new double[cnt]);
			}
		}
		if (buckets.getCount() > bucketCnt)
		{
			buckets.removeRange((bucketCnt), (buckets.getCount() - bucketCnt));
		}
		if (animateWithModifiers)
		{
			for (int i = 0; i < Math.min(origBucketCnt, newBucketCnt); i++)
			{
				double[] item = buckets.inner[i];
				// For example, value 0.5 with modifier 3 gives 1.5, which is clamped to 1, so that
				// bucket already sits at its target while a modifier of 1 leaves it halfway.
				double mod = value * speedModifiers.inner[i];
				if (mod > 1)
				{
					mod = 1;
				}
				for (int a = 0; a < cnt; a++)
				{
					item[a] = fromFrame.buckets.inner[i][a] + (toFrame.buckets.inner[i][a] - fromFrame.buckets.inner[i][a]) * mod;
				}
			}
		}
		else
		{
			for (int i = 0; i < Math.min(origBucketCnt, newBucketCnt); i++)
			{
				double[] item = buckets.inner[i];
				for (int a = 0; a < cnt; a++)
				{
					// Plain linear blend: going from 10 to 20 at value 0.25 gives 12.5.
					item[a] = fromFrame.buckets.inner[i][a] + value * (toFrame.buckets.inner[i][a] - fromFrame.buckets.inner[i][a]);
				}
			}
		}
		// New buckets start from the last bucket of the from frame, or from 0 when the from frame
		// is empty, and move toward their target values.
		if (origBucketCnt < newBucketCnt)
		{
			double[] start = new double[cnt];
			for (int s = cnt - 1; s >= 0; s--)
			{
				start[s] = (fromFrame.buckets.getCount() > 0) ? fromFrame.buckets.inner[fromFrame.buckets.getCount() - 1][s] : 0;
			}
		
			if (animateWithModifiers)
			{
				for (int i = origBucketCnt; i < newBucketCnt; i++)
				{
					double[] item = buckets.inner[i];
					double mod = value * speedModifiers.inner[i];
					if (mod > 1)
					{
						mod = 1;
					}
					for (int a = cnt - 1; a >= 0; a--)
					{
						item[a] = start[a] + (toFrame.buckets.inner[i][a] - start[a]) * mod;
					}
				}
			}
			else
			{
				for (int i = origBucketCnt; i < newBucketCnt; i++)
				{
					double[] item = buckets.inner[i];
					for (int a = cnt - 1; a >= 0; a--)
					{
						item[a] = start[a] + value * (toFrame.buckets.inner[i][a] - start[a]);
					}
				}
			}
		}
		// Buckets leaving the series move from their old values toward the last bucket of the to
		// frame, or toward 0 when the to frame is empty.
		if (origBucketCnt > newBucketCnt)
		{
			double[] end = new double[cnt];
			for (int e = cnt - 1; e >= 0; e--)
			{
				end[e] = (toFrame.buckets.getCount() > 0) ? toFrame.buckets.inner[toFrame.buckets.getCount() - 1][e] : 0;
			}
		
			if (animateWithModifiers)
			{
				for (int i = newBucketCnt; i < origBucketCnt; i++)
				{
					double[] item = buckets.inner[i];
					double mod = value * speedModifiers.inner[i];
					if (mod > 1)
					{
						mod = 1;
					}
					for (int a = cnt - 1; a >= 0; a--)
					{
						item[a] = fromFrame.buckets.inner[i][a] + (end[a] - fromFrame.buckets.inner[i][a]) * mod;
					}
				}
			}
			else
			{
				for (int i = newBucketCnt; i < origBucketCnt; i++)
				{
					double[] item = buckets.inner[i];
					for (int a = cnt - 1; a >= 0; a--)
					{
						item[a] = fromFrame.buckets.inner[i][a] + value * (end[a] - fromFrame.buckets.inner[i][a]);
					}
				}
			}
		}
		if (animateMarkersWithModifiers)
		{
			interpolateWithSpeed(markers, value, fromFrame.markers, toFrame.markers, markerSpeedModifiers);
		}
		else
		{
			interpolate(markers, value, fromFrame.markers, toFrame.markers);
		}
		if (animateTrendWithModifiers)
		{
			interpolateWithSpeed(trend, value, fromFrame.trend, toFrame.trend, trendSpeedModifiers);
		}
		else
		{
			interpolate(trend, value, fromFrame.trend, toFrame.trend);
		}
		// errorBars points use errorSpeedModifiers, which were reconciled against the error bucket
		// count, while the size lists below use errorBarsSpeedModifiers.
		if (animateErrorsWithModifiers)
		{
			interpolateWithSpeed(errorBars, value, fromFrame.errorBars, toFrame.errorBars, errorSpeedModifiers);
		}
		else
		{
			interpolate(errorBars, value, fromFrame.errorBars, toFrame.errorBars);
		}
		if (animateErrorBarsWithModifiers)
		{
			interpolateWithSpeed(errorBarPositiveSizes, value, fromFrame.errorBarPositiveSizes, toFrame.errorBarPositiveSizes, errorBarsSpeedModifiers);
			interpolateWithSpeed(errorBarNegativeSizes, value, fromFrame.errorBarNegativeSizes, toFrame.errorBarNegativeSizes, errorBarsSpeedModifiers);
		}
		else
		{
			interpolate(errorBarPositiveSizes, value, fromFrame.errorBarPositiveSizes, toFrame.errorBarPositiveSizes);
			interpolate(errorBarNegativeSizes, value, fromFrame.errorBarNegativeSizes, toFrame.errorBarNegativeSizes);
		}
		Rect fromClip = fromFrame.getCustomClip();
		Rect toClip = toFrame.getCustomClip();
		// A missing clip is treated as the unit rectangle, so a clip can animate in from full
		// coverage or out to it.
		if (fromClip == null)
		{
			fromClip = _fullClip;
		}
		if (toClip == null)
		{
			toClip = _fullClip;
		}
		double x = fromClip._left;
		double xDiff = toClip._left - fromClip._left;
		double y = fromClip._top;
		double yDiff = toClip._top - fromClip._top;
		double w = fromClip._width;
		double wDiff = toClip._width - fromClip._width;
		double h = fromClip._height;
		double hDiff = toClip._height - fromClip._height;
		double nx = x + xDiff * value;
		double ny = y + yDiff * value;
		// Width and height are clamped at 0 and position is not; for example, animating from a
		// null clip of width 1 to width 0.5 at value 0.5 gives a width of 0.75.
		double nw = Math.max(0, w + wDiff * value);
		double nh = Math.max(0, h + hDiff * value);
		setCustomClip(new Rect(nx, ny, nw, nh));
	}
	
	/**
	 * Fills list with the modifiers for the current step and pads it to total entries.
	 */
	private void reconcileSpeedModifiers(DoubleList list, float value, DoubleList from, DoubleList to, int total)
	{
		// When the to frame has no modifiers, it receives a copy of the from frame's, which
		// changes that frame; list is not blended in this branch and keeps its previous entries
		// before padding.
		if (to.getCount() == 0)
		{
			for (int i = 0; i < from.getCount(); i++)
			{
				to.add(from.inner[i]);
			}
		
		}
		else
		{
			interpolate(list, value, from, to);
		}
		// missing modifiers default to full speed
		if (list.getCount() < total)
		{
			// For example, total 5 with 3 entries appends two 1s.
			int i = list.getCount();
			for (int a = 0; a < total - i; a++)
			{
				list.add(1);
			}
		}
	}
	
	public void clearSpeedModifiers()
	{
		speedModifiers.clear();
		trendSpeedModifiers.clear();
		markerSpeedModifiers.clear();
		errorSpeedModifiers.clear();
		errorBarsSpeedModifiers.clear();
	}
	
	public void clearFrame()
	{
		incrementFrameVersion();
		clearSpeedModifiers();
		// Assigns the _fullClip instance itself, so this frame shares that rectangle object.
		setCustomClip(_fullClip);
	}
	
	/**
	 * Does everything clearFrame does and also empties the buckets, error buckets, markers, trend
	 * and error bar point lists.
	 */
	public void resetFrame()
	{
		clearFrame();
		buckets.clear();
		errorBars.clear();
		errorBuckets.clear();
		markers.clear();
		trend.clear();
	}
	
	public void incrementFrameVersion()
	{
		_categoryFrameVersion++;
		// Wraps before reaching Integer.MAX_VALUE: from MAX_VALUE - 2 the increment reaches
		// MAX_VALUE - 1 and resets, so the frame gets version 0.
		if (_categoryFrameVersion >= Integer.MAX_VALUE - 1)
		{
			_categoryFrameVersion = 0;
		}
		setFrameVersion(_categoryFrameVersion);
	}
	
	public Rect setCustomClip(Rect value)
	{
		_customClip = value;
		return value;
	}
	public Rect getCustomClip()
	{
		return _customClip;
	}
}
