/*
 * Supplies the custom table cell for a manual progress field, a progress view whose slider reports
 * new values back here. progressChanged looks up the schema, the field and the document when the
 * change happens. It writes the new value as a long and asks for the document to be updated. If
 * the schema or the field cannot be found, nothing is written.
 */
package com.lorvotor.controls;

class EMDocumentManualProgressFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
    public EMDocumentManualProgressFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
    {
        super(contextId, docType, fieldId);
    }
    
    public int getProviderCellContentType()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    public CPViewBase createProviderCellCustomView(String sizingGuide)
    {
        EMDocumentManualProgressView ret = new EMDocumentManualProgressView(getContextId(), getCurrentTheme().resolveItemGuide(sizingGuide).getButtonStyleName(), getDocType(), getFieldId(), new ObjectBlock() {
			@Override
			public void invoke(Object argument)
			{
				// The slider passes its value as a boxed Double, which is unboxed here.
				progressChanged((Double)argument);
			}
        });
        return ret;
    }

    void progressChanged(double newProgress)
    {
        EMDocumentSchema schema = resolveSchema();
        if (schema != null) {
            EMDocumentManualProgressField field = (EMDocumentManualProgressField)resolveField(schema);
            if (field != null) {
                // The cast truncates, so 42.9 is stored as 42.
                field.setFieldValue(resolveDocument(), (long)newProgress);
                updateDocument();
            }
        }
    }
    
    public void updateProviderCellCustomUI(CPViewBase customContainer, EMLinkedDocument linkedDoc, EMDocumentSchema schema, boolean editMode)
    {
        // A null container is skipped.
        if (customContainer != null) {
            ((EMDocumentManualProgressView)customContainer).updateUIWithSchema(linkedDoc, schema, editMode);
        }
    }
	
	public void layoutProviderCellCustomView(CPViewBase customView, CPViewBase parentView, int x, int y, int width, int height)
	{
		int contentHeight = customView.getCalculatedHeight();
		// The content is centred vertically: a height of 40 with content 20 gives an offset of 10 from y. x is not
		// adjusted.
		parentView.measureView(customView, x, y + (height - contentHeight) / 2, width, contentHeight);
	}
}
