/*
 * Supplies table-view cell content for an email field, where each cell hosts a custom
 * EMDocumentEmailView in list-cell mode. When that view reports a changed list of items,
 * listItemsChanged resolves the schema and field, writes the list into the current document and
 * calls updateDocument. updateProviderCellCustomUI refreshes the view from the document and
 * schema, and layoutProviderCellCustomView centres it vertically. The view's calculated maximum
 * width feeds the cell's auto-resize.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentEmailFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {

    // ---------------------------------------------------------------
    // region Constructors
    // ---------------------------------------------------------------
    /**
     * Initializes an instance of EMDocumentEmailFieldTableViewCellEditorProvider.
     */
    public EMDocumentEmailFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
        super(contextId, docType, fieldId);
    }

    // ---------------------------------------------------------------
    // region Overrides
    // ---------------------------------------------------------------
    @Override
    public int getProviderCellContentType() {
        // Choosing the custom content type routes this cell through the custom-view methods below.
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    @Override
    public CPViewBase createProviderCellCustomView(String itemGuideName) {
        // The button style comes from the item guide the caller names, and the callback passes the
        // view's list to listItemsChanged.
        EMDocumentEmailView emailView = new EMDocumentEmailView(this.getContextId(), this.getCurrentTheme().resolveItemGuide(itemGuideName).getButtonStyleName(), this.getDocType(), this.getFieldId(), EMDocumentFieldButtonMode.LIST_CELL,
                new ObjectBlock(){ public void invoke(Object obj){
                    listItemsChanged((ArrayList)obj);
                }});
        emailView.setIgnoreDisabledOpacity(true);

        return emailView;
    }

    // endregion
    // ---------------------------------------------------------------
    // region Data Flow
    // ---------------------------------------------------------------

    @Override
    public void updateProviderCellCustomUI(CPViewBase customView, EMLinkedDocument document, EMDocumentSchema schema, boolean autoFit) {
        // A null view is ignored; any other view must be the EMDocumentEmailView created above.
        if(customView != null) {
            EMDocumentEmailView emailView = (EMDocumentEmailView)customView;
            emailView.updateUIWithSchema(document, schema, autoFit);
        }
    }
    @Override
    public void layoutProviderCellCustomView(CPViewBase customView, CPViewBase containerView, int targetLeft, int targetTop, int targetWidth, int targetHeight) {
        int viewHeight = customView.getCalculatedHeight();
        // Example: targetHeight 40 and view height 24 give a top of 8. The view takes the full
        // targetWidth and its own height.
        containerView.measureView(customView, targetLeft, (targetHeight - viewHeight) / 2, targetWidth, viewHeight);
    }

    @Override
    public int resolveMaxWidthForCell(EMLinkedDocumentProviderCellBase cell) {
        if(cell != null) {
            CPViewBase customView = cell.resolveContentView();
            if(customView != null) {
                EMDocumentEmailView emailView = (EMDocumentEmailView)customView;
                // Auto-resize uses the email view's own maximum width; without a cell or content
                // view the base rule applies.
                return emailView.getCalculatedMaxWidth();
            }
        }

        return super.resolveMaxWidthForCell(cell);
    }
    @Override
    public boolean getSupportsAutoResize() {
        return true;
    }
    // endregion
    // ---------------------------------------------------------------
    // region Implementation
    // ---------------------------------------------------------------

    private void listItemsChanged(ArrayList listItems) {
        // Nothing is written unless both the schema and the email field resolve. The document is
        // updated only after the new list is set.
        EMDocumentSchema schema = this.resolveSchema();
        if (schema != null) {
            EMDocumentEmailField emailField = (EMDocumentEmailField)this.resolveField(schema);

            if(emailField != null) {
                emailField.setEmailItemsListValue(this.resolveDocument(), listItems);
                this.updateDocument();
            }
        }


    }

    // endregion
}
