/*
 * Provides a drop-down flavour of the items-type picker, backed by one schema. The subclass hooks
 * supply the item ids in the field's order for that schema, drop-down checkbox cells, and
 * localized "add" and "new" option texts.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentDropDownPicker extends EMDocumentItemsTypesPicker {
	
	EMDocumentSchema _schema;
	
	public EMDocumentDropDownPicker(String contextId, EMDocumentSchema schema, EMDocumentItemsTypeField field, ArrayList selectedValues, boolean isSingleSelection, boolean adjustForPermissions, CancellableObjectBlock action) {
		
		super(contextId, field, selectedValues, isSingleSelection, adjustForPermissions, action);
		
		_schema = schema;
		
		// loadData runs only after _schema is set, because resolveItemsFromField reads it.
		loadData();
	}
	
	protected ArrayList resolveItemsFromField(EMDocumentItemsTypeField field) {
		
	    ArrayList allFields = new ArrayList();
	    allFields.add(_schema);

	    ArrayList list = new ArrayList();
	    list.add(field);

	    // The schema and the field are each wrapped in a one-element list, as the ordering helper
	    // expects lists.
	    return EMDocumentDropDownField.getItemIdsInOrder(allFields, list, false);
	}
	
    protected CPGridViewItemCheckBoxCell createCheckBoxCell(String cellIdentifier, String itemId)
    {
    	EMDocumentDropDownCheckboxCell checkboxCell = new EMDocumentDropDownCheckboxCell(this.getContextId(), cellIdentifier, itemId);
    	
    	return checkboxCell;
    }
	
    protected String getAddItemText()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addOption);
    }
    
    protected String getNewItemText()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newOption);
    }
}
