/*
 * Grid item cell labelled with the localized notify text and holding a member picker button in its
 * content area. Clicking the button opens a people picker below it, offering the flattened shared
 * members of the discussion whose id was passed in and preselecting the current selection.
 * Confirming replaces the selection, updates the button and triggers a new layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAddTopicMembersCell extends CPGridViewItemCell {

    String _discussionId;
    EMMemberPickerButton _membersButton;
    ArrayList _currentMembers;

    public EMAddTopicMembersCell(String discussionId, String sizingGuide) {
        super(sizingGuide, "membersCell");

        disable();
        setIgnoreDisabledOpacity(true);

        _discussionId = discussionId;
        // Starts empty so getSelectedMembers returns a list before any choice is made.
        _currentMembers = new ArrayList();
        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notify));

        _membersButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectMembers), null, getSizingGuide().getButtonStyleName());
        _membersButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                membersButtonClicked();
            }
        });

        getContentContainer().addView(_membersButton);
    }

    public void setCurrentMemebers(ArrayList members) {
        // The given list is kept itself rather than copied, so getSelectedMembers returns that
        // same instance.
        _currentMembers = members;
        _membersButton.setMembers(_currentMembers);

        triggerSizeChanged();
    }

    public ArrayList getSelectedMembers() { return _currentMembers; }

    private void membersButtonClicked() {
        EMDiscussion discussion = (EMDiscussion)EMDiscussionManager.manager().resolveDocumentById(_discussionId);
        // The discussion is looked up on each click, so the choices follow its current sharing.
        ArrayList allMembers = EMMemberManager.flattenMembers(discussion.resolveSharedMembers(), true, true);

        EMPeoplePicker peoplePicker = new EMPeoplePicker(_currentMembers, allMembers, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.allMembersWithAccess), false, true, false, false, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new ListStringBlock() {
            @Override
            public void invoke(ArrayList selectedMembers, String message) {
                setCurrentMemebers(selectedMembers);
            }
        });

        CPPopupManager.showContentPopup(_membersButton, _membersButton, peoplePicker, -1, -1, CPPopupPosition.BELOW, null, null);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide) {
        super.layoutCenterContentArea(x, width, height, guide);

        _membersButton.calculateSizeToFit();
        int buttonWidth = _membersButton.getCalculatedWidth();
        int buttonHeight = _membersButton.getCalculatedHeight();
        // Right-aligned in the centre area and vertically centred: height 48 and button height 32
        // give y = 8.
        getContentContainer().measureView(_membersButton, x+width-buttonWidth, (height - buttonHeight)/2, buttonWidth, buttonHeight, 1.0);
    }
}
