/*
 * Wraps a CPRating star control that has room for the maximum scale and forwards each picked value
 * to the callback given at construction. updateUIWithField stores the edit flags and enables the
 * whole view, or disables it in schema edit mode. handleDocumentUpdate then pushes the field's
 * scale and value into the stars and enables or disables them according to canEdit. Size queries
 * are delegated to the inner control, and sizeChanged places it with optional theme padding.
 */
package com.lorvotor.controls;

public class EMDocumentRatingView extends CPViewBase {
    /**
     * Set only through updateUIWithField and read by handleDocumentUpdate to enable or disable the
     * stars.
     */
    boolean _canEdit;
    private boolean _disablePadding;
    boolean _isInSchemaEditMode;
    String _fieldId;
    LongBlock _valueChangedBlock;
    CPRating _ratingView;

    public EMDocumentRatingView(String contextId, String fieldId, LongBlock valueChangedBlock, String itemId) {
        super(contextId);
        _fieldId = fieldId;
        _valueChangedBlock = valueChangedBlock;

        // The inner callback goes through triggerValueChanged so that a null outer callback is
        // tolerated.
        _ratingView = createRatingView(contextId, new LongBlock() {
            @Override
            public void invoke(long value) {
                triggerValueChanged(value);
            }
        }, itemId);
        addView(_ratingView);
    }
    
    /**
     * Static so that callers can build the same configured star control without this wrapper. It
     * offers maxScaleRating stars and separate filled and empty icons for the rest and hover
     * states.
     */
    static public CPRating createRatingView(String contextId, LongBlock valueChangedBlock, String itemId) {
        CPRating ratingView = new CPRating(contextId,
                                           EMDocumentRatingField.maxScaleRating,
                                           EMIcons.icons().getStarRestFilledIcon(),
                                           EMIcons.icons().getStarHoverFilledIcon(),
                                           EMIcons.icons().getStarRestEmptyIcon(),
                                           EMIcons.icons().getStarHoverEmptyIcon(),
                                           NativeEMLocalizeUtil.localize(EMLocalizationKeys.ratingTooltipUpdate),
                                           valueChangedBlock, itemId);
        return ratingView;
    }
    
    public CPRating getRatingView() {
        return _ratingView;
    }

    protected String getFieldId() {
        return _fieldId;
    }
    
    protected boolean getIsInSchemaEditMode() {
        return _isInSchemaEditMode;
    }
    
    protected void triggerValueChanged(long value) {
        if (_valueChangedBlock != null) {
            _valueChangedBlock.invoke(value);
        }
    }
    
    /**
     * Order matters: disable() in schema edit mode also disables the stars, but
     * handleDocumentUpdate then enables or disables them again from canEdit alone. With a field
     * present, the stars therefore end up following canEdit.
     */
    public void updateUIWithField(EMLinkedDocument document, EMDocumentField field, boolean canEdit, boolean isSchemaEditMode) {
        _canEdit = canEdit;
        _isInSchemaEditMode = isSchemaEditMode;

        if(getIsInSchemaEditMode()) {
            disable();
        }
        else {
            enable();
        }

        handleDocumentUpdate(document, field);
    }

    /**
     * The field is found by this view's field key, and schema edit mode is always passed as false
     * on this path.
     */
    public void updateUIWithSchema(EMLinkedDocument document, EMDocumentSchema schema, boolean canEdit) {
        EMDocumentField field = schema.getFieldThatSupportsFieldKey(getFieldId());
        updateUIWithField(document, field, canEdit, false);
    }
    
    protected boolean getCanEdit() {
        return _canEdit;
    }
    
    public void calculateSizeToFit() {
        super.calculateSizeToFit();
        _ratingView.calculateSizeToFit();
    }

    public int getCalculatedHeight() {
        return _ratingView.getCalculatedHeight();
    }

    public int getCalculatedWidth() {
        return _ratingView.getCalculatedWidth();
    }
    
    /**
     * With a null field the stars keep their old values and no resize is triggered, although the
     * edit flags have already been stored. The stored value is cast to int.
     */
    protected void handleDocumentUpdate(EMLinkedDocument document, EMDocumentField field) {
        if (field == null) {
            return;
        }
        EMDocumentRatingField rField = (EMDocumentRatingField)field;
        _ratingView.updateRating(rField.getScaleRating(), (int)rField.getFieldValue(document));
        if (!getCanEdit()) {
            _ratingView.disable();
        }
        else {
            _ratingView.enable();
        }
        triggerSizeChanged();
    }
    
    /**
     * Returns the value it was given. The change takes effect only at the next sizeChanged.
     */
    public boolean setDisablePadding(boolean value) {
        _disablePadding = value;
        return value;
    }
    
    public boolean getDisablePadding() {
        return _disablePadding;
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Example: width 100, padding 8 and star width 120 give a view 84 wide at x 8, centred
        // vertically.
        int p = (!getDisablePadding()) ? getCurrentTheme().getPadding3() : 0;

        _ratingView.calculateSizeToFit();
        int h = _ratingView.getCalculatedHeight();
        int rw = _ratingView.getCalculatedWidth();
        measureView(_ratingView, p, (height - h) / 2, Math.min(rw, width - p * 2), h, 1.0);
    }

    /**
     * The field editor provider subtracts this from x to shift the view left.
     */
    public int getEditorOffset() {
        return getCurrentTheme().getPadding15();
    }
    
    /**
     * The inner control is disabled as well as the wrapper.
     */
    public void disable() {
        super.disable();
        _ratingView.disable();
    }
    
    public void enable() {
        super.enable();
        _ratingView.enable();
    }
    
}
