/*
 * Computes, for one bucket of a 100% stacked bar fragment, the pixel extent of that fragment's
 * segment. It walks the items the bucket covers and converts each segment's bounds into
 * percentages of the item's stack total. The bounds are folded into one low and high and scaled on
 * the model's X axis. The result is the frame's bucket position, then the scaled high, then the
 * scaled low.
 */
package com.lorvotor.mobile.controls;

class Stacked100BarBucketCalculator extends StackedBarBucketCalculator {

	public Stacked100BarBucketCalculator(CategorySeriesView view) {
		super(view);

	}

	public double[] getBucket(int bucket) {
		return super.getBucket(bucket);
	}

	public double[] getBucket(AnchoredCategorySeries series, int bucket, int itemIndex, Rect windowRect, Rect viewport,
			CategoryFrame frame) {
		StackedBarSeries stackedModel = (StackedBarSeries) Caster.dynamicCast(this.getView().getCategoryModel(),
				StackedBarSeries.class);
		// Returned as three NaNs when the series is not a BarFragment or has no logical series
		// link.
		double[] output = new double[] { Double.NaN, Double.NaN, Double.NaN };
		BarFragment thisFragment = (BarFragment) Caster.dynamicCast(series, BarFragment.class);
		if (thisFragment == null || thisFragment.getLogicalSeriesLink() == null) {
			return output;
		}
		double valueThisBar = series.getValueColumn().getItem(itemIndex);
		Rect effectiveViewport = stackedModel.getEffectiveViewport(getView());
		// Items are limited to the shorter of the lows and highs arrays; a null array makes the
		// count 0.
		int numItems = Math.min(stackedModel.getLows() != null ? stackedModel.getLows().length : 0,
				stackedModel.getHighs() != null ? stackedModel.getHighs().length : 0);
		int firstItem = itemIndex * bucketSize;
		// Example: bucketSize 4 and itemIndex 2 cover items 8 to 11, cut short at numItems - 1.
		int lastItem = Math.min(firstItem + bucketSize - 1, numItems - 1);
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double trueHigh = Double.NaN;
		double trueLow = Double.NaN;
		for (int index = firstItem; index <= lastItem; index++) {
			double itemValue = series.getValueColumn().getItem(index);
			double sum = Math.abs(stackedModel.getLows()[index]) + stackedModel.getHighs()[index];

			// Bounds of this fragment's segment, as a percentage of the item's whole stack
			if (itemValue < 0) {
				min = Math.min(min, (thisFragment.getLogicalSeriesLink().getLowValues().inner[index] + itemValue) / sum
						* 100);
				max = Math.max(max, thisFragment.getLogicalSeriesLink().getLowValues().inner[index] / sum * 100);
			} else {
				// Example: lows -20 and highs 60 give a sum of 80; a link high value of 20 with an
				// item of 30 gives bounds 25 and 62.5.
				min = Math.min(min, thisFragment.getLogicalSeriesLink().getHighValues().inner[index] / sum * 100);
				max = Math.max(max, (thisFragment.getLogicalSeriesLink().getHighValues().inner[index] + itemValue) / sum
						* 100);
			}
			// min and max are not reset per item, so the folded pair grows across the whole
			// bucket; an empty item range leaves both NaN.
			if (Double.isNaN(trueLow)) {
				trueLow = min;
				trueHigh = max;
			} else {
				if (!Double.isNaN(min)) {
					trueLow = Math.min(trueLow, min);
					trueHigh = Math.max(trueHigh, min);
				}
				if (!Double.isNaN(max)) {
					trueLow = Math.min(trueLow, max);
					trueHigh = Math.max(trueHigh, max);
				}
			}
		}
		// The values are scaled on the model's X axis using its inversion flag.
		ScalerParams scaleParams = new ScalerParams(windowRect, viewport, stackedModel.getXAxis().getIsInverted(),
				effectiveViewport);
		output = new double[] { frame.buckets.inner[bucket - firstBucket][0],
				stackedModel.getXAxis().getScaledValue(trueHigh, scaleParams),
				stackedModel.getXAxis().getScaledValue(trueLow, scaleParams), };
		return output;
	}
}
