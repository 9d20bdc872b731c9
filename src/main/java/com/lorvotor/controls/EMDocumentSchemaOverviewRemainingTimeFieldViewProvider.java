/*
 * Shows the remaining time of a time tracking field in an overview card as a clipped label. The
 * label uses the font of the requested button sizing guide. Unlike the estimated time provider,
 * updateUI does not set the text itself: the field writes into the label directly. Layout measures
 * the label at the frame width and centres it vertically.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewRemainingTimeFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewRemainingTimeFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        CPOverflowLabel label = (CPOverflowLabel) view;
        return label.calculateSize(width);
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        CPOverflowLabel label = new CPOverflowLabel(getContextId());
        label.setTextClipping(true);
        CPTheme theme = getCurrentTheme();
        CPButtonLayoutGuide g = theme.resolveButtonGuide(sizingGuideName);
        label.setFont(g.getFontSize(), g.getFont());
        return label;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        CPOverflowLabel label = (CPOverflowLabel) view;
        // Measured again at the frame width, so a text change made by the field is taken into
        // account at layout.
        int guessHeight = label.calculateSize(width);
        ownerView.measureView(label, startX, startY + height / 2 - guessHeight / 2, width, guessHeight, 1.0);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMDocumentTimeTrackingField tracking = (EMDocumentTimeTrackingField) field;
        CPOverflowLabel label = (CPOverflowLabel) view;
        // The field updates the label itself, with the flag passed as false.
        tracking.updateRemainingTimetUI(label, document, false);
    }
}
