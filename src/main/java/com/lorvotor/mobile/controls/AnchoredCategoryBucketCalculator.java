/*
 * Computes min/max buckets for an anchored category series from a value array cached out of the
 * model's value column. cacheValues must run before either bucket method, since both read the
 * cached array, and unCacheValues drops the array again. Each bucket comes back as {center index,
 * min, max}.
 */
package com.lorvotor.mobile.controls;

class AnchoredCategoryBucketCalculator extends CategoryBucketCalculator {
	private AnchoredCategorySeriesView _anchoredView;

	private AnchoredCategorySeriesView setAnchoredView(AnchoredCategorySeriesView value) {
		return _anchoredView = value;
	}
	protected AnchoredCategorySeriesView getAnchoredView() {
		return _anchoredView;
	}

	public AnchoredCategoryBucketCalculator(AnchoredCategorySeriesView view) {
		super(view);
		setAnchoredView(view);
	}

	@Override
	public double[] getBucketWithoutUnknowns(int bucketIndex) {
		double[] arr = _values;
		int count = _count, start = bucketIndex * bucketSize, end = start + bucketSize - 1;
		int last = count - 1;
		// Start and end are both clamped to the last index: with bucketSize 4 and count 10, bucket
		// 2 spans 8..9 with center 8.5, and bucket 3 shrinks to 9..9 with center 9.
		int q = start >= last ? last : start;
		end = end < last ? end : last;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		boolean isEmpty = true;
		for (int t = q; t <= end; t++) {
			{
				double val = arr[t];
				if (!(min < val))
					min = val;
				if (!(max > val))
					max = val;
				isEmpty = false;
			}
		}

		if (!isEmpty) {
			return new double[] { (q + end) * 0.5, min, max };
		} else {
			return new double[] { (q + end) * 0.5, Double.NaN, Double.NaN };
		}
	}

	@Override
	public double[] getBucket(int bucketIndex) {
		double[] arr = _values;
		int count = _count, start = bucketIndex * bucketSize, end = start + bucketSize - 1;
		int last = count - 1;
		int q = start >= last ? last : start;
		end = end < last ? end : last;
		double min = 0;
		double max = 0;
		boolean isEmpty = true;
		for (int t = q; t <= end; t++) {
			{
				double val = arr[t];
				// NaN values are skipped; the first real value seeds both min and max, and a
				// bucket with none yields NaN for both.
				if (isEmpty) {
					if (Double.isNaN(val)) {
						continue;
					}

					max = min = val;
					isEmpty = false;
				} else {
					if (Double.isNaN(val))
						continue;
					min = min < val ? min : val;
					max = max > val ? max : val;
				}
			}
		}

		if (!isEmpty) {
			return new double[] { (q + end) * 0.5, min, max };
		} else {
			return new double[] { (q + end) * 0.5, Double.NaN, Double.NaN };
		}
	}

	private int _count;
	private double[] _values;

	@Override
	public void cacheValues() {
		_count = getAnchoredView().getAnchoredModel().getValueColumn().getCount();
		_values = (double[]) getAnchoredView().getAnchoredModel().getValueColumn().asArray();
	}

	@Override
	public void unCacheValues() {
		_values = null;
	}
}
