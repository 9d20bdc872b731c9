/*
 * Presents an InMemoryDataTable as IRawData for the range finder and the type analyzer. When
 * headersInFirstRow is set, row indices shift by one to hide the label row, and column names are
 * built once from that row in the constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.datalayer.IRawData;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal helper of code to be used by excel providers
 */
public class ExcelSourceInMemoryData implements IRawData {

	private InMemoryDataTable _table;
	private boolean _headersInFirstRow;
	private List<String> _columnNames;

	public ExcelSourceInMemoryData(InMemoryDataTable table, boolean headersInFirstRow) {
		this._table = table;
		this._headersInFirstRow = headersInFirstRow;
		this.calcColumnNames();
	}

	public int getColumnCount() {
		return this._table.getColumnCount();
	}

	/**
	 * The label row is subtracted only when the table has at least one row, so the count never
	 * goes below zero.
	 */
	public int getRowCount() {
		int count = this._table.getRows().size();
		if(count>0 && this._headersInFirstRow) {
			count--;
		}
		return count;
	}

	public boolean isEmptyCell(int row, int column) {
		Object o = getDataAt(row, column);
		return o == null || o.equals("");
	}

	/**
	 * Rows or columns past the table's end read as null instead of throwing.
	 */
	public Object getDataAt(int row, int column) {
		if(this._headersInFirstRow) {
			row++;
		}
		List<Object> r = row < this._table.getRows().size()?this._table.getRows().get(row):null;
		return r != null && column < r.size() ? r.get(column):null;
	}

	public String getColumnName(int col) {
		if (col < this._columnNames.size()) {
			return this._columnNames.get(col);
		} else {
			// Columns without a computed name, including every column when there is no label row,
			// are named "COL n".
			return "COL " + col;
		}
	}
	
	private void calcColumnNames() {
		this._columnNames = new ArrayList<String>();

		if(!this._headersInFirstRow) {
			return;
		}
		
		List<Object> row = this._table.getRows().size()>0?this._table.getRows().get(0):null;
		int size = row == null ? 0 : row.size();

		for (int col = 0; col < size; col++) {
			Object obj = row.get(col);
			String s;
			if (obj != null && obj instanceof Double) {
				s = NativeDataLayerUtility.formatDecimal((Double) obj, 0, 2);
			} else if (obj == null) {
				s = null;
			} else {
				s = obj.toString();
			}

			// Blank or missing labels become "COL n" using the column index.
			if (s == null || s.trim().length() == 0) {
				s = "COL " + col;
			}

			String name = s;
			int count = 2;
			// Duplicate labels get numeric suffixes: three columns labeled "Sales" become Sales,
			// Sales_2 and Sales_3.
			while (this._columnNames.contains(name)) {
				name = s + "_" + count++;
			}
			this._columnNames.add(name);
		}
	}
}
