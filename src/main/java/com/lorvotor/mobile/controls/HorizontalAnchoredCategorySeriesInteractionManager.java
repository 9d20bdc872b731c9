/*
 * Computes pointer geometry for horizontal anchored category series: it turns frame buckets into
 * high or low stroke segments, picks the marker bounding box nearest the mouse, and tests whether
 * a point lies between the value axis baseline and a marker. Each method works only from the
 * series, axis and frame data it is passed; the marker search keeps the mouse position and its
 * bound in a small state object read by the comparison callbacks.
 */
package com.lorvotor.mobile.controls;

class HorizontalAnchoredCategorySeriesInteractionManager implements IHorizontalAnchoredCategorySeriesInteractionManager
{
    /**
     * Returns all of the segments associated with the HiStroke
     */
    public Point[][] getHighStrokeSegments(final Series seriesThis, List__1<double[]> buckets, int bucketSize, int firstBucket, Point mouse)
    {
        // Finds the pair of buckets around the mouse's world position on the category axis, and
        // null means no pair matched. The high stroke is one segment joining element 0 and element
        // 2 of the two buckets; the low stroke below uses element 1.
        double[][] matchingBuckets = seriesThis.getMatchingBuckets(seriesThis.getCategoryAxisIfPresent(), buckets, bucketSize, firstBucket, seriesThis.toWorldPosition(mouse), true);
        if (matchingBuckets == null)
            return null;
        double[] bucket1 = matchingBuckets[0];
        double[] bucket2 = matchingBuckets[1];
        return new Point[][]{{new Point(bucket1[0], bucket1[2]), new Point(bucket2[0], bucket2[2])}};
    }

    /**
     * Returns all of the segments associated with the LowStroke
     */
    public Point[][] getLowStrokeSegments(final Series seriesThis, List__1<double[]> buckets, int bucketSize, int firstBucket, Point mouse)
    {
        double[][] matchingBuckets = seriesThis.getMatchingBuckets(seriesThis.getCategoryAxisIfPresent(), buckets, bucketSize, firstBucket, seriesThis.toWorldPosition(mouse), true);
        if (matchingBuckets == null)
            return null;
        double[] bucket1 = matchingBuckets[0];
        double[] bucket2 = matchingBuckets[1];
        return new Point[][]{{new Point(bucket1[0], bucket1[1]), new Point(bucket2[0], bucket2[1])}};
    }

    public Rect getSeriesValueMarkerBoundingBox(final Series seriesThis, List__1<Point> markerPositions, Point mouseLocation, Func__2<Integer, Rect> getMarkerBoundingBox)
    {
        final SeriesValueMarkerState state = new SeriesValueMarkerState();
        if (markerPositions == null || markerPositions.getCount() == 0)
            return Rect.getEmpty();
        state.pos = seriesThis.fromWorldPosition(mouseLocation);
        final boolean isReverse = seriesThis.getCategoryAxisIfPresent().getIsInverted();
        // For an inverted axis the comparisons use maxPosition, twice the viewport's right edge,
        // minus each x, which reverses the ordering of positions.
        state.maxPosition = seriesThis.getView().getViewport()._right * 2;
        int closestIndex;
        if (isReverse)
            closestIndex = ArrayUtil.binarySearch(new TypeInfo(Point.class), markerPositions, new Func__2<Point, Integer>()
            {
                public Integer invoke(Point t)
                {
                    return state.maxPosition - state.pos.getX() < state.maxPosition - t.getX() ? -1 : state.maxPosition - state.pos.getX() > state.maxPosition - t.getX() ? 1 : 0;
                }
            });
        else
            closestIndex = ArrayUtil.binarySearch(new TypeInfo(Point.class), markerPositions, new Func__2<Point, Integer>()
            {
                public Integer invoke(Point t)
                {
                    return state.pos.getX() < t.getX() ? -1 : state.pos.getX() > t.getX() ? 1 : 0;
                }
            });
        // A negative search result is complemented into an index, then clamped to 0..count-1, so a
        // mouse past either end still selects the end marker.
        if (closestIndex < 0)
            closestIndex = ~closestIndex;
        if (closestIndex < 0)
            closestIndex = 0;
        if (closestIndex > markerPositions.getCount() - 1)
            closestIndex = markerPositions.getCount() - 1;
        // At either end the missing neighbour is replaced by the found marker itself.
        int prevIndex = closestIndex > 0 ? closestIndex - 1 : closestIndex;
        int nextIndex = closestIndex < markerPositions.getCount() - 1 ? closestIndex + 1 : closestIndex;
        double prevPt = markerPositions.inner[prevIndex].getX();
        double closestPt = markerPositions.inner[closestIndex].getX();
        double nextPt = markerPositions.inner[nextIndex].getX();
        double prevDist = Math.abs(prevPt - state.pos.getX());
        double closestDist = Math.abs(closestPt - state.pos.getX());
        double nextDist = Math.abs(nextPt - state.pos.getX());
        Rect prevBox = getMarkerBoundingBox.invoke(prevIndex);
        Rect closestBox = getMarkerBoundingBox.invoke(closestIndex);
        Rect nextBox = getMarkerBoundingBox.invoke(nextIndex);
        boolean containsPrev = prevBox.containsPoint(state.pos);
        boolean containsClosest = closestBox.containsPoint(state.pos);
        boolean containsNext = nextBox.containsPoint(state.pos);
        if (closestDist <= prevDist && closestDist <= nextDist)
        {
            if (!isReverse && containsNext)
                return nextBox;
            if (isReverse && containsPrev)
                return prevBox;
            return closestBox;
        }
        else if (prevDist <= closestDist && prevDist <= nextDist)
        {
            if (!isReverse && containsClosest)
                return closestBox;
            return getMarkerBoundingBox.invoke(prevIndex);
        }
        else if (nextDist <= closestDist && nextDist <= prevDist)
        {
            if (isReverse && containsClosest)
                return closestBox;
            return getMarkerBoundingBox.invoke(nextIndex);
        }
        return Rect.getEmpty();
    }

    public boolean testAreaOver(final Series seriesThis, NumericAxisBase ya, Point mouse, Point markerPos, boolean snapped)
    {
        // A marker with either coordinate NaN never matches.
        if (Double.isNaN(markerPos.getX()) || Double.isNaN(markerPos.getY()))
            return false;
        // The baseline is the value axis reference value scaled to pixels, or 0 without an axis.
        // Example: baseline 200 and marker y 120; a mouse y of 150 lies between them, 100 does
        // not.
        double zero = ya != null ? ya.scaleValue(ya.getReferenceValue()) : 0f;
        if (!(mouse.getY() >= zero && mouse.getY() <= markerPos.getY() || mouse.getY() <= zero && mouse.getY() >= markerPos.getY()))
            return false;
        return true;
    }

    class SeriesValueMarkerState
    {
        public double maxPosition;
        public Point pos;
    }
}
