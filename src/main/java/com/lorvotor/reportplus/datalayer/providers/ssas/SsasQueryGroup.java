/*
 * Collects the partial queries behind one pivot result: a named slot for the main query and for
 * each totals query, a list of all queries, and the pivot's totals type. The named slots and the
 * list are independent, so setting a slot does not add that query to the list. The list is filled
 * only through the instance that getAllQueries returns.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import java.util.ArrayList;

public class SsasQueryGroup
{
    private ArrayList _allQueries;
    private SsasPartialQuery _grandTotalsQuery;
    private SsasPartialQuery _mainQuery;
    private SsasPartialQuery _totalsPerColumnPerMeasureQuery;
    private SsasPartialQuery _totalsPerRowPerMeasureQuery;
    /**
     * Stays NO_TOTALS until setPivotTotalsType is called.
     */
    private SsasPivotTotalsType _pivotTotalsType = SsasPivotTotalsType.__DEFAULT;

    public SsasQueryGroup()
    {
        // The list is created once here and never replaced, since its setter is private;
        // getAllQueries returns this same instance, so changes made through it stay in the group.
        setAllQueries(new ArrayList());
    }

    public SsasPivotTotalsType setPivotTotalsType(SsasPivotTotalsType value)
    {
        _pivotTotalsType = value;
        return value;
    }

    public SsasPivotTotalsType getPivotTotalsType()
    {
        return _pivotTotalsType;
    }

    public SsasPartialQuery setGrandTotalsQuery(SsasPartialQuery value)
    {
        _grandTotalsQuery = value;
        return value;
    }

    public SsasPartialQuery getGrandTotalsQuery()
    {
        return _grandTotalsQuery;
    }

    public SsasPartialQuery setTotalsPerColumnPerMeasureQuery(SsasPartialQuery value)
    {
        _totalsPerColumnPerMeasureQuery = value;
        return value;
    }

    public SsasPartialQuery getTotalsPerColumnPerMeasureQuery()
    {
        return _totalsPerColumnPerMeasureQuery;
    }

    public SsasPartialQuery setTotalsPerRowPerMeasureQuery(SsasPartialQuery value)
    {
        _totalsPerRowPerMeasureQuery = value;
        return value;
    }

    public SsasPartialQuery getTotalsPerRowPerMeasureQuery()
    {
        return _totalsPerRowPerMeasureQuery;
    }

    /**
     * Like the other slot setters, this returns the value it stored, and null empties the slot.
     */
    public SsasPartialQuery setMainQuery(SsasPartialQuery value)
    {
        _mainQuery = value;
        return value;
    }

    public SsasPartialQuery getMainQuery()
    {
        return _mainQuery;
    }

    private ArrayList setAllQueries(ArrayList value)
    {
        _allQueries = value;
        return value;
    }

    public ArrayList getAllQueries()
    {
        return _allQueries;
    }

}
