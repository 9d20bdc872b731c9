/*
 * Lets cells and the data source read edit state and change a filter view's snapshot list;
 * FiltersGridViewBase implements it and passes itself to the cells and data source it creates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public interface FiltersInEditModeDelegate {
	Widget getCurrentWidget();
	
	DashboardDocument getCurrentDashboard();
		
	boolean getIsInEditMode();
	
	boolean setIsInEditMode(boolean value);
	
	boolean getIsInsideEditor();
	
	boolean setIsInsideEditor(boolean value);
	
	boolean isGlobalFilter();
	
	void removeSnapshot(FilterInfoSnapshot snapshot);
	
	void insertSnapshot(int index, FilterInfoSnapshot snapshot);
	
	/**
	 * FiltersGridViewBase replaces the list entry at the snapshot's filterIndex and returns null.
	 */
	ArrayList updateSnapshot(FilterInfoSnapshot snapshot);

	void addSnapshot(FilterInfoSnapshot newEmptySnapshot);

	ArrayList getSnapshotList();

	void updateGrid();
}
