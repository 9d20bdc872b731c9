/*
 * Lets a loader fill rows under one schema while its caller sees another. prepare gives the
 * wrapped loader its own schema and wraps the row it returns so that the caller's schema is
 * reported, with values passing through by column index. Appending, flushing, counting and
 * finishing go straight to the wrapped loader, and the secondary-loader, dataset and stats members
 * throw.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

/**
 * Wraps an IDataLoader and exposes its prepared row under a different schema.
 */
public class ColumnRenamingDataLoaderAdapter implements IDataLoader {

	private IDataLoader wrapped;
	/**
	 * Always the schema the wrapped loader is prepared with, whatever schema the caller passes to
	 * prepare.
	 */
	private ArrayList<TableSchemaColumn> schemaForWrapped;
	/**
	 * Null until prepare runs, so getPreparedRow returns null before then.
	 */
	private ColumnRenamingDataRowAdapter rowAdapter;

	public ColumnRenamingDataLoaderAdapter(IDataLoader wrapped, ArrayList<TableSchemaColumn> schemaForWrapped) {
		this.wrapped = wrapped;
		this.schemaForWrapped = schemaForWrapped;
	}

	@Override
	public IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext dataLayerContext, DataLayerErrorBlock error) {
		IDataRow preparedWrappedRow = wrapped.prepare(schemaForWrapped, dataLayerContext, error);
		// The row adapter forwards by index, so column i of the caller's schema maps to column i
		// of schemaForWrapped.
		rowAdapter = new ColumnRenamingDataRowAdapter(preparedWrappedRow, schema);
		return rowAdapter;
	}

	@Override
	public IDataRow getPreparedRow() {
		return rowAdapter;
	}

	@Override
	public boolean appendRow(DataLayerErrorBlock error) {
		return wrapped.appendRow(error);
	}

	@Override
	public void flush() {
		wrapped.flush();
	}

	@Override
	public int getRowCount() {
		return wrapped.getRowCount();
	}

	@Override
	public boolean finished(boolean silenceExceptions, DataLayerErrorBlock error) {
		return wrapped.finished(silenceExceptions, error);
	}

	@Override
	public IDataLoader createSecondaryLoader() {
		throw new RuntimeException("Unsupported");
	}

	@Override
	public boolean supportsSecondaryLoaders() {
		return false;
	}

	@Override
	public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {
		throw new RuntimeException("Unsupported");
	}

	@Override
	public IDataset getDataset() {
		throw new RuntimeException("Unsupported");
	}

	@Override
	public DatasetStats getDatasetStats() {
		throw new RuntimeException("Unsupported");
	}
}
