/*
 * Builds and drives the form editor for a numeric document field. createEditor makes a numeric
 * text box cell and wires its text-change, Enter, Escape and keep-focus callbacks back into this
 * provider. Each text change is validated, and the value is written to the field only when it
 * parses and lies within the min and max; the document is notified in every case. updateUI pushes
 * the field's stored value back into the editor, and the _ignoreTextChanged flag stops the
 * resulting change callback from writing it back. layoutUI sizes the editor, and cleanup
 * unregisters the text view that createEditor registered.
 */
package com.lorvotor.controls;

class EMDocumentNumericFieldEditorViewProvider extends EMFieldEditorViewProvider {

    public EMDocumentNumericFieldEditorViewProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    @Override
    protected CPViewBase createEditor(String style) {
        // The cell is created with the fixed medium item guide style; the style argument is used
        // only to pick the font size below.
        CPGridViewItemTextBoxCell editor = new CPGridViewItemNumericTextBoxCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");

        editor.useBorder = true;
        editor.useDislabedBGColor();
        editor.useShadow = false;
        editor.setFocusBorderColor(this.getCurrentTheme().getAccentColorTextOnly());
        editor.supportsHoverBackground = false;
        editor.setIgnoreDisabledOpacity(true);

        CPButtonLayoutGuide textViewGuide = this.getCurrentTheme().resolveButtonGuide(style);
        editor.setOverrideFontSize(textViewGuide.getFontSize());
        
        // This registration under numericCell is paired with the unregisterTextView call in
        // cleanup.
        CPTextViewManager.register(editor.getTextView(), "numericCell");
        editor.setLinkElementFocusToTextFocus(true);
        editor.ensureStates();
        // The callback receives the editor itself as its argument, and onTextChanged casts it back
        // to the numeric cell.
        editor.registerSelfRefTextChangedBlock(new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                onTextChanged((CPGridViewItemNumericTextBoxCell)arg);
            }
        });

        editor.getTextView().setDisableNewLines(true);
        editor.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerEnterAction();
            }
        });
        editor.getTextView().registerEscapeKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerEscapeAction();
            }
        });
        // The text view asks this block whether to hold focus; the decision is made in
        // shouldKeepFocusInEditMode.
        editor.getTextView().registerShouldKeepFocus(new BoolExecutionBlock() {
            @Override
            public boolean invoke() {
                return shouldKeepFocusInEditMode();
            }
        });

        return editor;
    }

    /**
     * Escape reverts the text only when the editor is in edit mode, its text is dirty and the
     * value does not parse. In every other case, including a null editor, it calls the close block
     * with null. For example, typing 12a and pressing Escape restores the original value and
     * leaves the editor open, while typing 12 and pressing Escape closes it.
     */
    private void triggerEscapeAction() {
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell) this.getEditor();
        boolean revert = false;
        if (editor != null && editor.getIsInEditMode()) {
            if (editor.getTextView().isTextDirty() && editor.getIsInvalidValue()) {
                revert = true;
            }
        }
        if (revert) {
            editor.revertToOriginalValue();
        }
        else {
            this.triggerCloseBlock(null);
        }
    }

    /**
     * Focus is held only while the editor is in edit mode, no validation popup is open and
     * exitEditMode(false, true) returns false. That call runs on every check that gets past the
     * earlier tests, so the focus check has its side effect; short-circuiting skips it when an
     * earlier test fails.
     */
    private boolean shouldKeepFocusInEditMode() {
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell) this.getEditor();
        return (editor!=null) && editor.getIsInEditMode() && !editor.getIsValidationPopupOpen() && !editor.exitEditMode(false, true);
    }

    /**
     * Set only around initializeEditor in updateUI, so the text change that call causes is not
     * treated as user input.
     */
    boolean _ignoreTextChanged;

    /**
     * Errors take precedence in this order: unparsable text, then above max, then below min. Only
     * a value that passes all three clears the error and is stored. notifyDocumentUpdated runs
     * after any of these outcomes, provided both the field and the document exist.
     */
    private void onTextChanged(CPGridViewItemNumericTextBoxCell editor) {
        if (!_ignoreTextChanged) {
            EMLinkedDocument doc = this.getDocument();
            EMDocumentNumericField field = (EMDocumentNumericField)this.getField();
            if (field != null && doc != null) {
                if (!editor.getIsInvalidValue())
                {
                    if (editor.getIsAboveMax()) { // if the value is above max, show an error and don't set the field.
                        editor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberAboveMaxMessage));
                    }
                    else if (editor.getIsBelowMin()) { // if the value is below min, show an error and don't set the field.
                        editor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberBelowMinMessage));
                    }
                    else {
                        editor.clearError();
                        field.setFieldValue(doc, editor.getValue());
                    }
                }
                else {
                    editor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.expressionMustBeNumber));
                }
                this.notifyDocumentUpdated();
            }
        }
    }

    /**
     * True when the editor holds an unparsable or out-of-range value, or when the base provider
     * reports an error; with a null editor the answer comes from the base alone.
     */
    @Override
    public boolean getIsInErrorState() {
        boolean isInError = false;
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell)this.getEditor();

        if (editor != null) {
            isInError = editor.getIsInvalidValue() ||
                    editor.getIsAboveMax() ||
                    editor.getIsBelowMin();
        }
        return isInError || super.getIsInErrorState();
    }

    /**
     * The editor is reported dirty exactly when the provider is in error state, so a valid edit,
     * which onTextChanged has already stored, never counts as dirty.
     */
    @Override
    public boolean getIsEditorDirty() {
        return this.getIsInErrorState();
    }

    /**
     * Width starts as the editor's fitted width, is raised to at least 125 density-scaled units,
     * and is then capped at the available width, so the cap wins. A fitted 80 with width 300 gives
     * 125; with width 100 it gives 100. The editor is placed one padding below y, and the returned
     * height adds that padding above and below.
     */
    @Override
    public int layoutUI(CPViewBase parentView, int x, int y, int width) {
        int height = 0;
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell)this.getEditor();
        editor.calculateSizeToFit();
        height = editor.getCalculatedHeight();

        int calculatedWidth = editor.getCalculatedWidth();
        int min = NativeUIUtility.utility().densify(125);
        if (calculatedWidth < min) {
            calculatedWidth = min;
        }
        if (calculatedWidth > width) {
            calculatedWidth = width;
        }

        int y0 = this.getCurrentTheme().getPadding3();
        parentView.measureView(editor, x, y + y0, calculatedWidth, height);

        return height + y0 * 2;
    }

    @Override
    public void cleanup() {
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell)this.getEditor();
        CPTextViewManager.unregisterTextView(editor.getTextView());
        super.cleanup();
    }

    /**
     * The editor's read-only state is set from canEdit even when the field is null; forceUpdate
     * plays no part here.
     */
    @Override
    public void updateUI(boolean canEdit, boolean forceUpdate) {
        CPGridViewItemNumericTextBoxCell editor = (CPGridViewItemNumericTextBoxCell)this.getEditor();
        EMDocumentNumericField field = (EMDocumentNumericField) this.getField();
        if (field != null) {
            _ignoreTextChanged = true;
            field.initializeEditor(editor, this.getDocument());
            _ignoreTextChanged = false;

        }
        // A call with canEdit false leaves the editor read-only.
        editor.setReadOnly(!canEdit);
    }

}
