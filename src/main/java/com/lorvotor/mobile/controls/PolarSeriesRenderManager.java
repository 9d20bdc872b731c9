/*
 * Makes the base style machinery build polar-specific style event args. It keeps public references
 * to the marker and shape args it created last. The polar init methods forward to the base
 * versions unchanged.
 */
package com.lorvotor.mobile.controls;

class PolarSeriesRenderManager extends SeriesRenderManager
{

    public AssigningPolarMarkerStyleEventArgs polarMarkerOverrideArgs;
    protected AssigningSeriesStyleEventArgsBase createMarkerOverrideArgs()
    {
        // The field is replaced on every call, so it always holds the marker args created last.
        polarMarkerOverrideArgs = new AssigningPolarMarkerStyleEventArgs();
        return polarMarkerOverrideArgs;
    }
    public AssigningPolarStyleEventArgs polarOverrideArgs;
    protected AssigningSeriesShapeStyleEventArgsBase createShapeStyleOverrideArgs()
    {
        polarOverrideArgs = new AssigningPolarStyleEventArgs();
        return polarOverrideArgs;
    }

    public void initPolarMarkerRenderSettings(PolarBase model, boolean allowStyleOverride, GetCategoryItemsHandler resolveItemsCallback)
    {
        super.initMarkerRenderSettings(model, allowStyleOverride, resolveItemsCallback);
    }

    public void initPolarRenderSettings(Series model, boolean allowStyleOverride, GetCategoryItemsHandler resolveItemsCallback)
    {
        super.initRenderSettings(model, allowStyleOverride, resolveItemsCallback);
    }

    /**
     * With startIndex -1 the args cover the whole series: a count of 10 in endIndex gives indices
     * 0 through 9. In any other case both bounds are set to the single startIndex. The date-range
     * flag is cleared unless hasDateRange is true, in which case it is left as it was.
     */
    public void populateArgsBounds(AssigningSeriesStyleEventArgsBase args, int startIndex, int endIndex, boolean hasDateRange)
    {
        if (startIndex == -1)
        {
            // reset the dateRange
            args.setHasDateRange(false);
            args.setStartIndex(0);
            // must zero-index the count so that the result will be correct when added to the startIndex to get a rangeMax
            args.setEndIndex(endIndex - 1);
        }
        else if (hasDateRange == true)
        {
            args.setStartIndex(startIndex);
            args.setEndIndex(startIndex);
        }
        else
        {
            // Reset dateRange
            args.setHasDateRange(false);
            args.setStartIndex(startIndex);
            args.setEndIndex(startIndex);
        }
    }
}
