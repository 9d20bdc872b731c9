/*
 * Builds one {center index, min, max} bucket of a radial series straight from the model's value
 * column, with no cached array.
 */
package com.lorvotor.mobile.controls;

class AnchoredRadialBucketCalculator extends RadialBucketCalculator {
	private AnchoredRadialSeriesView _anchoredView;

	private AnchoredRadialSeriesView setAnchoredView(
			AnchoredRadialSeriesView value) {
		return _anchoredView = value;
	}

	private AnchoredRadialSeriesView getAnchoredView() {
		return _anchoredView;
	}

	public AnchoredRadialBucketCalculator(AnchoredRadialSeriesView view) {
		super(view);
		setAnchoredView(view);
	}

	@Override
	public double[] getBucketizerBucket(int bucketIndex) {
		IFastItemColumn__1<Double> column = getAnchoredView()
				.getAnchoredRadialModel().getValueColumn();
		// Both ends are clamped to the last row: bucketSize 5, bucket 3 and 17 rows give 15..16
		// with center 15.5.
		int index1 = Math.min(bucketIndex * getBucketSize(),
				column.getCount() - 1);
		int index2 = Math.min(index1 + getBucketSize() - 1,
				column.getCount() - 1);
		double minValue = Double.NaN;
		double maxValue = Double.NaN;
		for (int i = index1; i <= index2; i++) {
			double val = column.getItem(i).doubleValue();
			// Until minValue holds a number, each value, even NaN, overwrites both; later NaN
			// values are skipped, and an all-NaN bucket returns NaN for min and max.
			if (!Double.isNaN(minValue)) {
				if (Double.isNaN(val))
					continue;
				minValue = Math.min(minValue, val);
				maxValue = Math.max(maxValue, val);
			} else {
				maxValue = minValue = val;
			}
		}

		if (!Double.isNaN(minValue)) {
			return new double[] { (index1 + index2) * 0.5, minValue, maxValue };
		} else {
			return new double[] { (index1 + index2) * 0.5, Double.NaN,
					Double.NaN };
		}
	}
}
