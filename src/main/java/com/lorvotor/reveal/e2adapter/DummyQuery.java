/*
 * An IQuery that carries a tabular data spec, a list of filter fields and a flag for forcing a
 * total column. All three are set once in the constructor through private setters and are returned
 * by the getters as stored, with no computation.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;

import java.util.ArrayList;

public class DummyQuery implements IQuery {
    private TabularDataSpec _dataSpec;

    /**
     * Private like the other setters; the constructor is the only caller.
     */
    private TabularDataSpec setDataSpec(TabularDataSpec value) {
        this._dataSpec = value; return value;
    }

    public TabularDataSpec getDataSpec() {
        return this._dataSpec;
    }

    private ArrayList<Field> _filters;

    private ArrayList<Field> setFilters(ArrayList<Field> value) {
        this._filters = value; return value;
    }

    public ArrayList<Field> getFilters() {
        return this._filters;
    }

    private boolean _forceTotalColumn;

    private boolean setForceTotalColumn(boolean value) {
        this._forceTotalColumn = value; return value;
    }

    public boolean getForceTotalColumn() {
        return this._forceTotalColumn;
    }

    /**
     * Throws on every call, so the only data this query gives out comes through its getters.
     */
    public ArrayList<DatasetField> getResultFields() {
        throw new UnsupportedOperationException();
    }

    public DummyQuery(TabularDataSpec dataSpec, ArrayList<Field> filters, boolean forceTotalColumn) {
        setDataSpec(dataSpec);
        setFilters(filters);
        setForceTotalColumn(forceTotalColumn);
    }
}
