/*
 * Manages group documents on top of the linked-document manager. It keeps each group registered
 * with the member manager and listed in the user file, and it drives the confirm-then-leave and
 * confirm-then-delete flows. Receiving or editing a group registers it. Adding one lists it in the
 * user file and shows a created message, and removing one takes it back out of the user file. To
 * leave, askToDeleteOrLeave picks a popup, then leaveTheGroup removes the sender and saves the
 * document, and only after that save is the current user's membership checked. Subclasses tune the
 * flow through the owner-check, zero-member and local-reference hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMGroupBaseManager extends EMLinkedDocumentManager
{
    public EMGroupBaseManager() { }

    public EMGroupBaseManager(String contextId) { super(contextId); }

    //region Static and Notification
    public static void register(EMGroupBase teamDoc)
    {
        // Member-manager registration happens first. If no manager is found for the group's doc
        // type, no reference is added and only that registration takes effect.
        EMMemberManager.registerGroup(teamDoc);
        // when opened, be sure to add a reference which will keep the team registered
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(teamDoc.getDocType());
        if (docManager != null)
            docManager.addRef(teamDoc, false);
    }

    /**
     * Sorts group ids alphabetically by resolved name, in the given direction. The converter maps
     * each id through resolveProjectName, so an id whose document can't be found sorts under an
     * empty name.
     */
    public static ArrayList sortGroupsByName(ArrayList groups, boolean ascending)
    {
        CPObjectSortConverter converter = new CPObjectSortConverter(new StringForObjectBlock() {
            @Override
            public String invoke(Object groupId) {return resolveProjectName((String)groupId); }
        }, null, null);

        ArrayList results = NativeSortUtility.sortListAlpha(converter, groups, ascending);
        return results;
    }

    /**
     * Returns the group's name, or an empty string when no document matches the id.
     */
    private static String resolveProjectName(String grpId)
    {
        EMGroupBase teamDoc = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(grpId);
        if (teamDoc != null)
        {
            return teamDoc.getName();
        }

        return "";
    }

    @Override
    protected void notifyDocumentBeingRemoved(String documentId)
    {
        // The base removal runs first. removeGroupFromUserFile then also unregisters the group
        // from the member manager.
        super.notifyDocumentBeingRemoved(documentId);

        // remove group from the user's file, now that it has been deleted or left
        removeGroupFromUserFile(documentId);
    }

    //endregion

    //region Document Added
    @Override
    protected void documentAdded(final LinkedDocument doc, String parentId, String navigationType, String displayName)
    {
        // After the base handling, the new group goes into the user file and listeners are told
        // the file changed before the created message pops up. That message uses the type name in
        // its original case.
        super.documentAdded(doc, parentId, navigationType, displayName);

        EMGroupBase newTeam = (EMGroupBase)doc;
        EMUserFile docFile = EMUserFileManager.getUserFile();
        docFile.addGroup(newTeam);
        EMUserFileManager.notifyUserFileChanged();

        // also display UX that showed the teamspace was created
        String workSpaceCreatedString = resolveStringForType(EMLocalizationKeys.workspaceCreated, false);
        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), workSpaceCreatedString, null, parentId);
    }
    //endregion

    //region Resolve by type
    public String resolveStringForOwner()
    {
        // Returns the owner localization key itself, which resolveOwnerStringForType inserts into
        // its localized format.
        return EMLocalizationKeys.owner;
    }

    public String resolveOwnerStringForType(String itemToInsert)
    {
        // Localizes the key in itemToInsert and fills its parameter with the value from
        // resolveStringForOwner.
        String format = NativeEMLocalizeUtil.localize(itemToInsert);
        String ownerString = resolveStringForOwner();
        return CPStringUtility.updateStringWithParams(format, ownerString);
    }

    public String resolveStringForType(String format, boolean lowerCase)
    {
        // Same as the three-argument form with isGroupAccountDoc false.
        return resolveStringForType(format, lowerCase, false);
    }

    public String resolveStringForType(String format, boolean lowerCase, boolean isGroupAccountDoc)
    {
        // The type name comes from resolveDocumentTypeName with no document and the group-account
        // flag. Lowercasing is applied before the name is inserted into the localized format.
        String type = resolveDocumentTypeName(null, isGroupAccountDoc);

        String typeLower = lowerCase ? type.toLowerCase() : type;
        return (CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(format), typeLower));
    }
    //endregion

    //region Owner and Delete behaviours

    protected boolean getRequiresOwnerCheckForDelete()
    {
        // Hook. When true, askToDeleteOrLeave counts validated people and owners. When false,
        // those counts stay zero and the caller is never treated as owner.
        return true;
    }

    protected boolean getCanHaveZeroMembers()
    {
        // Hook. When false, a sole owner with at most one validated person is offered
        // leave-and-delete instead of a plain leave.
        return false;
    }

    //endregion

    //region Linked Document Overrides

    @Override
    protected void documentReceived(LinkedDocument doc, boolean fastReceived)
    {
        // Registration runs before the base receive logic, so the group is known to the member
        // manager and holds a reference by the time that logic runs.
        EMGroupBase team = (EMGroupBase)doc;
        register(team);
        super.documentReceived(doc, fastReceived);
    }

    public static void deleteOrLeave(String docInfoId, String senderId, ExecutionBlock onSuccess)
    {
        // Starts the full, not check-only, delete-or-leave flow on the manager that owns this id.
        // Does nothing when no manager is found.
        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(docInfoId);
        if (manager != null)
            manager.askToDeleteOrLeave(docInfoId, senderId, onSuccess, false);
    }

    /**
     * Chooses between reassigning ownership, leaving, and leaving plus deleting. With justCheck it
     * returns true only when the caller is the sole owner among more than one validated person,
     * that is, when a new owner would have to be picked. Every other path returns false, including
     * a missing document, which shows no popup.
     */
    protected boolean askToDeleteOrLeave(String docInfoId, String senderId, ExecutionBlock onLeaveOrSuccess, boolean justCheck)
    {
        boolean didPopUp = false;
        EMGroupBase teamDoc = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(docInfoId);
        if (teamDoc != null)
        {
            ArrayList memberList = teamDoc.getMembers();

            // count the people that are validated
            int validatedPeopleCount = 0;
            int ownerCount = 0;
            boolean iAmOwner = false;
            if (getRequiresOwnerCheckForDelete())
            {
                // For example, the caller as validated owner plus one validated member and one
                // validated group gives validatedPeopleCount 2 and ownerCount 1, so the caller is
                // asked to pick a new owner.
                for (int i = 0; i < memberList.size(); i++)
                {
                    // Validated people exclude members that are groups. Owners are counted
                    // whatever their validation state.
                    EMMember member = (EMMember)memberList.get(i);
                    if (member.getValidated() && !member.getIsGroup())
                    {
                        ++validatedPeopleCount;
                    }
                    if (member.getRole().equals(EMMember.roleTypeOwner))
                    {
                        ++ownerCount;
                        if (member.getIdentifier().equals(senderId))
                            iAmOwner = true;
                    }
                }
            }
            if (validatedPeopleCount > 1)// zero would mean us since we aren't validated
            {
                // if we are the owner and there is only one owner then we must select a new owner
                if (iAmOwner && ownerCount == 1)
                {
                    if (justCheck)
                        return true;

                    // there is only 1 owner, and the owner is me
                    // assign a new owner from the list of team members
                    askForNewOwnerOfTeam(docInfoId, onLeaveOrSuccess);
                }
                else
                {
                    if (justCheck)
                        return didPopUp;

                    askToLeaveTheGroup(docInfoId, senderId, onLeaveOrSuccess);
                }
            }
            else// only one or zero members
            {
                // In check-only mode with the owner check on, one or zero validated people report
                // false without a popup.
                if (justCheck && getRequiresOwnerCheckForDelete())
                    return didPopUp;

                // Only an owner of a group that may not be left empty gets the leave-and-delete
                // prompt. With the owner check off, iAmOwner stays false, so this path asks to
                // leave.
                if (!getCanHaveZeroMembers() && iAmOwner)
                {
                    askToLeaveAndDeleteGroup(docInfoId, onLeaveOrSuccess);
                }
                else
                {
                    askToLeaveTheGroup(docInfoId, senderId, onLeaveOrSuccess);
                }
            }
        }

        return didPopUp;
    }

    private void askForNewOwnerOfTeam(final String docId, final ExecutionBlock onSuccess)
    {
        // The assign view's callback ignores its arguments and runs onSuccess. No member is
        // removed here, so any leaving must happen in that block.
        final EMAssignTeamOwnerView assignView = new EMAssignTeamOwnerView(docId, new DoubleObjectBlock(){
            @Override
            public void invoke(Object docId, Object emMember) {
                // once the new owner has been assigned, continue with leaving
                onSuccess.invoke();
            }
        });

        CPPopupManager.showContentPopup(EMUtility.getRootView(), null, assignView, -1, -1,
                CPPopupPosition.MODAL, null, null);
    }

    /**
     * Builds the message from the leave-no-access key with the type name lowercased, then passes
     * it to addMemberTypeToLeavingMessage for the %G placeholder.
     */
    protected String resolveLeavingMessage(String format, String senderId)
    {
        String leaveString = resolveStringForType(EMLocalizationKeys.leaveWorkspaceNoAccessMessage, true);
        return addMemberTypeToLeavingMessage(leaveString, senderId);
    }

    protected String addMemberTypeToLeavingMessage(String leaveString, String senderId)
    {
        // check the type of the sender, if it is a group then change the leaving message to refer to the group
        String youKey = EMLocalizationKeys.you;
        // The sender's doc type decides the wording. A group sender puts the localized "the group"
        // text in place of %G, and any other sender puts the localized "you" text.
        String docType = EMManager.docTypeForDocId(senderId);

        boolean isGroup = DocumentLink.isGroup(docType);
        String translateGroupFrom = isGroup ? EMLocalizationKeys.theGroup : youKey;

        String translatedGroup = NativeEMLocalizeUtil.localize(translateGroupFrom);

        String leaveStringFinal = NativeStringUtility.replace(leaveString, "%G", translatedGroup);
        return leaveStringFinal;
    }

    private void askToLeaveTheGroup(String docInfoId, final String senderId, final ExecutionBlock onSuccess)
    {
        String titleString = resolveStringForType(EMLocalizationKeys.leaveWorkspaceQuestion, false);
        String msg = resolveLeavingMessage(docInfoId, senderId);

        String okString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.leave);
        String cancelString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);

        // On confirmation, onSuccess runs before leaving starts, so the caller's block does not
        // wait for the document update. The popup result is cast to the id of the group to leave.
        CPPopupManager.ask(EMUtility.getRootView(), titleString, msg, okString, cancelString, ThemeManager.theme().getErrorColor().getNative(),
                docInfoId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object results)
                    {
                        if (onSuccess != null)
                            onSuccess.invoke();

                        leaveTheGroup((String) results, senderId);
                    }
                }
                , null);
    }

    /**
     * Removes only senderId from the group and saves the document. afterLeavingTheGroup is the
     * update's success block, so the user-file cleanup waits for the save.
     */
    public void leaveTheGroup(String docInfoId, final String senderId)
    {
        final EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList senders = new ArrayList();
        final String aDocInfoId = docInfoId;
        final EMGroupBase group = (EMGroupBase) EMManager.getDocumentByIdWithSuffix(aDocInfoId);

        senders.add(senderId);
        ExecutionBlock onSuccess = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                afterLeavingTheGroup(aDocInfoId, senderId);
            }
        };
        removeMember(docInfoId, senders, onSuccess, true);
    }

    public void afterLeavingTheGroup(String docId, String senderId)
    {
        // Cleanup happens only when findMyMember returns null. If the current user is still a
        // member, for instance when another member was the sender, the user file is left alone.
        EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(docId);
        // after the sender has been removed from the group, remove the group from our user file
        // and notify about the user file changing, but only if we have really left the group.
        EMMember myMember = team.findMyMember();
        if (myMember == null)
        {
            removeGroupFromUserFile(docId);
            EMUserFileManager.notifyAndRefreshUserFile();
        }
    }

    private void removeMember(String docInfoId, ArrayList memberIds, ExecutionBlock onSuccess, boolean updateDoc)
    {
        // Each id is looked up with memberForId and removed from the in-memory document. The
        // change is pushed with the updated title through updateDocument only when updateDoc is
        // true.
        EMGroupBase teamDoc = (EMGroupBase) resolveDocumentById(docInfoId);
        for (int i = 0; i < memberIds.size(); i++)
        {
            teamDoc.removeMember(teamDoc.memberForId((String) memberIds.get(i)));
        }

        if (updateDoc)
            updateDocument(teamDoc, teamDoc.getUpdatedTitle(), true, onSuccess, null);
    }

    private void askToLeaveAndDeleteGroup(String docInfoId, final ExecutionBlock onSuccess)
    {
        // Same confirm shape as askToLeaveTheGroup, but confirming runs onSuccess and then deletes
        // the whole group rather than removing one member.
        String titleString = resolveStringForType(EMLocalizationKeys.leaveAndDeleteWorkspaceQuestion, false);
        String format = resolveStringForType(EMLocalizationKeys.leaveAndDeleteWorkspaceMessage, true);
        String deleteString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.leaveAndDelete);
        String cancelString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);

        CPPopupManager.ask(EMUtility.getRootView(), titleString, format, deleteString, cancelString, ThemeManager.theme().getErrorColor().getNative(),
                docInfoId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object results)
                    {
                        if (onSuccess != null)
                            onSuccess.invoke();

                        deleteTheGroup((String) results);
                    }
                }
                , null);
    }

    public static void deleteGroup(String docId, ExecutionBlock onSuccess)
    {
        // Static entry point that resolves the owning manager from the id and asks for delete
        // confirmation. Unknown ids do nothing.
        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(docId);
        if (manager != null)
            manager.askToDelete(docId, onSuccess);
    }

    public void askToDelete(String docId, final ExecutionBlock onSuccess)
    {
        String titleString = resolveStringForType(EMLocalizationKeys.deleteWorkspace, false);
        String format = resolveStringForType(EMLocalizationKeys.deleteWorkspaceMessage, true);
        String alertMessage = format;
        String deleteString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
        String cancelString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);

        // The message is the localized delete text with the type name lowercased. On confirmation,
        // onSuccess runs before deleteTheGroup.
        CPPopupManager.ask(EMUtility.getRootView(), titleString, alertMessage, deleteString, cancelString, ThemeManager.theme().getErrorColor().getNative(),
                docId, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object results)
                            {
                                if (onSuccess != null)
                                    onSuccess.invoke();

                                deleteTheGroup((String) results);
                            }
                        }
                , null);
    }

    /**
     * The group leaves the user file before its document is deleted. No callbacks are passed to
     * deleteDocument.
     */
    public void deleteTheGroup(String docInfoId)
    {
        // remove the group from the user's file
        removeGroupFromUserFile(docInfoId);
        deleteDocument(docInfoId, null, null, null);
    }

    /**
     * Collects the ids to drop in docsToDelete, starting with this group. Subclasses may append
     * more through updateLocalReferencesWhenRemovingGroup, which runs only when the document
     * resolves. Every collected id is then removed from the user file, and one change notification
     * is posted at the end.
     */
    void removeGroupFromUserFile(String docInfoId)
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList docsToDelete = new ArrayList();
        docsToDelete.add(docInfoId);

        EMGroupBase teamDoc = (EMGroupBase) resolveDocumentById(docInfoId);
        if (teamDoc != null)
            updateLocalReferencesWhenRemovingGroup(teamDoc, docsToDelete);

        // unregister the group after the local references have been updated
        EMMemberManager.unregisterGroup(docInfoId);

        // remove the docs from the user data file
        for (int i = 0; i < docsToDelete.size(); ++i)
        {
            String docInfoIdToDelete = (String)docsToDelete.get(i);
            userFile.removeGroup(docInfoIdToDelete);
        }

        // post notification that the user file has changed
        EMUserFileManager.notifyUserFileChanged();
    }

    /**
     * Hook with no effect here. Overrides can add ids to docsToDelete so those ids leave the user
     * file together with the group.
     */
    protected void updateLocalReferencesWhenRemovingGroup(EMGroupBase teamDoc, ArrayList docsToDelete)
    {

    }

    @Override
    protected void navigateToDocument(String docId, String docType)
    {
        // The path holds only the group id. resolveTeamNavigationItem is called before navigating
        // to it.
        ArrayList pathItems = new ArrayList();
        pathItems.add(docId);

        EMApplicationInfo.resolveTeamNavigationItem(docId);

        // update with the new root item
        CPNavigatorManager.navigateToPathParts(pathItems, true);
    }

    @Override
    protected boolean shouldUserStateChangeNotify(CPJSONObject obj, LinkedDocument doc)
    {
        // User-state changes on groups never trigger change notifications.
        return false;
    }

    @Override
    protected void documentEdited(LinkedDocument doc, String serverId)
    {
        EMGroupBase teamDoc = (EMGroupBase)doc;
        // The name from the document or info this manager already holds overrides the name in the
        // edited copy. The group is then re-registered before the base edit handling.
        EMGroupBase infoDoc = (EMGroupBase)getDocumentOrInfo(teamDoc.getIdentifier());
        if (infoDoc != null)
        {
            teamDoc.setName(infoDoc.getName());
        }

        EMMemberManager.registerGroup(teamDoc);
        super.documentEdited(doc, serverId);
    }

    @Override
    public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        // Groups open through a team navigation item built from this manager's type and open path.
        return new EMOpenTeamNavigationItem(getDocumentType(), getOpenDocumentPath());
    }

    //endregion

    //region Sharing properties

    @Override
    public boolean canRequestAccess(String docIdSuffix)
    {
        // Access can always be requested, but groups are never shareable and their ids always
        // carry a user-specific suffix.
        return true;
    }

    @Override
    public boolean canBeShared(String docIdSuffix) { return false; }

    @Override
    public boolean doesIdContainUserSpecificSuffix(String docIdSuffix) {
        return true;
    }

    //endregion

    //region Org

    @Override
    protected boolean getCanBeAddedDirectlyToOrg()
    {
        // Groups cannot be added straight to an org.
        return false;
    }

    //endregion

    //region Navigation Override

    @Override
    public boolean getIsRootNavigationDocType() {
        // Group doc types act as roots for navigation.
        return true;
    }

    //endregion
}
