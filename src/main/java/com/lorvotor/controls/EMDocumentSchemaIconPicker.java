/*
 * Shows a popup below an anchor view in which the user picks a schema icon from a six-column grid.
 * createCell supplies icon cells, and resolveData supplies the items from the context's schema
 * manager. The selection IntBlock and currentIndex are passed to the base picker.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------------------------
//	EMDocumentSchemaIconPicker
//--------------------------------------------------------------------------------------------------------------------

public class EMDocumentSchemaIconPicker extends CPPickerBaseView
{
public EMDocumentSchemaIconPicker(String contextId, IntBlock selectionBlock, int currentIndex)
{
	super(contextId, selectionBlock, currentIndex);
}

public static String show(CPViewBase rootView, CPViewBase anchorView, IntBlock selectionBlock, int currentIndex)
{
	String contextId = rootView.getContextId();
	EMDocumentSchemaIconPicker view = new EMDocumentSchemaIconPicker(contextId, selectionBlock, currentIndex);
	// Returns the popup manager's id for the shown popup.
	String popupId = CPPopupManager.showContentPopup(rootView, anchorView, view, -1, -1, CPPopupPosition.BELOW, null, null);
	
	return popupId;
}

//--------------------------------------------------------------------------------------------------------------------
//	createCell
//--------------------------------------------------------------------------------------------------------------------

@Override
protected CPPickerCellBase createCell(String contextId)
{
	// The argument named contextId is used as the cell type identifier, while the cell's context
	// comes from this picker.
	return new EMDocumentSchemaIconPickerCell(this.getContextId(), contextId);
}

//--------------------------------------------------------------------------------------------------------------------
//	resolveData
//--------------------------------------------------------------------------------------------------------------------

@Override
protected ArrayList resolveData()
{
	EMDocumentSchemaManager sm = EMDocumentSchemaManager.manager(this.getContextId());
	ArrayList icons = sm.resolveSchemaIcons();
	
	return icons;
}

@Override
protected int getNumberOfColumns()
{
	return 6;
}

}
