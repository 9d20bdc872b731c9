/*
 * Supplies a grid-cell text box for an estimated-time field and writes the parsed input back to
 * the document as the field's estimate in seconds. Input that cannot be parsed is rejected without
 * saving, and fields that are not time-tracking fields fall back to the base provider.
 */
package com.lorvotor.controls;

/**
 * @hide
 */
class EMDocumentEstimatedTimeFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
    public EMDocumentEstimatedTimeFieldTableViewCellEditorProvider(String context, String docType, String fieldId)
    {
        super(context, docType, fieldId);
    }

	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_TEXTBOX;
	}
	
    public CPGridViewItemTextBoxCell createProviderTextBox(String context)
    {
        EMTimeTrackingEntryEditor textbox = new EMTimeTrackingEntryEditor(getContextId(), context, "x");
        // An empty cell shows a button labelled with the localized "enter estimate" text.
        textbox.setSupportsEmptyValueButton(true);
        textbox.setEmptyValueButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterEstimate));
        return textbox;
    }
    
    public boolean updateDocumentFromTextBox(CPGridViewItemTextBoxCell textBox, EMLinkedDocument document, EMDocumentSchema schema)
    {
    	if (resolveField(schema) instanceof EMDocumentTimeTrackingField)
        {
    		EMDocumentTimeTrackingField estimatedTimeField = (EMDocumentTimeTrackingField)resolveField(schema);
    		EMTimeTrackingEntryEditor timeTrackingEditor = (EMTimeTrackingEntryEditor)textBox;
    		// A result of -1 marks unparseable input; returning false leaves the document
    		// untouched.
    		long timeInSeconds = timeTrackingEditor.resolveTimeInSeconds();
    		// error in time format has occurred, do not save that data.
    		if (timeInSeconds == -1) return false;
    		estimatedTimeField.setEstimate(document, timeInSeconds);
    		return true;
        }
        return super.updateDocumentFromTextBox(textBox, document, schema);
    }
    
    public void updateProviderTextBoxUI(CPGridViewItemTextBoxCell textBox, EMLinkedDocument document, EMDocumentSchema schema, boolean isEditable)
    {
        // The base update runs first, then the field fills in the estimate. The cast assumes the
        // resolved field is a time-tracking field.
        super.updateProviderTextBoxUI(textBox, document, schema, isEditable);
        ((EMDocumentTimeTrackingField)resolveField(schema)).updateEstimateUI((EMTimeTrackingEntryEditor)textBox, document, isEditable);
    }
	
}
