/*
 * Holds the outcome of a pivot table query: the dataset plus row totals, column totals and grand
 * total cells. copyTotals fills all three totals from a ProviderTotalResults.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.engine.ProviderTotalResults;

import java.util.ArrayList;
import java.util.HashMap;

public class PivotTableDbResults
{
    private IDataset _dataset;

    /**
     * Each setter returns the value it was given, so an assignment and a use can be written as one
     * expression.
     */
    public IDataset setDataset(IDataset value)
    {
        _dataset = value;

        return value;
    }
    public IDataset getDataset()
    {
        return _dataset;
    }
    private HashMap _totalRowResult;

    public HashMap setTotalRowResult(HashMap value)
    {
        _totalRowResult = value;

        return value;
    }
    public HashMap getTotalRowResult()
    {
        return _totalRowResult;
    }
    private HashMap _totalColumnResult;

    public HashMap setTotalColumnResult(HashMap value)
    {
        _totalColumnResult = value;

        return value;
    }
    public HashMap getTotalColumnResult()
    {
        return _totalColumnResult;
    }
    private ArrayList _grandTotalCellsResult;

    public ArrayList setGrandTotalCellsResult(ArrayList value)
    {
        _grandTotalCellsResult = value;

        return value;
    }
    public ArrayList getGrandTotalCellsResult()
    {
        return _grandTotalCellsResult;
    }

    public void copyTotals(ProviderTotalResults totals)
    {
        // A null totals object leaves the current totals untouched.
        if (totals == null)
        {
            return;
        }
        // Otherwise all three totals are replaced, including with null values if the source holds
        // none.
        setTotalColumnResult(totals.getTotalColumnResult());
        setTotalRowResult(totals.getTotalRowResult());
        setGrandTotalCellsResult(totals.getGrandTotalCellsResult());
    }
}
