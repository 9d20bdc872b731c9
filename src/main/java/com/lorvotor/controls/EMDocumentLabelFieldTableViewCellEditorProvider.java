/*
 * Edits a document's labels field inside a table cell. The cell holds two buttons: a labels button
 * that shows the selected labels as tags, and an alternate text button that shows the field's name
 * and icon when the field should display as empty. updateProviderCellContentButton decides which
 * of the two is visible and whether it is enabled. A click opens the labels picker seeded with the
 * current selection. The picker's chosen id list goes back through labelItemClicked, which writes
 * it to the document only when it differs and then runs the caller's UI refresh block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentLabelFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
    public EMDocumentLabelFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
    {
        super(contextId, docType, fieldId);
    }

    // OVERRIDES

    public int getProviderCellContentType()
    {
        // Custom-button content type: the cell shows the buttons built by the two create methods
        // below instead of its default content.
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    public CPIconButton createProviderCellButton(String sizingGuide)
    {
        final EMDocumentLabelsButton _labelsButton = new EMDocumentLabelsButton(getContextId(), sizingGuide);
        // The labels button's override also passes this setting to every tag view it currently
        // holds.
        _labelsButton.setIgnoreDisabledOpacity(true);
        return _labelsButton;
    }

    public CPIconButton createAlternateProviderCellButton(String sizingGuide)
    {
        //create a label view to show the field name when the button doesn't need to be shown as a normal button
        CPIconLabelButton editLabelButton = new CPIconLabelButton(getContextId(), sizingGuide, CPIconButtonStyle.STANDARD);
        editLabelButton.setRestOpacity(0);
        editLabelButton.setIgnoreDisabledOpacity(true);

        return editLabelButton;
    }

    public String handleProviderCellButtonClick(final CPViewBase parentView,  final EMLinkedDocument document, final EMDocumentSchema __closure_schema, final ExecutionBlock __closure_updateUIBlock)
    {
        // The cast assumes the field resolved from the schema is a labels field. A null result
        // skips the picker, and the method returns null.
        EMDocumentLabelsField labelField = (EMDocumentLabelsField)resolveField(__closure_schema);
        if (labelField != null)
        {
            final EMDocumentSchema selfSchema = __closure_schema;
            CancellableObjectBlock itemClicked = new CancellableObjectBlock()
            {
                public boolean invoke(Object object)
                {
                    //object will be an Array of label item IDs
                    labelItemClicked((ArrayList)object, document, selfSchema, __closure_updateUIBlock);

                    return true;
                }
            };

            String contextId = getContextId();
            String pickerDocType = document.getDocType();
            ArrayList selectedItems = labelField.getSelectedItems(document);
            // The picker starts from the document's current selection and reports the new
            // selection through itemClicked. Its return value is passed back to the caller as the
            // owner id.
            String ownerId = EMDocumentLabelsField.showLabelsPicker(contextId, parentView, pickerDocType, labelField, selectedItems, false, true, itemClicked);

            return ownerId;
        }

        return null;
    }

    /**
     * Resolves the field again from the schema. The comparison is order-sensitive: current [a, b]
     * and new [b, a] have equal sizes, but the first pair differs, so the ids are written. Lists
     * of different sizes are written without the loop.
     */
    private void labelItemClicked(ArrayList ids, EMLinkedDocument document, EMDocumentSchema schema, ExecutionBlock updateUIBlock)
    {
        EMDocumentLabelsField labelsField = (EMDocumentLabelsField)resolveField(schema);

        ArrayList currentIDs = labelsField.getSelectedItems(document);

        //make sure an edit needs to be made
        boolean isDifferent = true;
        if (currentIDs.size() == ids.size())
        {
            isDifferent = false;
            for (int i = 0; i < currentIDs.size(); i++)
            {
                String aCurrentID = (String)currentIDs.get(i);
                String aNewID = (String)ids.get(i);
                if (!CPStringUtility.areStringsEqual(aCurrentID, aNewID))
                {
                    isDifferent = true;
                    break;
                }
            }
        }

        if (isDifferent)
        {
            // The document is written before the optional refresh block runs, so the refresh sees
            // the new selection.
            labelsField.setSelectedIds(document, ids);
            if (updateUIBlock != null)
            {
                updateUIBlock.invoke();
            }
        }
    }

    public void updateProviderCellContentButton(CPIconButton contentButton, CPIconButton alternateButton, EMLinkedDocument document, EMDocumentSchema schema, boolean shouldEnable)
    {
        // The content button is always refreshed from the field first, so its tags match the
        // document even while it is hidden.
        EMDocumentLabelsField labelField = (EMDocumentLabelsField)resolveField(schema);
        if (labelField != null)
        {
            EMDocumentLabelsButton contentLabelButton =  (EMDocumentLabelsButton)contentButton;
            contentLabelButton.updateDataWithField(labelField, document);
            contentLabelButton.setRestOpacity(1);

            //manage the alternate button
            CPIconLabelButton altButton = (CPIconLabelButton)alternateButton;
            // When empty, only the alternate button can show, and only when the cell is enabled.
            // Otherwise the alternate button is hidden and the tags are shown.
            if (labelField.shouldDisplayAsEmpty(document))
            {
                //make the alt button show and the content button hide
                altButton.setText(labelField.getName());
                altButton.setIcon(labelField.getFieldIcon());
                altButton.update();

                contentLabelButton.setIsHidden(true);

                if (shouldEnable)
                {
                    altButton.setIsHidden(false);
                }
                else
                {
                    altButton.setIsHidden(true);
                }
            }
            else
            {
                //make button show and alt button hide
                altButton.setIsHidden(true);
                contentLabelButton.setIsHidden(false);
            
                contentLabelButton.update();
            }

            // Enabled state is applied to the content button in both branches, including while it
            // is hidden.
            if (shouldEnable)
            {
                contentLabelButton.enable();
            }
            else
            {
                contentLabelButton.disable();
            }
        }
    }

    public int resolveMaxWidthForCell(EMLinkedDocumentProviderCellBase emLinkedDocumentProviderTableViewCell)
    {
        if (emLinkedDocumentProviderTableViewCell != null)
        {
            CPViewBase contentView = emLinkedDocumentProviderTableViewCell.resolveContentView();
            if (contentView != null)
            {
                EMDocumentLabelsButton labelsButton = (EMDocumentLabelsButton)contentView;
                // Max width is the width needed to show every tag at its natural size plus the
                // cell's view offset. With no cell or no content view, the base provider's value
                // is used. The cast assumes the content view is a labels button.
                return labelsButton.getCalculatedMaxWidth() + emLinkedDocumentProviderTableViewCell.resolveViewOffset();
            }
        }

        return super.resolveMaxWidthForCell(emLinkedDocumentProviderTableViewCell);
    }

    public boolean getSupportsAutoResize()
    {
        return true;
    }

    public boolean shouldLayoutProviderCellContentButtonFullWidth()
    {
        return true;
    }

    public boolean shouldUseOffsetForProviderCellContentButtonLayout()
    {
        return true;
    }
}
