/*
 * Builds one price bucket by merging the items that a bucket index covers into x, open, top,
 * bottom and close values.
 */
package com.lorvotor.mobile.controls;

/** @hide */
class FinancialPriceBucketCalculator extends FinancialBucketCalculator
{
    /** @hide */
    public FinancialPriceBucketCalculator(FinancialSeriesView owner) {
        super(owner);
    }

    /** @hide */
    public double[] getBucketizerBucket(int bucketIndex) {
        double[] bucket = null;
        int startIndex = bucketIndex * this.getBucketSize();
        // The end index is capped at the last item. Example: bucket 2 with size 4 and 10 items
        // spans items 8 to 9, giving x = 8.5, open from item 8 and close from item 9.
        int endIndex = Math.min(startIndex + this.getBucketSize() - 1, this.getView().getFinancialModel().getFastItemsSource().getCount() - 1);
        // A bucket past the end of the data, or a bucket size of 0 (start 0, end -1), fails this
        // test and yields five NaN values.
        if (startIndex <= endIndex && startIndex >= 0 && endIndex >= 0) {
            double open = (double) this.getView().getFinancialModel().getOpenColumn().getItem(startIndex);
            double high = Double.NEGATIVE_INFINITY;
            double low = Double.POSITIVE_INFINITY;
            double close = (double)this.getView().getFinancialModel().getCloseColumn().getItem(endIndex);
            for(int i = startIndex; i <= endIndex; i++) {
                high = Math.max(high, (double) this.getView().getFinancialModel().getHighColumn().getItem(i));
                low = Math.min(low, (double) this.getView().getFinancialModel().getLowColumn().getItem(i));
            }
            // Bottom and top also take open and close into account, so the bucket's range always
            // covers its first open and its last close.
            double bottom = Math.min(open, low);
            double top = Math.max(close, high);
            bucket = new double[] { (startIndex + endIndex) * 0.5, open, top, bottom, close };
        }
        else {
            bucket = new double[] { Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN };
        }
        return bucket;
    }
}
