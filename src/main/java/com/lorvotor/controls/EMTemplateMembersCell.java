/*
 * Grid checkbox cell that shows, under its title, the combined members of a project, or of a team
 * plus its linked workspaces, as a row of overlapping icons. The constructor builds the picker
 * button and loads the group once. loadGroup merges members into a map keyed by identifier so that
 * each member appears once. It then stores the ids and members for getMemberIds and the picker.
 * Clicking the icons opens the member list, and layout places the picker below the text at a fixed
 * cell height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMTemplateMembersCell extends CPGridViewItemCheckBoxCell {

    EMMemberPickerButton _membersView;
    ArrayList _members;
    ArrayList _memberIds;

    public EMTemplateMembersCell(String contextId, String groupId, String title, String subTitle) {
        super(contextId, title, subTitle);

        _membersView = new EMMemberPickerButton(getContextId(), " ", null, CPTheme.itemGuideStyleMedium);
        _membersView.hideDropDownButton();
        _membersView.noLabelsMode = true;
        _membersView.useIconOverlap = true;

        // The popup opens only after loadGroup has set _members; before that a click does nothing.
        _membersView.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int xPos, int yPos) {
                membersClicked();
            }
        });

        getContentContainer().addView(_membersView);

        loadGroup(groupId);
    }

    void membersClicked() {
        if(_members != null) {
            EMMember.showMemberList(_members, _membersView, CPPopupPosition.AUTO, -1, -1);
        }
    }

    void loadGroup(String groupId) {

        // The doc type of the group id decides whether only project members are gathered, or team
        // and workspace members.
        String docType = EMManager.docTypeForDocId(getContextId(), groupId);

        String title = EMLocalizationKeys.includeWorkspaceAndProjectMembers;
        HashMap newGroup = new HashMap();

        if(DocumentLink.isProject(docType)) {
            title = EMLocalizationKeys.includeProjectMembers;

            addMembers(groupId, docType, newGroup);
        }
        else {
            // Team members are added first, then each linked workspace is added as a project-type
            // group.
            addMembers(groupId, docType, newGroup);

            EMTeam team = (EMTeam)EMTeamManager.manager(getContextId()).resolveDocumentById(groupId);

            ArrayList workspaceIds = team.getWorkspaceIds();

            for(int i = 0; i < workspaceIds.size(); i++) {
                String linkedWorkspace = (String)workspaceIds.get(i);

                addMembers(linkedWorkspace, DocumentLink.documentTypeProject, newGroup);
            }
        }

        // Ids and members are both taken from the same map, so each identifier appears once.
        _memberIds = NativeDictionaryUtility.getKeys(newGroup);
        _members = NativeDictionaryUtility.getValues(newGroup);

        getTextLabel().setText(NativeEMLocalizeUtil.localize(title));

        _membersView.setMembers(_members);
    }

    public ArrayList getMemberIds() {
        return _memberIds;
    }

    void addMembers(String groupId, String type, HashMap group) {

        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerForDocType(getContextId(), type);

        EMGroupBase document = (EMGroupBase)manager.resolveDocumentById(groupId);

        ArrayList members = document.getMembers();

        for(int i = 0; i < members.size(); i++) {
            EMMember user = (EMMember)members.get(i);

            // The first occurrence of a member wins, so a team member who is also in a workspace
            // keeps the team's entry.
            if(!NativeDictionaryUtility.containsKey(group, user.getIdentifier())) {
                group.put(user.getIdentifier(), user);
            }
        }
    }


    @Override
    public int getCalculatedHeight() {
        // The cell height is fixed at 74 units, scaled to the screen density.
        return NativeUIUtility.utility().densify(74);
    }

    @Override
    protected int addToAllLabelsHeight(int existingHeight)
    {
        // The extra height is the picker's height minus padding3, matching the padding3 offset the
        // picker gets in layout.
        return _membersView.getCalculatedHeight() - getCurrentTheme().getPadding3();
    }

    @Override
    protected void layoutAdditoinalRowsOfText(int x, int y, int rowHeight, int textWidth, CPItemLayoutGuide guide)
    {

        _membersView.calculateSizeToFit();

        // The picker is inset by padding15, moved down by padding3 from the given row top, and
        // sized to its own calculated size.
        getContentContainer().measureView(_membersView, getCurrentTheme().getPadding15(), y + getCurrentTheme().getPadding3() , _membersView.getCalculatedWidth(), _membersView.getCalculatedHeight());

    }


}
