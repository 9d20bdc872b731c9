/*
 * Wraps a list of row lists and a header list behind IRawData, optionally dropping the first row
 * as a header row. Cell reads tolerate null rows and rows shorter than the header.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.IRawData;

import java.util.ArrayList;

/*
 * allow abstract access to raw data rows
 */
public class RawData implements IRawData {
	
	private ArrayList headers;
	private int colCount;
	private int rowCount;
	private ArrayList data;
	
	public RawData(ArrayList data, ArrayList headers, boolean hasHeaderRow) {
		// Starting at 1 skips the header row, so 5 input rows with a header give a rowCount of 4.
		// The column count comes from the headers, not from the rows.
		int rowIndex = hasHeaderRow ? 1 : 0;
		this.headers = headers;
		this.colCount = this.headers.size();			
		
		// walk row to fill data table
		this.rowCount = data.size() - rowIndex;
		this.data = new ArrayList();
		
		for (int n = data.size(); rowIndex < n; rowIndex++) {
			ArrayList values = (ArrayList)data.get(rowIndex); 
			this.data.add(values);
		}
	}

	public int getColumnCount() {
		return this.colCount;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public String getColumnName(int i) {
		return (String)this.headers.get(i);
	}

	public boolean isEmptyCell(int rowIndex, int columnIndex) {
		ArrayList values = (ArrayList)this.data.get(rowIndex);
		// A cell counts as empty when its row is null, the index is past the row's end, or the
		// string is null or empty. The cast assumes cells hold strings.
		return (values == null) || columnIndex >= values.size() || StringHelper.isNullOrEmpty((String)values.get(columnIndex));
	}

	public Object getDataAt(int rowIndex, int columnIndex) {
		ArrayList values = (ArrayList)this.data.get(rowIndex);
		return (values != null && columnIndex < values.size()? values.get(columnIndex) : null);
	}
	
}
