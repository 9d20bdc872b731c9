/*
 * Turns pointer pixel positions into item indices, pixel distances and interpolated or snapped
 * series values, hit-tests strokes, polygons and shapes, drives main and marker highlighting,
 * forwards mouse events to the owning viewer, manages the default tooltip and keeps a keyed set of
 * alternate views for a chart series. Index work goes back through Series: getSeriesValueHelper
 * asks the series for the previous and next indices and their pixel distances, then blends or
 * snaps the two values. Instance fields hold state that spans calls: the last highlighting infos,
 * the last hover item, the mouse-over, pressed and deferred enter/leave flags, the tooltip content
 * and container, and the alternate views. The deferral flags assume enter, move and leave calls
 * arrive in pointer order.
 */
package com.lorvotor.mobile.controls;

/**
 * Holds mutable per-instance interaction state, so the result of one call can depend on earlier
 * mouse, highlight and tooltip calls made on the same instance.
 */
class SeriesInteractionManager implements ISeriesInteractionManager 
{
    /**
     * Tolerance on |proportion - 0.5| in getSeriesValuePositionHelper; below it the two
     * neighbouring indices count as equally far from the pointer.
     */
    private static final double _closenessFactor = 1E-07;
    
    // Returns the distance in pixels from a particular index for a given axis and given point in pixels (absolute position, not relative to offset).  
    // Smaller values mean the point is closer to the index.
    @Override
    public double getDistanceToIndexHelper(Series series, Point seriesPointPixelPos, int index, Axis indexAxis, ScalerParams indexScalerParams, double offset, int totalItemsCount, Func__2<Point, Double> pointToIndex)
    {
        // if no index axis then cannot calculate distance
        if (indexAxis == null)
            return Double.POSITIVE_INFINITY;

        // if outside the range, then the index is "infinitely far away"
        if (index < 0 || index > totalItemsCount - 1)
            return Double.POSITIVE_INFINITY;

        // NaN marks a neighbour outside 0..totalItemsCount-1; the fill-in steps below copy the
        // other neighbour over it, and if both are missing the result stays NaN.
        double below = Double.NaN;
        double above = Double.NaN;
        double target = Double.NaN;

        // Fractional part of the pointer's exact index, used as the blend weight between the below
        // and above pixels.
        double proportion = 0;

        // On a sorting axis, positions count in sorted order, so a sorted slot is mapped through
        // getSortedIndices to an item, then to that item's unscaled value, and then to a pixel.
        if (indexAxis.getIsSorting())
        {
            ISortingAxis indexAxisSorting = (ISortingAxis) indexAxis;
            // pointToIndex gives the pointer's fractional position in sorted-slot space rather
            // than a raw item index.
            double exactItemIndex = pointToIndex.invoke(seriesPointPixelPos);
            int lowerIndex = (int)Math.floor(exactItemIndex);
            int upperIndex = (int)Math.ceil(exactItemIndex);

            // Example: exactItemIndex 3.25 gives lowerIndex 3, upperIndex 4 and proportion 0.25; a
            // whole value such as 3.0 gives lowerIndex = upperIndex = 3 and proportion 0.
            proportion = exactItemIndex - lowerIndex;

            if (lowerIndex >= 0 && lowerIndex < totalItemsCount)
            {
                // Each pixel carries the same offset as target, so the offset cancels in the
                // subtraction at the end.
                below = offset + indexAxis.getScaledValue(indexAxisSorting.getUnscaledValueAt(indexAxisSorting.getSortedIndices().inner[lowerIndex]), indexScalerParams);
            }

            if (upperIndex >= 0 && upperIndex < totalItemsCount)
            {
                above = offset + indexAxis.getScaledValue(indexAxisSorting.getUnscaledValueAt(indexAxisSorting.getSortedIndices().inner[upperIndex]), indexScalerParams);
            }

            // At the first or last slot only one neighbour exists, so both ends collapse onto it
            // and the blend returns that pixel whatever the proportion.
            if (Double.isNaN(below) && !Double.isNaN(above))
                below = above;
            if (Double.isNaN(above) && !Double.isNaN(below))
                above = below;

            // This check always passes, because out-of-range indices already returned infinity
            // above.
            if (index >= 0 && index < totalItemsCount)
            {
                target = offset + indexAxis.getScaledValue(indexAxisSorting.getUnscaledValueAt(indexAxisSorting.getSortedIndices().inner[index]), indexScalerParams);
            }
        }
        else 
        {
            // On a non-sorting axis the item index itself is the axis value, so it is scaled
            // directly with no lookup through sorted indices.
            double exactItemIndex = series.getExactItemIndex(seriesPointPixelPos);
            int lowerIndex = (int)Math.floor(exactItemIndex);
            int upperIndex = (int)Math.ceil(exactItemIndex);

            proportion = exactItemIndex - lowerIndex;

            if (lowerIndex >= 0 && lowerIndex < totalItemsCount)
            {
                below = offset +  indexAxis.getScaledValue(lowerIndex, indexScalerParams);
            }

            if (upperIndex >= 0 && upperIndex < totalItemsCount)
            {
                above = offset + indexAxis.getScaledValue(upperIndex, indexScalerParams);
            }

            if (Double.isNaN(below) && !Double.isNaN(above))
                below = above;
            if (Double.isNaN(above) && !Double.isNaN(below))
                above = below;

            if (index >= 0 && index < totalItemsCount)
            {
                target = offset + indexAxis.getScaledValue(index, indexScalerParams);
            }
        }

        // Distance between the index's pixel and the pointer's interpolated pixel. Example: below
        // 100, above 120, proportion 0.25 gives 105; a target at 120 returns 15. A NaN exact index
        // casts to 0 for the bounds but leaves proportion NaN, so the distance is NaN.
        return Math.abs(target - (below + ((above - below) * proportion)));
    }

    /**
     * Blends the values at the lower and upper positions linearly by proportion. The first pair of
     * indices reads the list; the unsorted pair only detects the first and last items.
     */
    @Override
    public double getInterpolatedSeriesValue(Series series, double proportion, IList__1<Double> valuesList, int lowerItemIndexOrSortedIndex, int upperItemIndexOrSortedIndex, int lowerItemIndexUnsorted, int upperItemIndexUnsorted, double offset, boolean isIndexAxisSorting)
    {
        double below = Double.NaN;
        double above = Double.NaN;

        // A position outside the list leaves that side NaN, which the edge rules below may replace
        // with the other side.
        if (lowerItemIndexOrSortedIndex >= 0 && lowerItemIndexOrSortedIndex < valuesList.getCount())
        {
            below = valuesList.getItem(lowerItemIndexOrSortedIndex);
        }

        if (upperItemIndexOrSortedIndex >= 0 && upperItemIndexOrSortedIndex < valuesList.getCount())
        {
            above = valuesList.getItem(upperItemIndexOrSortedIndex);
        }

        // An upper unsorted index of 0 means the pointer sits at or before the first item, so that
        // value is returned without blending.
        if (upperItemIndexUnsorted == 0)
            return above;

        // In the same way, a lower index on the last item returns its value unblended.
        if (lowerItemIndexUnsorted == valuesList.getCount() - 1)
            return below;

        // With a non-zero offset on a non-sorting axis, a missing upper value falls back to the
        // lower one while the pointer is in the lower half (proportion at most 0.5).
        if (Double.isNaN(above) && offset != 0 && proportion <= .5 && !isIndexAxisSorting)
        {
            return below;
        }

        // Mirror rule: a missing lower value falls back to the upper one when the pointer is in
        // the upper half.
        if (Double.isNaN(below) && offset != 0 && proportion >= .5 && !isIndexAxisSorting)
        {
            return above;
        }

        // Example: below 10, above 20, proportion 0.3 gives 10 * 0.7 + 20 * 0.3 = 13. A NaN on
        // either side that reaches this line makes the result NaN.
        return below * (1 - proportion) + above * proportion;
    }

