package com.lorvotor.mobile.controls;

/**
 * Trendline host implementation for unknown or base series types.
 */


class DefaultCategoryTrendlineHost implements IHasCategoryTrendline
{
    private IPreparesCategoryTrendline _trendLinePreparer;

    /**
     * One preparer is made per host, and the getter returns that same instance on every call.
     */
    public DefaultCategoryTrendlineHost()
    {
        _trendLinePreparer = new DefaultCategoryTrendlinePreparer();
    }
    


    public IPreparesCategoryTrendline getTrendlinePreparer()
    {
        return _trendLinePreparer;
        
    }

    public TrendLineType getTrendLineType()
    {
        // Unknown type of series doesn't support trendlines.
        return TrendLineType.NONE;
        }

    public boolean getIsVertical()
    {
        return false;
    }

    /**
     * A period of 1 goes with NONE; no averaging window applies.
     */
    public int getTrendLinePeriod()
    {
        return 1;
    }
}
