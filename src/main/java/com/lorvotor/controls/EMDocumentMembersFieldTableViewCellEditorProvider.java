/*
 * Provides the members field's content for table cells as a compact member picker button. Clicks
 * open the field's picker for the row's document and its parent workspace, and picks are written
 * back with setMembers followed by the caller's update block. The handlers first resolve the field
 * from the schema they are given and do nothing when that fails.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentMembersFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {
    public EMDocumentMembersFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
        super(contextId, docType, fieldId);
    }

    public int getProviderCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    public CPIconButton createProviderCellButton(String sizingGuide) {
        EMMemberPickerButton button = new EMMemberPickerButton(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), sizingGuide);
        button.compactMode = true;
        button.setIgnoreDisabledOpacity(true);
        button.hideDropDownButton();

        return button;
    }

    public String handleProviderCellButtonClick(CPViewBase button, final EMLinkedDocument document, final EMDocumentSchema schema, final ExecutionBlock updateUIBlock) {
        EMDocumentMembersFieldBase field = (EMDocumentMembersFieldBase)this.resolveField(schema);
        if (field != null) {
            // Returns the picker popup's id; null means the field did not resolve and no popup
            // opened.
            return field.showMemberPicker(button, document.getParentWorkspaceIdFromPath(), field.getMembers(document), false, false, true, CPPopupPosition.AUTO, new ListBlock() {
                @Override
                public void invoke(ArrayList obj) {
                    assignedToPicked(obj, document, schema, updateUIBlock);
                }
            });
        }

        return null;
    }

    private void assignedToPicked(ArrayList<EMMember> members, EMLinkedDocument doc, EMDocumentSchema schema, ExecutionBlock block) {
        // The field is resolved again at pick time from the captured schema rather than reused
        // from the click.
        EMDocumentMembersFieldBase field = (EMDocumentMembersFieldBase)this.resolveField(schema);
        if (field != null) {
            field.setMembers(doc, members);
            if (block != null) {
                block.invoke();
            }
        }
    }

    public boolean updateDisplayViewWithItemId(CPViewBase cpViewBase, ArrayList fields, String cellId, String itemId, boolean isTemplate) {
        EMMemberPickerButton picker = (EMMemberPickerButton)cpViewBase;
        picker.setOverrideLabelEdgePadding(0);
        picker.setOverrideIconEdgePadding(0);

        // Shows exactly one member for the item id; an id with no member is shown as a placeholder
        // labelled with the localized "unassigned" text.
        EMMember selectedMember = EMMemberManager.getMember(this.getContextId(), itemId);
        if (selectedMember == null) {
            selectedMember = EMMemberManager.notSetMember(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unassigned));
        }

        ArrayList<EMMember> array = new ArrayList<>();
        array.add(selectedMember);
        picker.setMembers(array);

        // The picker is enabled only when isTemplate is true, both here and in
        // updateProviderCellContentButton.
        if (isTemplate) {
            picker.enable();
        }
        else {
            picker.disable();
        }

        return true;
    }

    public void updateProviderCellContentButton(CPIconButton iconButton, CPIconButton iconButton1, EMLinkedDocument document, EMDocumentSchema schema, boolean isTemplate) {
        EMDocumentMembersFieldBase field = (EMDocumentMembersFieldBase)this.resolveField(schema);
        if (field != null) {
            ArrayList<EMMember> members = field.getMembers(document);

            EMMemberPickerButton picker = (EMMemberPickerButton)iconButton;
            picker.setMembers(members);
            // At rest the button is fully transparent when there are no members, null or empty,
            // and opaque otherwise.
            if (members == null || members.size() == 0) {
                picker.setRestOpacity(0);
            }
            else {
                picker.setRestOpacity(1);
            }

            if (isTemplate) {
                picker.enable();
            }
            else {
                picker.disable();
            }
        }
    }

    public int resolveMaxWidthForCell(EMLinkedDocumentProviderCellBase cell) {
        if (cell != null) {
            CPViewBase contentView = cell.resolveContentView();
            if (contentView != null) {
                // The content view is taken to be the member picker, so the cell is capped at the
                // picker's own calculated width; without a cell or content view the base rule
                // applies.
                return ((EMMemberPickerButton)contentView).getCalculatedWidth();
            }
        }

        return super.resolveMaxWidthForCell(cell);
    }

    public boolean getSupportsAutoResize() {
        return true;
    }
}
