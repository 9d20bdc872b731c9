/*
 * Manages team documents on top of the workspace base manager. It answers the type-specific
 * questions the base class asks, such as document type, id suffix, collection key, icon, localized
 * names and notification or activity settings. Many static helpers route through one lazily
 * created shared instance. Public organization teams are fetched through a request queue, filtered
 * to public teams the user is not a member of, and cached for 180 seconds; resetManager and
 * afterLeavingTheGroup drop that cache. Adding a member to a public team is gated by
 * memberCanBeAddedToGroup, which falls back to org membership, group membership and an org
 * whitelist of addresses and domains.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A shared instance, created by manager() or replaced through setManager, serves the static
 * helpers. The overloads taking a contextId ignore it and use that same instance.
 */
class EMTeamManager extends EMWorkspaceBaseManager
{
    /**
     * The shared instance; it is null until the first manager() call, or after setManager(null).
     */
    static EMTeamManager _manager;

    private static String personalTeamSuffix = "_team";
    /**
     * The id suffix that getIdSuffix reports for documents this manager handles.
     */
    public static String suffix = "_ws";

    /* override */ public String getDocumentType()
    {
        return DocumentLink.documentTypeTeam;
    }

    /* override */ public String getIdSuffix()
    {
        return EMTeamManager.suffix;
    }

