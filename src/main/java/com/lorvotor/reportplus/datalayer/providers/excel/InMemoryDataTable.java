package com.lorvotor.reportplus.datalayer.providers.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds sheet cells as a list of rows that grows as cells are written, padding gaps with nulls,
 * while the column count records the widest row.
 */
public class InMemoryDataTable {
	private List<List<Object>> _rows;
	private int _columnCount;
	
	public InMemoryDataTable() {
		this._rows = new ArrayList<List<Object>>();
	}
	
	public List<List<Object>> getRows() {
		return this._rows;
	}
	
	/**
	 * On an empty table, setObject(2, 3, v) adds rows 0 to 2, pads row 2 to four nulls and stores
	 * v in the last one, and getColumnCount then returns 4.
	 */
	public void setObject(int row, int column, Object value) {
		this.ensureRow(row);
		ArrayList r = this.ensureColumn(column, (ArrayList) this._rows.get(row));
		this._rows.set(row, r);
		r.set(column, value);
	}

	private void ensureRow(int row) {
		if (this._rows.size() > row) {
			return;
		}

		int size = this._rows.size();
		for (int i = size; i <= row; i++) {
			this._rows.add(new ArrayList());
		}
	}
	
	private ArrayList ensureColumn(int column, ArrayList row) {
		if(row == null) {
			row = new ArrayList(Math.max(column, this._columnCount));
		}
		
		if (row.size() > column) {
			return row;
		}

		int size = row.size();
		for (int i = size; i <= column; i++) {
			row.add(null);
		}

		// Rows are widened only as far as each write needs, so rows may have different lengths,
		// and readers must bound columns by the row's own size.
		this._columnCount = Math.max(this._columnCount,row.size());
		
		return row;
	}
	
	public int getColumnCount() {
		return this._columnCount;
	}
}
