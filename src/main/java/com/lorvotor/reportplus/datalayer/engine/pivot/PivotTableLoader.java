/*
 * Feeds rows from a data source into a PivotTableBuilder as an IDataLoader. prepare creates one
 * PivotDataRow for the input schema, and the caller fills it before each appendRow. appendRow
 * passes that same row object to the builder and counts it. The loader produces no dataset or
 * statistics of its own, and it does not support secondary loaders.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class PivotTableLoader implements IDataLoader
{
    public PivotTableLoader(PivotTableBuilder builder, /*const*/ SummarizationSpec summarization)
    {
        this.summarization = summarization;
        this.builder = builder;
    }

    // IDataLoader members

//region IDataLoader members

    public IDataRow prepare(/*const*/ ArrayList<TableSchemaColumn> inputSchemaColumns, /*const*/ IDataLayerContext context, DataLayerErrorBlock errorHandler)
    {
        // prepare must run before appendRow or getPreparedRow, since both use this row. The single
        // row object is reused for every appended row.
        row = new PivotDataRow(inputSchemaColumns);
        return row;
    }

    public boolean appendRow(DataLayerErrorBlock errorHandler)
    {
        // The builder receives the same object on every call, so it has to take what it needs
        // before the next fill overwrites it.
        builder.addRow(row);

        // rowCount counts appended rows only and is never reset by prepare.
        this.rowCount += 1;

        return true;
    }

    public int getRowCount()
    {
        return this.rowCount;
    }

    public IDataRow getPreparedRow()
    {
        return row;
    }

    public IDataLoader createSecondaryLoader()
    {
        return null;
    }

    public void mergeSecondaryLoaders(ArrayList loaders)
    {
    }

    public boolean supportsSecondaryLoaders()
    {
        return false;
    }

    public boolean finished(boolean success, DataLayerErrorBlock errorHandler)
    {
        return true;
    }

    public void flush()
    {
    }

    /**
     * The result is null because the pivot output is gathered in the builder.
     */
    public IDataset getDataset()
    {
        return null;
    }

    public DatasetStats getDatasetStats()
    {
        return null;
    }

//endregion

    // fields

    private PivotDataRow row;
    private int rowCount;

    // readonly fields

    private /*const*/ SummarizationSpec summarization;
    private PivotTableBuilder builder;
}