    /* override */ protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryTeams;
    }

    /* override */ public String getCollectionKey()
    {
        return DocumentLink.teamCollectionKey;
    }

    /* override */ protected String buildPublicUrlForDocument(String docId)
    {
        // The manager is picked from the id's suffix. An id of another document type therefore
        // gets that type's local URL rather than this manager's public URL.
        EMLinkedDocumentManager docManager = EMManager.managerByDocIdWithSuffix(docId);
        if (CPStringUtility.areStringsEqual(docManager.getDocumentType(), this.getDocumentType()))
        {
            String url = super.buildPublicUrlForDocument(docId);
            return url;
        }
        else
        {
            String url = docManager.resolveLocalUrlForDocument(docId);
            return url;
        }
    }

    public static ArrayList sortTeamIdsByName(ArrayList teamIds)
    {
        // Delegates to the inherited static group sort with its flag set to true; the ids
        // themselves are passed through as given.
        ArrayList sortedTeamIds = EMTeamManager.sortGroupsByName(teamIds, true);
        return sortedTeamIds;
    }

    /* override */ public String localizedDocumentNameForDocument(LinkedDocument doc)
    {
        // Every team document gets the same generic workspace label, whatever doc is passed.
        String localizedName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace);
        return localizedName;
    }

    public static EMTeam getTeam(String teamId)
    {
        // The shared manager resolves the id and the result is cast to EMTeam. A null result
        // passes through, while a non-team document would fail the cast.
        EMTeam team = (EMTeam)EMTeamManager.manager().resolveDocumentById(teamId);
        return team;
    }

    /**
     * contextId is ignored; the lookup always uses the single shared manager.
     */
    public static EMTeam getTeam(String contextId, String teamId) { return getTeam(teamId); }

    /* override */ public PathIcon resolveIconForDocumentId(String docId)
    {
        // The same workspace icon is returned for every id, including null, which
        // displayNewDocumentDialog passes.
        PathIcon icon = EMIcons.icons().getWorkspaceIcon();
        return icon;
    }

    public static EMTeamManager manager(String contextId) { return manager(); }

    /**
     * Thumbnail for a template saved from workspace groupId: the workspace's first document of
     * thumbDocType when assetDocType is among the included assets, otherwise an empty thumbnail of
     * that type.
     */
    public EMDocumentThumbnailInstructions getTemplateThumbnailInstructions(String groupId, String assetDocType, String thumbDocType, java.util.HashMap assets) {
        // docId stays null unless the asset type is among the assets and the workspace has a child
        // of the thumbnail type. In that case the instructions are marked empty.
        String docId = null;
        EMLinkedDocumentManager thumbManager = EMManager.managerForDocType(thumbDocType);
        LinkedDocument workspace = EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
        // The instanceof test also covers a null workspace, so the cast below only runs on a real
        // EMLinkedDocument.
        if (NativeDictionaryUtility.containsKey(assets, assetDocType) && workspace instanceof EMLinkedDocument) {
            ArrayList ids = thumbManager.getCollectionIdsForParentDocument((EMLinkedDocument) workspace);
            // Only the first child id in collection order is used; an empty collection leaves
            // docId null.
            docId = ids.size() > 0 ? (String) ids.get(0) : null;
        }
        // Instructions are requested even for a null docId; setIsEmpty then records that case.
        EMDocumentThumbnailInstructions instructions = thumbManager.createThumbnailInstructions(docId, false);
        // When no instructions come back, null is returned without setting the type or the empty
        // flag.
        if (instructions != null) {
            instructions.setDocType(thumbDocType);
            instructions.setIsEmpty(docId == null);
        }
        return instructions;
    }

    public static EMTeamManager manager()
    {
        // Lazily built with a null context id through the no-argument constructor.
        if(_manager == null)
            EMTeamManager._manager = new EMTeamManager();
        return _manager;
    }

    public static void setManager(EMTeamManager manager)
    {
        // Replaces the instance every static helper uses. Passing null makes the next manager()
        // call build a new one.
        EMTeamManager._manager = manager;
    }

    /**
     * The cast selects the String constructor, so the manager starts with a null context id.
     */
    public EMTeamManager() { this((String)null); }

    public EMTeamManager(String contextId)
    {
        super(contextId);
    }

    /* override */ public void resetManager()
    {
        // Base state is reset first, then the team-specific cache and queues. Clearing
        // _publicOrgTeams and zeroing the timestamp forces the next public-teams request to fetch
        // again.
        super.resetManager();

        this._publicOrgTeams = null;
        this._lastTimeOrgTeamsRequested = 0;

        this._orgTeamsRequestQueue.reset();
        this._tasksUpdatedCallbackManager.reset();
        this._resendInvitesQueue.reset();
    }

    public static String registerForNotifications( String teamId, EMTeamDelegate delegate)
    {
        // The returned key must be handed back to unregisterNotifications together with the same
        // teamId.
        String key = EMTeamManager.manager().registerCallback(teamId, delegate);
        return key;
    }

    public static void unregisterNotifications(String teamId, String key)
    {
        EMTeamManager.manager().unregisterCallback(teamId, key);
    }

    /**
     * Queue through which requestPublicOrgTeams sends its fetches; resetManager resets it.
     */
    EMQueuedRequestManager _orgTeamsRequestQueue = new EMQueuedRequestManager();
    EMKeyedRegistrationManager _tasksUpdatedCallbackManager = new EMKeyedRegistrationManager();

    public static void refresh(String workspaceId)
    {
        EMTeamManager.manager().refreshDocument(workspaceId);
    }

    public static void refresh(String workspaceId, ObjectBlock refreshBlock)
    {
        EMTeamManager.manager().refreshDocument(workspaceId, false, refreshBlock);
    }

    public static void createTeam(final EMTeam newTeam, StringBlock createdBlock, CloudErrorBlock errorBlock)
    {
        EMTeamManager.manager().addDocument(newTeam, null, null, createdBlock, errorBlock);
    }

    public static void notifyTeamChanged(EMTeam team)
    {
        EMTeamManager.manager().notify(team, false);
    }

    public static String getTeamTypeForAnalytics(String teamId)
    {
        // The manager comes from the id's suffix, so the label belongs to whatever document type
        // the id names. No document is passed, and null is returned when no manager matches the
        // id.
        EMLinkedDocumentManager docManager = EMManager.managerByDocIdWithSuffix(teamId);
        if(docManager != null)
        {
            String teamType = docManager.getGoogleAnalyticsCategoryLabelForDocument(null);
            return teamType;
        }
        else
            return null;
    }

    public static boolean needsNewOwner(String teamId)
    {
        // Checks the current user's identifier against the team through the shared manager; the
        // boolean from askToDeleteOrLeave is returned as is.
        boolean result = (EMTeamManager.manager()).askToDeleteOrLeave(teamId, EMUserFileManager.getUserFile().getIdentifier(), null, true);
        return result;
    }

    public static void editTeam(String teamId, String settingsPath)
    {
        // The settings view opens at the given sub path first, and the analytics click is recorded
        // after showMedium returns.
        EMTeamSettingsNavigationItem settingsItem = new EMTeamSettingsNavigationItem(teamId);
        settingsItem.setSubItemPath(settingsPath);
        settingsItem.showMedium();
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTeamSettings, EMGoogleAnalyticsConstants.actionClicked);
    }

    /**
     * Public org teams kept from the last response. Null means there is no cache, which forces a
     * new request.
     */
    ArrayList _publicOrgTeams;
    /**
     * Time in seconds of the last response, compared with the 180-second window in
     * requestPublicOrgTeams.
     */
    long _lastTimeOrgTeamsRequested;

    EMQueuedRequestManager _resendInvitesQueue = new EMQueuedRequestManager();

    public static EMTeam resolveTeamOrTeamInfo(String teamId)
    {
        // Only the full team is looked up; the result is whatever getTeam returns, possibly null.
        EMTeam team = EMTeamManager.getTeam(teamId);
        return team;
    }

    public static EMTeam resolveTeamOrTeamInfo(String contextId, String teamId) { return resolveTeamOrTeamInfo(teamId); }

    /* override */ protected void notifyDocumentReceived(LinkedDocument doc, boolean fromServer, Object callbackObj)
    {
        // callbackObj must be an EMTeamDelegate, such as one registered through
        // registerForNotifications; any other object fails the cast.
        EMTeam team = (EMTeam) doc;
        EMTeamDelegate teamDelegate = (EMTeamDelegate) callbackObj;
        teamDelegate.teamReceived(team);
    }

    private void handleAppSessionStarted(String userId, EMTeam personalTeam)
    {
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryUserActivity, EMGoogleAnalyticsConstants.userSessionStarted);
    }

    /* override */ public LinkedDocument createDocument(CPJSONObject source)
    {
        // Every document built from JSON here is an EMTeam, which the cast in getTeam depends on.
        return new EMTeam(source);
    }

    public static boolean isPersonalTeam(String teamId)
    {
        // A team id counts as personal when the document type derived from the id is a user type.
        boolean result = DocumentLink.isUser(EMManager.docTypeForDocId(teamId));
        return result;
    }

    public static String convertPersonalTeamIdToId(String teamId)
    {
        // Identity mapping: here a personal team id and a document id are the same string.
        return teamId;
    }

    public static String convertIdToPersonalTeamId(String id)
    {
        return id;
    }

    public static void getPublicOrgTeams(ListBlock onGetPublicOrgTeams, CloudErrorBlock errorBlock)
    {
        (EMTeamManager.manager()).requestPublicOrgTeams(onGetPublicOrgTeams, errorBlock);
    }
    private static long getPublicOrgTeamsRequestInvalidation()
    {
        // Cache lifetime in seconds, compared with elapsed seconds rather than milliseconds.
        return 180; // 3 min
    }
    private void requestPublicOrgTeams(final ListBlock callback, final CloudErrorBlock errorBlock)
    {
        // Fetches when there is no cache or it has gone stale. For example, a last fetch at 1000
        // and now at 1181 gives 181 > 180, so a request is queued; at 1180 the difference is 180
        // and the cached list is reused.
        if (this._publicOrgTeams == null || ((NativeDateUtility.convertDateToTimeInSeconds(NativeDateUtility.now()) - this._lastTimeOrgTeamsRequested > EMTeamManager.getPublicOrgTeamsRequestInvalidation())))
        {

            final LorvotorGetOrganizationsTeamsRequest request = new LorvotorGetOrganizationsTeamsRequest( new RequestSuccessBlock()
            {

                public final void invoke(RequestBase request, Object response)
                {
                    // The response is treated as a list of EMTeam; orgTeamsReceived filters it,
                    // caches it, then calls back.
                    EMTeamManager.this.orgTeamsReceived((ArrayList) response, callback);
                }

            } ,
            new RequestErrorBlock()
            {

                /*
                 * Delegate for when the request finishes with an error
                 */
                public final void invoke(RequestBase request, CloudError error)
                {
                    // The caller's error block runs first, then the shared handleError. The
                    // success callback is not called on this path, and the cache and timestamp
                    // keep their old values.
                    if (errorBlock != null)
                    {
                        errorBlock.invoke(error);
                    }
                    EMTeamManager.this.handleError(request, error);
                }
            } );
            
            this._orgTeamsRequestQueue.queue(null, request, false);
        }
        else
        {
            // Cache hit: the callback runs at once with the cached list, the same object each time
            // until a new response replaces it.
            callback.invoke(this._publicOrgTeams);
        }
    }
    private void orgTeamsReceived(ArrayList teams, final ListBlock callback)
    {
        ArrayList publicTeams = new ArrayList();
        for (int i = 0; i < teams.size(); ++i)
        {
            EMTeam team = (EMTeam) teams.get(i);
            // Keeps teams the user isn't a member of whose privacy level equals EMTeam.publicTeam.
            // getPrivacyLevel must not return null, since equals is called on it.
            if (!team.getAmIMember() && team.getPrivacyLevel().equals(EMTeam.publicTeam))
            {
                publicTeams.add(team);
            }
        }

        // Cache and timestamp are set together after filtering, so the 180-second window starts
        // when the response is handled, not when the request was sent.
        this._publicOrgTeams = publicTeams;
        this._lastTimeOrgTeamsRequested = NativeDateUtility.convertDateToTimeInSeconds(NativeDateUtility.now());

        // The callback receives the same list object that was just cached.
        callback.invoke(publicTeams);
    }

    public static void resendInvite(String memberId, String emailAddress, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
    {
        // Nothing is cached here: each call builds a new request and queues it on the shared
        // manager's resend queue.
        LorvotorResendInvitesRequest request = new LorvotorResendInvitesRequest(memberId, emailAddress,  new RequestSuccessBlock()
                {

                    /*
                     * Delegate for when the request finishes with success and data is returned.
                     */
                    public final void invoke(RequestBase request, Object response)
                    {
                        // Both blocks are optional; a null one is skipped.
                        if (successBlock != null)
                        {
                            successBlock.invoke();
                        }
                    }

                },

                new RequestErrorBlock()
                {

                    /*
                     * Delegate for when the request finishes with an error
                     */
                    public final void invoke(RequestBase request, CloudError error)
                    {
                        if (errorBlock != null)
                        {
                            errorBlock.invoke(error);
                        }
                    }
        });
        (EMTeamManager.manager()._resendInvitesQueue).queue(null, request);
    }

    public static void updateMemberName(EMMember member)
    {
        // Only the name is copied, from the member found with the same identifier. When none is
        // found, the passed member is left unchanged.
        EMMember realMember = EMMemberManager.getMember(member.getIdentifier());
        if (realMember != null)
        {
            member.setName(realMember.getName());
        }
    }

    /* override */ protected boolean handleExternalRefresh(String action, String docId, String childDocType, CPJSONObject refreshFlags)
    {
        // A taskUpdated action returns true without calling the base handler; every other action
        // goes to the base class.
        if (action.equals("taskUpdated"))
        {
            return true;
        }
        else
        {
            boolean propertiesUpdated = super.handleExternalRefresh(action, docId, childDocType, refreshFlags);
            return propertiesUpdated;
        }
    }

    /* override */ protected void addDocumentCreatedActivityMessage(LinkedDocument linkedDoc, String chatId)
    {
        EMTeam team = (EMTeam) linkedDoc;
        // The info message uses a fixed localization key and no arguments, so its text does not
        // depend on the team.
        EMChatMessageManager.sendInfoMessage(chatId, EMLocalizationKeys.userCreatedNewWorkspace, null);
    }

    /* override */ protected boolean canSendActivityForDocument(LinkedDocument linkedDoc)
    {
        // dont send activity when you remove yourself from the workspace
        ArrayList array = linkedDoc.getRemoveLinks();
        if (array != null)
        {
            for (int i = 0; i < array.size(); ++i)
            {
                DocumentLink link = (DocumentLink) array.get(i);
                // Only removed links of the user-file type are compared with the current user's
                // identifier; other removed links never block activity.
                if (CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeUserFile))
                {
                    if (CPStringUtility.areStringsEqual(link.getIdentifier(), EMUserFileManager.getUserFile().getIdentifier()))
                    {
                        return false;
                    }
                }
            }
        }

        boolean canSend = super.canSendActivityForDocument(linkedDoc);
        return canSend;
    }

    /* override */ protected void sendNotifications(LinkedDocument linkedDoc)
    {
        super.sendNotifications(linkedDoc);
    }

    public static void navigateToTeam(String teamId)
    {
        EMPrimaryNavigationItem nav = EMApplicationInfo.resolveTeamNavigationItem(teamId);
        // Nothing happens when the team has no navigation item. Otherwise lastVisibleTeamId is set
        // before navigating to the item's last path.
        if (nav != null)
        {
            EMContentNavigationViewItem.lastVisibleTeamId = teamId;
            CPNavigatorManager.navigateTo(nav.getLastPath(), true);
        }
    }

    public static ArrayList resolveOrderedTeamsList()
    {
        // The order comes from the current user's stored state, not from the documents.
        ArrayList items = EMUserFileManager.getUserFile().getUserState().resolveOrderedTeamListIds();
        return items;
    }

    /**
     * The ordered teams, without the user's org unless includeOrg.
     */
    public static ArrayList resolveOrderedTeamsList(String contextId, boolean includeOrg)
    {
        ArrayList items = ArrayUtility.copyCPList(resolveOrderedTeamsList());
        if (!includeOrg)
        {
            // The contextId is used here only to find which org id to drop from the list.
            items.remove(EMUserFile.resolveOrgId(contextId));
        }
        return items;
    }

    public static ArrayList resolveOrderedWorkspacesList(String teamId, boolean onlyNormal)
    {
        ArrayList items = EMUserFileManager.getUserFile().getUserState().resolveOrderedWorkspacesForTeam(teamId, onlyNormal);
        return items;
    }

    public static ArrayList resolveOrderedWorkspacesList(String contextId, String teamId, boolean onlyNormal) { return resolveOrderedWorkspacesList(teamId, onlyNormal); }

    public static void updateOrderedTeamList(ArrayList teamIds)
    {
        // Stores the new order in the current user's state, which resolveOrderedTeamsList reads
        // back.
        EMUserFileManager.getUserFile().getUserState().updateOrderedTeamList(teamIds);
    }

    /* override */ public String getNotificationGroupId(String objectId)
    {
        // All team notifications share one group id, whatever objectId is passed.
        return EMApplicationInfo.notificationsTeamsGroupId;
    }

    /* override */ public boolean getSupportsNotifications()
    {
        return true;
    }

    /* override */ protected boolean getSupportsActivity()
    {
        return true;
    }

    /* override */ public boolean getSupportsMuteNotificationItem()
    {
        return false;
    }

    /* override */ public boolean shouldMarkNotificationsReadWhenDocumentOpened()
    {
        return false;
    }

    /* override */ public EMPrimaryNavigationViewItem createViewItem(String docId, String pathInfo)
    {
        return null;
    }

    /* override */ public String getOpenDocumentPath()
    {
        return "openTeam";
    }

    /* override */ public String getLocalizedNameForDocument(String docId, String type)
    {
        String localizedName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace);
        return localizedName;
    }

    /* override */ public boolean isSupportedParentLink(DocumentLink parentLink)
    {
        // A parent link is accepted only when it points to a workspace-base type and its id is not
        // a personal, user-type team.
        boolean isSupportedDocType = DocumentLink.isWorkspaceBase(parentLink.getDocumentType());
        boolean isValidLinkType = isSupportedDocType && (!EMTeamManager.isPersonalTeam(parentLink.getIdentifier()));
        return isValidLinkType;
    }

    private static void addWorkspace(final String teamId)
    {
        EMWorkspaceConfigView.createWorkspace(teamId, null);
    }
    /* override */ public void afterLeavingTheGroup(String groupId, String userId)
    {
        super.afterLeavingTheGroup(groupId, userId);
        // Leaving changes the membership that the public-teams filter checks, so the cache is
        // dropped and the next request fetches again.
        this._publicOrgTeams = null;
    }

    /* override */ protected void updateLocalReferencesWhenRemovingGroup(EMGroupBase group, ArrayList docIdsToRemoveFromLocalDocCollection)
    {
        // also remove the team's workspaces from the local document collection
        super.updateLocalReferencesWhenRemovingGroup(group, docIdsToRemoveFromLocalDocCollection);
        // The base fills the list first and this adds the team's workspace ids to it. The cast
        // expects an EMTeam, and a null id list adds nothing.
        EMTeam team = (EMTeam) group;
        ArrayList wsIds = team.getWorkspaceIds();
        if (wsIds != null)
        {
            ArrayUtility.addToCPReadOnlyList(docIdsToRemoveFromLocalDocCollection, wsIds);
        }
    }

    /* override */ protected void displayNewDocumentDialog(CPViewBase viewToPresent, String lastPath, boolean isFavoritesCollection, StringBlock onCompleteCallBack, CloudErrorBlock errorBlock)
    {
        super.displayNewDocumentDialog(viewToPresent, lastPath, isFavoritesCollection, onCompleteCallBack, errorBlock);

        // After the base dialog handling, a narrow modal opens with the team settings view.
        // onCompleteCallBack goes to that view, while the other arguments are only passed to the
        // base.
        String title = manager().resolveStringForType(EMLocalizationKeys.createWorkspace, false);
        PathIcon icon = manager().resolveIconForDocumentId(null);
        EMTeamConfigSettingsNavigationViewItem settingsItem = new EMTeamConfigSettingsNavigationViewItem(onCompleteCallBack, null, false);
        EMSingleModalNavigationItem modalNavItem = new EMSingleModalNavigationItem(icon, title, "team", settingsItem);
        modalNavItem.showNarrow();
    }

    /* override */ public String resolveDocumentTypeName(String docId, boolean plural)
    {
        // Picks the plural or singular workspace label; docId plays no part.
        String name = plural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace);
        return name;
    }
    
    /* override */ public EMTrialExpiredPickerPageViewBase createExpiredPickerPageFor(int count)
    {
        // Returns null when the user has no normal teams. Otherwise the page offers min(count,
        // validCount) picks; for example, count 5 with 3 normal teams gives 3.
        int validCount = EMUserFileManager.getUserFile().getAllNormalTeamIds().size();
        if (validCount == 0)
        {
            return null;
        }
        
        EMTrialExpiredPickerPageViewBase pickerPage = new EMTrialExpiredPickTeamView(getDocumentType(), Math.min(count, validCount));
        return pickerPage;
    }
    
    /* override */ public String resolvePaywallUpgradeToCreateDialogSubtext()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.paywallUpgradeToCreateWorkspaceSubText);
    }
    
    // paywall
    public static boolean memberCanBeAddedToGroup(EMMember member, String email, boolean isPublicTeam, final String groupId, boolean showAlert)
    {
        // Restrictions apply only when org external sharing is supported, the member isn't the
        // current user, the team is public and a subscription exists. Every other path, including
        // a missing group document, returns true.
        if (EMApplication.getAppInfo().getSupportsOrgExternalSharing())
        {
            if ((!member.getIsMe()) && isPublicTeam && EMPaywallManager.hasSubscription())
            {
                EMGroupBase groupDoc = (EMGroupBase) EMManager.getDocumentByIdWithSuffix(groupId);
                if (groupDoc != null)
                {
                    return EMTeamManager.manager().ensureOrgRestrictionsForMember(groupDoc, member, email, showAlert);
                } 
            }
        }
        
        return true;
    }
    private boolean ensureOrgRestrictionsForMember(EMGroupBase group, EMMember member, String email, boolean showAlert)
    {
        // A group with no org in its path is never restricted.
        String orgId = group.getOrgIdFromPath();
        if (CPStringUtility.isNullOrEmpty(orgId))
        {
            return true;
        }
        
        EMOrg org = (EMOrg)EMManager.getDocumentByIdWithSuffix(orgId);
        // A missing org, or one that doesn't restrict external sharing, allows anyone.
        if (org != null && org.getExternalSharingRestricted())
        {
            // check if the member being added is internal to the org
            if (member != null)
            {
                if (!member.getIsPerson())
                {
                    return true; // only people are restricted
                }

                ArrayList members = new ArrayList();
                members.add(member);
                // A person found among the org's members is internal and allowed with no further
                // checks.
                java.util.HashMap foundMembers = EMMemberManager.findOrgMembers(org.getIdentifier(), members);
                
                if (foundMembers.size() > 0)
                {
                    return true;
                }
            }
            
            // check if the member already an internal member of the group
            boolean isExistingGroupMember = false;
            // Each fallback runs only when the one before failed: first group membership by
            // member, then by entered email, then the org whitelist.
            if (member != null)
            {
                isExistingGroupMember = isMemberInTeam(member, group.getIdentifier());
            }
            if ((!isExistingGroupMember) && (!CPStringUtility.isNullOrEmpty(email)))
            {
                isExistingGroupMember = isMemberEmailInTeam(email, group.getIdentifier());
            }
            if (!isExistingGroupMember)
            {
                // check the member's email address, or the one the user entered when there is no member
                String addressToCheck = (member != null)? member.getEmail() : email;
                // With a member present, its own email is checked, not the address the user typed.
                isExistingGroupMember = isAddressWhitelistedByOrg(addressToCheck, org);
            }
            if (!isExistingGroupMember)
            {
                // contact admin to ask to include this user's email address in the Org's whitelist
                if (showAlert)
                {
                    // The alert reports the same address that failed the whitelist check.
                    String addressToReport = (member != null)? member.getEmail() : email;
                    EMPaywallManager.contactSubscriptionAdminToWhitelistAddress(addressToReport);
                }
                // false blocks the add whether or not the alert was shown.
                return false;
            }
        }
        return true;
    }
    private boolean isMemberInTeam(EMMember member, String groupId)
    {
        if ((member != null) && (groupId != null))
        {
            // Group membership is judged from the group's suggested-members list.
            ArrayList suggestedMembers = EMMemberManager.getListOfSuggestedMembers(groupId, false, false, null, false);
            if (suggestedMembers != null && suggestedMembers.size() > 0)
            {
                for (int i = 0; i < suggestedMembers.size(); i++)
                {
                    EMMember groupMember = (EMMember) suggestedMembers.get(i);
                    // Matches only when the member being added is a person, either by equal
                    // identifier or by equal non-empty emails; letter case is ignored for emails.
                    if (member.getIsPerson() &&
                        (groupMember.getIdentifier().equals(member.getIdentifier()) ||
                        ((!CPStringUtility.isNullOrEmpty(member.getEmail())) && (!CPStringUtility.isNullOrEmpty(groupMember.getEmail())) && CPStringUtility.areStringsEqual(member.getEmail().toLowerCase(), groupMember.getEmail().toLowerCase()))))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private boolean isMemberEmailInTeam(String email, String groupId)
    {
        if (groupId != null && !CPStringUtility.isNullOrEmpty(email))
        {
            ArrayList suggestedMembers = EMMemberManager.getListOfSuggestedMembers(groupId, false, false, null, false);
            if (suggestedMembers != null && suggestedMembers.size() > 0)
            {
                for (int i = 0; i < suggestedMembers.size(); i++)
                {
                    EMMember groupMember = (EMMember) suggestedMembers.get(i);
                    // Only person entries with a non-empty email are compared, ignoring case.
                    if (groupMember.getIsPerson() &&
                        ((!CPStringUtility.isNullOrEmpty(groupMember.getEmail())) && CPStringUtility.areStringsEqual(email.toLowerCase(), groupMember.getEmail().toLowerCase())))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private boolean isAddressWhitelistedByOrg(String memberEmail, EMOrg org)
    {
        // An empty address, a null or unrestricted org, or a null or empty whitelist all give
        // false.
        if (!CPStringUtility.isNullOrEmpty(memberEmail))
        {
            if (org != null && org.getExternalSharingRestricted())
            {
                ArrayList whitelist = org.getExternalSharingWhitelist();
                if (whitelist != null && whitelist.size() > 0)
                {
                    // check if specific email addresses exist in the whitelist
                    if (ArrayUtility.arrayContainsCaseInsensitive(memberEmail, whitelist) >= 0)
                    {
                        return true;
                    }
                    else // check if allowed domains exist in the whitelist
                    {
                        // Each whitelist entry is also compared, ignoring case, with the domain
                        // taken from the address. An entry equal to that domain therefore admits
                        // every address in it.
                        for (int i = 0; i < whitelist.size(); i++)
                        {
                            String entry = (String) whitelist.get(i);
                            String domain = NativeStringUtility.getDomainFromAddress(memberEmail);
                            if (!CPStringUtility.isNullOrEmpty(entry) && !CPStringUtility.isNullOrEmpty(domain))
                            {
                                if (CPStringUtility.areStringsEqual(entry.toLowerCase(), domain.toLowerCase()))
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    // global search
    /* override */ protected boolean globalSearchCanSearchWorkspace(EMWorkspaceBase workspace, EMWorkspaceBase parentWs)
    {
        // For a project parent, the workspace can be searched only when it is the workspace named
        // in the project's path. For a workspace parent, it must be that same workspace; any other
        // parent type gives false.
        boolean isParentWorkspaceAnAccountOrTeam;
        boolean isProject = DocumentLink.isProject( parentWs.getDocType());
        if (isProject)
        {
            String projectWsId = parentWs.getWorkspaceIdFromPath();
            isParentWorkspaceAnAccountOrTeam = CPStringUtility.areStringsEqual(projectWsId, workspace.getIdentifier()) ? true : false;
            return isParentWorkspaceAnAccountOrTeam;
        }

        boolean isWorkspace = DocumentLink.isWorkspace(parentWs.getDocType());
        if (isWorkspace)
        {
            isParentWorkspaceAnAccountOrTeam = CPStringUtility.areStringsEqual(parentWs.getIdentifier(), workspace.getIdentifier()) ? true : false;
            return isParentWorkspaceAnAccountOrTeam;
        }
        
        return false;
    }

    public static boolean supportsAdminConsent()
    {
        // Admin consent is never supported for teams.
        return false;
    }
}
