/*
 * Shows a checkbox field as a centred checkbox button inside a table cell. The cell reports the
 * custom-button content type and asks this provider for the button. Toggling resolves the schema
 * and field, writes the value into the resolved document, then calls updateDocument.
 * updateProviderCellContentButton refreshes the checkbox from a document's value.
 */
package com.lorvotor.controls;

class EMDocumentCheckboxFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public EMDocumentCheckboxFieldTableViewCellEditorProvider (String context, String docType, String fieldId)
	{
		super (context, docType, fieldId);
	}

    public int getProviderCellContentType ()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

	public CPIconButton createProviderCellButton (String sizingGuide)
	{
		return new CPCheckBox (getContextId(), sizingGuide, new ExecutionBoolBlock ()
		{
			public void invoke (boolean bIsChecked)
			{
				checkBoxValChanged (bIsChecked);
			}
		});
	}

	/**
	 * If either the schema or the field cannot be resolved the toggle is ignored and no update is
	 * sent.
	 */
	private void checkBoxValChanged (boolean bIsChecked)
	{
	    EMDocumentSchema schema = resolveSchema ();
	    if (schema != null)
        {
	        EMDocumentCheckboxField field = (EMDocumentCheckboxField)resolveField (schema);
	        if (field != null)
            {
                EMLinkedDocument document = resolveDocument ();
                field.updateDocumentFromEditor (bIsChecked, document);

                updateDocument ();
            }
        }
	}

    public String handleProviderCellButtonClick (
        CPViewBase parent,
        EMLinkedDocument document,
        EMDocumentSchema schema,
        ExecutionBlock done
    )
    {
        return super.handleProviderCellButtonClick (parent, document, schema, done);
    }

    public void updateProviderCellContentButton (
        CPIconButton theButton,
        CPIconButton contentButtonForProps,
        EMLinkedDocument document,
        EMDocumentSchema schema,
        boolean isOpeningView
    )
    {
        // The passed button is cast to CPCheckBox, so it must be one made by
        // createProviderCellButton.
        EMDocumentCheckboxField field = (EMDocumentCheckboxField)resolveField (schema);
        if (field != null)
        {
            CPCheckBox checkBox = (CPCheckBox)theButton;
            field.updateUI (checkBox, document, isOpeningView);
        }
    }

    public boolean shouldCenterButton ()
    {
        return true;
    }
}
