/*
 * Dataset backed by DataColumn arrays already held in memory. It can describe its columns as
 * metadata and return them as an InMemoryDataTable, cut to a row limit when asked. It can also
 * stream every row into an IDataLoader, converting each cell by column type and value class.
 * Saving to a file, distinct values and iteration report an error through the error handler
 * instead.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.Calendar;

public class InMemoryDataset implements IInMemoryDataset
{
    /**
     * Raw list of DataColumn objects; each is indexed by row from 0 to rowCount - 1 through its
     * labels and/or values array.
     */
    private ArrayList dataColumns;
    private int rowCount;
    /**
     * Passed on to full tables; truncated tables always get false.
     */
    private boolean totalsRow;
    private IDataLayerContext context;

    /* Not supported here; always reports an error */
    public void saveInFile(IDataLayerContext context, String fileName, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("saveInFile not implemented"));
    }

    public InMemoryDataset(ArrayList dataColumns, int rowCount, IDataLayerContext context)
    {
        this(dataColumns, rowCount, false, context);
    }

    public InMemoryDataset(ArrayList dataColumns, int rowCount, boolean totalsRow, IDataLayerContext context)
    {
        this.dataColumns = dataColumns;
        this.rowCount = rowCount;
        this.totalsRow = totalsRow;

        this.context = context;
    }

    private String cacheKey;

    public String getCacheKey()
    {
        return cacheKey;
    }

    /**
     * Returns the value it stores.
     */
    public String setCacheKey(String cacheKey)
    {
        this.cacheKey = cacheKey;
        return cacheKey;
    }

    /**
     * Fields follow column order, each carrying the column's name, type and label.
     */
    public DatasetMetadata getMetadata()
    {
        DatasetMetadata metadata = new DatasetMetadata();
        for (DataColumn dataColumn : (ArrayList<DataColumn>) dataColumns)
        {
            DatasetField datasetField = new DatasetField(dataColumn.name, dataColumn.type);
            datasetField.setLabel(dataColumn.label);
            metadata.addField(datasetField);
        }
        return metadata;
    }

    public void getTabularData(IDataLayerContext context, int rowLimit, DataLayerInMemoryTableSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        // A zero or negative limit means no limit; for example, a rowLimit of 0 returns the whole
        // table.
        if (rowLimit > 0)
        {
            successHandler.invoke(getTabularData(rowLimit));
        }
        else
        {
            successHandler.invoke(getTabularData());
        }
    }

    private InMemoryDataTable getTabularData()
    {
        return new InMemoryDataTable(dataColumns, rowCount, totalsRow, false);
    }

    /**
     * Only a row count strictly above the limit triggers truncation; for example, 250 rows with a
     * limit of 100 yields 100-row copies of each column, while exactly 100 rows returns the full
     * table.
     */
    InMemoryDataTable getTabularData(int rowCountLimit)
    {
        // Truncate the columns when there are more rows than the limit
        if (rowCount > rowCountLimit)
        {
            int columnCount = dataColumns.size();
            ArrayList truncatedColumns = new ArrayList(columnCount);

            for (int col = 0; col < dataColumns.size(); col++)
            {
                DataColumn column = (DataColumn) dataColumns.get(col);
                truncatedColumns.add(column.truncatedCopy(rowCountLimit));
            }

            // Here totalsRow is false and the last flag is true, whereas the full table passes
            // totalsRow and false.
            return new InMemoryDataTable(truncatedColumns, rowCountLimit, false, true);
        }
        else
        {
            return getTabularData();
        }
    }

    public void getFieldDistinctValues(IDataLayerContext context, String itemField, DashboardDataType itemType, ArrayList<String> excludedHierarchyFields, boolean isHierarchical, Number maxRowsToRead, DataLayerInMemoryTableSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Not implemented - Distinct for InMemoryDataset"));
    }

    public void copyToLoader(IDataLayerContext context, IDataLoader dataLoader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        // The loader's schema is built from this dataset's own metadata, so column indexes here
        // line up with loader columns.
        IDataRow loaderRow = dataLoader.prepare(DatasetMetadata.getSchemaFromDatasetFields(this.getMetadata().getFields()), context, errorHandler);
        // A null row ends the copy without calling either handler here.
        if (loaderRow == null)
            return;

        int colCount = dataColumns.size();

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            for (int colIndex = 0; colIndex < colCount; colIndex++)
            {
                DataColumn dataColumn = (DataColumn) dataColumns.get(colIndex);

                // Number columns with a values array are written directly as doubles; every other
                // case reads the labels array, which must then be present.
                if (dataColumn.type == DashboardDataType.NUMBER && dataColumn.values != null)
                {
                    loaderRow.setNumericValue(colIndex, dataColumn.values[rowIndex]);
                }
                else
                {
                    Object labelValue = dataColumn.labels[rowIndex];
                    // Label cells are routed by runtime class: null becomes a null value, Calendar
                    // a date, any Number a double, and anything else its toString text.
                    if (labelValue == null)
                    {
                        loaderRow.setNullValue(colIndex);
                    }
                    else if (labelValue instanceof Calendar)
                    {
                        loaderRow.setDateValue(colIndex, (Calendar) labelValue);
                    }
                    else if (labelValue instanceof Number)
                    {
                        loaderRow.setNumericValue(colIndex, ((Number) labelValue).doubleValue());
                    }
                    else
                    {
                        loaderRow.setStringValue(colIndex, labelValue.toString());
                    }
                }
            }

            // A false append stops the copy at once, skipping finished and the success handler.
            if (!dataLoader.appendRow(errorHandler))
                return;
        }

        // Passes false because every row has been copied.
        dataLoader.finished(false, errorHandler);

        successHandler.invoke();
    }

    public IDatasetIterator iterator(DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Iterator not implemented for InMemory dataset"));
        // Returns null after reporting the error, so callers must check for it.
        return null;
    }

    public boolean isMemoryDataset()
    {
        return true;
    }
}
