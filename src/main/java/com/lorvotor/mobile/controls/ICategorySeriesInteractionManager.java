/*
 * Contract for category series interaction: highlighting info for buckets or markers, and the
 * item, exact index or sorted index at a point.
 */
package com.lorvotor.mobile.controls;

interface ICategorySeriesInteractionManager {

    HighlightingInfo getSpecificHighlightingInfo(Series item, List__1<double[]> buckets, int sortedLevel, int chartOwnerCount, int categoryIndex, Object categoryValue, Point xyPosition, HighlightingInfo hl);

    HighlightingInfo getSpecificMarkerHighlightingInfo(Series item, List__1<Marker> markers, int chartOwnerCount, int categoryIndex, List__1<double[]> buckets, Object categoryValue, Point xyPosition, HighlightingInfo hl);

    Object getItem(Series item, Point hoverPoint);

    /**
     * Returns a double, so a point can fall between two item indexes.
     */
    double getExactItemIndex(Series item, Point point);

    int getItemIndexSorted(Series item, Point point);

    int getSortingCategoryBucketIndex(Series item, List__1<double[]> buckets, Point position);
}
