/*
 * Shows a phone number field in an overview card as a clipped label. When the field has no value,
 * the label shows the localized "none" text. The opacity used at layout is kept in _opacity, which
 * updateUI sets and layoutDisplayView reads, so updateUI must run first for the opacity to match
 * the text. hasValueToDisplay is not overridden, so the placeholder is always shown.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardPhoneNumberFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    /**
     * Starts at the theme's rest opacity. It becomes the disabled opacity after an update with an
     * empty value and goes back to rest for a non-empty one.
     */
    double _opacity;

    public EMDocumentSchemaOverviewCardPhoneNumberFieldViewProvider(String contextId, String location) {
        super(contextId, location);
        CPTheme theme = getCurrentTheme();
        _opacity = theme.getRestOpacity();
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
        int guessHeight = label.calculateSize(width);
        // Uses the stored opacity instead of the fixed 1.0 used by the other label providers, so
        // an empty number renders dimmed.
        ownerView.measureView(label, startX, startY + height / 2 - guessHeight / 2, width, guessHeight, _opacity);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        CPOverflowLabel label = (CPOverflowLabel) view;
        EMDocumentPhoneNumberField phoneField = (EMDocumentPhoneNumberField) field;
        String strValue = phoneField.getStringValueForDocument(document);
        // Null and empty both count as no value, and both get the placeholder.
        if (CPStringUtility.isNullOrEmpty(strValue)) {
            label.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
            _opacity = getCurrentTheme().getDisabledOpacity();
        }
        else {
            label.setText(strValue);
            _opacity = getCurrentTheme().getRestOpacity();
        }
    }
}
