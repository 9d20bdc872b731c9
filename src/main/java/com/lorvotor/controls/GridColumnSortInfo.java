/*
 * Holds one grid column's sort settings: the sorting type, the sort index, and the column's index
 * and name. The constructor takes the column index before the name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;

public class GridColumnSortInfo {
	
	public DashboardSortingType sortType;
	public int sortIndex;
	public String columnName;
	public int columnIndex;
	
	public GridColumnSortInfo(DashboardSortingType sortType, int sortIndex, int columnIndex, String columnName) {
		this.sortType = sortType;
		this.sortIndex = sortIndex;
		this.columnIndex = columnIndex;
		this.columnName = columnName;
	}
}
