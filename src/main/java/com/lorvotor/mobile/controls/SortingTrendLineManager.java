/*
 * Builds trend lines for category data on a sorting axis, where an item's x position comes from a
 * supplied function of its unsorted index. prepareLineCore clears everything for NONE. For fit
 * types, it fits against 1-based item indexes and maps fractional indexes to x by interpolating
 * between neighbouring unscaled values. For average types, it fills the trend column and emits one
 * point per bucket. The collected points then go through flattenTrendLine into the caller's list.
 * Both functions are set by the constructor and must be non-null before prepareLineCore runs.
 */
package com.lorvotor.mobile.controls;

class SortingTrendLineManager extends CategoryTrendLineManagerBase
{
	public TrendLineManagerType getManagerType()
	{
		return TrendLineManagerType.SORTING;
	}

	public SortingTrendLineManager(final Func__2<Integer, Double> getUnscaledValueFromUnsortedIndex,
			final Func__4<Double, Rect, Rect, Double> getUnscaledXValue)
	{
		this.setGetUnscaledValueFromUnsortedIndex(getUnscaledValueFromUnsortedIndex);
		this.setGetUnscaledXValue(getUnscaledXValue);
	}

	/**
	 * Gets or sets the function that should be used to derive unscaled values from unsorted indexes.
	 *  
	 * */
	private Func__2<Integer, Double> _getUnscaledValueFromUnsortedIndex;
	public Func__2<Integer, Double> setGetUnscaledValueFromUnsortedIndex(final Func__2<Integer, Double> value)
	{
		 this._getUnscaledValueFromUnsortedIndex = value;
		return value;
	}
	public Func__2<Integer, Double> getGetUnscaledValueFromUnsortedIndex()
	{
		return this._getUnscaledValueFromUnsortedIndex;
	}
	
	

	/**
	 * Gets or sets the function that should be used to obtain the needed unscaled resolved buckets for trendline calculations.
	 *  
	 * */
	private Func__4<Double, Rect, Rect, Double> _getUnscaledXValue;
	
	public Func__4<Double, Rect, Rect, Double> setGetUnscaledXValue(final Func__4<Double, Rect, Rect, Double> value)
	{
		 this._getUnscaledXValue = value;
		return value;
	}
	public Func__4<Double, Rect, Rect, Double> getGetUnscaledXValue()
	{
		return this._getUnscaledXValue;
	}
	
	

	public void prepareLineCore(final List__1<Point> pointsList, final TrendLineType trendType, final IList__1<Double> valueColumn,
			final int itemsCount, final Func__2<Double, Double> getScaledXValue,
			final Func__2<Double, Double> getScaledYValue, final TrendResolutionParams resParams)
	{
		final PrepareLineClosure closure = new PrepareLineClosure();
		closure.valueColumn = valueColumn;
		closure.getScaledXValue = getScaledXValue;
		
		// The bucket range is turned into item indexes; for example, buckets 2 to 5 with size 3
		// give xmin 6 and xmax 15.
		final double xmin = (double) resParams.getFirstBucket() * (double) resParams.getBucketSize();

		closure.xmax  = (double) resParams.getLastBucket() * (double) resParams.getBucketSize();

		List__1<Point> pointsCollection = new List__1<Point>(new TypeInfo(Point.class));

		// NONE returns before flattenTrendLine, so pointsList is left untouched.
		if (trendType == TrendLineType.NONE)
		{
			this.setTrendCoefficients(null);
			this.getTrendColumn().clear();

			return;
		}

		if (this.isFit(trendType))
		{
			this.getTrendColumn().clear();

			double[] coeffs = this.getTrendCoefficients();

			final int n = closure.valueColumn.getCount();

			Func__2<Integer, Double> getUnscaledXValue = new Func__2<Integer, Double>()
			{
				public Double invoke(final Integer index)
				{
					// Fit x values are 1-based: index 0 becomes 1.0 and index 4 becomes 5.0.
					return (double) (1 + index);
				}
			};

			Func__2<Integer, Double> getUnscaledYValue = new Func__2<Integer, Double>()
			{
				public Double invoke(final Integer scaledXVal)
				{
					return closure.valueColumn.getItem(scaledXVal);
				}
			};

			Func__2<Double, Double> valueToScaledXValue = new Func__2<Double, Double>()
			{
				public Double invoke(final Double val)
				{
					// Linear interpolation between unscaled values at neighbouring indexes.
					// Example: val 3.25 gives floor 3, ceil 4 and fraction 0.25, so unscaled =
					// u(3) + 0.25 * (u(4) - u(3)). When ceil lies past xmax, the upper end is
					// taken at xmax instead.
					closure.floor = (int) Math.floor(val);
					closure.ceil = (int) Math.ceil(val);
					closure.fraction = val - closure.floor;

					// The closure fields are scratch space shared by every call of this function,
					// so they are reset on each call.
					closure.unscaled = 0;

					if (closure.ceil <= closure.xmax)
					{
						closure.unscaled = getGetUnscaledValueFromUnsortedIndex().invoke(closure.floor)
								+ (closure.fraction * (getGetUnscaledValueFromUnsortedIndex().invoke(closure.ceil) - getGetUnscaledValueFromUnsortedIndex().invoke(closure.floor)));
					}
					else
					{
						closure.unscaled = getGetUnscaledValueFromUnsortedIndex().invoke(closure.floor)
								+ (closure.fraction * (getGetUnscaledValueFromUnsortedIndex().invoke((int)closure.xmax) - getGetUnscaledValueFromUnsortedIndex().invoke(closure.floor)));
					}

					return closure.getScaledXValue.invoke(closure.unscaled);
				}
			};

			coeffs = TrendFitCalculator.calculateFit(pointsCollection, trendType, resParams, coeffs, n, getUnscaledXValue, getUnscaledYValue, valueToScaledXValue, getScaledYValue, xmin, closure.xmax);

			this.setTrendCoefficients(coeffs);
		}

		if (this.isAverage(trendType))
		{
			this.setTrendCoefficients(null);

			TrendAverageCalculator.calculateSingleValueAverage(trendType, ListCaster.<Double> toIListDouble(this.getTrendColumn()),
					closure.valueColumn, itemsCount);

			// The bucket range is inclusive at both ends. Bucket b maps to item index b *
			// bucketSize, and only indexes inside the trend column produce a point.
			for (int b = resParams.getFirstBucket(); b <= resParams.getLastBucket(); b++)
			{
				int unscaledBucketVal = b * resParams.getBucketSize();

				final double unscaledXVal = this.getGetUnscaledValueFromUnsortedIndex().invoke(unscaledBucketVal);

				if (unscaledBucketVal >= 0 && unscaledBucketVal < this.getTrendColumn().getCount())
				{
					final double scaledXVal = closure.getScaledXValue.invoke(unscaledXVal);
					final double scaledAvg = getScaledYValue.invoke(this.getTrendColumn().getItem(unscaledBucketVal));

					// The resolution offset shifts only the x coordinate; the scaled average is
					// used as it stands.
					pointsCollection.add(new Point(scaledXVal + resParams.getOffset(), scaledAvg));
				}
			}
		}

		this.flattenTrendLine(pointsCollection, resParams, pointsList);
	}

	/**
	 * Holds values shared between prepareLineCore and the anonymous functions it creates,
	 * including scratch fields they overwrite on each call.
	 */
	class PrepareLineClosure 
	{
		public int floor;
		public double xmax;
		public int ceil;
		public Func__2<Double, Double> getScaledXValue;
		public double fraction;
		public double unscaled;
		public IList__1<Double> valueColumn;
	}
}
