/*
 * Shows a time tracking field in an overview card as a timer editor. The timer's document updates
 * go through updateDocument, so they only take effect once setUpdateBlock has supplied a document
 * block. updateUI passes the provider's editable flag to the field together with the view and the
 * document. Layout sizes the timer to fit, offsets it by the timer's own offset and centres it
 * vertically.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewTimeTrackingFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewTimeTrackingFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMTimeTrackingTimerEditor timer = (EMTimeTrackingTimerEditor) view;
        timer.calculateSizeToFit();
        return timer.getCalculatedHeight();
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        // Wraps updateDocument, which does nothing while no document update block is set.
        ExecutionBlock updateDocBlock = new ExecutionBlock() {

            @Override
            public void invoke() {
                updateDocument();
            }
        };

        EMTimeTrackingTimerEditor timer = new EMTimeTrackingTimerEditor(getContextId(), sizingGuideName, EMDocumentFieldButtonMode.OVERVIEW_CELL, updateDocBlock);
        return timer;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMTimeTrackingTimerEditor timer = (EMTimeTrackingTimerEditor) view;
        timer.calculateSizeToFit();
        int calculatedWidth = timer.getCalculatedWidth();
        int calculatedHeight = timer.getCalculatedHeight();
        // The left shift comes from the timer itself, not from theme padding.
        int adjustment = timer.resolveOffset();
        // The width is clamped to the frame: a timer width of 120 in a frame width of 100 gets
        // 100.
        ownerView.measureView(timer, startX - adjustment, (startY + (height / 2 - calculatedHeight / 2)), Math.min(calculatedWidth, width), calculatedHeight, 1d);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMTimeTrackingTimerEditor timer = (EMTimeTrackingTimerEditor) view;
        EMDocumentTimeTrackingField timeTrackingField = (EMDocumentTimeTrackingField) field;
        // The editable flag is read at each update, so a setCanEdit change takes effect on the
        // next updateUI call.
        boolean canEdit = getCanEdit();
        timeTrackingField.updateTimeTrackingUI(timer, document, canEdit);
    }
}