    /**
     * Returns two buckets, the one at or before the position and the one after it, or null when
     * there is no axis or no bucket. Element 0 of each bucket is its start coordinate.
     */
    @Override
    public double[][] getMatchingBuckets(Series series, CategoryAxisBase categoryIndexAxis, List__1<double[]> buckets, int maxNumBuckets, int index, Point dataPosition, boolean snap)
    {
        int lowerBucketStartIndex = 0;
        int upperBucketEndIndex = 0;

        if (categoryIndexAxis == null)
        {
            return null;
        }
        // On a sorting axis, buckets are located by binary search on the pointer's x coordinate,
        // not by item index.
        if (categoryIndexAxis.getIsSorting())
        {
            // The search compares pixel-space x against bucket starts, so the world data position
            // is converted first.
            Point point = series.fromWorldPosition(dataPosition);
            // Twice the viewport's right edge is passed as the reversal offset, which the search
            // uses only when the axis is inverted.
            lowerBucketStartIndex = bucketBinarySearch(buckets, point, categoryIndexAxis.getIsInverted(), series.getView().getViewport()._right * 2);

            // A negative result is the complement of the insertion point, and the bucket before it
            // is wanted. Example: ~3 (-4) becomes 3 - 1 = 2.
            if (lowerBucketStartIndex < 0)
                lowerBucketStartIndex = ~lowerBucketStartIndex - 1;

            if (lowerBucketStartIndex < 0)
                lowerBucketStartIndex = 0;

            if (lowerBucketStartIndex > buckets.getCount() - 1)
                lowerBucketStartIndex = buckets.getCount() - 1;
            // The upper bucket is the next one, clamped to the last; with a single bucket both
            // ends are bucket 0.
            int temp = (lowerBucketStartIndex) + 1;
            upperBucketEndIndex = temp > buckets.getCount() - 1 ? buckets.getCount() - 1 : temp;
        }
        else
        {
            // Off a sorting axis, buckets follow item indices, found from the items just before
            // and after the position.
            int previousIndex = series.getPreviousOrExactIndex(dataPosition, snap);
            int nextIndex = series.getNextOrExactIndex(dataPosition, snap);

            // Dividing an item index by maxNumBuckets and flooring gives its bucket number.
            // Example: index 17 with maxNumBuckets 5 gives 3. An index of -1 gives -1, which is
            // clamped below.
            int previousBucketIndex = (int)Math.floor((double)previousIndex / (double)maxNumBuckets);
            int nextBucketIndex = (int)Math.floor((double)nextIndex / (double)maxNumBuckets);

            // Subtracting index rebases bucket numbers to positions in the buckets list. Example:
            // bucket 3 with index 2 gives list position 1.
            lowerBucketStartIndex = previousBucketIndex - index;
            upperBucketEndIndex = nextBucketIndex - index;

            // When both items fall in the same bucket, the upper end moves one bucket on so that
            // two distinct buckets are returned, unless the clamps below pull it back.
            if (upperBucketEndIndex == lowerBucketStartIndex)
            {
                upperBucketEndIndex++;
            }
        }

        // These clamps keep both ends inside the list. On an empty list the lower end goes to 0
        // and then to -1, the upper end ends at -1, and the check below returns null.
        if (lowerBucketStartIndex < 0)
            lowerBucketStartIndex = 0;

        if (lowerBucketStartIndex > buckets.getCount() - 1)
            lowerBucketStartIndex = buckets.getCount() - 1;

        if (upperBucketEndIndex < 0)
            upperBucketEndIndex = 0;

        if (upperBucketEndIndex > buckets.getCount() - 1)
            upperBucketEndIndex = buckets.getCount() - 1;

        if (lowerBucketStartIndex >= 0 && upperBucketEndIndex >= 0)
        {
            return new double[][] { buckets.inner[lowerBucketStartIndex], buckets.inner[upperBucketEndIndex] };
        }
        else
        {
            return null;
        }
    }

    // Returns the index of the bucket starting at the position, or the bitwise complement of the insertion point.
    private static int bucketBinarySearch(IList__1<double[]> buckets, Point dataPosition, boolean isReversed, double reversalOffset)
    {
        // Standard binary search over buckets ordered by their element 0, returning a hit index or
        // ~insertionPoint.
        int lo = 0;
        int hi = buckets.getCount() - 1;

        int mid;

        while (lo <= hi)
        {
            // Halving the difference keeps the midpoint from overflowing int, as (lo + hi) / 2
            // could for large bounds.
            mid = lo + ((hi - lo) >> 1);
            double[] b = buckets.getItem(mid);

            int compareResult = -1;

            // Subtracting both sides from reversalOffset flips the comparison, so an inverted axis
            // expects bucket starts that decrease along the list. Example: offset 800, x 300,
            // start 200 gives 500 < 600, so the search goes left.
            if (isReversed)
            {
                if (reversalOffset - dataPosition.getX() < reversalOffset - b[0])
                {
                    compareResult = -1;
                }
                else if (reversalOffset - dataPosition.getX() > reversalOffset - b[0])
                {
                    compareResult = 1;
                }
                else
                {
                    compareResult = 0;
                }
            }
            else
            {
                if (dataPosition.getX() < b[0])
                {
                    compareResult = -1;
                }
                else if (dataPosition.getX() > b[0])
                {
                    compareResult = 1;
                }
                else
                {
                    compareResult = 0;
                }
            }

            // A negative comparison means the pointer is before this bucket's start, so the search
            // continues in the lower half.
            if (compareResult < 0)
            {
                hi = mid - 1;
            }
            else if (compareResult > 0)
            {
                lo = mid + 1;
            }
            else
            {
                return mid;
            }
        }
        // lo is where the pointer would be inserted. Example: starts 0, 10, 20 and x 15 end with
        // lo 2, returning ~2 = -3; the caller turns this into bucket 1, which starts at 10.
        return ~lo;
    }

    // Returns the previous or exact item index.  Returns -1 if no matching index exists.
    @Override
    public int getPreviousOrExactIndexHelper(Series series, Point dataPosition, boolean autoAdjust, Axis indexAxis, Func__2<Point, Double> pointToIndex, IList__1<Double> valuesListLookup)
    {
        // Without an index axis, neither sorted slots nor item indices can be derived.
        if (indexAxis == null)
        {
            return -1;
        }

        // if the values column is presorted, its positions already match the sorting index axis.  Otherwise, for a
        // sorting index axis, values are looked up through the axis's sorted indices.
        boolean usesPresortedColumn = series.getUsesPresortedValueColumn();

        // On a sorting axis the result is a sorted-slot position rather than an item index, and
        // callers map it through getSortedIndices.
        boolean indexAxisIsSorting = indexAxis.getIsSorting();

        ISortingAxis indexAxisSorting = null;

        if (indexAxisIsSorting)
        {
            indexAxisSorting = (ISortingAxis) indexAxis;
        }

        double exactItemIndex = 0;

        int lowerIndex = 0;
        int upperIndex = 0;

        if (indexAxisIsSorting)
        {
            // A NaN conversion means the pointer cannot be placed on the axis, so no index is
            // reported.
            double converted = pointToIndex.invoke(dataPosition);
            if (Double.isNaN(converted))
                return -1;

            // Flooring picks the item at or before the pointer. Example: 4.6 gives 4, and an exact
            // 4.0 also gives 4. upperIndex is not used after this point.
            lowerIndex = (int)Math.floor(converted);
            upperIndex = (int)Math.ceil(converted);
        }
        else
        {
            exactItemIndex = series.getExactItemIndex(dataPosition);
            if (Double.isNaN(exactItemIndex))
                return -1;

            lowerIndex = (int)Math.floor(exactItemIndex);
            upperIndex = (int)Math.ceil(exactItemIndex);
        }

        IList__1<Double> valuesList = valuesListLookup;
        if (valuesList == null)
            return -1;

        // The floor is checked against the values count, so a pointer before the first item or
        // past the last gives -1.
        if (lowerIndex < 0 || lowerIndex > valuesList.getCount() - 1)
        {
            return -1;
        }

        // if result is not allowed to be skipped if a point value is NaN, return index.
        if (!autoAdjust)
        {
            // With autoAdjust off, a NaN value at the slot is returned as it is instead of being
            // skipped.
            return lowerIndex;
        }

        double value = Double.NaN;

        // Unless the column is presorted, a sorted slot must be mapped to its item index before
        // the value is read. The guards leave value NaN when the slot or the mapped index is out
        // of range, and the loop below then moves on.
        if (indexAxisIsSorting && !usesPresortedColumn)
        {
            if (lowerIndex < indexAxisSorting.getSortedIndices().getCount() && indexAxisSorting.getSortedIndices().inner[lowerIndex] < valuesList.getCount())
            {
                value = valuesList.getItem(indexAxisSorting.getSortedIndices().inner[lowerIndex]);
            }
        }
        else
        {
            value = valuesList.getItem(lowerIndex);
        }

        // Walks backward past NaN values. Example: values [1, NaN, NaN, 4] with a start at 2 test
        // 2 and 1 (both NaN), then 0, which has value 1, so 0 is returned.
        while (Double.isNaN(value))
        {
            lowerIndex = lowerIndex - 1;

            // if item index goes out of bounds without finding a non-NaN value, then exit
            if (lowerIndex < 0 || lowerIndex > valuesList.getCount() - 1)
                return -1;

            if (indexAxisIsSorting && !usesPresortedColumn)
            {
                value = valuesList.getItem(indexAxisSorting.getSortedIndices().inner[lowerIndex]);
            }
            else
            {
                value = valuesList.getItem(lowerIndex);
            }
        }

        return lowerIndex;
    }

