/*
 * Shows a manual progress field in an overview card as a progress view with a thin slider track.
 * Its height comes from the theme's button guide, not from measuring the view. Layout shifts the
 * view left so that the slider's inner inset lines up with the frame's start. updateUI hands the
 * field and document to the view.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardManualProgressViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewCardManualProgressViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMDocumentManualProgressView progress = (EMDocumentManualProgressView) view;
        // The height is the size of the theme button guide named by the view, so it stays the same
        // whatever the width or the value.
        CPButtonLayoutGuide l = getCurrentTheme().resolveButtonGuide(progress.getButtonSizingGuideName());
        return l.getSize();
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        // The three trailing arguments are passed as null.
        EMDocumentManualProgressView progress = new EMDocumentManualProgressView(getContextId(), sizingGuideName, null, null, null);
        progress.getSliderView().setUseThinTrack(true);
        return progress;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMDocumentManualProgressView progress = (EMDocumentManualProgressView) view;
        // This reads the view's stored calculated height without first measuring it for this
        // width.
        int calculatedHeight = progress.getCalculatedHeight();
        CPTheme t = getCurrentTheme();
        // Pulled left by the slider's horizontal inset plus the theme's third padding, and given
        // the full frame width: an inset of 8 and a padding of 4 start it at startX - 12.
        ownerView.measureView(progress, startX - (progress.getSliderView().getHInset() + t.getPadding3()), startY + height / 2 - calculatedHeight / 2, width, calculatedHeight, 1.0);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMDocumentManualProgressView progress = (EMDocumentManualProgressView) view;
        EMDocumentManualProgressField progressField = (EMDocumentManualProgressField) field;
        // Both flags are passed as false.
        progress.updateUIWithField(document, progressField, false, false);
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        // Always display.
        return true;
    }
}
