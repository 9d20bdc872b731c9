/*
 * Bucketizing contract: caching and uncaching calls bracket the value cache, buckets are read by
 * index, and bucket info comes back through by-ref parameters.
 */
package com.lorvotor.mobile.controls;

interface IBucketizer {

    void cacheValues();

    double getBucketizerErrorBucket(int index, IFastItemColumn__1<Double> errorValuesColumn);

    double[] getBucketizerBucket(int index);

    void getBucketizerBucketInfo(ByRefParam<Integer> firstNonNullIndex, ByRefParam<Integer> lastNonNullIndex, ByRefParam<Integer> count, ByRefParam<Double> minimumNonNullDifference);

    double[] getBucketizerBucketWithoutUnknowns(int bucketIndex);

    void unCacheValues();

}
