package com.lorvotor.controls;

/**
 * This class implements a version of the icon cell for a document type picker.
 */
public class EMDocumentFieldPickerCell extends CPGridViewItemIconCell 
{
    /**
     * Creates a new cell with an ID
     */
    public EMDocumentFieldPickerCell(String contextId, String itemStyle, String identifier)
    {
        super(contextId, itemStyle, identifier);
        this.setSupportsAttributes(true);
        this.setCornerRadius(0);
    }
    

    /**
     * Method to update the cell data.
     */
    /*override*/ protected void dataSet()
    {
        super.dataSet();

        // The cell's data must be an EMDocumentField; anything else throws ClassCastException.
        EMDocumentField field = (EMDocumentField)this.getData();

        if (field.getIsPaywalled())
        {
            // Paywalled fields show the paid feature icon next to the field icon.
            this.setCustomIcon(null, field.getFieldIcon(),EMIcons.icons().getPaidFeatureIcon(), null);
        }
        else
        {
            this.setCustomIcon(null, field.getFieldIcon(),null, null);
        }
        
        // Fields flagged as new from the picker show their type's display name instead of the
        // field's name.
        if (field.isNewFieldFromPicker)
        {
            this.getTextLabel().setText(field.getFieldTypeDisplayName());
        }
        else
        {
            this.getTextLabel().setText(field.getName());
        }
    }

}
