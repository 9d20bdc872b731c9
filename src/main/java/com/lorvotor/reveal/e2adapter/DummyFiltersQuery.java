/*
 * An IQuery that only carries a list of selected fields and a list of filter fields, both given at
 * construction and stored as the same list objects that were passed in; requesting result fields
 * throws UnsupportedOperationException.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;

import java.util.ArrayList;

public class DummyFiltersQuery implements IQuery
{
    private ArrayList<Field> _filters;

    /**
     * The setters are private, so both lists are fixed once the constructor assigns them.
     */
    private ArrayList<Field> setFilters(ArrayList<Field> value)
    {
        _filters = value;
        return value;
    }

    public ArrayList<Field> getFilters()
    {
        return _filters;
    }

    private ArrayList<Field> _selectedFields;

    private ArrayList<Field> setSelectedFields(ArrayList<Field> value)
    {
        _selectedFields = value;
        return value;
    }

    public ArrayList<Field> getSelectedFields()
    {
        return _selectedFields;
    }

    public DummyFiltersQuery(ArrayList<Field> selectedFields, ArrayList<Field> filters)
    {
        setSelectedFields(selectedFields);
        setFilters(filters);
    }

    public ArrayList<DatasetField> getResultFields()
    {
        throw new UnsupportedOperationException();
    }
}
