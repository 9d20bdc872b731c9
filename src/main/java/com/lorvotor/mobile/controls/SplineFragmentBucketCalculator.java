/*
 * Builds the summary for one bucket of a stacked spline fragment: the bucket's midpoint index and
 * the min and max of its stacked values. Each raw value is shifted onto the running low or high
 * total held by the fragment's logical series link at the same index. For a 100%-stacked parent,
 * the result is then turned into a percentage of that index's absolute low plus high.
 */
package com.lorvotor.mobile.controls;

class SplineFragmentBucketCalculator extends AnchoredCategoryBucketCalculator {

	public SplineFragmentBucketCalculator(AnchoredCategorySeriesView anchoredView) {
		super(anchoredView);
	}

	@Override
	public double[] getBucket(int rawBucketIndex) {
		// Both ends are clamped to the last item; with bucketSize 4, bucket 3 and 10 items, first
		// = min(12, 9) = 9 and last = 9.
		int firstItemInBucketIndex = Math.min(this.bucketSize * rawBucketIndex, this.getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);
		int lastItemInBucketIndex = Math.min((firstItemInBucketIndex + this.bucketSize - 1), this.getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);
		SplineFragmentBase fragment = Caster.<SplineFragmentBase>dynamicCast(this.getAnchoredView().getAnchoredModel(), SplineFragmentBase.class);
		StackedSeriesBase stackedSeries = fragment.getParentSeries();

		double min = Double.NaN;
		double max = Double.NaN;

		for (int i = firstItemInBucketIndex; i <= lastItemInBucketIndex; i++)
		{
			double actualIntersection = (double)(this.getAnchoredView().getAnchoredModel().getValueColumn().getItem(i));
			double total = Math.abs(stackedSeries.getLows()[i]) + stackedSeries.getHighs()[i];

			if (Double.isNaN(actualIntersection) || Double.isInfinite(actualIntersection))
			{
				actualIntersection = 0;
			}

			if (Caster.<IStacked100Series>dynamicCast(stackedSeries, IStacked100Series.class) != null)
			{
				// Negative values stack on the low total and the rest on the high total; e.g.
				// value 5, high total 15, lows -10 and highs 30 give (5 + 15) / 40 * 100 = 50,
				// while a zero total gives 0.
				actualIntersection = total != 0 ? ((actualIntersection) + (actualIntersection < 0 ? 
						fragment.getLogicalSeriesLink().getLowValues().inner[i] 
						: fragment.getLogicalSeriesLink().getHighValues().inner[i]))
						/ total * 100
						: 0;
			}
			else
			{
				actualIntersection += actualIntersection < 0 ? 
						fragment.getLogicalSeriesLink().getLowValues().inner[i] 
						: fragment.getLogicalSeriesLink().getHighValues().inner[i];
			}

			// A NaN result while min is still unset leaves it NaN, so the next item seeds both
			// bounds.
			if (!Double.isNaN(min))
			{
				if (!Double.isNaN(actualIntersection))
				{
					min = Math.min(min, actualIntersection);
					max = Math.max(max, actualIntersection);
				}
			}
			else
			{
				min = actualIntersection;
				max = actualIntersection;
			}
		
		}

		// The x is the bucket's middle, e.g. items 8 to 11 give 9.5; if every stacked value was
		// NaN, min and max stay NaN.
		return !Double.isNaN(min) ? new double[] { (firstItemInBucketIndex + lastItemInBucketIndex) * 0.5, min, max } : new double[] { (firstItemInBucketIndex + lastItemInBucketIndex) * 0.5, Double.NaN, Double.NaN };
	}
}
