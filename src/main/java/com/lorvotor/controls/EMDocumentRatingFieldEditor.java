/*
 * Shows and edits the star scale of a rating field through one drop-down cell. setupUI builds the
 * cell and calls initScale, which writes the field's current scale as localized text onto the
 * cell's right button. Clicking the cell opens a popup listing every scale from minScaleRating to
 * maxScaleRating. Picking one goes through setScale, which stores it on the field, refreshes the
 * button text and calls ensureButtonState. canAddOrUpdate adds a check on the default-value
 * editor's error state, and layoutAdditionalContent reserves the cell's height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentRatingFieldEditor extends EMDocumentFieldEditorBase {
    /**
     * Created in setupUI; initScale, showScaleList and layoutAdditionalContent all read it, so
     * none of them may run before setupUI.
     */
    private CPGridViewItemDropDownCell _ratingScaleCell;

    public EMDocumentRatingFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode mode, ObjectBlock fieldChanged) {
        super(contextId, field, mode, fieldChanged);
    }

    protected EMDocumentRatingField getRatingField() {
        return (EMDocumentRatingField)getField();
    }
    
    /**
     * Puts the number into the "%@" placeholder of the localized template, so the button text and
     * every list entry use the same format.
     */
    private String resolveRatingScaleText(int scale) {
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.starsValue);
        return NativeStringUtility.replace(text, "%@", Integer.toString(scale));
    }

    protected void setupUI(EMDocumentField field) {
        _ratingScaleCell = createDropDownCell("scale", EMLocalizationKeys.scale);
        _ratingScaleCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int interactionType, int gesture) {
                showScaleList();
            }
        });
        getContainerView().addView(_ratingScaleCell);

        // initScale reads _ratingScaleCell, so it must run after the cell has been created above.
        initScale();
    }

    private void initScale() {
        _ratingScaleCell.getRightButton().setText(resolveRatingScaleText(getRatingField().getScaleRating()));
        // The new text can be wider or narrower than the old one, so the cell is told to resize.
        _ratingScaleCell.triggerSizeChanged();
    }

    private void showScaleList() {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        // Both bounds are inclusive, giving one entry per allowed scale.
        for (int scale = EMDocumentRatingField.minScaleRating; scale <= EMDocumentRatingField.maxScaleRating; scale ++) {
            items.add(createScaleItem(scale));
        }
        CPPopupManager.showList(_ratingScaleCell.getRightButton(), null, items, CPPopupPosition.BELOW, null, null);
    }

    private CPPopupListItem createScaleItem(final int scale) {
        String text = resolveRatingScaleText(scale);
        // Marks the entry that matches the field's current scale as selected.
        boolean isSelected = scale == getRatingField().getScaleRating();
        CPPopupListItem item = new CPPopupListItem(getContextId(), null, 0, text, null, isSelected, scale, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object menuItemId) {
                setScale(scale);
                return true;
            }
        });
        return item;
    }
    
    /**
     * The field is updated first because initScale reads the scale back from it to build the
     * button text.
     */
    private void setScale(int scale) {
        getRatingField().setScaleRating(scale);
        initScale();
        ensureButtonState();
    }

    /**
     * The base check must pass first. A default-value editor that is absent or hidden never blocks
     * the action; otherwise the action is blocked while that editor, cast to a text box cell, is
     * in its error state.
     */
    protected boolean canAddOrUpdate(EMDocumentField field) {
        boolean canAddOr = super.canAddOrUpdate(field);
        if (!canAddOr) {
            return false;
        }
        CPViewBase basePropertyCell = getDefaultValueEditor();
        if (basePropertyCell == null || basePropertyCell.getIsHidden()) {
            return true;
        }
        return !((CPGridViewItemTextBoxCell)basePropertyCell).getIsInErrorState();
    }


    /**
     * Always returns the cell height plus padding (for example 44 + 8 = 52), but places the cell
     * only when measure is true, at x 0 with the full current width.
     */
    protected int layoutAdditionalContent(int x, int y, int availableWidth, int padding, boolean measure) {
        int h = _ratingScaleCell.getSizingGuide().getHeight();
        if (measure) {
            getContainerView().measureView(_ratingScaleCell, 0, y, getCurrentWidth(), h, 1.0);
        }
        return h + padding;
    }
}
