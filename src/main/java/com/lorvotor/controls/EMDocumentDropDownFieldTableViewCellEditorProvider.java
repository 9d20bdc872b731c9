/*
 * Drives a drop-down field's cell in a document table. It offers two buttons per cell: a pill
 * showing the value and an icon-label button that starts with zero rest opacity. Clicking opens
 * the drop-down limited to the document's own schema, with the current value preselected. A pick
 * writes the value to the document and runs the caller's update block.
 * updateProviderCellContentButton decides which of the two buttons is visible. The boolean
 * overrides request auto-resize, offset layout and full-width layout for the cell button.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentDropDownFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
    public EMDocumentDropDownFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
    {
        super(contextId, docType, fieldId);
    }

    @Override
    public int getProviderCellContentType()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }
    
    @Override
    public CPIconButton createProviderCellButton(String sizingGuide)
    {
        EMDropDownPillButton dropDown = new EMDropDownPillButton(getContextId(), sizingGuide);
        // The pill keeps full opacity when disabled, so read-only cells still show the value
        // clearly.
        dropDown.setIgnoreDisabledOpacity(true);
        return dropDown;
    }

    @Override
    public CPIconButton createAlternateProviderCellButton(String sizingGuide)
    {
        CPIconLabelButton button = new CPIconLabelButton(getContextId(), sizingGuide, CPIconButtonStyle.STANDARD);
        button.setRestOpacity(0);
        button.setIgnoreDisabledOpacity(true);
        return button;
    }

    @Override
    public String handleProviderCellButtonClick(CPViewBase sourceControl, final EMLinkedDocument document, final EMDocumentSchema schema, final ExecutionBlock documentWasUpdated)
    {
        // If the field cannot be resolved from this schema, no drop-down opens and null is
        // returned; otherwise showDropDown's result is passed back unchanged.
        final EMDocumentDropDownField field = (EMDocumentDropDownField)resolveField(schema);
        if (field != null)
        {
            CancellableObjectBlock itemClicked = new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object)
                {
                    dropDownItemClicked((String)object, document, schema, documentWasUpdated);
                    return true;
                }
            };
            // Only the document's own schema id is listed, so the drop-down offers options from
            // that schema alone.
            ArrayList<String> schemaIdToDropFrom = new ArrayList<String>();
            schemaIdToDropFrom.add(schema.getIdentifier());
            String currentValue = field.getCurrentValue(document);
            ArrayList<String> preselectValue = new ArrayList<String>();
            
            // Uses isNotSetValue rather than a null test, so any value the field treats as not set
            // becomes notSetValue for optional fields; for a required field a non-null raw value
            // is still preselected.
            if (field.isNotSetValue(currentValue) && !schema.isFieldRequired(field))
            {
                currentValue = EMDocumentDropDownField.notSetValue; 
            }
            
            if (currentValue != null)
            {
                preselectValue.add(currentValue);
            }
            
            return EMDocumentDropDownField.showDropDown(getContextId(), sourceControl, document.getDocType(), getFieldId(), schemaIdToDropFrom, preselectValue, false, false, false, itemClicked);
        }
        return null;
    }

    private void dropDownItemClicked(String itemId, EMLinkedDocument doc, EMDocumentSchema schema, ExecutionBlock updateUIBlock)
    {
        // The field is resolved again at pick time; if that fails nothing is written, but the
        // update block still runs.
        EMDocumentDropDownField field = (EMDocumentDropDownField) resolveField(schema);
        if (field != null)
        {
            field.setSelectedValue(itemId, doc);
        }
        
        if (updateUIBlock != null)
        {
            updateUIBlock.invoke();
        }
    }

    @Override
    public boolean updateDisplayViewWithItemId(CPViewBase childView, ArrayList itemIds, String itemId, String fieldKey, boolean animated)
    {
        EMDropDownPillButton pill = (EMDropDownPillButton)childView;
        // The item comes from resolveItemToUseForSchemas, given the id list, item id, field key
        // and doc type. The animated flag also decides whether the pill is enabled, and the method
        // always returns true.
        pill.setItem(EMDocumentDropDownField.resolveItemToUseForSchemas(getContextId(), itemIds, itemId, fieldKey, getDocType()));
        
        if (animated)
            pill.enable();
        else
            pill.disable();
        return true;
    }
  
    @Override
    public void updateProviderCellContentButton(CPIconButton defaultView, CPIconButton alternateDefaultView, EMLinkedDocument document, EMDocumentSchema schema, boolean withAnimation)
    {
        EMDocumentDropDownField field = (EMDocumentDropDownField)resolveField(schema);
        
        if (field != null)
        {
            EMDropDownPillButton dropDown = (EMDropDownPillButton)defaultView;
            dropDown.updateData(field, document, null);
            // The pill is made fully opaque, whereas the alternate button was created with zero
            // rest opacity.
            dropDown.setRestOpacity(1.0);
            CPIconLabelButton iconLabel = (CPIconLabelButton)alternateDefaultView;
            // For an empty value the pill is hidden and the icon-label button shows the field's
            // name and icon; that button is itself visible only when withAnimation is true.
            // Otherwise the icon-label button is hidden and the refreshed pill is shown.
            if (field.shouldDisplayAsEmpty(document))
            {
                iconLabel.setText(field.getName());
                iconLabel.setIcon(field.getFieldIcon());
                iconLabel.update();
                dropDown.setIsHidden(true);
                
                if (withAnimation)
                {
                    iconLabel.setIsHidden(false);
                }
                else
                {
                    iconLabel.setIsHidden(true);
                }
            }
            else
            {
                iconLabel.setIsHidden(true);
                dropDown.setIsHidden(false);
                dropDown.update();
            }
            // withAnimation also decides whether the pill is enabled, as in
            // updateDisplayViewWithItemId.
            if (withAnimation)
                dropDown.enable();
            else
                dropDown.disable();
        }
    }

    @Override
    public boolean getSupportsAutoResize()
    {
        return true;
    }

    @Override
    public boolean shouldUseOffsetForProviderCellContentButtonLayout()
    {
        return true;
    }
    
    @Override
    public boolean shouldLayoutProviderCellContentButtonFullWidth()
    {
        return true;
    }
}
