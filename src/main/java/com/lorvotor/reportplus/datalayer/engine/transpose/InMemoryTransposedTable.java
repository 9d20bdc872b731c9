/*
 * Presents a source InMemoryDataTable with rows and columns swapped, reading cells from the source
 * on each call rather than copying them. Transposed column 0 holds the names of the source columns
 * after the first, transposed column j holds source row j-1, and transposed row r corresponds to
 * source column r+1. Column names come from the source's first column, with its values formatted
 * by type. Example: a source with columns Region, Q1, Q2 and rows East, West gives columns Region,
 * East, West and rows Q1, Q2.
 */
package com.lorvotor.reportplus.datalayer.engine.transpose;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IRawData;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;

public class InMemoryTransposedTable implements IRawData 
{
	/**
	 * A value of zero or less means the row count is not capped.
	 */
	int _maxRows;
	
	InMemoryDataTable _sourceTable;
	
	public InMemoryTransposedTable(InMemoryDataTable sourceTable, int maxRows)
	{
		_maxRows = maxRows;
		_sourceTable = sourceTable;
		
	}
	
	
	@Override
	public int getColumnCount() 
	{
		// One column per source row, plus the leading label column.
		return _sourceTable.getRowCount() + 1;
	}

	@Override
	public int getRowCount() 
	{
		// The source's first column supplies column names instead of a row, hence the minus one.
		return _maxRows > 0 ? Math.min(_maxRows, _sourceTable.getColumnCount() - 1) : _sourceTable.getColumnCount() - 1;
	}

	@Override
	public String getColumnName(int col) 
	{
		if(col == 0)
			return _sourceTable.getDataColumn(0).name;
		
		// The header of transposed column col is the source's first-column value at row col-1;
		// doubles and calendars are formatted, and null becomes "<null>".
		Object rowValue = _sourceTable.getDataColumn(0).getObjectValue(col - 1);
		String colName;
		
		if (rowValue instanceof Double)
			colName = NativeDataLayerUtility.formatDecimal(((java.lang.Number) rowValue).doubleValue(), 0, 2);
		else if(rowValue instanceof Calendar)
			colName = NativeDataLayerUtility.formatDateTime((java.util.Calendar)(rowValue != null ? rowValue : null));
		else
			colName = rowValue == null ? "<null>" : rowValue.toString();
			
		return colName;
	}

	// only case when row == 0 and col == 0 is when we are headers row on header column 
	@Override
	public Object getDataAt(int row, int col) 
	{
		// Every case with col above 0 reads source column row+1 at row col-1, and every case with
		// col 0 returns that source column's name.
		if(row == 0 && col == 0)
			return _sourceTable.getDataColumn(1).name;
		else if(row == 0)
			return  _sourceTable.getDataColumn(row + 1).getObjectValue(col - 1);
		else if(col == 0)
			return  _sourceTable.getDataColumn(row + 1).name;
		else
			return  _sourceTable.getDataColumn(row + 1).getObjectValue(col - 1);
	}

	public Object[] getLabelsForColumn(int index)
	{
		int count = getRowCount();
		Object labels[] = new Object[count];
		
		for (int i = 0; i < count; i++) 
			labels[i] = getDataAt(i, index);
			
		return labels;
	}
	
	/**
	 * Cells that are neither numbers nor numeric strings, including null ones, stay NaN.
	 */
	public double[] getValuesForColumn(int index)
	{
		int count = getRowCount();
		double d[] = new double[count];
		
		for (int i = 0; i < count; i++) 
		{
			double value = Double.NaN;
			
			Object data = getDataAt(i, index);
			
			if (NativeDataLayerUtility.isNumber(data))
				value = (Double) data;
			else if (data instanceof String)
			{
				String s = (String) data; 
				if (NativeStringUtility.isNumeric(s))
					value = NativeStringUtility.parseNumber(s);
				else
					NativeDataLayerUtility.assertTrue(false, "This shouldn't happen.");
			}
				
			d[i] = value;
		}
		
		return d;
	}

	@Override
	public boolean isEmptyCell(int row, int col) 
	{
		return getDataAt (row, col) == null;
	}

	/**
	 * The result depends only on row, because every branch returns the type of source column
	 * row+1.
	 */
	public DashboardDataType getSourceColumnType(int row, int col) 
	{
		if (row == 0 && col == 0)
			return _sourceTable.getDataColumn(1).type;
		else if (row == 0)
			return _sourceTable.getDataColumn(row + 1).type;
		else if (col == 0)
			return  _sourceTable.getDataColumn(row + 1).type;
		else
			return  _sourceTable.getDataColumn(row + 1).type;
	}
}
