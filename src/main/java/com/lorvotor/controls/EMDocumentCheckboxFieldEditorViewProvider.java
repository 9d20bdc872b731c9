/*
 * Supplies the checkbox that edits a checkbox field's value on one document. createEditor builds a
 * checkbox whose changes go through checkStateChanged, which writes the value into the document
 * through the field and then calls notifyDocumentUpdated. updateUI copies the document's value and
 * the edit permission into the checkbox, and layoutUI places it with padding above and below.
 */
package com.lorvotor.controls;

class EMDocumentCheckboxFieldEditorViewProvider extends EMFieldEditorViewProvider
{
    public EMDocumentCheckboxFieldEditorViewProvider (String context, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        super (context, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    @Override
    protected CPViewBase createEditor (String size)
    {
        CPCheckBox checkBox = new CPCheckBox (getContextId(), size, new ExecutionBoolBlock ()
        {
            public void invoke (boolean bIsChecked)
            {
                checkStateChanged (bIsChecked);
            }
        });

        return checkBox;
    }

    /**
     * If getField returns null the change is dropped and no update is announced.
     */
    private void checkStateChanged (boolean bIsChecked)
    {
        EMLinkedDocument document = getDocument ();

        EMDocumentCheckboxField docCheckboxField = (EMDocumentCheckboxField)getField ();
        if (docCheckboxField != null)
        {
            {
                docCheckboxField.updateDocumentFromEditor (bIsChecked, document);
            }

            notifyDocumentUpdated ();
        }
    }

    @Override
    public int layoutUI (CPViewBase view, int iStartX, int iStartY, int iAvailableWidth)
    {
        CPCheckBox checkBox = (CPCheckBox)getEditor ();
        checkBox.calculateSizeToFit ();
        int iHeight = checkBox.getCalculatedHeight ();
        int iWidth = checkBox.getCalculatedWidth ();

        int iStartingYOffset = getCurrentTheme ().getPadding3 ();

        view.measureView (
            checkBox,
            iStartX - (checkBox.getHInset () + (checkBox.getIconEdgePadding ())),
            iStartY + iStartingYOffset,
            iWidth,
            iHeight
        );

        // The padding counts above and below: a 24 high box with padding 6 returns 36.
        return iHeight + (iStartingYOffset * 2);
    }

    @Override
    public void updateUI (boolean canEdit, boolean isInjectingEditorIntoOpenView)
    {
        CPCheckBox checkBox = (CPCheckBox)getEditor ();

        EMDocumentCheckboxField docCheckboxField = (EMDocumentCheckboxField)getField ();
        if (docCheckboxField != null)
        {
            // Skipped when the field cannot be resolved, leaving the checkbox as it was.
            docCheckboxField.updateUI (checkBox, getDocument (), canEdit);
        }
    }
}
