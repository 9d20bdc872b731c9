/*
 * IDataLoader that collects rows as ValueDescriptor value-and-name pairs instead of building a
 * dataset. prepare creates a ValueDescriptorDataRow that reads the given value and name column
 * indexes. The caller fills that row and calls appendRow, which records the row's current value
 * and name as a new descriptor. prepare must come before appendRow, because row is null until
 * then. getDataset and getDatasetStats return null, and secondary loaders are not supported.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;

public class ValueDescriptorDataLoader implements IDataLoader
{

    private ArrayList<ValueDescriptor> _values;
    private ArrayList<ValueDescriptor> setValues(ArrayList<ValueDescriptor> value)
    {
        return _values = value;
    }

    public ArrayList<ValueDescriptor> getValues()
    {
        return _values;
    }

    private ValueDescriptorDataRow row;

    /**
     * Column positions handed to the row created in prepare.
     */
    private int valueIndex;
    private int nameIndex;

    public ValueDescriptorDataLoader(int valueIndex, int nameIndex)
    {
        this.valueIndex = valueIndex;
        this.nameIndex = nameIndex;
        setValues(new ArrayList<ValueDescriptor>());
    }

    @Override
    public boolean appendRow(DataLayerErrorBlock errorHandler)
    {
        // Takes the value and name at the time of the call, so later refills of the shared row add
        // new entries instead of changing this one.
        ValueDescriptor descriptor = new ValueDescriptor(row.getValue(), row.getName());
        getValues().add(descriptor);
        return true;
    }

    @Override
    public boolean finished(boolean succeeded, DataLayerErrorBlock errorHandler)
    {
        // Nothing is buffered, so there is nothing to finish and the result is always true.
        return true;
    }

    @Override
    public IDataRow getPreparedRow()
    {
        return row;
    }

    @Override
    public void mergeSecondaryLoaders(ArrayList value)
    {
    }

    @Override
    public IDataset getDataset()
    {
        return null;
    }

    @Override
    public void flush()
    {
    }

    /**
     * Equals the number of appendRow calls since construction.
     */
    @Override
    public int getRowCount()
    {
        return getValues().size();
    }

    @Override
    public DatasetStats getDatasetStats()
    {
        return null;
    }

    @Override
    public IDataRow prepare(ArrayList<TableSchemaColumn> tableSchemaColumns, IDataLayerContext context,
            DataLayerErrorBlock errorHandler)
    {
        row = new ValueDescriptorDataRow(valueIndex, nameIndex);
        return row;
    }

    @Override
    public boolean supportsSecondaryLoaders()
    {
        return false;
    }

    @Override
    public IDataLoader createSecondaryLoader()
    {
        return null;
    }

}
