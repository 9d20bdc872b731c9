/*
 * Shows a time tracking field's progress in an overview card as a progress view with a thin slider
 * track. Its height comes from the theme's button guide for the slider's sizing guide, not from
 * measuring the view. Layout shifts the view left so that the slider's inset lines up with the
 * frame's start. The field itself writes the document's progress into the view.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewTimeProgressFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewTimeProgressFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMTimeTrackingProgressView progress = (EMTimeTrackingProgressView) view;
        CPButtonLayoutGuide l = getCurrentTheme().resolveButtonGuide(progress.getSliderView().getButtonSizingGuideName());
        // The guide is looked up through the slider's sizing guide name, so the height does not
        // depend on the width.
        return l.getSize();
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        EMTimeTrackingProgressView progress = new EMTimeTrackingProgressView(getContextId(), sizingGuideName);
        progress.getSliderView().setUseThinTrack(true);
        return progress;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMTimeTrackingProgressView progress = (EMTimeTrackingProgressView) view;
        // This reads the view's stored calculated height without first measuring it.
        int calculatedHeight = progress.getCalculatedHeight();
        CPTheme t = getCurrentTheme();
        // Pulled left by the slider's horizontal inset plus the theme's third padding, and given
        // the full width: an inset of 8 and a padding of 4 start it at startX - 12.
        ownerView.measureView(progress, startX - (progress.getSliderView().getHInset() + t.getPadding3()), startY + height / 2 - calculatedHeight / 2, width, calculatedHeight, 1.0);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMTimeTrackingProgressView progress = (EMTimeTrackingProgressView) view;
        EMDocumentTimeTrackingField progressField = (EMDocumentTimeTrackingField) field;
        // The field drives the view update, with the flag passed as false.
        progressField.updateTimeProgressUI(progress, document, false);
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        // Always display.
        return true;
    }
}
