/*
 * Shows the phone number view as a custom table cell. Changes from the view are written to the
 * field resolved from the current schema and pushed with updateDocument.
 * updateProviderCellCustomUI refreshes the view from the schema, and the cell's maximum width
 * comes from the view's own calculation.
 */
package com.lorvotor.controls;

class EMDocumentPhoneNumberFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {
    public EMDocumentPhoneNumberFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
        super(contextId, docType, fieldId);
    }

    @Override
    public int getProviderCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }
    @Override
    public CPViewBase createProviderCellCustomView(String style) {
        String buttonStyle = this.getCurrentTheme().resolveItemGuide(style).getButtonStyleName();
        // The view receives the button style of the cell's item guide rather than the cell style
        // itself, and runs in list-cell mode.
        EMDocumentPhoneNumberView viewProvider = new EMDocumentPhoneNumberView(this.getContextId(), buttonStyle, this.getDocType(), this.getFieldId(), EMDocumentFieldButtonMode.LIST_CELL, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                phoneNumberChanged(arg);
            }
        });

        return viewProvider;
    }

    /**
     * Nothing is written when the schema or the field cannot be resolved; a non-null argument must
     * be a String.
     */
    void phoneNumberChanged(Object arg) {
        String phoneNumber = arg !=null ? (String) arg : null;
        EMDocumentSchema schema = this.resolveSchema();
        if (schema != null) {
            EMDocumentPhoneNumberField field = (EMDocumentPhoneNumberField) this.resolveField(schema);
            if (field != null) {
                field.setFieldTextValue(this.resolveDocument(), phoneNumber);
                this.updateDocument();
            }
        }
    }

    @Override
    public void updateProviderCellCustomUI(CPViewBase contentView, EMLinkedDocument doc, EMDocumentSchema schema, boolean isClientRequest) {
        if (contentView != null) {
            EMDocumentPhoneNumberView viewProvider = (EMDocumentPhoneNumberView)contentView;
            viewProvider.updateUIWithSchema(doc, schema, isClientRequest);
        }
    }
    
    @Override
    public void layoutProviderCellCustomView(CPViewBase contentView, CPViewBase parentView, int x, int y, int width, int height) {
        // Centres the view within the cell height: a view 24 high in a cell 40 high gets an offset
        // of 8.
        int h = contentView.getCalculatedHeight();
        int y0 = (height - h) / 2;
        parentView.measureView(contentView, x, y0, width, h);
    }

    /**
     * Falls back to the base class when there is no cell or no content view.
     */
    @Override
    public int resolveMaxWidthForCell(EMLinkedDocumentProviderCellBase customTableViewCell) {
        if (customTableViewCell != null) {
            CPViewBase contentView = customTableViewCell.resolveContentView();
            if (contentView != null) {
                EMDocumentPhoneNumberView provider = (EMDocumentPhoneNumberView)contentView;
                return provider.getCalculatedMaxWidth();
            }
        }
        return super.resolveMaxWidthForCell(customTableViewCell);
    }

	@Override
	public boolean getSupportsAutoResize() {
	    return true;
	}
}
