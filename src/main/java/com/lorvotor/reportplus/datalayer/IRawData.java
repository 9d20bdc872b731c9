/*
 * Grid of cells addressed by row and column index, with column names and a per-cell emptiness
 * check.
 */
package com.lorvotor.reportplus.datalayer;

public interface IRawData
{
	int getColumnCount();

	int getRowCount();

	String getColumnName(int index);

	boolean isEmptyCell(int row, int column);

	Object getDataAt(int row, int column);
}