    // Returns an interpolated or snapped (non-interpolated) series value from an index position.
    @Override
    public double getSeriesValueHelper(Series series, IList__1<Double> valuesListLookup, Point dataPosition, Axis indexAxis, ScalerParams indexAxisSPs, double offset, Func__2<Point, Double> pointToIndex, boolean interpolate, boolean skipNaN)
    {
        // Without values there is nothing to read or blend.
        IList__1<Double> valuesList = valuesListLookup;
        if (valuesList == null)
            return Double.NaN;

        boolean usesPresortedColumn = series.getUsesPresortedValueColumn();

        // Both neighbours come through the series, with skipNaN acting as autoAdjust, so NaN items
        // can be stepped over and the blend spans the nearest real values.
        int lowerItemIndex = series.getPreviousOrExactIndexHelper(dataPosition, skipNaN, indexAxis, pointToIndex, valuesList);
        int upperItemIndex = series.getNextOrExactIndexHelper(dataPosition, skipNaN, indexAxis, pointToIndex, valuesList);
        // Pixel distances from the pointer to each neighbour set the blend weight or the snap
        // choice below.
        double distanceBelowIndex = series.getDistanceToIndex(dataPosition, lowerItemIndex, indexAxis, indexAxisSPs, offset);
        double distanceAboveIndex = series.getDistanceToIndex(dataPosition, upperItemIndex, indexAxis, indexAxisSPs, offset);

        // for indexAxis sorting, use sorted indices
        int sortedLowerItemIndex = lowerItemIndex;
        int sortedUpperItemIndex = upperItemIndex;

        boolean isSorting = indexAxis.getIsSorting();
        if (isSorting && !usesPresortedColumn)
        {
            ISortingAxis sortingAxis = (ISortingAxis) indexAxis;
            if (sortedLowerItemIndex >= 0 && sortedLowerItemIndex < sortingAxis.getSortedIndices().getCount())
            {
                sortedLowerItemIndex = sortingAxis.getSortedIndices().inner[lowerItemIndex];
            }
            else
            {
                sortedLowerItemIndex = lowerItemIndex;
            }
            if (sortedUpperItemIndex >= 0 && sortedLowerItemIndex < sortingAxis.getSortedIndices().getCount())
            {
                sortedUpperItemIndex = sortingAxis.getSortedIndices().inner[upperItemIndex];
            }
            else
            {
                sortedUpperItemIndex = upperItemIndex;
            }
        }
        // Share of the gap already covered from the lower neighbour. Example: 6 px to lower and 2
        // px to upper gives 0.75, weighting the upper value by 0.75.
        double proportionFromBelow = distanceBelowIndex / (distanceAboveIndex + distanceBelowIndex);

        // On an exact hit the weight is forced to 0 or 1 instead of computed. If both distances
        // are 0, the 0/0 NaN becomes 0 and then 1, so the upper value wins.
        if (distanceBelowIndex == 0)
            proportionFromBelow = 0;

        if (distanceAboveIndex == 0)
            proportionFromBelow = 1;

        // if we are not interpolating, then we snap to the closest data point index rather than interpolating between the two
        if (!interpolate)
        {
            // When snapping, the nearer neighbour supplies the value, and ties go to the upper
            // one.
            if (distanceAboveIndex <= distanceBelowIndex)
            {
                if (sortedUpperItemIndex >= 0 && sortedUpperItemIndex < valuesList.getCount())
                {
                    return valuesList.getItem(sortedUpperItemIndex);
                }
            }
            else
            {
                if (sortedLowerItemIndex >= 0 && sortedLowerItemIndex < valuesList.getCount())
                {
                    return valuesList.getItem(sortedLowerItemIndex);
                }
            }
            // NaN is returned when the chosen neighbour is -1 or beyond the list.
            return Double.NaN;
        }

        // Passes the mapped indices for the value lookup and the raw ones for the edge rules, with
        // isSorting switching off the half-range fallbacks.
        return series.getInterpolatedSeriesValue(proportionFromBelow, valuesList, sortedLowerItemIndex, sortedUpperItemIndex, lowerItemIndex, upperItemIndex, offset, isSorting);
    }

