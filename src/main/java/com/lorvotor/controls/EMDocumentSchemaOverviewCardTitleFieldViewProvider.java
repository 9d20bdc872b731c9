/*
 * Shows a document title field in an overview card as a title display view. The view's height
 * comes from the view itself at the given width, and layout centres it vertically in the frame.
 * updateUI passes both the document's title string and the parent title that the field resolves
 * for it.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardTitleFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewCardTitleFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        EMDocumentTitleDisplayView titleView = new EMDocumentTitleDisplayView(getContextId());
        // The sizing guide name is not used for this view.
        return titleView;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMDocumentTitleDisplayView titleView = (EMDocumentTitleDisplayView) view;
        // Measured at the frame width and centred: a frame height of 40 and a title height of 20
        // give y = startY + 10.
        int calculatedHeight = titleView.getCalculatedHeight(width);
        ownerView.measureView(titleView, startX, startY + height / 2 - calculatedHeight / 2, width, calculatedHeight, 1.0);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMDocumentTitleDisplayView titleView = (EMDocumentTitleDisplayView) view;
        return titleView.getCalculatedHeight(width);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMDocumentTitleDisplayView titleView = (EMDocumentTitleDisplayView) view;
        EMDocumentTitleField titleField = (EMDocumentTitleField) field;
        // The view receives the title and the parent title together in one call.
        titleView.setText(titleField.getStringValueForDocument(document), titleField.resolveParentTitle(document));
    }
}
