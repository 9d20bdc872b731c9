/*
 * Shows a time-tracking field's remaining time as a read-only label in a table cell.
 * createProviderCellCustomView makes an overflow label in the item guide's button font size with
 * the theme's regular font. layoutProviderCellCustomView insets it and centres it vertically.
 * updateProviderCellCustomUI hands the label and document to the field, which sets the text.
 */
package com.lorvotor.controls;

class EMDocumentRemainingTimeFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {
    public EMDocumentRemainingTimeFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
        super(contextId, docType, fieldId);
    }

    public int getProviderCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    public CPViewBase createProviderCellCustomView(String sizingGuide) {
        CPOverflowLabel label = new CPOverflowLabel(getContextId());
        label.setFont(getCurrentTheme().resolveItemGuide(sizingGuide).getButtonGuide().getFontSize(),
                getCurrentTheme().getRegularFont());
        return label;
    }

    public void layoutProviderCellCustomView(CPViewBase customViewToLayout, CPViewBase container,
                                             int x, int y, int availW, int availH) {
        // Example: availH 40 and label height 17 give a top offset of 20 - 8 = 12, because of
        // integer division. The label is inset by padding10 on each side.
        int x1 = getCurrentTheme().getPadding10();
        customViewToLayout.calculateSizeToFit();
        int h = customViewToLayout.getCalculatedHeight();
        container.measureView(customViewToLayout, x + x1, y + (availH / 2 - h / 2), availW - x1 * 2, h, 1.0);
    }

    public void updateProviderCellCustomUI(CPViewBase providerCellCustomView, EMLinkedDocument document,
                                           EMDocumentSchema schema, boolean canEditThisField) {

        // The cast assumes the field resolved from the schema is a time-tracking field.
        EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)resolveField(schema);
        field.updateRemainingTimetUI((CPOverflowLabel) providerCellCustomView, document, true);
    }
}