    /**
     * Treats the low and high segment arrays as parallel, pair i being one band section of
     * two-point segments, and hits when the pointer is near either line, near a connecting edge or
     * inside the band.
     */
    @Override
    public boolean testHighLowStrokeOver(Series series, Point pixelPos, boolean isTouch)
    {
        Point[][] low = series.getLowStrokeSegments(pixelPos);
        Point[][] high = series.getHighStrokeSegments(pixelPos);
        // Without low segments nothing is tested, even if high segments exist.
        if (low == null)
        {
            return false;
        }

        for (int i = 0; i < low.length; i++)
        {
            Point[] lowSegment = low[i];

            if (lowSegment == null || lowSegment.length != 2)
                continue;

            // Hit tolerance is half the drawn thickness plus the touch or mouse allowance, so
            // thicker strokes are easier to hit.
            if (GeometryUtil.isPointNearLineSegment(pixelPos, lowSegment[0], lowSegment[1], series.getActualThickness() / 2 + series.getHitTestAllowance(isTouch)))
            {
                return true;
            }

            // A low segment with no matching high segment is tested only as a line.
            if (high == null || i >= high.length)
                continue;

            Point[] highSegment = high[i];

            if (highSegment == null || highSegment.length != 2)
                continue;

            if (GeometryUtil.isPointNearLineSegment(pixelPos, highSegment[0], highSegment[1], series.getActualThickness() / 2 + series.getHitTestAllowance(isTouch)))
            {
                return true;
            }

            // The vertical edges joining the low and high ends close the band, so the pointer on
            // those edges counts as a hit.
            if (GeometryUtil.isPointNearLineSegment(pixelPos, lowSegment[0], highSegment[0], series.getActualThickness() / 2 + series.getHitTestAllowance(isTouch)))
            {
                return true;
            }

            if (GeometryUtil.isPointNearLineSegment(pixelPos, lowSegment[1], highSegment[1], series.getActualThickness() / 2 + series.getHitTestAllowance(isTouch)))
            {
                return true;
            }

            // The closed quadrilateral runs high start, high end, low end, low start and back, so
            // a pointer between the two lines is inside.
            Point[] poly = new Point[] { highSegment[0], highSegment[1], lowSegment[1], lowSegment[0], highSegment[0] };

            if (PolygonUtil.polygonContainsPoint(ListCaster.toIList(poly), pixelPos))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests every figure and segment of the stroke path; only the hit-test allowance widens the
     * test, not the stroke thickness.
     */
    @Override
    public boolean testNearStroke(Series series, Point pixelPos, boolean isTouch, PathGeometry stroke)
    {
        if (stroke == null)
            return false;

        for (int i = 0; i < stroke.getFigures().getCount(); i++)
        {
            PathFigure figure = stroke.getFigures().inner[i];
            for (int j = 0; j < figure.getSegments().getCount(); j++)
            {
                // Segments are expected to be PolyLineSegment; any other segment type throws
                // ClassCastException at this cast.
                PolyLineSegment segment = (PolyLineSegment) figure.getSegments().inner[j];

                // A polyline segment holds no start point of its own, so the figure's start point
                // anchors it.
                if (GeometryUtil.isPointNearPolyline(pixelPos, figure.getStartPoint(), segment.getPoints(), series.getHitTestAllowance(isTouch)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first segment of the first figure is taken as the polygon; further figures and
     * segments do not affect the result.
     */
    @Override
    public boolean testOverPoly(Series series, Point pixelPos, PathGeometry poly)
    {
        boolean isOver = false;

        if (poly == null)
            return false;

        if (poly.getFigures().getCount() > 0)
        {
            PathFigure figure = poly.getFigures().inner[0];

            if (figure.getSegments().getCount() > 0)
            {
                PolyLineSegment segment = (PolyLineSegment) figure.getSegments().inner[0];

                if (PolygonUtil.polygonContainsPoint(segment.getPoints(), pixelPos))
                {
                    isOver = true;
                }
            }
        }
        return isOver;
    }

    // Returns the next or exact item index.  Returns -1 if no matching index exists.
    @Override
    public int getNextOrExactIndexHelper(Series series, Point dataPosition, boolean autoAdjust, Axis indexAxis, Func__2<Point, Double> pointToIndex, IList__1<Double> valuesListLookup)
    {
        // Mirrors getPreviousOrExactIndexHelper but rounds up and scans forward. Unlike that
        // method, it calls indexAxis without first checking it for null.
        double exactItemIndex = 0;

        boolean usesPresortedColumn = series.getUsesPresortedValueColumn();

        boolean indexAxisIsSorting = indexAxis.getIsSorting();

        ISortingAxis indexAxisSorting = null;

        if (indexAxisIsSorting)
        {
            indexAxisSorting = (ISortingAxis) indexAxis;
        }

        int lowerIndex = 0;
        int upperIndex = 0;

        if (indexAxisIsSorting)
        {
            double converted = pointToIndex.invoke(dataPosition);
            if (Double.isNaN(converted))
                return -1;

            lowerIndex = (int)Math.floor(converted);
            upperIndex = (int)Math.ceil(converted);
        }
        else
        {
            exactItemIndex = series.getExactItemIndex(dataPosition);
            if (Double.isNaN(exactItemIndex))
                return -1;

            // Ceiling picks the item at or after the pointer. Example: 4.2 gives 5, while an exact
            // 4.0 gives 4, so on an exact hit the previous and next lookups agree.
            lowerIndex = (int)Math.floor(exactItemIndex);
            upperIndex = (int)Math.ceil(exactItemIndex);
        }

        IList__1<Double> valuesList = valuesListLookup;
        if (valuesList == null)
            return -1;

        if (upperIndex < 0 || upperIndex > valuesList.getCount() - 1)
        {
            return -1;
        }

        // if result is not allowed to be skipped if a point value is NaN, return index.
        if (!autoAdjust)
        {
            return upperIndex;
        }

        double value = Double.NaN;

        if (indexAxisIsSorting && !usesPresortedColumn)
        {
            // Guarded as in the backward scan: an unmappable slot leaves value NaN, so the loop
            // steps forward to the next slot.
            if (upperIndex < indexAxisSorting.getSortedIndices().getCount() && indexAxisSorting.getSortedIndices().inner[upperIndex] < valuesList.getCount())
            {
                value = valuesList.getItem(indexAxisSorting.getSortedIndices().inner[upperIndex]);
            }
        }
        else
        {
            value = valuesList.getItem(upperIndex);
        }

        // Walks forward past NaN values, giving -1 if it runs off the end. Example: values [1,
        // NaN, NaN, 4] from slot 1 test 2 and then return 3.
        while (Double.isNaN(value))
        {
            upperIndex = upperIndex + 1;

            // if item index goes out of bounds without finding a non-NaN value, then exit
            if (upperIndex < 0 || upperIndex > valuesList.getCount() - 1)
                return -1;

            if (indexAxisIsSorting && !usesPresortedColumn)
            {
                value = valuesList.getItem(indexAxisSorting.getSortedIndices().inner[upperIndex]);
            }
            else
            {
                value = valuesList.getItem(upperIndex);
            }
        }

        return upperIndex;
    }

    @Override
    public double getExactUnsortedItemIndexHelper(Series series, Point dataPixel, Axis indexAxis)
    {
        // Maps a pixel to an unscaled axis value and asks the sorting axis for the closest
        // unsorted item index, returning -1 when the window or viewport is empty, the axis is null
        // or there is no owner viewer.
        Rect windowRect = series.getView().getWindowRect();
        Rect viewport = series.getView().getViewport();

        if (windowRect.getIsEmpty() || viewport.getIsEmpty() || indexAxis == null)
            return -1;

        Rect effectiveViewport = series.getEffectiveViewport(series.getView());
        ISortingAxis indexAxisSorting = null;

        if (indexAxis.getIsSorting())
        {
            indexAxisSorting = (ISortingAxis) indexAxis;
        }

        ScalerParams indexAxisSPs = new ScalerParams(windowRect, viewport, indexAxis.getIsInverted(), effectiveViewport);

        SeriesViewer owner = series.getSeriesViewer();
        if (owner == null)
            return -1;

        indexAxisSPs.effectiveViewportRect = series.getEffectiveViewport(series.getView());
        // The content viewport bounds the linear lookups below, while windowRect gives the
        // pointer's relative position.
        Rect viewportRect = series.getContentViewport(series.getView());

        double unscaledValue;

        // testedIndex holds the unsorted item index closest to the unscaled value found at the pixel position.
        double testedIndex = -1;


        // if the indexAxis is vertical, then a linear lookup is made for the unscaled value between the range top and range
        // bottom according to the pixel position of the touch point within the vertical edges of this series view.
        if (indexAxis.getIsVertical())
        {
            // Example: unscaled 100 at the top and 0 at the bottom, with the pointer a quarter of
            // the way down the window, give 100 + (0 - 100) * 0.25 = 75.
            double unscaledValueAtTop = indexAxis.getUnscaledValue(viewportRect._top, indexAxisSPs);
            double unscaledValueAtBottom = indexAxis.getUnscaledValue(viewportRect._bottom, indexAxisSPs);
            double relativeY = dataPixel.getY() - windowRect._top;
            double relativeYProportion = relativeY / windowRect._height;

            unscaledValue = unscaledValueAtTop + (unscaledValueAtBottom - unscaledValueAtTop) * relativeYProportion;
        }
        else
        {
            // if the indexAxis is horizontal and is a CategoryDateTimeAxis, then a linear lookup is made for the unscaled value between
            // the actual range minimum and range maximum according to the pixel position of the touch point within the horizontal edges of this series view.

            if (!indexAxis.getIsCategoryDateTime())
            {
                // read the unscaled value directly at the touch pixel position
                Point p = series.fromWorldPosition(dataPixel);

                unscaledValue = indexAxis.getUnscaledValue(p.getX(), indexAxisSPs);
            }
            else
            {
                double unscaledValueAtLeft = indexAxis.getUnscaledValue(viewportRect._left, indexAxisSPs);
                double unscaledValueAtRight = indexAxis.getUnscaledValue(viewportRect._right, indexAxisSPs);
                // Same linear mapping across the width: a pointer at 40% of the window width takes
                // the value 40% of the way from left to right.
                double relativeX = dataPixel.getX() - windowRect._left;
                double relativeXProportion = relativeX / windowRect._width;

                unscaledValue = unscaledValueAtLeft + (unscaledValueAtRight - unscaledValueAtLeft) * relativeXProportion;
            }
        }

        if (indexAxis.getIsDateTime())
        {
        }

        testedIndex = indexAxisSorting.getExactUnsortedIndexClosestToUnscaledValue(unscaledValue);

        return testedIndex;
    }

    @Override
    public boolean testShapesOver(Series series, Point pixelPos, boolean isTouch)
    {
        // Hit-tests against the bounding box of the series value under the pixel rather than the
        // drawn geometry.
        Rect bbox = series.getSeriesValueBoundingBoxFromSeriesPixel(pixelPos);

        if (bbox.getIsEmpty())
            return false;
        else
        {
            double allowance = series.getHitTestAllowance(isTouch);
            // Grows the box by the touch or mouse allowance on each side so small shapes stay easy
            // to hit.
            Rect inflatedRect = RectUtil.inflate(bbox, allowance);
            return inflatedRect.containsPoint(pixelPos);
        }
    }

    // Returns a series value point in pixels for a given point in pixels. (relative positions, not absolute)
    @Override
    public Point getSeriesValuePositionHelper(Series series, Point pixelPos, boolean isSnappingDataPos, boolean autoAdjust, double offset, Axis valueAxis, Axis indexAxis, 
        Func__4<Point, Boolean, Boolean, Double> getSeriesValue, 
        Func__3<Point, Boolean, Integer> getPreviousIndex, 
        Func__3<Point, Boolean, Integer> getNextIndex)
    {
        // Each early return gives a NaN point, so callers can detect a missing position with
        // Double.isNaN.
        if (valueAxis == null || indexAxis == null)
        {
            return new Point(Double.NaN, Double.NaN);
        }

        if (series.getView() == null)
        {
            return new Point(Double.NaN, Double.NaN);
        }

        if (series.getView().getWindowRect().getIsEmpty() || series.getView().getViewport().getIsEmpty())
        {
            return new Point(Double.NaN, Double.NaN);
        }

        Point snappedPixelPos = pixelPos;

        Rect effectiveViewport = series.getEffectiveViewport(series.getView());

        // On a vertical value axis the series reference value is passed to the scaler.
        ScalerParams valueAxisSPs = new ScalerParams(series.getView().getWindowRect(), series.getView().getViewport(), valueAxis.getIsInverted(), effectiveViewport);
        if (valueAxis.getIsVertical())
        {
            valueAxisSPs.setReferenceValue(series.getReferenceValue());
        }

        valueAxisSPs.effectiveViewportRect = series.getEffectiveViewport(series.getView());

        SeriesView seriesView = series.getView();

        Rect viewportRect = series.getContentViewport(seriesView);
        double indexValuePixel = 0;

        // Maps the pointer's place in the window rect onto the content viewport. Example: viewport
        // left 20 and width 400, window left 0 and width 800, and x 200 give 20 + 400 * 200 / 800
        // = 120.
        if (indexAxis.getIsVertical())
        {
            double chartTop = seriesView.getWindowRect()._top;
            indexValuePixel = viewportRect._top + viewportRect._height * (pixelPos.getY() - chartTop) / seriesView.getWindowRect()._height;
        }
        else
        {
            double chartLeft = seriesView.getWindowRect()._left;
            indexValuePixel = viewportRect._left + viewportRect._width * (pixelPos.getX() - chartLeft) / seriesView.getWindowRect()._width;
        }

        // snap to the closer of an indices neighboring to the index or the exact index of mouse pixel pos
        if (!isSnappingDataPos && indexAxis != null)
        {
            int previousIndex = 0;
            int nextIndex = 0;

            // Supplied callbacks take precedence over the series' own lookups, letting a caller
            // substitute its index search.
            if (getPreviousIndex != null)
            {
                previousIndex = getPreviousIndex.invoke(snappedPixelPos, autoAdjust);
            }
            else
            {
                previousIndex = series.getPreviousOrExactIndex(snappedPixelPos, autoAdjust);
            }

            if (getNextIndex != null)
            {
                nextIndex = getNextIndex.invoke(snappedPixelPos, autoAdjust);
            }
            else
            {
                nextIndex = series.getNextOrExactIndex(snappedPixelPos, autoAdjust);
            }

            // If neither neighbour exists there is no item to align to, so the position is NaN.
            if (previousIndex == -1 && nextIndex == -1)
            {
                return new Point(Double.NaN, Double.NaN);
            }

            ScalerParams indexAxisSPs = new ScalerParams(seriesView.getWindowRect(), seriesView.getViewport(), indexAxis.getIsInverted(), effectiveViewport);
            // The index scaler takes the viewer's effective viewport instead of the series' one
            // computed above.
            indexAxisSPs.effectiveViewportRect = series.getSeriesViewer().getEffectiveViewport();

            double distanceBelowIndex = series.getDistanceToIndex(snappedPixelPos, previousIndex, indexAxis, indexAxisSPs, offset);
            double distanceAboveIndex = series.getDistanceToIndex(snappedPixelPos, nextIndex, indexAxis, indexAxisSPs, offset);

            double upperIndexNumeric = nextIndex;
            double belowIndexNumeric = previousIndex;

            // getScaledValue on a sorting axis expects axis values, not positions, so each sorted
            // slot becomes its item's unscaled value.
            if (indexAxis.getIsSorting())
            {
                // for indexAxis sorting, use sorted indices
                ISortingAxis sortingIndexAxis = (ISortingAxis) indexAxis;
                if (upperIndexNumeric >= 0 && upperIndexNumeric < sortingIndexAxis.getSortedIndices().getCount())
                {
                    upperIndexNumeric = sortingIndexAxis.getUnscaledValueAt(sortingIndexAxis.getSortedIndices().inner[(int)upperIndexNumeric]);
                }
                if (belowIndexNumeric >= 0 && belowIndexNumeric < sortingIndexAxis.getSortedIndices().getCount())
                {
                    belowIndexNumeric = sortingIndexAxis.getUnscaledValueAt(sortingIndexAxis.getSortedIndices().inner[(int)belowIndexNumeric]);
                }
            }

            // resolve the distanceBelow and distanceAbove so that the closer 1 can be determined.
            // if they are truly 50/50 % down & up then either should be ok.  use distance below
            double proportion = distanceAboveIndex + distanceBelowIndex;
            if(proportion != 0)
                proportion = distanceAboveIndex / (distanceAboveIndex + distanceBelowIndex);
            // Traced cases: near a 50/50 split, distanceBest equals distanceBelowIndex, so the
            // test below picks the upper item. Otherwise below 3 and above 7 give 7 <= 3, false,
            // so the lower item wins. Ties and exact hits resolve to the upper neighbour.
            double distanceRatio = Math.abs(proportion - .5);
            double distanceBest = distanceBelowIndex;

            if (distanceRatio < _closenessFactor)
            {
                distanceBest = distanceBelowIndex;
            }
            else
            {
                distanceBest = distanceAboveIndex;
            }

            if (distanceBest <= distanceBelowIndex)
            {
                indexValuePixel = offset + indexAxis.getScaledValue(upperIndexNumeric, indexAxisSPs);
            }
            else
            {
                indexValuePixel = offset + indexAxis.getScaledValue(belowIndexNumeric, indexAxisSPs);
            }
        }
        else
        {
            // shift by half a category so the position lines up with the category center; MODE0 needs no shift
            if (indexAxis.getIsCategory() && !indexAxis.getIsDateTime())
            {
                CategoryAxisBase categoryAxis = (CategoryAxisBase) indexAxis;

                if (categoryAxis.getCategoryMode() != CategoryMode.MODE0)
                {
                    // Example: a category size of 40 gives bucketSize 20; on a horizontal,
                    // non-inverted axis the pixel moves 20 toward the left, then offset is added.
                    double bucketSize = categoryAxis.getCategorySize(seriesView.getWindowRect(), seriesView.getViewport(), series.getEffectiveViewport(seriesView)) / 2;
                    double adjust = series.getIsVertical() ? -bucketSize : bucketSize;

                    if (indexAxis.getIsInverted())
                        adjust *= -1;
                    indexValuePixel = indexValuePixel - adjust + offset;
                }
            }
        }

        // The value coordinate is the series value at the pointer, taken from the callback if
        // given, scaled on the value axis.
        double valuePixel = valueAxis.getScaledValue(
            getSeriesValue != null ? getSeriesValue.invoke(snappedPixelPos, isSnappingDataPos, autoAdjust) : series.getSeriesValue(snappedPixelPos, isSnappingDataPos, autoAdjust),
            valueAxisSPs);

        // A vertical index axis puts the index on y and the value on x; otherwise the order is
        // reversed.
        if (indexAxis.getIsVertical())
        {
            return new Point(valuePixel, indexValuePixel);
        }
        else
        {
            return new Point(indexValuePixel, valuePixel);
        }
    }

    /**
     * The last main highlight started or fetched, kept so a later end reaches the same info and a
     * replacement can end the old one.
     */
    private HighlightingInfo _lastHighlightingInfo;

    private HighlightingInfo setLastHighlightingInfo(HighlightingInfo value) { return _lastHighlightingInfo = value; }

    private HighlightingInfo getLastHighlightingInfo() { return _lastHighlightingInfo; }

    /**
     * Marker counterpart of _lastHighlightingInfo, updated only for series with markers.
     */
    private HighlightingInfo _lastMarkerHighlightingInfo;

    private HighlightingInfo setLastMarkerHighlightingInfo(HighlightingInfo value) { return _lastMarkerHighlightingInfo = value; }

    private HighlightingInfo getLastMarkerHighlightingInfo() { return _lastMarkerHighlightingInfo; }

    /**
     * Only forgets the stored infos; nothing is ended in the highlighting manager here.
     */
    @Override
    public void clearHighlights()
    {
        setLastHighlightingInfo(null);
        setLastMarkerHighlightingInfo(null);
    }

    /**
     * Decides from the viewer's behaviour and the caller's flags whether to start or end the main
     * highlight and the marker highlight, swaps in fresh infos and ending replaced ones, then
     * makes sure the animator runs.
     */
    @Override
    public void modifyHighlights(Series series, Object hoverItem, Point pixelPos, boolean doNotAttachToolTip, boolean shouldStart, boolean shouldEnd, boolean ignoreDiscovering, boolean discoveredOrForcedSeries, boolean ignoreSkipChecks)
    {
        // do not attach to tooltips if specified
        if (doNotAttachToolTip)
            return;

        // do not process highlighting if we just performed a zoom operation
        if (series.getSeriesViewer().justZoomed() && !shouldEnd)
            return;

        // do nothing if highlighting mode is none
        if (series.getActualHighlightingMode() == SeriesHighlightingMode.NONE)
            return;

        if (series.getSeriesViewer() == null)
            return;

        SeriesHighlightingBehavior seriesHighlightingBehavior = series.getSeriesViewer().getActualHighlightingBehavior();

        // All three nearest-item behaviours sync highlighting across series; two of them also
        // append this series to the sync, while RETAIN_MAIN_SHAPES keeps main shapes.
        boolean overallSeriesSync = seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS || seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES ||
                seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;

        boolean appendToSeriesSync = seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS ||
                seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES;

        if (!ignoreDiscovering && overallSeriesSync)
        {
            // with synced highlighting, starting is decided by the sync rules below
            shouldStart = false;
        }

        // Series with individual elements and their own highlighting mode, and explicit calls
        // (ignoreDiscovering), are kept out of the appended sync.
        if ((series.getHasIndividualElements() && series.getHasSpecificHighlightingMode()) || ignoreDiscovering)
        {
            appendToSeriesSync = false;
        }

        // The behaviour overrides the caller's flag: NEAREST_ITEMS never treats this series as
        // discovered, RETAIN_MAIN_SHAPES always does.
        if (seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS)
        {
            discoveredOrForcedSeries = false;
        }

        if (seriesHighlightingBehavior == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES)
        {
            discoveredOrForcedSeries = true;
        }

        HighlightingInfo lastMarkerHighlightingInfo = null;
        HighlightingInfo highlightingInfo = null;
        IHighlightingManager highlightingManager = series.getSeriesViewer().getHighlightingManager();
        DoubleAnimator animator = series.getSeriesViewer().getHighlightingAnimator();
        boolean startMain = false;
        boolean endMain = false;
        boolean startMarker = false;
        boolean endMarker = false;

        // Example: under NEAREST_ITEMS on a plain series, append is true and discovered is false,
        // so endMain is true and startMain false. Under RETAIN_MAIN_SHAPES, endMain stays false
        // even for a leave unless ignoreDiscovering or ignoreSkipChecks is set.
        endMain = (shouldEnd && ignoreDiscovering) || (shouldEnd && !overallSeriesSync) || ignoreSkipChecks || appendToSeriesSync && !discoveredOrForcedSeries;

        startMain = !endMain && (ignoreDiscovering || shouldStart ||
             (overallSeriesSync && !appendToSeriesSync) ||
             (overallSeriesSync && appendToSeriesSync && discoveredOrForcedSeries));

        // Markers follow similar rules but also depend on the series' specific mode. Example:
        // under NEAREST_ITEMS a series with a specific mode starts its markers, while one without
        // ends them.
        endMarker = (shouldEnd && (!overallSeriesSync || ignoreDiscovering)) || ignoreSkipChecks || (!series.getHasSpecificHighlightingMode() && overallSeriesSync && appendToSeriesSync && !discoveredOrForcedSeries);

        startMarker = !endMarker && (shouldStart ||
            (overallSeriesSync && series.getHasSpecificHighlightingMode()) ||
            (!series.getHasSpecificHighlightingMode() && overallSeriesSync && !appendToSeriesSync) ||
            (!series.getHasSpecificHighlightingMode() && overallSeriesSync && appendToSeriesSync && discoveredOrForcedSeries));

        // When ending, the info already started is reused so the manager ends the same object it
        // began.
        if (endMain && getLastHighlightingInfo() != null)
        {
            highlightingInfo = getLastHighlightingInfo();
        }
        else
        {
            highlightingInfo = series.getHighlightingInfo(hoverItem, pixelPos, ignoreDiscovering);
            // A different earlier info is ended before the new one is stored, so at most one main
            // info from this instance stays active.
            if (getLastHighlightingInfo() != null && getLastHighlightingInfo() != highlightingInfo && series.getSeriesViewer() != null)
            {
                highlightingManager.endHighlight(getLastHighlightingInfo());
            }
            setLastHighlightingInfo(highlightingInfo);
        }

        if (series.getHasMarkers())
        {
            if (endMarker && getLastMarkerHighlightingInfo() != null)
            {
                lastMarkerHighlightingInfo = getLastMarkerHighlightingInfo();
            }
            else
            {
                lastMarkerHighlightingInfo = series.getMarkerHighlightingInfo(hoverItem, pixelPos, ignoreDiscovering);
                if (getLastMarkerHighlightingInfo() != null && getLastMarkerHighlightingInfo() != lastMarkerHighlightingInfo)
                {
                    highlightingManager.endHighlight(getLastMarkerHighlightingInfo());
                }
                setLastMarkerHighlightingInfo(lastMarkerHighlightingInfo);
            }
        }

        if (endMain)
        {
            highlightingManager.endHighlight(highlightingInfo);
        }
        else if (startMain)
        {
            // A full-range highlight is exclusive only when highlighting is not synced across
            // series or the call is explicit.
            if (highlightingInfo != null && highlightingInfo.getIsFullRange())
            {
                highlightingInfo.setIsExclusive(ignoreDiscovering || !overallSeriesSync);
            }
            highlightingManager.startHighlight(highlightingInfo);
        }

        if (endMarker)
        {
            if (lastMarkerHighlightingInfo != null)
            {
                highlightingManager.endHighlight(lastMarkerHighlightingInfo);
            }
        }
        else if (startMarker)
        {
            if (lastMarkerHighlightingInfo != null)
            {
                highlightingManager.startHighlight(lastMarkerHighlightingInfo);
            }
        }

        // Runs after every start or end so that the change is animated or applied.
        ensureAnimator(series);
    }

    private void ensureAnimator(Series series)
    {
        if (series.getSeriesViewer() != null)
        {
            DoubleAnimator highlightingAnimator = series.getSeriesViewer().getHighlightingAnimator();

            // Starts the animator only when it is idle and has a positive interval; a zero
            // interval skips animation and applies full progress 1.0 at once.
            if (!highlightingAnimator.animationActive() && highlightingAnimator.getIntervalMilliseconds() > 0)
                highlightingAnimator.start();

            if (highlightingAnimator.getIntervalMilliseconds() == 0)
                series.getSeriesViewer().updateHighlights(1.0);
        }
    }

    @Override
    public double applyHighlightingOpacity(Series series, HighlightingInfo info, double currentAlpha, double previousHighlightingProgress, double currentHighlightingProgress, double fadeStrength, boolean isHighlighted)
    {
        // Brighten modes change colour, not opacity, so alpha passes through.
        if (series.getActualHighlightingMode() == SeriesHighlightingMode.BRIGHTEN || series.getActualHighlightingMode() == SeriesHighlightingMode.BRIGHTEN_SPECIFIC)
        {
            return currentAlpha;
        }
        if (series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS || series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS_SPECIFIC)
        {
            double targetProgress = info != null ? info.getProgress() : 0;

            // Progress values are clamped at 1 from above only.
            double firstClamped = previousHighlightingProgress > 1.0 ? 1.0 : previousHighlightingProgress;
            double secondClamped = currentHighlightingProgress > 1.0 ? 1.0 : currentHighlightingProgress;

            targetProgress = targetProgress > 1.0 ? 1.0 : targetProgress;

            // Example: fadeStrength 0.3 with progress 1 and target 1 gives 0.3 + 1 * 0.7 = 1.0
            // (highlighted item stays opaque); target 0 gives 0.3 (others fade to fadeStrength).
            double r = fadeStrength + (targetProgress - Math.max(firstClamped, secondClamped) + 1.0) * (1.0 - fadeStrength);
            return r;
        }

        return currentAlpha;
    }

    @Override
    public Brush applyHighlightingColor(Series series, HighlightingInfo info, Brush currentFill)
    {
        if (series.getActualHighlightingMode() == SeriesHighlightingMode.BRIGHTEN || series.getActualHighlightingMode() == SeriesHighlightingMode.BRIGHTEN_SPECIFIC)
        {
            // Lightening grows with progress up to half strength. Example: progress 1 lightens by
            // 0.5, progress 0.4 by 0.2.
            return getBrightenedBrush(currentFill, (info != null ? info.getProgress() : 0) * .5);
        }
        else if (series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS)
        {
        }
        else if (series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS_SPECIFIC)
        {
        }

        return currentFill;
    }

    protected Brush getBrightenedBrush(Brush brush, double highlightingProgress)
    {
        Brush brightenedBrush = null;
        // A null brush or zero progress returns the input unchanged, avoiding a new brush when
        // nothing changes.
        if (brush == null)
            return brush;

        if (highlightingProgress == 0)
            return brush;

        brightenedBrush = BrushUtil.getLightened(brush, highlightingProgress);

        return brightenedBrush;
    }

    /**
     * Last non-null item under the pointer, reported on leave so listeners get the item that was
     * actually hovered.
     */
    private Object _lastHoverItem;
    /**
     * Tracks whether the pointer is over the series, so simulateHover and onLostMouseCapture know
     * whether an enter or leave is still due.
     */
    private boolean _mouseIsOver;
    /**
     * Set between left button down and up, so a lost capture can deliver the missing button-up.
     */
    private boolean _pressed;

    // Transient flags used to ensure that mouseEnter is stopped until we actually are over an item, but then the corresponding mouseLeave is no longer stopped.
    // Once a mouseLeave happens, then we switch back and then the next mouseEnter starts getting blocked.
    private boolean _isMouseEnterDeferred;
    private boolean _isMouseLeaveDeferred;

    @Override
    public void onMouseEnter(Series series, Point pixelPos, Object contextItem, Object eventArgs, boolean doNotAttachToolTip)
    {
        // The view state and mouse-over flag change first, even when the enter event itself is
        // deferred below.
        series.getView().goToMouseOverState();
        setMouseIsOver(true);

        Object hoverItem;

        // The hover item is resolved from the context item and position and stored before tooltip
        // and highlight work use it.
        hoverItem = series.item(contextItem, pixelPos);
        this.setLastHoverItem(hoverItem);

        if (!doNotAttachToolTip)
        {
            if (series.getSeriesViewer() != null)
            {
                // don't update the tooltip while the content info is dirty
                if (!series.getContentInfo().getIsDirty())
                {
                    updateToolTip(series, pixelPos, hoverItem, eventArgs);
                }
            }
        }

        // A series that defers enter and leave postpones the enter while no item is under the
        // pointer; onMouseMove completes it when an item appears.
        this._isMouseEnterDeferred = false;
        if (series.getShouldDeferEnterAndLeave() && hoverItem == null)
        {
            this._isMouseEnterDeferred = true;
        }

        if (series.getSeriesViewer() != null && !this._isMouseEnterDeferred)
        {
            // Once the enter is delivered, a deferring series arms the matching leave.
            if (series.getShouldDeferEnterAndLeave())
            {
                this._isMouseLeaveDeferred = true;
            }
            // Starts highlighting at the world position; the series counts as discovered when it
            // is the viewer's closest series.
            modifyHighlights(series, hoverItem, series.toWorldPosition(pixelPos), doNotAttachToolTip, true, false, false, series == series.getSeriesViewer().getClosestSeries(), false);

            series.getSeriesViewer().onSeriesMouseEnter(series, hoverItem, eventArgs);
        }
    }

    @Override
    public void simulateHover(Series series, Point pixelPos)
    {
        // The hit test returns the data context through a by-ref holder, read back right after the
        // call.
        DataContext context = null;
        ByRefParam contextParam = new ByRefParam<>(context);
        Series attachedSeries = series.getSeriesViewer().getView().getHitSeries(pixelPos, false, contextParam, false);
        context = (DataContext) contextParam.value;

        // When another series is hit, this one leaves if it was over and the viewer still gets the
        // plot hover.
        if (attachedSeries != series)
        {
            if (getMouseIsOver())
            {
                onMouseLeave(series, pixelPos, null, null, false);
            }
            if (series.getSeriesViewer() != null)
            {
                series.getSeriesViewer().simulatePlotHover(pixelPos);
            }
            return;
        }

        if (series.getSeriesViewer() != null)
        {
            series.getSeriesViewer().simulatePlotHover(pixelPos);
        }

        // Enter is sent only on the first simulated hover, and move on every call, matching a real
        // pointer sequence.
        if (!getMouseIsOver())
        {
            onMouseEnter(series, pixelPos, context, null, false);
        }

        onMouseMove(series, pixelPos, context, null, false);
    }

    @Override
    public void onMouseMove(Series series, Point pixelPos, Object contextItem, Object eventArgs, boolean doNotAttachToolTip)
    {
        setMouseIsOver(true);
        Object hoverItem = series.item(contextItem, pixelPos);

        if (!doNotAttachToolTip)
        {
            updateToolTip(series, pixelPos, hoverItem, eventArgs);
        }
        // Only non-null items replace the last hover item, so moving into a gap keeps the item the
        // later leave reports.
        if (hoverItem != null)
        {
            setLastHoverItem(hoverItem);
        }

        // A deferred enter completes on the first move that finds an item, arming the leave as
        // onMouseEnter would.
        if (series.getSeriesViewer() != null && hoverItem != null &&
            this._isMouseEnterDeferred)
        {
            this._isMouseEnterDeferred = false;
            this._isMouseLeaveDeferred = true;

            modifyHighlights(series, hoverItem, series.toWorldPosition(pixelPos), doNotAttachToolTip, true, false, false, series == series.getSeriesViewer().getClosestSeries(), false);

            series.getSeriesViewer().onSeriesMouseEnter(series, hoverItem, eventArgs);
        }

        // This also runs in the same call right after a deferred enter completes, since the flag
        // was just cleared, so the move event follows the enter.
        if (series.getSeriesViewer() != null && (!series.getShouldDeferEnterAndLeave() || hoverItem != null))
        {
            if (!this._isMouseEnterDeferred)
            {
                modifyHighlights(series, hoverItem, series.toWorldPosition(pixelPos), doNotAttachToolTip, true, false, false, series == series.getSeriesViewer().getClosestSeries(), false);
                series.getSeriesViewer().onSeriesMouseMove(series, hoverItem, eventArgs);
            }
        }
        // A deferring series moving off all items ends its highlight, raises leave with the last
        // item and re-arms enter deferral.
        if (hoverItem == null)
        {
            if (!this._isMouseEnterDeferred)
            {
                if (series.getShouldDeferEnterAndLeave())
                {
                    modifyHighlights(series, hoverItem, series.toWorldPosition(pixelPos), doNotAttachToolTip, false, true, false, series == series.getSeriesViewer().getClosestSeries(), false);
                    series.getSeriesViewer().onSeriesMouseLeave(series, this.getLastHoverItem(), eventArgs);
                    this._isMouseLeaveDeferred = false;
                    this._isMouseEnterDeferred = true;
                }
            }
        }
    }

    @Override
    public void onMouseLeave(Series series, Point pixelPos, Object contextItem, Object eventArgs, boolean doNotAttachToolTip)
    {
        // The view resets and the tooltip hides whether or not the leave event is raised.
        series.getView().goToNormalState();
        setMouseIsOver(false);

        Object lastMouseHoverItem = this.getLastHoverItem();

        series.getView().hideTooltip();

        if (series.getSeriesViewer() != null)
        {
            // The leave event is raised only when it was armed or the series does not defer, so an
            // enter that never fired gets no leave.
            if (this._isMouseLeaveDeferred || !series.getShouldDeferEnterAndLeave())
            {
                this._isMouseLeaveDeferred = false;
                this._isMouseEnterDeferred = false;

                modifyHighlights(series, lastMouseHoverItem, series.toWorldPosition(pixelPos), doNotAttachToolTip, false, true, false, series == series.getSeriesViewer().getClosestSeries(), false);

                series.getSeriesViewer().onSeriesMouseLeave(series, lastMouseHoverItem, eventArgs);
            }
        }
    }

    @Override
    public void onLeftButtonDown(Series series, Point pixelPos, Object contextItem, Object eventArgs)
    {
        // Records the press so onLostMouseCapture can send the missing button-up.
        setPressed(true);
        if (series.getSeriesViewer() != null)
        {
            series.getSeriesViewer().onSeriesMouseLeftButtonDown(series, series.item(contextItem, pixelPos), eventArgs);
        }
    }

    @Override
    public void onMouseLeftButtonUp(Series series, Point pixelPos, Object contextItem, Object eventArgs)
    {
        setPressed(false);
        if (series.getSeriesViewer() != null)
        {
            series.getSeriesViewer().onSeriesMouseLeftButtonUp(series, series.item(contextItem, pixelPos), eventArgs);
        }
    }

    @Override
    public void onLostMouseCapture(Series series, Point pixelPos, Object contextItem, Object eventArgs)
    {
        // If the user released the button normally, the usual up and leave handling already ran.
        if (series.getView().getMouseButtonUserReleased())
            return;

        // Otherwise the missing up and leave events are synthesized so viewer listeners see
        // balanced pairs.
        if (getPressed())
        {
            onMouseLeftButtonUp(series, pixelPos, contextItem, eventArgs);
        }
        if (getMouseIsOver())
        {
            onMouseLeave(series, pixelPos, contextItem, eventArgs, false);
        }
    }

    @Override
    public void onRightButtonDown(Series series, Point pixelPos, Object contextItem, Object eventArgs)
    {
        if (series.getSeriesViewer() != null)
        {
            series.getSeriesViewer().onSeriesMouseRightButtonDown(series, series.item(contextItem, pixelPos), eventArgs);
        }
    }

    @Override
    public void onRightButtonUp(Series series, Point pixelPos, Object contextItem, Object eventArgs)
    {
        if (series.getSeriesViewer() != null)
        {
            series.getSeriesViewer().onSeriesMouseRightButtonUp(series, series.item(contextItem, pixelPos), eventArgs);
        }
    }

    public Object setLastHoverItem(Object value) { return _lastHoverItem = value; }

    @Override
    public Object getLastHoverItem() { return _lastHoverItem; }

    public boolean setMouseIsOver(boolean value) { return _mouseIsOver = value; }

    @Override
    public boolean getMouseIsOver() { return (_mouseIsOver); }

    private boolean setPressed(boolean value) { return _pressed = value; }

    private boolean getPressed() { return this._pressed; }

    public boolean setIsMouseEnterDeferred(boolean value) { return _isMouseEnterDeferred = value; }

    public boolean getIsMouseEnterDeferred() { return (_isMouseEnterDeferred); }

    public boolean setIsMouseLeaveDeferred(boolean value) { return _isMouseLeaveDeferred = value; }

    @Override
    public boolean getIsMouseLeaveDeferred() { return (_isMouseLeaveDeferred); }

    private boolean _tooltipDisconnected = true;

    private boolean _tooltipInInfoBox = false;

    /**
     * Container the tooltip was last placed in, kept so later calls can reposition or hide it.
     */
    private CompositeCustomContent _tooltipContainer = null;

    // Gets or sets the default tooltip custom content.

    private CustomContent _tooltipContent = null;

    /**
     * One update info object is reused for every content update.
     */
    private CustomContentUpdateInfo _updateInfo = new CustomContentUpdateInfo();

    /// <summary>
    /// Updates the tool tip.
    /// </summary>
    public void updateToolTip(Series series, Point pixelPos, Object hoverItem, Object eventArgs)
    {
        // A viewer-level disable or an active drag crosshair suppresses the tooltip, as does
        // having no content.
        if (series.getSeriesViewer() != null && series.getSeriesViewer().getIsDefaultTooltipDisabled())
            return;

        if (this._tooltipContent == null)
        {
            return;
        }

        if (series.getSeriesViewer() == null || series.getSeriesViewer().getDragCrosshairActivated())
        {
            return;
        }

        this.setToolTipVisible(true);

        // Position and item are stored before the context is filled, so getToolTipPosition and
        // getToolTipItem reflect the latest update.
        this.setToolTipPosition(pixelPos);
        this.setToolTipItem(hoverItem);

        series.getView().getToolTipContext().setItem(hoverItem);
        series.getView().getToolTipContext().setActualItemBrush(series.getActualBrush());
        series.getView().getToolTipContext().setItemBrush(series.getBrush());

        series.getView().getToolTipContext().setOutline(series.getOutline());
        series.getView().getToolTipContext().setThickness(series.getActualThickness());

        Point offset = series.getSeriesViewer().getContainerOffsets();
        // The tooltip sits 15 px right of and below the pointer, plus the container offsets.
        // Example: pointer (100, 50) with offsets (10, 0) gives (125, 65).
        Point finalPosition = new Point(pixelPos.getX() + 15 + offset.getX(), pixelPos.getY() + 15 + offset.getY());

        this._tooltipContent.updateContent(series.getView().getToolTipContext().toExternalContext(), this._updateInfo);

        CompositeCustomContent newTooltipParent = null;

        if (series.getSeriesViewer() != null && series.getSeriesViewer().getToolTipContainer() != null)
        {
            newTooltipParent = series.getSeriesViewer().getToolTipContainer();
        }

        if (newTooltipParent != null)
        {
            this._tooltipContainer = series.getSeriesViewer().getToolTipContainer();
        }

        // On moving to a new container, the content is first removed from the parent the series
        // last used.
        if (newTooltipParent != null && newTooltipParent != series.getCurrentToolTipParent())
        {
            series.removeToolTipFromCurrentParent();
        }

        if (newTooltipParent != null)
        {
            _tooltipContainer.onBeforeUpdateChildContent(_tooltipContent);
            int count = _tooltipContainer.getChildContentCount();
            // Iterates backward so removing a child does not shift the children not yet visited.
            // Every other child is removed, and this content too when it is flagged as new native
            // content, which clears the flag.
            for (int i = count; i > 0; i--)
            {
                BaseCustomContent item = _tooltipContainer.getChildContentAtIndex(i - 1);
                if (item != _tooltipContent || _tooltipContent.getIsNewNativeContent())
                {
                    _tooltipContainer.removeChildContentAtIndex(i - 1);
                    _tooltipContent.setIsNewNativeContent(false);
                }
            }

            // The content is added only when the container is left empty, avoiding a duplicate
            // child.
            if (_tooltipContainer.getChildContentCount() == 0)
            {
                _tooltipContainer.addChildContent(_tooltipContent);
            }
            _tooltipContainer.onAfterUpdateChildContent(_tooltipContent);
            series.setCurrentToolTipParent(newTooltipParent);
        }

        if (_tooltipContainer != null)
        {
            // Positions and shows the last known container even when the viewer supplied none on
            // this call.
            this._tooltipContainer.updatePosition(finalPosition.getX(), finalPosition.getY());

            {
                this._tooltipContainer.ensureShown();
                _tooltipContent.ensureShown();
            }
        }
    }

    @Override
    public void showToolTip(Series series, Point pixelPosition, Action__1<Object> showCustomContent)
    {
        if (this._tooltipContent == null)
        {
            return;
        }
        this.setToolTipVisible(true);

        // The incoming position is relative to the viewport, so its left and top are added before
        // the item lookup.
        Point absPixelPos = new Point(pixelPosition.getX() + series.getView().getViewport()._left, pixelPosition.getY() + series.getView().getViewport()._top);

        CompositeCustomContent tooltipParent = null;
        Object item = series.item(null, absPixelPos);

        if (series.getView().getToolTipContext() != null)
        {
            series.getView().getToolTipContext().setSeries(series);
            series.getView().getToolTipContext().setItem(item);
        }

        this._tooltipContent.updateContent(series.getView().getToolTipContext().toExternalContext(), this._updateInfo);

        // Here the parent is the view manager's info box, not the viewer's tooltip container, and
        // the callback does the showing instead of positioning.
        if (series.getSeriesViewer() != null && series.getSeriesViewer().getView().getViewManager().getInfoBox() != null)
        {
            tooltipParent = series.getSeriesViewer().getView().getViewManager().getInfoBox();
        }

        if (tooltipParent != null && tooltipParent != series.getCurrentToolTipParent())
        {
            series.removeToolTipFromCurrentParent();
        }

        if (tooltipParent != null)
        {
            series.setCurrentToolTipParent(tooltipParent);
        }

        showCustomContent.invoke(_tooltipContent);
    }

    /// <summary>
    /// Creates default tooltip template. Formats/appends series labels.
    /// </summary>
    @Override
    public String getDefaultTooltipTemplate(Series series)
    {
        // Builds HTML markup: a div holding a span with the series title, with an inline colour
        // style when a label colour is available.
        String xaml = "";

        String color = getDefaultTooltipTemplateLabelColorString(series);

        if (StringHelper.isNullOrEmpty(color))
        {
            xaml = "<div class='ui-chart-default-tooltip-content'><span";
        }
        else
        {
            // The colour string goes inside the style attribute as given, so the markup relies on
            // it being a valid colour value.
            xaml = "<div class='ui-chart-default-tooltip-content'><span" + StringHelper.add(StringHelper.add(" style='color:", color) , "'");
        }

        xaml = xaml + StringHelper.add(StringHelper.add(">", series.getTitle()), "</span></div>");

        return xaml;
    }

    private boolean isTransparent(Brush value, Color transparent)
    {
        // A null brush, a null colour or a colour with zero alpha counts as transparent.
        return !(((value != null && value.getColor() != null)) && (value.getColor().getA() > 0) && (value.getColor() != transparent));
    }

    @Override
    public String getDefaultTooltipTemplateLabelColorString(Series series)
    {
        Color transparent = new Color();

        // The outline colour is preferred over the fill; null is returned when both are
        // transparent, and the template then omits the style attribute.
        if (!isTransparent(series.getActualOutline(), transparent))
        {
            return series.getActualOutline().getFill();
        }
        else if (!isTransparent(series.getActualBrush(), transparent))
        {
            return series.getActualBrush().getFill();
        }
        return null;
    }

    /// <summary>
    /// Hides the tool tip.
    /// </summary>
    @Override
    public void hideTooltip(Series series)
    {
        // Only hides the container, and only while the visible flag is set and the container
        // reports itself open; the visible flag is left set.
        if (this.getToolTipVisible() && this._tooltipContainer != null && this._tooltipContainer.getIsOpen())
        {
            this._tooltipContainer.ensureHidden();
        }
    }

    /// <summary>
    /// Replaces the tooltip content, hiding and destroying the previous one.
    /// </summary>
    /// <param name="value">The new tooltip value.</param>
    @Override
    public void updateToolTipValue(Series series, Object value)
    {
        // The previous content is hidden and destroyed before replacement. Passing null turns the
        // tooltip off, since later updates return early. Any non-null value must be CustomContent
        // or the cast throws.
        if (_tooltipContent != null)
        {
            _tooltipContent.ensureHidden();
            _tooltipContent.destroy();
        }

        this._tooltipContent = (CustomContent) value;
    }

        /// <summary>
        /// Gets or sets the tool tip position.
        /// </summary>
        /// <value>The tool tip position.</value>
    protected Point setToolTipPosition(Point value)
    {
        return this._toolTipPosition = value;
    }
    protected Point getToolTipPosition()
    {
        return (this._toolTipPosition);
    }
    private Point _toolTipPosition;

    /// <summary>
    /// Gets or sets the tool tip item.
    /// </summary>
    /// <value>The tool tip item.</value>
    protected Object setToolTipItem(Object value)
    {
        this._toolTipItem = value;
            return _toolTipItem;
    }
    protected Object getToolTipItem()
    {
        return (this._toolTipItem);
    }
    private Object _toolTipItem;

    /// <summary>
    /// Gets or sets a value indicating whether the tool tip is visible.
    /// </summary>
    /// <value>
    /// 	<c>true</c> if the tool tip is visible; otherwise, <c>false</c>.
    /// </value>
    protected boolean setToolTipVisible(boolean value)
    {
        return this._toolTipVisible = value;
    }
    protected boolean getToolTipVisible()
    {
        return (this._toolTipVisible);
    }
    private boolean _toolTipVisible;

    /// <summary>
    /// Removes the tool tip from the current parent.
    /// </summary>
    @Override
    public void removeToolTipFromCurrentParent(Series series)
    {
        CompositeCustomContent tooltipParent = series.getCurrentToolTipParent();

        // Nothing is removed when there is no parent or no content.
        if (tooltipParent != null && this._tooltipContent != null)
        {
            tooltipParent.removeChildContent(this._tooltipContent);
        }
    }

    // alternate views, keyed by their view identifier
    private Dictionary__2<String, SeriesView> _alternateViews = new Dictionary__2<>(new TypeInfo(String.class), new TypeInfo(SeriesView.class));

    @Override
    public Dictionary__2<String, SeriesView> getAlternateViews()
    {
        return _alternateViews;
    }

    @Override
    public void ensureAlternateView(Series series, Rect referenceFromArea, Rect referenceToArea, String viewPrepend, double scalingRatio)
    {
        // Fetches the view for this key through a by-ref holder, creating it only on first use, so
        // repeated calls with the same key reuse one view.
        SeriesView alternateView = null;
        ByRefParam alternateViewParam = new ByRefParam<>(alternateView);
        boolean found = _alternateViews.tryGetValue(viewPrepend, alternateViewParam);
        alternateView = (SeriesView) alternateViewParam.value;

        if (!found)
        {
            // A new view is flagged as a thumbnail and alternate view, registered with the
            // viewer's alternate-view scheduler when there is a viewer, initialised and stored
            // under its key.
            alternateView = series.requestView();
            alternateView.setIsThumbnailView(true);
            alternateView.setIsAlternateView(true);
            if (series.getSeriesViewer() != null)
            {
                alternateView.setCurrentScheduler(series.getSeriesViewer().getAlternateViewRenderScheduler());
                series.getSeriesViewer().getAlternateViewRenderScheduler().register(alternateView);
            }
            alternateView.onInit();
            alternateView.setAlternateViewIdentifier(viewPrepend);
            _alternateViews.setItem(viewPrepend, alternateView);
        }
        // Scaling ratio, viewport (from-area) and alternate window (to-area) are updated on every
        // call, whether the view was new or existing.
        alternateView.setScalingRatioOverride(scalingRatio);
        alternateView.setViewport(referenceFromArea);
        alternateView.setAlternateWindow(referenceToArea);
    }

    @Override
    public void removeAlternateView(Series series, String viewPrepend, SeriesViewer owner)
    {
        SeriesView alternateView = null;

        // Without an explicit owner, the series' own viewer is used for unregistering.
        if (owner == null)
        {
            owner = series.getSeriesViewer();
        }

        ByRefParam alternateViewParam = new ByRefParam<>(alternateView);
        boolean found = _alternateViews.tryGetValue(viewPrepend, alternateViewParam);
        alternateView = (SeriesView) alternateViewParam.value;

        if (found)
        {
            // The scheduler is detached and unregistered only when an owner exists, but the entry
            // is removed from the map in both cases.
            if (owner != null)
            {
                alternateView.setCurrentScheduler(null);
                {
                    owner.getAlternateViewRenderScheduler().unRegister(alternateView);
                }
            }
            _alternateViews.removeKey(viewPrepend);
        }
    }

    @Override
    public void removeAllAlternateViews(Series series, SeriesViewer owner)
    {
        // Keys are copied first because removeAlternateView changes the dictionary, which must not
        // happen while its keys are being enumerated.
        List__1<String> itemsToRemove = new List__1<>(new TypeInfo(String.class));

        IEnumerator__1<String> keys = _alternateViews.getKeys().getEnumerator();
        while (keys.moveNext())
        {
            itemsToRemove.add(keys.getCurrent());
        }

        for (int i = 0; i < itemsToRemove.getCount(); i++)
        {
            removeAlternateView(series, itemsToRemove.inner[i], owner);
        }
    }
}
