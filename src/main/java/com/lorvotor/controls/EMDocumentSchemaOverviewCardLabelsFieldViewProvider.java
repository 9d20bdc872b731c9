/*
 * Shows a labels field in an overview card as a labels button whose clicks go to the base class
 * click action. Every measurement first calls the button's calculateSizeToFit and then reads its
 * calculated size. Whether the field shows at all depends on the button's standard-button layout
 * flag, which can change after updateUI passes it the field and document.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardLabelsFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewCardLabelsFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        EMDocumentLabelsButton button = new EMDocumentLabelsButton(getContextId(), sizingGuideName);
        button.setTreatEmptyAsStandardButton(true);
        button.setAlwaysTurnOffInteractionOpacity(true);
        button.setSupportsInteractionOpacity(false);
        button.setDisableBackgroundHighlights(true);
        button.setIgnoreDisabledOpacity(true);
        // The click point is ignored, and invokeClickAction does nothing when no click action was
        // set.
        button.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg1, int arg2) {
                invokeClickAction();
            }
        });
        button.setCursor(CPCursors.CLICKABLE);
        return button;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMDocumentLabelsButton button = (EMDocumentLabelsButton) view;
        button.calculateSizeToFit(width);

        int calculatedWidth = button.getCalculatedWidth();
        int calculatedHeight = button.getCalculatedHeight();

        // Only a button laid out as a standard button is pulled left, by half its horizontal inset
        // plus its label edge padding: an inset of 12 and a padding of 4 start it 10 left of
        // startX.
        int adjustment = button.getLayoutAsStandardButton() ? button.getHInset() / 2 + button.getLabelEdgePadding() : 0;

        // Centred vertically and never wider than the frame: a frame height of 40 and a button
        // height of 24 give y = startY + 8.
        ownerView.measureView(button, startX - adjustment, startY + height / 2 - calculatedHeight / 2, Math.min(calculatedWidth, width), calculatedHeight, 1d);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMDocumentLabelsButton button = (EMDocumentLabelsButton) view;
        button.calculateSizeToFit(width);
        return button.getCalculatedHeight();
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMDocumentLabelsButton button = (EMDocumentLabelsButton) view;
        button.updateDataWithField((EMDocumentLabelsField) field, document);
    }

    @Override
    public int calculateWidth(CPViewBase view) {
        EMDocumentLabelsButton button = (EMDocumentLabelsButton) view;
        // Unlike calculateHeight, this sizes the button with no width limit, so the result can be
        // wider than the frame that layoutDisplayView later clamps to.
        button.calculateSizeToFit();
        return button.getCalculatedWidth();
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        EMDocumentLabelsButton button = (EMDocumentLabelsButton) view;
        // A button in standard-button layout counts as having nothing to show.
        return !button.getLayoutAsStandardButton();
    }
}
