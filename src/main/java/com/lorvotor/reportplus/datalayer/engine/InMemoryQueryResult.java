/*
 * Pairs a query's result table with its provider totals; both are set once through private setters
 * in the constructor and are exposed only through getters.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.InMemoryDataTable;

public class InMemoryQueryResult
{
    private InMemoryDataTable _table;

    private InMemoryDataTable setTable(InMemoryDataTable value)
    {
        this._table = value;
        return value;
    }

    public InMemoryDataTable getTable()
    {
        return this._table;
    }

    private ProviderTotalResults _totals;

    private ProviderTotalResults setTotals(ProviderTotalResults value)
    {
        this._totals = value;
        return value;
    }

    public ProviderTotalResults getTotals()
    {
        return this._totals;
    }

    /**
     * Neither argument is checked, so either may be null.
     */
    public InMemoryQueryResult(InMemoryDataTable table, ProviderTotalResults totals)
    {
        setTable(table);
        setTotals(totals);
    }
}
