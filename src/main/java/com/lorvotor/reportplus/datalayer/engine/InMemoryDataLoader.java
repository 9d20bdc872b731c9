/*
 * Collects loaded rows in memory and turns them into a dataset. prepare sets the schema and a
 * single reusable row; the caller fills that row and then calls appendRow, which copies its values
 * into a new array. getDataset, getScalar and getAllValues then read the stored rows. A hard row
 * limit reports an error, while a soft limit raises a flag and stops storing rows.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class InMemoryDataLoader implements IDataLoader {
    public static final int DistinctValuesThreshold = 20;

    /**
     * A limit of zero or less is off, because appendRow checks each limit only when it is
     * positive.
     */
    private int softMaxRows;
    private int maxRows;
    private ArrayList<TableSchemaColumn> schema;
    private ArrayList data;
    private RPDataRow row;

    public InMemoryDataLoader() {
    	this(0, 0);
    }

    public InMemoryDataLoader(int maxRows, int softMaxRows) {
    	this.maxRows = maxRows;
    	this.softMaxRows = softMaxRows;
	}

    @Override
    public IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext dataLayerContext, DataLayerErrorBlock error) {
    	// Each prepare starts a new row list, so rows from an earlier load are discarded.
    	this.schema = schema;
    	data = new ArrayList();
    	row = new RPDataRow(com.lorvotor.reportplus.datalayer.engine.util.EngineUtility.getMetadataFromSchema(schema));
    	return row;
    }

    @Override
    public IDataRow getPreparedRow() {
    	return row;
	}

    @Override
    public boolean appendRow(DataLayerErrorBlock error) {
		// With maxRows 100 and no soft limit, 100 rows are stored and the 101st append reports an
		// error and returns false.
		if (maxRows > 0 && data.size() == maxRows) {
			error.invoke(new ReportPlusError("Maximum number of in-memory data has been reached."));
			return false;
		}
		// Once softMaxRows rows are stored, later appends set the flag and return true without
		// storing, so the row count stays at softMaxRows.
		if (softMaxRows > 0 && data.size() == softMaxRows) {
			setSoftMaxRowsExceeded(true);
			return true;
		}

		// The prepared row is reused for every record, so its values are copied before the next
		// record overwrites them.
		Object[] data = new Object[row.getFieldCount()];
		for (int i = 0; i < data.length; i++) {
			data[i] = row.getObjectValue(i);
		}
		this.data.add(data);
		return true;
    }

    @Override
    public void flush() {
    }

    @Override
    public int getRowCount() {
    	return data.size();
    }

    public Object getScalar() {
		// Result is the first column of the first row, or null when there are no rows or that row
		// has no columns.
		if (data.size() == 0) {
			return null;
		}

		Object[] row = (Object[]) data.get(0);

    	if (row.length == 0) {
    		return null;
		}

		return row[0];
	}

    public ArrayList getAllValues(int columnIdx) {
		InMemoryDataset imds = (InMemoryDataset)getDataset();

		double[] values = imds.getTabularData(Integer.MAX_VALUE).getDataColumn(columnIdx).values;

		ArrayList result = new ArrayList();

		for (int i = 0; i < values.length; i++) {
			result.add(values[i]);
		}

		return result;
	}

    @Override
    public boolean finished(boolean silenceExceptions, DataLayerErrorBlock error) {
    	return true;
	}

    @Override
    public DatasetStats getDatasetStats() {
    	return null;
	}

    @Override
    public IDataset getDataset() {
        // Uses the schema and rows captured since the last prepare.
        // Numbers are kept as values, every other type (text, dates as Calendar) as labels.
        ArrayList dataColumns = new ArrayList();
        for (int c = 0; c < schema.size(); c++) {
            TableSchemaColumn column = schema.get(c);
            boolean numeric = column.getType() == DashboardDataType.NUMBER;
            double[] values = new double[data.size()];
            Object[] labels = new Object[data.size()];
            for (int r = 0; r < data.size(); r++) {
                Object value = ((Object[]) data.get(r))[c];
                labels[r] = value;
                // A NUMBER column holding 3 and "x" yields values [3.0, NaN], while labels keep 3
                // and "x".
                values[r] = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
            }
            dataColumns.add(numeric ? new DataColumn(column, values) : new DataColumn(column, labels));
        }
        return new InMemoryDataset(dataColumns, data.size(), null);
    }

    @Override
    public IDataLoader createSecondaryLoader() {
    	throw new UnsupportedOperationException();
	}

    @Override
    public boolean supportsSecondaryLoaders() {
    	return false;
	}

    @Override
    public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {
    	throw new UnsupportedOperationException();
	}

	/**
	 * Set only by appendRow, and never cleared, not even by prepare.
	 */
	private boolean _softMaxRowsExceeded;
	private boolean setSoftMaxRowsExceeded(boolean value) {
		_softMaxRowsExceeded = value;
		return value;
	}
	public boolean getSoftMaxRowsExceeded() {
		return _softMaxRowsExceeded;
	}
}
