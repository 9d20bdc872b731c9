/*
 * Fills the index and date bounds of style override arguments for category series and their
 * markers. The two init methods store the bucket size and first bucket offset before handing off
 * to the base initialization, and getBucketBounds and populateArgsBounds read those fields later,
 * so an init call has to come first. The two create methods keep a typed reference to each
 * argument object they return to the base class. A bucket index of -1 stands for the whole series;
 * any other index becomes either a date range taken from the category axis or a clamped range of
 * item indexes.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 *  
 * Helper class that prepares the style override arguments used when rendering the Category Series and its derived types, including their markers.
 *  
 */
class CategorySeriesRenderManager extends SeriesRenderManager
{
    /**
     * bucketSize is the number of items per bucket; firstBucket is an offset in buckets that
     * getBucketBounds adds back as firstBucket * bucketSize.
     */
    public int bucketSize;
    public int firstBucket;
    public AssigningCategoryStyleEventArgs categoryOverrideArgs;
    public AssigningCategoryMarkerStyleEventArgs categoryMarkerOverrideArgs;

    /**
     * Keeps the new object in categoryOverrideArgs, so category code reaches the specific type
     * while the caller sees the base type.
     */
    protected AssigningSeriesShapeStyleEventArgsBase createShapeStyleOverrideArgs()
    {
        this.categoryOverrideArgs = new AssigningCategoryStyleEventArgs();
        return this.categoryOverrideArgs;
    }

    protected AssigningSeriesStyleEventArgsBase createMarkerOverrideArgs()
    {
        this.categoryMarkerOverrideArgs = new AssigningCategoryMarkerStyleEventArgs();
        return this.categoryMarkerOverrideArgs;
    }

    /**
     * The bucket fields are set before the base marker initialization is called.
     */
    public void initCategoryMarkerRenderSettings(MarkerSeries category, boolean hasDateRange, final GetCategoryItemsHandler getStackedItems, int bucketSizeParam, int firstBucketParam)
    {
        this.bucketSize = bucketSizeParam;
        this.firstBucket = firstBucketParam;
        this.initMarkerRenderSettings(category, hasDateRange, getStackedItems);
    }

    public void initCategoryRenderSettings(Series category, boolean hasDateRange, final GetCategoryItemsHandler getStackedItems, int bucketSizeParam, int firstBucketParam)
    {
        this.bucketSize = bucketSizeParam;
        this.firstBucket = firstBucketParam;
        this.initRenderSettings(category, hasDateRange, getStackedItems);
    }

    /**
     * Each bound is clamped to dataCount - 1. Example: bucketSize 3, firstBucket 2, dataCount 20,
     * bucketIndex 1 gives start 3 and end 5, then 6 is added for [9, 11]. With dataCount 0 both
     * bounds come out as -1.
     */
    public int[] getBucketBounds(int dataCount, int bucketIndex)
    {
        int tempBuckSize = this.bucketSize;
        int start = Math.min(bucketIndex * tempBuckSize, dataCount - 1);
        int end = Math.min(start + tempBuckSize - 1, dataCount - 1);
        return new int[]
                   {
                       Math.min(start + this.firstBucket * this.bucketSize, dataCount - 1), Math.min(end + this.firstBucket * this.bucketSize, dataCount - 1)
                   };
    }

    public void populateArgsBounds(AssigningSeriesStyleEventArgsBase overrideArgs, boolean hasDateRange, List__1<double[]> bucketStartValues, int bucketIndex, int dataCount, CategoryAxisBase catAxis, ScalerParams scalerParams, boolean isSorting, boolean isCategoryMarkerArgs)
    {
        // -1 means the whole series: either the axis's actual minimum and maximum dates, or items
        // 0 to dataCount - 1.
        if (bucketIndex == -1)
        {
            if (hasDateRange)
            {
                overrideArgs.setHasDateRange(true);
                overrideArgs.setStartDate((Calendar)catAxis.resolveActualMinimumValue());
                overrideArgs.setEndDate((Calendar)catAxis.resolveActualMaximumValue());
            }
            else
            {
                overrideArgs.setHasDateRange(false);
                overrideArgs.setStartIndex(0);
                overrideArgs.setEndIndex(dataCount - 1);
            }
        }
        else
        {
            if (hasDateRange)
            {
                // depending on 
                // whether this is a bucket or individual item
                // we need to do this differently
                long start;
                long end;

                // The start is the unscaled axis value at this bucket's start; the end is the next
                // bucket's start, or equals the start for the last bucket.
                start = (long)catAxis.getUnscaledValue(bucketStartValues.inner[bucketIndex][0], scalerParams);

                if (bucketIndex + 1 < bucketStartValues.getCount())
                {
                    end = (long)catAxis.getUnscaledValue(bucketStartValues.inner[bucketIndex + 1][0], scalerParams);
                }
                else
                {
                    end = start;
                }

                // clamp the values to the supported date range
                overrideArgs.setHasDateRange(true);
                // Clamps the millisecond values to the DateHelpers minimum and maximum before they
                // become Calendar values.
                start = Math.min(DateHelpers.getMaxValue().getTime().getTime(), Math.max(DateHelpers.getMinValue().getTime().getTime(), start));
                end = Math.min(DateHelpers.getMaxValue().getTime().getTime(), Math.max(DateHelpers.getMinValue().getTime().getTime(), end));
                overrideArgs.setStartDate(DateHelpers.getDate(start));
                overrideArgs.setEndDate(DateHelpers.getDate(end));
                // On an inverted axis the start and end dates are swapped.
                if (catAxis.getIsInverted())
                {
                    Calendar tempEndDate = overrideArgs.getEndDate();
                    overrideArgs.setEndDate(overrideArgs.getStartDate());
                    overrideArgs.setStartDate(tempEndDate);
                }
                // Marker arguments use the bucket index itself for both bounds; other arguments
                // get the item range of the bucket.
                if (isCategoryMarkerArgs)
                {
                    overrideArgs.setStartIndex(bucketIndex);
                    overrideArgs.setEndIndex(bucketIndex);
                }
                else
                {
                    int[] bucketBounds = this.getBucketBounds(dataCount, bucketIndex);
                    overrideArgs.setStartIndex(bucketBounds[0]);
                    overrideArgs.setEndIndex(bucketBounds[1]);
                }
            }
            else
            {
                if (isCategoryMarkerArgs)
                {
                    overrideArgs.setStartIndex(bucketIndex);
                    overrideArgs.setEndIndex(bucketIndex);
                }
                else
                {
                    int[] bucketBounds = this.getBucketBounds(dataCount, bucketIndex);
                    overrideArgs.setHasDateRange(false);
                    overrideArgs.setStartIndex(bucketBounds[0]);
                    overrideArgs.setEndIndex(bucketBounds[1]);
                }
            }
        }
    }

}
