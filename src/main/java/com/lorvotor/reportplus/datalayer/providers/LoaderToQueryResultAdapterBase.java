/*
 * Turns a row-by-row loader feed into column lists for a QueryResult. prepare must run first. It
 * creates one list per schema column, a double list for NUMBER columns and an object list
 * otherwise, then asks the subclass for the row object. Each appendRow copies the row's current
 * values into those lists by column index, and getQueryResult wraps the lists.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.QueryResult;

import java.util.ArrayList;

public abstract class LoaderToQueryResultAdapterBase implements IDataLoader {

    /**
     * One list per schema column, in schema order; it is null until prepare runs, so appendRow
     * before prepare throws.
     */
    private ArrayList columns;
    private IDataRow row;
    /**
     * Counts appendRow calls and serves as the row count.
     */
    private int currentIndex = 0;

    @Override
    public IDataset getDataset() {
        return null;
    }

    public Object getQueryResult() {
        return new QueryResult(columns, false);
    }

    /**
     * Secondary loaders are not offered: supportsSecondaryLoaders returns false and both related
     * methods throw.
     */
    @Override
    public IDataLoader createSecondaryLoader() {
        throw new RuntimeException("Not supported");
    }

    @Override
    public int getRowCount() {
        return currentIndex;
    }

    @Override
    public boolean supportsSecondaryLoaders() {
        return false;
    }

    @Override
    public void mergeSecondaryLoaders(ArrayList dataLoaders) {
        throw new RuntimeException("Not supported");
    }

    @Override
    public IDataRow prepare(ArrayList<TableSchemaColumn> schemaColumns, IDataLayerContext context, DataLayerErrorBlock errorBlock) {
        columns = new ArrayList();
        for (int i = 0; i < schemaColumns.size(); i++) {
            if (schemaColumns.get(i).getType() == DashboardDataType.NUMBER) {
                columns.add(new DoubleArrayBackedList());
            }
            else {
                columns.add(new ObjectArrayBackedList());
            }
        }
        row = doPrepare(schemaColumns);
        return row;
    }


    public abstract IDataRow doPrepare(ArrayList<TableSchemaColumn> schemaColumns);

    @Override
    public DatasetStats getDatasetStats() {
        return null;
    }

    /**
     * For schema [STRING, NUMBER], column 0 receives objectValue(0) and column 1 receives
     * doubleValue(1). The counter rises before the copy, and the method always returns true.
     */
    @Override
    public boolean appendRow(DataLayerErrorBlock errorHandler) {
        currentIndex++;
        for (int i = 0; i < columns.size(); i++) {
            Object col = columns.get(i);
            if (col instanceof ObjectArrayBackedList) {
                ((ObjectArrayBackedList)col).add(objectValue(i));

            }
            else {
                ((DoubleArrayBackedList)col).add(doubleValue(i));
            }
        }
        return true;
    }
    @Override
    public boolean finished(boolean lastBatch, DataLayerErrorBlock errorHandler) {
        return true;
    }

    @Override
    public void flush() {

    }

    @Override
    public IDataRow getPreparedRow() {
        return row;
    }

    public abstract Object objectValue(int i);

    public abstract double doubleValue(int i);
}
