/*
 * Adapts a field loader to the data loader interface, so a row-by-row load can feed the values of
 * a single field. prepare creates a single-field row that the caller fills, each appendRow
 * forwards that row's current value to the field loader, and finished passes the abort flag on. No
 * dataset, stats or secondary loaders are produced.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IFieldDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class FieldWrappedDataLoader implements IDataLoader {
    private SingleFieldDataRow row;
    private IFieldDataLoader fieldLoader;
    private int rowCount;

    public FieldWrappedDataLoader(IFieldDataLoader fieldLoader) {
        this.fieldLoader = fieldLoader;
    }

    @Override
    public IDataset getDataset() {
        return null;
    }

    @Override
    public DatasetStats getDatasetStats() {
        return null;
    }

    @Override
    public boolean supportsSecondaryLoaders() {
        return false;
    }

    @Override
    public IDataLoader createSecondaryLoader() {
        return null;
    }

    @Override
    public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {
        return;
    }

    @Override
    public IDataRow prepare(ArrayList<TableSchemaColumn> schemaColumns,
                            IDataLayerContext dataLayerContext,
                            DataLayerErrorBlock errorHandler) {
        // The returned row is the one appendRow reads, so prepare has to run before any appendRow;
        // the schema columns and context are not consulted.
        row = new SingleFieldDataRow();
        return row;
    }

    @Override
    public IDataRow getPreparedRow() {
        return row;
    }

    @Override
    public boolean appendRow(DataLayerErrorBlock errorHandler) {
        Object val = row.getValue();
        // Null values are skipped and not counted, so getRowCount gives forwarded values rather
        // than rows seen; appendRow never asks to stop.
        if (NativeDataLayerUtility.isNull(val) == false) {
            fieldLoader.addValue(val);
            rowCount++;
        }
        return true;
    }

    @Override
    public void flush() {
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean finished(boolean abort, DataLayerErrorBlock errorHandler) {
        // The field loader gets the abort flag, and this method always reports success.
        fieldLoader.finished(abort);
        return true;
    }
}
