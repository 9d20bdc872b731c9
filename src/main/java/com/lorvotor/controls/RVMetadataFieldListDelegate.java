package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataTable;

/**
 An interface class to be implemented on the delegate of a RVMetadataFieldList.

 @internal
 */
public interface RVMetadataFieldListDelegate
{
	void editFieldSelected(CPViewBase view, Field field);

	void toggleFieldVisibility(Field field);

	void fieldLabelUpdated(Field field, String label);

	IDataTable getDataTable();

	/**
	 * Called when a row's height may have changed.
	 */
	void updateFieldAtRow(int section, int row);
}
