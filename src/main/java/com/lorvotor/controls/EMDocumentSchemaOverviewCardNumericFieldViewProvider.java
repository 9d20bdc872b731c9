/*
 * Shows a numeric field in an overview card as a single clipped text label that uses the font of
 * the requested button sizing guide. The label's height comes from measuring it at the given
 * width. hasValueToDisplay reads the label's current text, so it only reflects the field once
 * updateUI has set that text from the field's display text.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardNumericFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewCardNumericFieldViewProvider(String contextId, String location) {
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
        // Measured again at the frame width and centred: a frame height of 30 and a label height
        // of 18 give y = startY + 6.
        int guessHeight = label.calculateSize(width);
        ownerView.measureView(label, startX, startY + height / 2 - guessHeight / 2, width, guessHeight, 1.0);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        CPOverflowLabel label = (CPOverflowLabel) view;
        EMDocumentNumericField number = (EMDocumentNumericField) field;
        String string = number.getDisplayText(document);
        label.setText(string);
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        CPOverflowLabel label = (CPOverflowLabel) view;
        // A blank text, including one before any update, hides the field.
        return !CPStringUtility.isBlank(label.getText());
    }
}
