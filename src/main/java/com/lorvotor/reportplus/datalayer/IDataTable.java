/*
 * Declares a table read by row and column index. It exposes column descriptors and data columns,
 * raw, formatted and cell values, a totals flag, truncation, sorting into another table, JSON
 * output and transposed fields.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;
import java.util.HashMap;

public interface IDataTable
{
	int getRowCount();

	int getColumnCount();

	ArrayList<TableColumn> getColumns();

	TableColumn getColumn(int columnIndex);

	DataColumn getDataColumn(int columnIndex);

	boolean hasTotalsRow();

	Object getValue(int rowIndex, int columnIndex);

	String getFormattedValue(int rowIndex, int columnIndex);

	TableCell getCell(int rowIndex, int columnIndex);

	boolean getTruncated();

	void truncateIfNeeded(int rowLimit);

	/**
	 * Returns a table instead of sorting in place; indices and directions are parallel arrays of
	 * the same length.
	 */
	IDataTable sortedTable(int[] indices, int[] directions);

	HashMap toJson();

	ArrayList<Field> getTransposedFields();
}
