/*
 * Holds sorted sparkline data as a plain ClientDataTable, so SparklinesVirtualTable.sortedTable
 * returns a table that keeps the virtual column definitions.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class SparklinesSortedTable extends ClientDataTable 
{
	public SparklinesSortedTable(ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean hasTotalsRow) 
	{
		super(columns, dataColumns, rowCount, hasTotalsRow);
	}
}
