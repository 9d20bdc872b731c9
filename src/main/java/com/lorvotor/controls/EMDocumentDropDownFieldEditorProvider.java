/*
 * Puts a drop-down pill into a document view so a field's value can be changed in place.
 * createEditor builds the pill and routes its click to dropDownButtonClicked. That method opens
 * the field's drop-down with the document's current value preselected. A pick stores the value on
 * the document, refreshes the pill and calls notifyDocumentUpdated. updateUI reloads the pill from
 * field and document and sets its enabled state; layoutUI places it at its natural size and
 * returns its height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Provider for adding UI to document views for doing direct manipulation of a field.
 */
class EMDocumentDropDownFieldEditorProvider extends EMFieldEditorViewProvider
{
    public EMDocumentDropDownFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }
    
    @Override
    protected CPViewBase createEditor(String contextId)
    {
        // The parameter named contextId is passed in the constructor's second slot, which other
        // callers fill with a button style or sizing guide name.
        EMDropDownPillButton dropDown = new EMDropDownPillButton(getContextId(), contextId);
        dropDown.setTreatEmptyAsLabel(true);
        dropDown.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object sender)
            {
                dropDownButtonClicked((EMDropDownPillButton) sender);
            }
        });
        return dropDown;
    }
    
    protected void dropDownButtonClicked(final EMDropDownPillButton button)
    {
        CancellableObjectBlock itemClicked = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object)
            {
                dropDownItemClicked(button, (String)object);
                return true;
            }
        };
        
        EMLinkedDocument doc = getDocument();
        EMDocumentDropDownField field = (EMDocumentDropDownField)getField();
        String currentValue = field.getCurrentValue(doc);
        EMDocumentSchema schema = getSchema();
        
        // An optional field with no value preselects the not-set entry; a required one with no
        // value preselects nothing.
        if (currentValue == null && !schema.isFieldRequired(field))
        {
            currentValue = EMDocumentDropDownField.notSetValue; 
        }
        ArrayList<String> preselectValue = new ArrayList<String>();
        
        if (currentValue != null)
        {
            preselectValue.add(currentValue);
        }
        
        EMDocumentDropDownField.showDropDown(getContextId(), button, schema, field, preselectValue, false, false, false, itemClicked);
        
    }
    
    private void dropDownItemClicked(EMDropDownPillButton button, String itemId)
    {
        EMDocumentDropDownField field = (EMDocumentDropDownField) getField();
        // The value is written to the document first, so the pill refresh and the update
        // notification both see the new selection.
        field.setSelectedValue(itemId, getDocument());
        button.updateDataWithField(field, null, itemId);
        notifyDocumentUpdated();
    }
    
    @Override
    public void updateUI(boolean canEdit, boolean forceUI)
    {
        EMDropDownPillButton dropdown = (EMDropDownPillButton)getEditor();
        // Outside schema-edit mode a disabled pill keeps full opacity so a read-only value stays
        // legible; in schema-edit mode it dims when disabled.
        dropdown.setIgnoreDisabledOpacity(!getIsEditSchemaMode());
        
        // Passing null as the selected id makes the pill read its value from the document.
        dropdown.updateData(getField(), getDocument(), null);
        
        if (canEdit)
            dropdown.enable();
        else 
            dropdown.disable();
    }
    
    @Override
    public int layoutUI(CPViewBase contentView, int x, int y, int width)
    {
        EMDropDownPillButton defaultView = (EMDropDownPillButton)getEditor();
        
        defaultView.calculateSizeToFit();
        int ideal_w = defaultView.getCalculatedWidth();
        int ideal_h = defaultView.getCalculatedHeight();
        
        // For a standard-button pill, x moves left by half the horizontal inset plus the label
        // padding so the label lines up with x, e.g. inset 12 and padding 4 shift it by 10.
        x -= defaultView.getTreatAsStandardButton() ? defaultView.getHInset()/2 + defaultView.getLabelEdgePadding() : 0; // compensate for button padding
        contentView.measureView(defaultView, x, y, ideal_w, ideal_h, 1.0);
        // Returns the pill's height so the caller can advance its layout position.
        return ideal_h;
    }
}
