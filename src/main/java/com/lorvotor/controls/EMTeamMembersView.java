/*
 * Lets a user edit the members of a group document (workspace, project or org) inside a sharing
 * view. The constructor registers this view for document callbacks. The first document received is
 * kept as _oldWorkspace and cloned into _pendingGroup, and every add, role change, removal or
 * request edit changes only that clone. saveChanges sends the clone through the document's
 * manager. On success the clone is cleared and the document refreshed, so the next document
 * received is cloned fresh. Orgs are shown read-only: nothing can be added, footer buttons are
 * skipped and members are marked unmodifiable.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamMembersView extends EMLinkedDocumentSharingViewBase implements LinkedDocumentDelegate {

    //region Private Members

    EMGroupBase _oldWorkspace;
    /**
     * Editable clone of the received document. It is null until the first document arrives and
     * again after a successful save, a join or unload, which is why many methods check it first.
     */
    EMGroupBase _pendingGroup;

    /**
     * Member whose invite is to be resent; it is set by resendInvite and cleared as soon as the
     * resend call has been started.
     */
    String _resendInviteMemberId;
    /**
     * Set when unsaved edits must be saved before a resend; completeSuccess consumes it.
     */
    boolean _resendOnComplete;
    boolean _isEdit;
    /**
     * Computed once, in the constructor, from the share right on the document; needsRequest
     * honours it only in edit mode, and it is not recomputed later in this view.
     */
    boolean _needsRequest;

    //endregion



    //region Constructor

    public EMTeamMembersView(String documentId, boolean isEdit, EMPrimaryNavigationViewItem itemSender) {
        super(documentId, itemSender);

        _isEdit = isEdit;

        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(documentId);
        LinkedDocument document = manager.resolveDocumentById(documentId);
        _needsRequest = !EMUserFileManager.canShare(document);
        // Registering this view is what makes linkedDocumentReceived and the failure and removal
        // callbacks fire for this document.
        registeredForDocumentNotifications(manager.registerGenericCallback(documentId, this));
    }

    //endregion



    //region Overrides

    @Override
    protected int layoutHeader(int left, int top, int width) {
        int returnValue = top;

        // The note appears only for admins of a non-org group once the clone exists; otherwise no
        // note is laid out and top is returned unchanged.
        if (_pendingGroup != null && !DocumentLink.isOrg(_pendingGroup.getDocType()) && EMUserFileManager.canAdmin(_pendingGroup)) {
            String helpNote;

            // Projects always get the child-workspace note, and the org restriction line is
            // appended beneath it when the project's workspace belongs to an org that restricts
            // external sharing.
            if (getIsProject()) {
                helpNote = EMProjectManager.manager().resolveStringForType(EMLocalizationKeys.childWorkspaceMembersNote, true);

                if (EMApplicationInfo.getAppInfo().getSupportsOrgExternalSharing()) {
                    LinkedDocument workspace = EMManager.getDocumentByIdWithSuffix(_pendingGroup.getWorkspaceIdFromPath());
                    if (workspace != null) {
                        // The org id is read from the workspace's path, not the project's.
                        EMOrg emOrg = (EMOrg)EMManager.getDocumentByIdWithSuffix(workspace.getOrgIdFromPath());
                        if (emOrg != null && emOrg.getExternalSharingRestricted()) {
                            helpNote += "\n\n" + NativeEMLocalizeUtil.localize(EMLocalizationKeys.onlyMembersWithinYourOrgAreAllowed);
                        }
                    }
                }
            }
            else {
                // Non-project groups show only the restriction line, or nothing at all.
                if (EMApplicationInfo.getAppInfo().getSupportsOrgExternalSharing()) {
                    EMOrg emOrg = (EMOrg)EMManager.getDocumentByIdWithSuffix(_pendingGroup.getOrgIdFromPath());
                    if (emOrg != null && emOrg.getExternalSharingRestricted()) {
                        helpNote = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onlyMembersWithinYourOrgAreAllowed);
                    }
                    else {
                        helpNote = "";
                    }
                }
                else {
                    helpNote = "";
                }
            }

            // An empty note skips layout, so the returned top does not move.
            if (!CPStringUtility.isNullOrEmpty(helpNote)) {
                returnValue = layoutNote(helpNote, left, returnValue, width);
            }
        }

        return returnValue;
    }

    @Override
    protected void unregisterDocumentNotifications(String documentId) {
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getGroupId());
        manager.unregisterGenericCallback(documentId, getGroupId());
    }

    @Override
    protected String getMyUserId() {
        return EMUserFileManager.getUserFile().getIdentifier();
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getShareIcon();
    }

    @Override
    protected String getEmptyStateTitle() {
        return ((EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(getGroupId())).resolveStringForType(EMLocalizationKeys.membersEmptyTitle, false);
    }

    @Override
    protected String getEmptyStateSubTitle() {
        return ((EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(getGroupId())).resolveStringForType(EMLocalizationKeys.membersEmptySubTitle, true);
    }

    @Override
    protected int getEmptyStateTop() {
        int returnValue;

        // A group with no members starts the empty state at the very top; otherwise it sits below
        // two rows and one separator, e.g. rowHeight 40 and separator 1 give 81.
        if (_pendingGroup != null && _pendingGroup.getMemberIds().size() == 0) {
            returnValue = 0;
        }
        else {
            returnValue = getGridView().rowHeight * 2 + getGridView().rowSeparatorHeight;
        }

        return returnValue;
    }

    private boolean getIsProject() {
        return DocumentLink.isProject(EMManager.docTypeForDocId(getGroupId()));
    }

    private boolean getIsOrg() {
        return DocumentLink.isOrg(EMManager.docTypeForDocId(getGroupId()));
    }

    @Override
    protected ArrayList getAddSuggestions() {
        ArrayList currentUsers = getCurrentMemberIds();

        // For a project that needs a request, members of the parent workspace are excluded from
        // the suggestions as well. This reads _pendingGroup without a null check, so the document
        // must already have arrived.
        if (getIsProject() && needsRequest()) {
            EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_pendingGroup.getWorkspaceIdFromPath());
            if (team != null) {
                ArrayUtility.addToCPReadOnlyList(currentUsers, team.getMemberIds());
            }
        }

        // The second argument is true whenever select-all is not allowed, that is, for
        // non-projects or for projects that need a request.
        return EMMemberManager.getListOfSuggestedMembers(getGroupId(), !getCanSelectAllSuggestions(), false, currentUsers, true);
    }

    @Override
    protected boolean getCanSelectAllSuggestions() {
        // Select-all is allowed only for projects the user can share directly.
        return getIsProject() && !needsRequest();
    }

    @Override
    protected boolean getIsInEmptyState() {
        // Empty means the user may add members, the clone has at most one member, the user is a
        // member and there are no pending requests.
        return canAddMembers() && _pendingGroup != null && _pendingGroup.getMembers().size() <= 1 && _pendingGroup.getAmIMember() && _pendingGroup.getRequestLinks().size() == 0;
    }

    private boolean canAdminOrg() {
        return _pendingGroup != null && DocumentLink.isOrg(_pendingGroup.getDocType()) && EMUserFileManager.canAdmin(_pendingGroup);
    }

    /**
     * The same org test guards both adding the footer buttons and updating their state.
     */
    @Override
    protected void addFooterButtons() {
        if (!getIsOrg()) {
            super.addFooterButtons();
        }
    }

    @Override
    protected void ensureFooterButtonState() {
        if (!getIsOrg()) {
            super.ensureFooterButtonState();
        }
    }

    @Override
    protected ArrayList resolveRoles() {
        // Roles come from the stored document rather than the clone, and the lookup must resolve,
        // because it is not null-checked.
        EMGroupBase doc = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(getGroupId());
        return EMMember.teamRoles(doc.getDocType());
    }

    @Override
    protected String resolveMyRoleName() {
        // Admin rights win over edit rights; with neither, the user is shown as a viewer.
        boolean canAdmin = EMUserFileManager.canAdmin(_pendingGroup);
        boolean canEdit = EMUserFileManager.canEdit(_pendingGroup);
        String roleKey = EMMember.roleTypeViewer;

        if (canAdmin) {
            roleKey = EMMember.roleTypeOwner;
        }
        else if (canEdit) {
            roleKey = EMMember.roleTypeContributor;
        }

        return EMMember.resolveNameForRole(roleKey);
    }

    @Override
    protected String getDefaultRole() {
        return EMMember.defaultTeamRole();
    }

    /**
     * Returns the member's role in the project's parent workspace, or null for a non-project, a
     * workspace that cannot be found, or someone who is not a workspace member.
     */
    @Override
    protected String parentRoleForMember(String memberId) {
        String returnValue = null;

        boolean isProject = DocumentLink.isProject(_pendingGroup.getDocType());
        if (isProject) {
            EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_pendingGroup.getWorkspaceIdFromPath());
            if (team != null) {
                EMMember member = team.memberForId(memberId);
                if (member != null) {
                    returnValue = member.getRole();
                }
            }
        }

        return returnValue;
    }

    @Override
    public boolean hasChanges() {
        // Dirty state comes only from the clone, so before the first document arrives there are no
        // changes.
        return _pendingGroup != null ? _pendingGroup.getIsDirty() : false;
    }

    @Override
    protected ArrayList getExistingUsers() {
        ArrayList returnValue;

        if (_pendingGroup != null) {
            returnValue = ArrayUtility.copyCPList(_pendingGroup.getMembers());

            // For projects that need a request, the parent workspace's members are added so they
            // also count as existing users.
            if (getIsProject() && needsRequest()) {
                EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_pendingGroup.getWorkspaceIdFromPath());
                if (team != null) {
                    ArrayUtility.addToCPReadOnlyList(returnValue, team.getMembers());
                }
            }
        }
        else {
            returnValue = super.getExistingUsers();
        }

        return returnValue;
    }

    @Override
    protected void addLinksToDocument(ArrayList userLinks, String documentName) {
        EMMemberManager.adjustOrgMembers(userLinks);

        // With fullAdjust, validated newcomers who already belong to the parent workspace take
        // that role and skip the invite before they are added to the clone.
        adjustTeamMembers(userLinks, true);
        for (int i = 0, icount = userLinks.size(); i < icount; i++) {
            EMMember member = (EMMember)userLinks.get(i);
            _pendingGroup.addMember(member);
        }

        updateMembersList();
    }

    @Override
    protected void updateMembers(ArrayList userLinks) {
        // Role edits pass fullAdjust false, so the chosen role is kept and matching validated
        // workspace members only get skipInvite. Unlike add and remove, the list is not rebuilt
        // here.
        adjustTeamMembers(userLinks, false);
        for (int i = 0, icount = userLinks.size(); i < icount; i++) {
            EMMember member = (EMMember)userLinks.get(i);
            _pendingGroup.addSingleLinkToRemoveById(member.getIdentifier());
            _pendingGroup.updateMember(member);
        }
    }

    /**
     * Matches each incoming member by identifier against the members of the clone's parent
     * workspace; members without an id, without a match or not validated are left alone. For
     * validated matches, fullAdjust sets the role: projects copy the workspace role, while other
     * groups copy it with owner lowered to contributor, e.g. a workspace owner added to a
     * workspace-level group becomes a contributor. Every validated match is flagged to skip the
     * invite.
     */
    private void adjustTeamMembers(ArrayList userLinks, boolean fullAdjust) {
        boolean isProject = DocumentLink.isProject(_pendingGroup.getDocType());
        // If no parent workspace resolves, no member is changed.
        EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_pendingGroup.getWorkspaceIdFromPath());
        if (team != null) {
            for (int i = 0; i < userLinks.size(); i++) {
                EMMember member = (EMMember)userLinks.get(i);
                if (member.getIdentifier() != null) {
                    for (int j = 0; j < team.getMembers().size(); j++) {
                        EMMember teamMember = (EMMember)team.getMembers().get(j);
                        if (member.getIdentifier().equals(teamMember.getIdentifier())) {
                            if (member.getValidated()) {
                                if (fullAdjust) {
                                    if (isProject) {
                                        member.setRole(teamMember.getRole());
                                    }
                                    else {
                                        String role = teamMember.getRole();
                                        if (CPStringUtility.areStringsEqual(role, EMMember.roleTypeOwner)) {
                                            role = EMMember.roleTypeContributor;
                                        }
                                        member.setRole(role);
                                    }
                                }
                                member.setSkipInvite(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void removeLinksFromDocument(ArrayList linkIds) {
        ArrayList memberIds = new ArrayList();

        // Each link id is queued for removal on save and also dropped from the clone's member
        // list, so the rebuilt list reflects the removal before any save.
        for (int i = 0, icount = linkIds.size(); i < icount; i++) {
            String  linkId = ((DocumentLink)linkIds.get(i)).getIdentifier();
            _pendingGroup.addSingleLinkToRemoveById(linkId);
            _pendingGroup.removeMember(_pendingGroup.memberForId(linkId));
        }

        updateMembersList();
    }

    @Override
    protected void resendInvite(final EMMember member) {
        _resendInviteMemberId = member.getIdentifier();

        // Unsaved edits are saved first and the resend is deferred to completeSuccess, so it
        // starts only after the save succeeds.
        if (hasChanges()) {
            _resendOnComplete = true;
            saveChanges(null, null);
        }
        else {
            resendMemberInvite();
        }
    }

    private void resendMemberInvite() {
        // Success goes through teamUpdateSuccess, which only acts while a clone exists; failure
        // goes to completeError without a caller block.
        EMTeamManager.resendInvite(getGroupId(), _resendInviteMemberId, new ExecutionBlock() {
            public void invoke() {
                teamUpdateSuccess(null);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error) {
                completeError(null);
            }
        });

        // The id has already been handed to the call, so any later resend must set it again.
        _resendInviteMemberId = null;
    }

    @Override
    public boolean saveChanges(final ExecutionBlock successBlock, final CloudErrorBlock errorBlock) {
        // The base save runs first. Non-project groups then stop with false, and progress is
        // hidden, when the clone has no owner left.
        super.saveChanges(successBlock, errorBlock);

        if (!DocumentLink.isProject(_pendingGroup.getDocType()) && !doesGroupHaveAtLeastOneOwner(_pendingGroup)) {
            hideProgress();
            return false;
        }

        // References held by the received document are moved to the clone before the clone is sent
        // as the update.
        _oldWorkspace.transferReferences(_pendingGroup);

        EMLinkedDocumentManager manager = EMManager.managerForDocType(_pendingGroup.getDocType());
        // Returning true means the update was started, not finished. Success refreshes the
        // document and clears the clone through teamUpdateSuccess; failure passes the caller's
        // error block to completeError.
        manager.updateDocument(_pendingGroup, _pendingGroup.getUpdatedTitle(), false, new ExecutionBlock() {
            public void invoke() {
                teamUpdateSuccess(successBlock);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error) {
                completeError(errorBlock);
            }
        });

        return true;
    }

    @Override
    protected void completeSuccess(ExecutionBlock successBlock) {
        super.completeSuccess(successBlock);

        // The flag is reset before the deferred resend runs, so the resend happens once per save.
        if (_resendOnComplete) {
            _resendOnComplete = false;
            resendMemberInvite();
        }

        // In create mode a successful save closes the popup that hosts the view.
        if (!_isEdit && getItem().getPopupId() != null) {
            CPPopupManager.forceClosePopup(getItem().getPopupId(), true);
        }
    }

    @Override
    protected boolean needsRequest() {
        return _isEdit ? _needsRequest : false;
    }

    /**
     * The manager is looked up before _pendingGroup is cleared, because it is found through the
     * clone's type. Clearing the clone lets the next document received be cloned fresh. With no
     * clone, nothing happens and successBlock is not run.
     */
    private void teamUpdateSuccess(final ExecutionBlock successBlock) {
        if (_pendingGroup != null) {
            EMWorkspaceBaseManager manager = (EMWorkspaceBaseManager)EMManager.managerForDocType(_pendingGroup.getDocType());
            _pendingGroup = null;

            manager.refreshDocument(getGroupId(), new ObjectBlock() {
                public void invoke(Object context) {
                    completeSuccess(successBlock);
                }
            });
        }
    }

    @Override
    protected void removeMyself(final EMMember member) {
        // After leaving, the manager from _oldWorkspace handles the departure and every popup is
        // closed.
        EMGroupBaseManager.deleteOrLeave(getGroupId(), member.getIdentifier(), new ExecutionBlock() {
            public void invoke() {
                EMWorkspaceBaseManager manager = (EMWorkspaceBaseManager)EMManager.managerForDocType(_oldWorkspace.getDocType());
                manager.afterLeavingTheGroup(getGroupId(), member.getIdentifier());
                CPPopupManager.closeAllPopups();
            }
        });
    }

    @Override
    protected PathIcon getRemoveSelfIcon() {
        return EMIcons.icons().getExitIcon();
    }

    @Override
    protected String getRemoveSelfText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.leave);
    }

    @Override
    protected String getRemoveFromShareMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeMemberFromWorkspaceMessage);
    }

    @Override
    protected void refresh() {
        updateMembersList();
    }

    @Override
    public void unload() {
        super.unload();

        _pendingGroup = null;
    }

    @Override
    protected boolean getSupportsFooter() {
        boolean returnValue;

        if (_pendingGroup != null) {
            // With a clone, orgs show the footer only to org admins while other groups always show
            // it; before the clone exists, the base decides.
            returnValue = !DocumentLink.isOrg(_pendingGroup.getDocType()) || canAdminOrg();
        }
        else {
            returnValue = super.getSupportsFooter();
        }

        return returnValue;
    }

    /**
     * Rebuilds the displayed list from the clone. A member is listed only with a role and a name
     * and when not inherited, and org members are flagged unmodifiable. The current user is held
     * back while the others and the pending requests are sorted by Name, then the user is put
     * first, e.g. Zed, me, Amy become me, Amy, Zed.
     */
    private void updateMembersList() {
        if (_pendingGroup != null) {
            String meId = EMUserFileManager.getUserFile().getIdentifier();
            ArrayList members = new ArrayList();
            boolean iMemberMyself = false;
            boolean canShare = EMUserFileManager.canShare(_pendingGroup) && !DocumentLink.isOrg(_pendingGroup.getDocType());

            for (int i = 0; i < _pendingGroup.getMembers().size(); i++) {
                EMMember member = (EMMember)_pendingGroup.getMembers().get(i);
                if (member.getRole() != null && member.getName() != null) {
                    if (!member.getIsInherited()) {
                        if (DocumentLink.isOrg(_pendingGroup.getDocType())) {
                            member.setIsUnmodifiable(true);
                        }
                        if (member.getIdentifier().equals(meId)) {
                            iMemberMyself = true;
                        }
                        else {
                            members.add(member);
                        }
                    }
                }
            }

            addRequestsToMembers(members, _pendingGroup);

            members = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), members, true);

            boolean insertMyself = getInsertMyself();

            // getInsertMyself is true in this class, so the user's entry goes first whenever the
            // clone has one, even if it was filtered out above as inherited or incomplete.
            if (insertMyself || iMemberMyself) {
                EMMember member = _pendingGroup.memberForId(meId);
                if (member != null) {
                    EMTeamManager.updateMemberName(member);
                    members.add(0, member);
                }
            }

            // The list is editable in create mode, or when the user can share a non-org group; the
            // last flag is false for orgs.
            membersReceived(members, !_isEdit || canShare, !DocumentLink.isOrg(_pendingGroup.getDocType()));
        }
    }

    @Override
    protected boolean canAddMembers() {
        if (_pendingGroup != null && DocumentLink.isOrg(_pendingGroup.getDocType())) {
            return false;
        }
        return super.canAddMembers();
    }

    @Override
    protected boolean canJoin() {
        // Join is offered only with no unsaved changes, when the user is not a direct member but
        // can edit, and when the group sits under a workspace.
        return _pendingGroup != null && !_pendingGroup.getAmIMemberMyself() && !hasChanges() && EMUserFileManager.canEdit(_pendingGroup) && _pendingGroup.getWorkspaceIdFromPath() != null;
    }

    @Override
    protected void join() {
        if (_pendingGroup != null) {
            ((EMProject)_pendingGroup).joinProject();
            _pendingGroup = null;
        }
    }

    @Override
    protected void removeRequestLinkById(String linkId) {
        _pendingGroup.removeSingleRequestLinkById(linkId);
    }

    private void invitesSent(int numInvited) {
        hideProgress();

        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTeams, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelTeamInvitedMembers + " (" + numInvited + ")");
        EMManager.managerForDocType(_pendingGroup.getDocType()).refreshDocument(getGroupId());

        CPNavigatorManager.reloadPage();
    }

    @Override
    protected boolean getCanInviteViaEmail() {
        return true;
    }

    @Override
    protected boolean getCanInviteViaGroups() {
        return true;
    }

    @Override
    protected boolean getCanInviteViaTeamMembers() {
        return true;
    }

    @Override
    protected boolean getCanInviteViaTeams() {
        return false;
    }

    /**
     * A subclass returning false shows the user only as a direct member with a role and a name.
     */
    protected boolean getInsertMyself() {
        return true;
    }

    @Override
    protected boolean getSupportsInvitationStatus() {
        return true;
    }

    @Override
    protected boolean getSupportsMessage() {
        return false;
    }


    //endregion

    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        // Only a delivery that arrives while no clone exists is taken. Later deliveries, including
        // external updates, are ignored until a save, join or unload clears _pendingGroup, which
        // keeps unsaved edits in place.
        if (_pendingGroup == null) {
            _oldWorkspace = (EMGroupBase)document;
            _pendingGroup = (EMGroupBase)document.cloneObject(false);

            updateMembersList();

            // Org admins get a centre button that opens user management for the current
            // subscription.
            if (canAdminOrg()) {
                getButtonAreaView().addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageUsers), new PointExecutionBlock() {
                    public void invoke(int x, int y) {
                        EMPaywallManager.manageUsers(EMPaywallManager.getSubscription());
                    }
                }, CPIconButtonStyle.ACCENT);
            }
        }
    }

    @Override
    public void linkedDocumentRequestFailed(String documentId, CloudError error) {
        // A failed request and a removed document both end in the error state.
        showErrorState();
    }

    @Override
    public void linkedDocumentRemoved(String documentId) {
        showErrorState();
    }
}
