/*
 * A sharing panel for one linked document, built on a base sharing view that drives the member
 * list, people picker and buttons. The constructor registers this view with the document type's
 * manager. The first document delivered through the delegate callbacks is kept as the original,
 * and a clone of it becomes the working copy. Member additions, role changes and removals are
 * applied through the manager to that copy, and each one rebuilds the member list and the caller's
 * role before passing them to the base view. Saving sends the working copy back through the
 * manager. Role menus and defaults read the role derived during that rebuild, so they only reflect
 * the document once it has arrived.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentSharingView extends EMLinkedDocumentSharingViewBase implements LinkedDocumentDelegate
{
    /**
     * Set once, when the first document arrives and the current user cannot share it; needsRequest
     * and getDefaultRole read it.
     */
    boolean _needsRequest = false;
    String _docType, _documentId;
    /**
     * Working copy edited by this view. It stays null until linkedDocumentReceived runs, and until
     * then hasChanges returns false and updateMembersList does nothing.
     */
    LinkedDocument _pendingDocument;
    /**
     * The document as first received; leaveShare clones it again to throw away unsaved edits.
     */
    LinkedDocument _oldDocument;
    /**
     * Rebuilt on every updateMembersList, holding new members that carry only the identifier and
     * email.
     */
    ArrayList _existingMembers;
    /**
     * Identifier of the last personal-link member found. Unlike _myMember, it is not reset when
     * the list is rebuilt.
     */
    String _myself;
    EMMember _myMember;
    /**
     * One of the DocumentLink shared permission types, derived in updateMembersList; the role
     * lists and getDefaultRole branch on it.
     */
    String _myRole;
    String _publicUrl;

    public EMLinkedDocumentSharingView(String docType, String groupId, String documentId, EMPrimaryNavigationViewItem item)
    {
        super(groupId, item);
        _docType = docType;
        _documentId = documentId;
        // Later updates for documentId come back through the LinkedDocumentDelegate methods below.
        this.registeredForDocumentNotifications(getManager().registerGenericCallback(documentId, this, true));
        // Resolved once here; the copy-link button copies this value as it stands.
        _publicUrl = getManager().resolvePublicUrlForDocument(documentId);
    }

    protected void addFooterButtons()
    {
        super.addFooterButtons();

        this.getButtonAreaView().addLeftButton(EMIcons.icons().getLinkIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyLink), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                NativeUIUtility.utility().copyTextToClipboard(_publicUrl);
                CPPopupManager.notifyPositiveMessage(EMLinkedDocumentSharingView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.shareDashboardCopyLinkSuccess), null, null);
            }
        }, CPIconButtonStyle.LINK);
    }

    @Override
    protected CPIconLabelButton createRequestButton() {
        // saveChanges is given null callbacks, so only the base completion handling and the popup
        // close in completeSuccess run afterwards.
        CPIconLabelButton btn = this.getButtonAreaView().addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestToShare), new PointExecutionBlock() {
            public void invoke(int x, int y) {
                saveChanges(null, null);
            }
        }, CPIconButtonStyle.ACCENT);

        return btn;
    }

    @Override
    protected CPIconLabelButton createDoneButton() {
        // Same save path as the request button; only the label differs.
        CPIconLabelButton btn = this.getButtonAreaView().addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock() {
            public void invoke(int x, int y) {
                saveChanges(null, null);
            }
        }, CPIconButtonStyle.ACCENT);

        return btn;
    }

    protected boolean needsRequest()
    {
        return _needsRequest;
    }

    protected String getDocumentType()
    {
        return _docType;
    }

    public EMLinkedDocumentManager getManager()
    {
        // Looked up again on every call from the document type; nothing is cached.
        return EMManager.managerForDocType(getDocumentType());    
    }

    protected String getDocumentId()
    {
        return _documentId;       
    }

    protected void setupDSH()
    {
        super.setupDSH();

        String hasAccess = NativeEMLocalizeUtil.localize(EMLocalizationKeys.hasAccess);
        this.setSectionHeaders(null, null, hasAccess, hasAccess);
    }

    /**
     * Applies the same role to each member on the working copy through the manager. updateMembers
     * passes a null role, which is handed to the manager unchanged. The message argument is not
     * read here.
     */
    private void upsertTeamLinks(ArrayList members, String role, String message)
    {
        for (int i = 0; i < members.size(); i++)
        {
            EMMember member = (EMMember) members.get(i);
            this.getManager().addSharingLinkToDocumentWithMember(_pendingDocument, member, role);
        }

        //align so reloading linked document picks them up immediately
        updateMembersList();
    }

    public boolean saveChanges(final ExecutionBlock success, final CloudErrorBlock failure)
    {
        // The base result is returned at once, before the asynchronous update below reports
        // success or failure.
        boolean retVal = super.saveChanges(success, failure);

        // Sends the working copy with a permissions-updated message. The outcome is routed to
        // completeSuccess or completeError along with the caller's blocks, which may be null.
        this.getManager().updateDocument(_pendingDocument, NativeEMLocalizeUtil.localize(EMLocalizationKeys.permissionsUpdated), false, new ExecutionBlock() {
            public void invoke() {
                completeSuccess(success);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error) {
                completeError(failure);
            }
        });

        return retVal;
    }

    protected void willShowPeoplePicker(EMPeoplePicker peoplePicker)
    {
        super.willShowPeoplePicker(peoplePicker);
        this.getManager().willShowPeoplePickerForSharing(_pendingDocument, peoplePicker);
    }

    public void addMembers(CPViewBase pp) {
        super.addMembers(pp);
        this.getManager().peoplePickerIdSet(this.getPeoplePickerPopupId());    
    }

    protected void completeSuccess(ExecutionBlock success)
    {
        super.completeSuccess(success);

        // Closes the topmost popup, after the base success handling has run.
        CPPopupManager.closeTopMostPopup(true);
    }

    protected void addLinksToDocument(ArrayList members, String role)
    {
        this.upsertTeamLinks(members, role, NativeEMLocalizeUtil.localize(EMLocalizationKeys.invitesSent));
    }

    protected void removeLinksFromDocument(ArrayList members)
    {
    }

    protected void removeMember(EMMember member)
    {
        this.getManager().removeSharingLinkFromDocumentWithMember(_pendingDocument, member);
        markDirty();

        //align so reloading linked document picks them up immediately
        updateMembersList();
    }

    protected void removeMyself(EMMember currentUser)
    {
        String message = this.getRemoveSelfText();
        // A group member gets the plain remove label; anyone else gets the text from
        // getRemoveSelfText.
        String removeText = currentUser.getIsGroup()? NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove) : message;

        // currentUser is passed as the value and returned to the confirm block, which leaves the
        // share. The cancel choice has no block and does nothing.
        CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.loseAccessToContent), 
            removeText, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), currentUser,
            new ObjectBlock() {
                public void invoke(Object value ) {
                    leaveShare((EMMember) value);
                }
            }, null);
    }

    private void leaveShare(EMMember member)
    {
        // Recloning from the original discards unsaved edits, so the save below only removes this
        // member. It requires that a document has already been received.
        _pendingDocument = (LinkedDocument)_oldDocument.cloneObject(false);
        // Removes a copy of the member built from its JSON, not the instance held by the list.
        this.removeMember(new EMMember(member.cloneJSON()));
        saveChanges(null, null);
    }
    
    public boolean hasChanges()
    {
        if (_pendingDocument == null)
            return false;

        return _pendingDocument.getIsDirty();
    }

    protected void removeRequestLinkById(String identifier)
    {
        _pendingDocument.removeSingleRequestLinkById(identifier);
    }

    protected void updateMembers(ArrayList members)
    {
        this.upsertTeamLinks(members, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.permissionsUpdated));
    }

    protected void refresh()
    {
        this.updateMembersList();
    }

    private void updateMembersList()
    {
        if (_pendingDocument != null)
        {
            // Shared members are resolved against the current user file's identifier and copied,
            // so appending pending requests does not change the document's own list.
            ArrayList members = ArrayUtility.copyCPList(_pendingDocument.resolveSharedMembers(EMUserFileManager.getUserFile().getIdentifier()));
            this.addRequestsToMembers(members, _pendingDocument);

            // Reset on each rebuild, so a member that disappeared no longer counts as the current
            // user.
            _myMember = null;
            _existingMembers = new ArrayList();

            for (int i = 0; i < members.size(); i++)
            {
                EMMember member = (EMMember) members.get(i);

                if (member.getIsPersonalLink())
                {
                    _myself = member.getIdentifier();
                    _myMember = member;
                }

                EMMember copy = new EMMember();
                copy.setIdentifier(member.getIdentifier());
                copy.setEmail(member.getEmail());
                _existingMembers.add(copy);
            }

            boolean canShare = EMUserFileManager.canShare(_pendingDocument);

            // Without edit rights the role is view. With edit and admin it is owner, and with edit
            // but no admin it is modify. For example, canEdit true and canAdmin false gives
            // modify.
            if (!EMUserFileManager.canEdit(_pendingDocument))
                _myRole = DocumentLink.sharedPermissionTypeView;
            else
            {
                if (EMUserFileManager.canAdmin(_pendingDocument))
                    _myRole = DocumentLink.sharedPermissionTypeOwner;    
                else
                    _myRole = DocumentLink.sharedPermissionTypeModify;
            }

            String oldRole = _myRole;
            // The role stored on the caller's own personal link takes precedence over the one
            // derived from permissions.
            if (_myMember != null && _myMember.getIsMe())
                _myRole = _myMember.getRole();

             int eMemberOwnerCount = 0;
            for (int j = 0; j < members.size(); j++)
            {
                    
               EMMember member = (EMMember)members.get(j);
               if (member.getRole().equals(DocumentLink.sharedPermissionTypeOwner))
               {
                   eMemberOwnerCount++;
               }
            }            
            
            // canShare lets the base view decide what sharing actions the current user is offered.
            membersReceived(members, canShare, true);
        }
    }

    protected String getMyUserId()
    {
        return _myself;
    }

    protected ArrayList getExistingUsers()
    {
        return _existingMembers;
    }

    protected boolean getInTeamView()
    {
        // True whenever _myself is not a personal team, which includes before any personal link
        // has been found.
        return !EMTeamManager.isPersonalTeam(_myself);
    }

    protected boolean getAllowMemberGrouping()
    {
        return true;
    }

    protected boolean getCanInviteViaTeams()
    {
        return true;
    }

    protected boolean getCanInviteViaGroups()
    {
        return true;        
    }

    protected boolean getCanInviteViaTeamMembers()
    {
        return true;
    }

    protected boolean getCanInviteViaEmail()
    {
        return true;
    }

    protected boolean getCanResendInvite()
    {
        return false;
    }

    protected boolean getSupportsInvitationStatus() {
        return true;
    }    
    
    protected boolean getSupportsMessage()
    {
        return true;
    }

    protected boolean isPossibleShareLink(DocumentLink link)
    {
        // Only links whose document type is workspace-based and whose link type is parent count as
        // share candidates.
        return DocumentLink.isWorkspaceBase(link.getDocumentType()) && link.getLinkType().equals(DocumentLink.linkTypeParent);
    }

    /**
     * A user who must request gets pending, and a viewer can only hand out view. Everyone else,
     * owner included, defaults to modify.
     */
    protected String getDefaultRole()
    {
        if (this.needsRequest())
            return DocumentLink.sharedPermissionTypePending;
        else if (DocumentLink.sharedPermissionTypeView.equals(_myRole))
            return _myRole;

        return DocumentLink.sharedPermissionTypeModify;
    }

    /**
     * The full list includes pending so that request rows can be shown; resolveGrantRoles below
     * leaves it out.
     */
    protected ArrayList resolveRoles()
    {
        ArrayList roles = new ArrayList();

        roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeModify));
        roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeView));
        roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypePending));

        return roles;
    }

    protected ArrayList resolveGrantRoles()
    {
        ArrayList roles = new ArrayList();

        roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeModify));
        roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeView));

        return roles;
    }

    /**
     * Owner or modify yields modify and view; view or any other role yields only view; a null role
     * yields an empty list.
     */
    protected ArrayList resolveSupportedRoles()
    {
        ArrayList roles = new ArrayList();

        if (_myRole != null)
        {
            if (_myRole.equals(DocumentLink.sharedPermissionTypeOwner))
                roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeModify));
            else if (_myRole.equals(DocumentLink.sharedPermissionTypeModify))
                roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeModify));

            roles.add(this.createRoleForType(DocumentLink.sharedPermissionTypeView));            
        }

        return roles;
    }

    protected boolean getCanRemoveExistingUser() {
        // Checked against the working copy, so before a document arrives the result is whatever
        // canAdmin returns for null.
        return EMUserFileManager.canAdmin(_pendingDocument);
    }
    
    private EMRoleInfo createRoleForType(String permissionType)
    {
        return new EMRoleInfo(permissionType, this.resolveNameForRole(permissionType), this.resolveDescriptionForRole(permissionType), this.resolveTooltipForRole(permissionType), null);
    }

    protected String getRemoveSelfText()
    {
        return NativeEMLocalizeUtil.localize(this.getInTeamView() ? EMLocalizationKeys.remove : EMLocalizationKeys.removeMyself);
    }

    protected String getRemoveFromShareMessage()
    {
        // The %@ placeholder is replaced with the manager's localized name for the working copy.
        String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeMemberFromShareDocumentMessage), "%@", this.getManager().localizedDocumentNameForDocument(_pendingDocument));

        return message;
    }

    protected String resolveMyRoleName()
    {
        return this.resolveNameForRole(_myRole);
    }

    /**
     * Unknown types map to null. permissionType must not be null, because equals is called on it,
     * which also applies to resolveMyRoleName before _myRole is set.
     */
    private String resolveNameForRole(String permissionType)
    {
        if (permissionType.equals(DocumentLink.sharedPermissionTypeOwner))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
        else if (permissionType.equals(DocumentLink.sharedPermissionTypeModify))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributor);
        else if (permissionType.equals(DocumentLink.sharedPermissionTypeView))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewer);            
        else if (permissionType.equals(DocumentLink.sharedPermissionTypePending))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pending);

        return null;
    }

    /**
     * Only modify and view have descriptions; owner and pending return null, and so does the
     * tooltip lookup below.
     */
    protected String resolveDescriptionForRole(String permissionType)
    {
        if (permissionType.equals(DocumentLink.sharedPermissionTypeModify))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorSharingRoleDescription);
        else if (permissionType.equals(DocumentLink.sharedPermissionTypeView))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleDescription);         

        return null;
    }

    protected String resolveTooltipForRole(String permissionType)
    {
        if (permissionType.equals(DocumentLink.sharedPermissionTypeModify))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorRoleTooltip);
        else if (permissionType.equals(DocumentLink.sharedPermissionTypeView))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleTooltip);

        return null;
    }

    protected void unregisterDocumentNotifications(String documentId)
    {
        // Passes both the given id and this view's own document id to the manager.
        this.getManager().unregisterGenericCallback(documentId, this.getDocumentId());
    }

    //delegate methods
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) 
    {
        // Only the first delivery is used. Later ones, external updates included, are ignored so
        // that local edits in the working copy are kept.
        if (_pendingDocument == null)
        {
            _oldDocument = document;
            _pendingDocument = (LinkedDocument)document.cloneObject(false);
            // A user without share rights can still invite, but the new links default to the
            // pending role.
            _needsRequest = !EMUserFileManager.canShare(_pendingDocument);
            this.updateMembersList();
        }
    }

    @Override
    public void unload() {
        super.unload();
    }

    public void linkedDocumentRequestFailed(String identifier, CloudError error) 
    {
        // A failed load and a removed document both switch the view to its error state.
        this.showErrorState();
    }

    public void linkedDocumentRemoved(String identifier)
    {
        this.showErrorState();
    }

    /**
     * Static entry point that opens the sharing modal for a document. The manager may be null for
     * an unknown type, in which case the icon is null. The narrow modal builds its own sharing
     * item from the type, id and name.
     */
    public static void share(String docId, String docType, String name)
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
        PathIcon icon = manager != null? manager.resolveIconForDocumentId(docId) : null;

        EMSingleModalNavigationItem item = new EMSingleModalNavigationItem(icon, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithTitle), "share", new EMShareLinkedDocumentViewItem(docType, docId, name));
            item.showNarrow();    
    }
}
