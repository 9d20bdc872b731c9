/*
 * Lets a table-view cell edit a text field through a text box. updateProviderTextBoxUI shows the
 * document's value under the field's character limit and gives non-title fields the smaller
 * button-guide font size. updateDocumentFromTextBox writes the box's text back through the text
 * field, and getSupportsAutoResize reports true.
 */
package com.lorvotor.controls;

class EMDocumentTextFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public EMDocumentTextFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	
	}
	
	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_TEXTBOX;
	}
	
	public void updateProviderTextBoxUI(CPGridViewItemTextBoxCell textBox, EMLinkedDocument document, EMDocumentSchema schema, boolean canEdit)
	{
		super.updateProviderTextBoxUI(textBox, document, schema, canEdit);
		
		EMDocumentField field = resolveField(schema);
		
		if (field != null)
		{
			EMDocumentTextField tfield = (EMDocumentTextField)field;
			// Title fields keep the box's default font size; only the other fields get the
			// button-guide size.
			if (!field.getIsTitleField())
			{
				textBox.setOverrideFontSize(textBox.getSizingGuide().getButtonGuide().getFontSize());			
				
			}
			
			textBox.setCharacterLimit(tfield.getCharacterLimit());
			
			textBox.setText(field.getStringValueForDocument(document));
		}
		
		
	
	}
	
	public boolean updateDocumentFromTextBox(CPGridViewItemTextBoxCell textBox, EMLinkedDocument document, EMDocumentSchema schema)
	{
		EMDocumentField field = resolveField(schema);
		
		
		
		// A null field or a non-text field fails the instanceof check and is left to the base
		// class.
		if (field instanceof EMDocumentTextField)
		{
			((EMDocumentTextField)field).setFieldTextValue(document, textBox.getText());
			
			
			return true;
		}
		
		return super.updateDocumentFromTextBox(textBox, document, schema);
	}
	
	
	public boolean getSupportsAutoResize()
	{
		return true;
	}
}
