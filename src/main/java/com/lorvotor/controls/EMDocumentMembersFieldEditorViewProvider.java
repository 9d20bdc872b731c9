/*
 * Shows and edits a members field's value on a document as a single member picker button. A click
 * opens the field's member picker seeded with the document's current members; the picked list, or
 * a list the field hands back when the document path changes, goes through assignedToPicked, which
 * stores it on the document, refreshes the button and notifies listeners. updateButton records the
 * member count that layoutUI later uses to align the button.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentMembersFieldEditorViewProvider extends EMFieldEditorViewProvider {
    public EMDocumentMembersFieldEditorViewProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    protected CPViewBase createEditor(String id) {
        EMMemberPickerButton assignButton = new EMMemberPickerButton(getContextId(), null, null, id);
        assignButton.setIconOnlyLeftEdgePadding(NativeUIUtility.utility().densify(9));
        // With no members the button shows a "none" label rather than staying blank.
        assignButton.setShowNoneWhenEmpty(true);
        assignButton.hideDropDownButton();
        assignButton.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                assignButtonClicked((EMMemberPickerButton)obj);
            }
        });
        return assignButton;
    }

    protected void assignButtonClicked(EMMemberPickerButton button) {
        EMDocumentMembersFieldBase memberField = (EMDocumentMembersFieldBase)this.getField();
        String workspaceId = this.getPath().workspaceId;
        ArrayList members = memberField.getMembers(this.getDocument());

        memberField.showMemberPicker(button, workspaceId, members, false, false, true, CPPopupPosition.AUTO, new ListBlock() {
            @Override
            public void invoke(ArrayList obj) {
                assignedToPicked(obj);
            }
        });
    }

    protected void assignedToPicked(ArrayList<EMMember> members) {
        EMMemberPickerButton button = (EMMemberPickerButton)getEditor();
        EMLinkedDocument doc = getDocument();

        ((EMDocumentMembersFieldBase)getField()).setMembers(doc, members);
        updateButton(button, members);
        // Size is re-signalled because a different number of members changes the button's width.
        button.triggerSizeChanged();
        this.notifyDocumentUpdated();
    }

    /**
     * Member count from the last updateButton call; a null list counts as zero.
     */
    int _memberCount;
    private void updateButton(EMMemberPickerButton button, ArrayList<EMMember> members) {
        button.setMembers(members);
        if (members == null) {
            _memberCount = 0;
        }
        else {
            _memberCount = members.size();
        }
    }

    public void updateUI(boolean canEdit, boolean animated) {
        EMMemberPickerButton button = (EMMemberPickerButton)getEditor();
        // Outside edit-schema mode the button ignores the disabled opacity, so a read-only picker
        // is not faded.
        button.setIgnoreDisabledOpacity(!this.getIsEditSchemaMode());

        EMDocumentMembersFieldBase memberField = (EMDocumentMembersFieldBase)this.getField();
        ArrayList<EMMember> members = memberField.getMembers(this.getDocument());
        this.updateButton(button, members);

        // The picker is editable only when canEdit is true.
        if (canEdit) {
            button.enable();
        }
        else {
            button.disable();
        }
    }

    public int layoutUI(CPViewBase parentView, int x, int y, int width) {
        EMMemberPickerButton button = (EMMemberPickerButton)getEditor();
        button.calculateSizeToFit();

        int buttonWidth = button.getCalculatedWidth();
        int buttonHeight = button.getCalculatedHeight();

        // Shifts the button left by its edge padding plus half its inset so its content lines up
        // with x; with no members the label padding is used instead of the icon padding. For
        // example, padding 8 and inset 10 give 13, so the button starts at x - 13.
        int leftConstraint = button.getSizingGuide().getIconEdgePadding() + button.getHInset() / 2;

        if (_memberCount == 0) {
            leftConstraint = button.getSizingGuide().getLabelEdgePadding() + button.getHInset() / 2;
        }

        parentView.measureView(button, x - leftConstraint, y, buttonWidth, buttonHeight, 1);
        return buttonHeight;
    }

    protected void documentPathChanged(EMDocumentPath path) {
        super.documentPathChanged(path);

        // On a new path the field may adjust the member list for the new location and passes it
        // back through the same route as a user pick.
        if (path != null) {
            ((EMDocumentMembersFieldBase)this.getField()).locationChanged(path, getDocument(), new ListBlock() {
                @Override
                public void invoke(ArrayList obj) {
                    assignedToPicked(obj);
                }
            });
        }
    }
}
