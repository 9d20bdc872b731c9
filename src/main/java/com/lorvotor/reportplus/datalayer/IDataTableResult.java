/*
 * Declares the widget id, table and cell limit of a table result.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDataTableResult
{
	String getWidgetId();

	IDataTable getTable();

	Number getMaxCells();
}
