package com.lorvotor.controls;

// The editor for the Attachments field lets the user choose whether to allow multiple attachments or not to further customize the panel.
public class EMDocumentAttachmentsFieldEditor extends EMDocumentFieldEditorBase {

    /**
     * The checkbox shows "allow multiple", which is the inverse of the stored limit-to-single
     * flag.
     */
    CPGridViewItemCheckBoxCell _allowMultipleCell;

    public EMDocumentAttachmentsFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock saveBlock) {
        super(contextId, field, viewMode, saveBlock);
    }

    protected void setupNewField(EMDocumentField field) {
        super.setupNewField(field);
    }

    protected void setupUI(EMDocumentField field)
    {
        _allowMultipleCell = createCheckboxCell("amc", NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowMultiple), new ExecutionBlock() {
            public void invoke() {
                allowMultipleChanged();
            }
        });

        getContainerView().addView(_allowMultipleCell);
        // The initial state is taken from the field after the cell is added. The cell is then
        // disabled if editing is not allowed.
        updateUIWithField((EMDocumentAttachmentsField)field);

        if (getCanEdit() == false) {
            _allowMultipleCell.disable();
        }

    }

    private void allowMultipleChanged()
    {
        CPCheckedState state = _allowMultipleCell.getCheckBox().getState();
        EMDocumentAttachmentsField field = (EMDocumentAttachmentsField)getField();
        // Checked means the limit flag is false, and unchecked means it is true.
        if (state == CPCheckedState.CHECKED) {
            // The Allow Multiple Checkbox is checked
            field.setLimitToSingleAttachment(false);
        } else {
            // The Allow Multiple Checkbox is unchecked
            field.setLimitToSingleAttachment(true);
        }

        // The button state is refreshed after every change so it reflects the new setting.
        ensureButtonState();

    }

    private void updateUIWithField(EMDocumentAttachmentsField field)
    {

        CPCheckedState state = CPCheckedState.CHECKED;

        // Unchecked when the field is limited to a single attachment
        boolean limitToSingle = field.getLimitToSingleAttachment();
        if (limitToSingle == true) {
            state = CPCheckedState.NOT_CHECKED;
        }

        _allowMultipleCell.setCheckedState(state);

    }

    /**
     * Adds one checkbox row. Measuring happens only when layout is true, so the same call also
     * serves for sizing. For example, with childPadding 40 and a 44-high cell it returns 84.
     */
    protected int layoutAdditionalContent(int nextX, int nextY, int currentRightEdge, int childPadding, boolean layout)
    {

        // Use the default height
        int neededHeight = _allowMultipleCell.getSizingGuide().getHeight();

        if (layout == true) {
            getContainerView().measureView(_allowMultipleCell, 0, nextY, getCurrentWidth(), neededHeight, 1.0);
        }

        return childPadding + neededHeight;

    }

}
