/*
 * Sits between the Search Analytics provider and the real loader, so each per-period query can
 * omit the date column while the rows still get one. prepare builds, once, the full schema with
 * the date column back at its index. It also builds a MappingDataRow that sends the query's values
 * to the remaining positions. appendRow then writes the current date dimension value into the
 * inner row before passing the row on, so setDateDimensionValue must be called before each
 * period's rows are appended.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLoaderAdapterBase;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.restapi.MappingDataRow;

import java.util.ArrayList;
import java.util.Calendar;

public class GSDataLoaderWrapper extends DataLoaderAdapterBase {

	private IDataLoader wrapped;
	private MappingDataRow row;
	/**
	 * Counts rows appended through this wrapper across all periods.
	 */
	private int rowCount;

	private int dateFieldIndex;
	private TableSchemaColumn dateFieldColumn;

	private Calendar _dateDimensionValue;

	public Calendar setDateDimensionValue(Calendar value) {
		_dateDimensionValue = value;
		return _dateDimensionValue;
	}

	public Calendar getDateDimensionValue() {
		return _dateDimensionValue;
	}

	public IDataLoader getWrappedLoader() {
		return wrapped;
	}

	public GSDataLoaderWrapper(IDataLoader wrapped, int dateFieldIndex, TableSchemaColumn dateFieldColumn) {
		this.wrapped = wrapped;
		this.dateFieldIndex = dateFieldIndex;
		this.dateFieldColumn = dateFieldColumn;
	}

	public TableSchemaColumn getDateFieldColumn() {
		return this.dateFieldColumn;
	}

	public IDataRow getPreparedRow() {
		return this.row;
	}

	public IDataRow prepare(ArrayList<TableSchemaColumn> columns, IDataLayerContext engine, DataLayerErrorBlock errorBlock) {
		if (this.row == null) {
			int offset = 0;
			ArrayList mapping = new ArrayList();
			ArrayList wrappedSchemaColumns = new ArrayList();
			// Re-insert the date column at its original position for the wrapped loader
			for (int i = 0; i < columns.size() + 1; i++) {
				if (i == this.dateFieldIndex) {

					wrappedSchemaColumns.add(this.dateFieldColumn);
					offset = offset - 1;
				} else {
					mapping.add(i);
					wrappedSchemaColumns.add(columns.get(i + offset));
				}
			}

			IDataRow inner = this.wrapped.prepare(wrappedSchemaColumns, engine, errorBlock);

			this.row = new MappingDataRow(null, inner, mapping);
		}

		return this.row;
	}

	public boolean appendRow(DataLayerErrorBlock errorBlock) {
		this.rowCount++;
		this.row.getInnerRow().setDateValue(this.dateFieldIndex, getDateDimensionValue());
		return this.wrapped.appendRow(errorBlock);
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Returns true without calling the wrapped loader's finished.
	 */
	public boolean finished(boolean changed, DataLayerErrorBlock errorBlock) {
		return true;
	}
}
