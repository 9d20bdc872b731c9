/*
 * Models the signed-in user's own document as a JSON-backed workspace. It holds profile and
 * preference properties, linked cloud providers with their subsites and shortcuts, bookmarked
 * cards, API keys, and the user's membership in orgs, workspaces, projects and groups.
 * ensureGroupsAndWorkspaces builds membership lazily from the full groups collection into several
 * id lists and a lookup map. Every membership getter calls it first, and addGroup and removeGroup
 * keep those caches in step afterwards. Provider, bookmark and shortcut children are built by
 * createChildItemForProperty for the collections registered in registerCollectionProperties.
 * Static helpers answer questions about the current user by fetching the user file from
 * EMUserFileManager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as parent delegate for its bookmark cards: createChildItemForProperty sets this object as
 * each new card's parent container.
 */
class EMUserFile extends EMWorkspaceBase implements EMParentCardDelegate {

    /**
     * JSON key of the list that getApiKeys reads. It is public, static and not final, so
     * reassigning it changes which key every instance reads.
     */
    public static String apiKeysCollectionProperty = "apiKeys";

    @Override
    public String getAlternateName() {
        // The alternate name is a fixed localized label, not a value read from this document's
        // JSON.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myStuff);
    }

    /// <summary>
    /// Use this in place of the regular constructor
    /// </summary>
    public static EMUserFile createNew(String documentIdentifier) {
        // Only the identifier is set here. Everything else starts from whatever the no-argument
        // constructor and EMWorkspaceBase provide, so properties are filled in later through the
        // setters or by loading JSON.
        EMUserFile results = new EMUserFile();
        results.setIdentifier(documentIdentifier);


        return results;
    }

    /**
     * Wraps an existing JSON root, so all properties read by the getters below come from that
     * root.
     */
    public EMUserFile(CPJSONObject root) {
        super(root);

    }

    public EMUserFile() {
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject root) {
        // The base class uses these two factories when it needs a fresh object of the same
        // concrete type, either from a JSON root or from just an identifier.
        return new EMUserFile(root);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        return EMUserFile.createNew(identifier);
    }

    @Override
    protected String getFallbackDocType() {
        // Tells the base which document type to use as its fallback: the user-file type.
        return DocumentLink.documentTypeUserFile;
    }

    /// <summary>
    /// Assuming that the users are created as USERID_demo this will return true if the current
    /// user is the demo user.
    /// </summary>
    public boolean getIsDemoUser() {
        String id = this.getIdentifier();
        // Plain substring test on the identifier, so "u1_demo" and "u1_demo_x" both count as demo
        // users. A null or empty identifier depends on NativeStringUtility's handling.
        return NativeStringUtility.contains(id, "_demo");
    }

    /**
     * Cached member built from this file's identifier, display name and email.
     * ensureGroupsAndWorkspaces clears and rebuilds it during its one-time build.
     */
    EMMember _currentUser;

    /// <summary>
    ///  Returns the current user as a member object.
    /// </summary>
    public EMMember getCurrentUser() {
        this.ensureCurrentUser();

        return _currentUser;
    }

    private void ensureCurrentUser() {
        // Built at most once per cached instance. Later edits to name or email are not copied into
        // an existing member object.
        if (_currentUser == null) {
            _currentUser = new EMMember();
            _currentUser.setIdentifier(this.getIdentifier());
            _currentUser.setName(this.getDisplayName());
            _currentUser.setEmail(this.getEmail());
            // Each newly built member is registered with EMMemberManager right after its fields
            // are set.
            EMMemberManager.register(_currentUser);
        }
    }

    /**
     * Org ids, filled only for enterprise users during ensureGroupsAndWorkspaces.
     */
    ArrayList _orgIds;

    public ArrayList getOrgIds() {
        this.ensureGroupsAndWorkspaces();

        return _orgIds;
    }

    public String getPrimaryOrgPrefix() {
        // Uses the static resolveOrgId, which looks at the user file held by EMUserFileManager,
        // not necessarily this instance. It yields null for non-enterprise users.
        String primaryOrgID = EMUserFile.resolveOrgId();

        String prefix;
        if (primaryOrgID != null) {
            String suffix = EMOrgManager.manager().getIdSuffix();
            // Removes the org manager's id suffix from the first org id. For example, an org id
            // "acme.org" with suffix ".org" gives the prefix "acme".
            prefix = NativeStringUtility.replace(primaryOrgID, suffix, "");

        } else {
            // Without an org, the prefix is derived from this user's own identifier instead.
            prefix = EMLinkedDocumentManager.extractOrgPrefixFromId(this.getIdentifier());
        }

        return prefix;
    }

    /**
     * Ids of top-level workspace entries, in the order they appear in the full groups collection.
     * addGroup does not append to this list.
     */
    ArrayList _teamIds;

    /// <summary>
    /// This will return the current team ids the user is associated with. This includes any enterprise
    /// prefix.
    /// </summary>
    public ArrayList getTeamIds() {
        this.ensureGroupsAndWorkspaces();

        return _teamIds;
    }

    /**
     * Ids of projects whose workspace id, taken from their path, is not in _teamIds. Computed only
     * after all top-level entries have been read.
     */
    ArrayList _sharedWorkspaceIds;

    /// <summary>
    /// This will return the ids of the shared workspaces, i.e. projects whose parent workspace
    /// is not one of the user's teams.
    /// </summary>
    public ArrayList getSharedWorkspaceIds() {
        this.ensureGroupsAndWorkspaces();

        return _sharedWorkspaceIds;
    }

    /**
     * Ids of entries whose doc type is a plain group. These reach _allGroupsLookup through
     * updateLocalCaches but no other list.
     */
    ArrayList _groupIds;

    /// <summary>
    /// This will return the current group ids the user is associated with. This includes any enterprise
    /// prefix.
    /// </summary>
    public ArrayList getGroupIds() {
        this.ensureGroupsAndWorkspaces();

        return _groupIds;
    }

    /**
     * _allTeamIds holds workspaces and orgs, _normalTeamIds holds workspaces only, and _projectIds
     * holds projects. All three are deduplicated through _allGroupsLookup, whose keys are every
     * known group id and whose values are unused empty strings.
     */
    ArrayList _allTeamIds;
    ArrayList _projectIds;
    ArrayList _normalTeamIds;
    HashMap _allGroupsLookup;

    /**
     * Builds all membership caches once. The null check on _allTeamIds means later calls do
     * nothing, so changes after the first build must go through addGroup or removeGroup.
     */
    public void ensureGroupsAndWorkspaces() {
        if (_allTeamIds == null) {
            _allTeamIds = new ArrayList();
            _normalTeamIds = new ArrayList();
            _teamIds = new ArrayList();
            _orgIds = new ArrayList();
            _groupIds = new ArrayList();
            _projectIds = new ArrayList();
            _allGroupsLookup = new HashMap();

            // store setting shared workspaces in here
            _sharedWorkspaceIds = new ArrayList();
            // temporary collection of projects, references in workspaces will be used along with these
            ArrayList projects = new ArrayList();

            // Clearing the cached member forces ensureCurrentUser to rebuild it from this file's
            // current name and email.
            _currentUser = null;
            ensureCurrentUser();

            // Each entry is a JSON object with a doc type and an id. The doc type chooses the
            // manager that turns the entry into a typed group object.
            ArrayList groups = this.resolveListForKey(DocumentLink.fullGroupsCollectionKey);
            int groupCount = groups.size();

            for (int i = 0; i < groupCount; i++) {
                Object obj = groups.get(i);
                CPJSONObject itemJSON = CPJSONObject.createFromJSONObject(obj);

                String docType = itemJSON.resolveStringForKey(LinkedDocument.documentTypeKey);
                String docId = itemJSON.resolveStringForKey(LinkedDocument.iDKey);

                EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);

                // Entries whose doc type has no manager are skipped completely and never reach any
                // list or the lookup map.
                if (manager != null) {
                    EMGroupBase group = (EMGroupBase) manager.createDocument(itemJSON);
                    // Every managed entry is registered and cached before its type is checked.
                    // Orgs therefore enter _allTeamIds and the lookup even for non-enterprise
                    // users, although only enterprise users get them in _orgIds.
                    EMGroupBaseManager.register(group);

                    updateLocalCaches(group);

                    if (DocumentLink.isOrg(docType)) {
                        if (EMUserFile.isEnterpriseUser()) {
                            _orgIds.add(docId);
                            EMOrg org = (EMOrg) group;
                            // Org children are processed only on the enterprise path, so
                            // non-enterprise users never expand an org's own groups.
                            org.processFullGroups();
                        }

                    } else if (DocumentLink.isProject(docType)) {
                        // Projects are held back until the loop ends, because the shared-workspace
                        // test needs the complete _teamIds list.
                        projects.add(group);

                    } else if (DocumentLink.isWorkspace(docType)) {
                        // Top-level workspace ids go into _teamIds without deduplication.
                        // updateLocalCaches, by contrast, skips ids it has already seen.
                        _teamIds.add(docId);

                        if (group.containsKey(DocumentLink.fullGroupsCollectionKey)) {
                            ArrayList childGroups = group.resolveListForKey(DocumentLink.fullGroupsCollectionKey);

                            for (int j = 0; j < childGroups.size(); j++) {
                                CPJSONObject childGroup = CPJSONObject.createFromJSONObject(childGroups.get(j));
                                // Nested entries are always wrapped as EMProject, whatever their
                                // doc type. They are cached and registered but never added to the
                                // held-back projects, so they are never treated as shared.
                                EMProject childGroupObj = new EMProject(childGroup);

                                EMGroupBaseManager.register(childGroupObj);

                                this.updateLocalCaches(childGroupObj);
                            }
                        }
                    } else if (DocumentLink.isGroup(docType)) {
                        _groupIds.add(docId);
                    }
                }

            }

            // Example: a project whose path gives workspace "w1" while _teamIds is ["w2"] is added
            // to _sharedWorkspaceIds under the project's own id.
            for (int i = 0; i < projects.size(); i++) {
                EMProject project = (EMProject) projects.get(i);
                // if the workspace this project is in is missing, this is a shared workspace
                if (!_teamIds.contains(project.getWorkspaceIdFromPath())) {
                    _sharedWorkspaceIds.add(project.getIdentifier());
                }
            }
        }
    }

    /**
     * Files a group id into the typed lists the first time it is seen. A null id is ignored, and
     * an id already in _allGroupsLookup is skipped, so the first occurrence wins.
     */
    private void updateLocalCaches(EMGroupBase group) {
        String groupId = group.getIdentifier();

        if (groupId != null && !NativeDictionaryUtility.containsKey(_allGroupsLookup, groupId)) {

            String docType = group.getDocType();

            // Projects go only to _projectIds, workspaces go to both team lists, and orgs go only
            // to _allTeamIds. Any other type reaches only the lookup map below.
            if (DocumentLink.isProject(docType)) {
                _projectIds.add(groupId);
            } else if (DocumentLink.isWorkspace(docType)) {
                _normalTeamIds.add(groupId);
                _allTeamIds.add(groupId);
            } else if (DocumentLink.isOrg(docType)) {
                _allTeamIds.add(groupId);
            }

            // Only the key matters; containsGroup and getAllGroupIds read the keys alone.
            _allGroupsLookup.put(groupId, "");
        }
    }

    /**
     * Ids added through addGroup and awaiting notifyTeamIdsOnUpdate. It stays null until the first
     * addGroup call.
     */
    ArrayList _grouopIdsToNotifyOnUpdate;

    /**
     * Updates the caches at once but defers notification. Calling it twice with the same group
     * queues its id twice, while updateLocalCaches files it only once.
     */
    public void addGroup(EMGroupBase group) {
        this.ensureGroupsAndWorkspaces();

        // new group ids are deferred until notifyTeamIdsOnUpdate is called
        if (_grouopIdsToNotifyOnUpdate == null) {
            _grouopIdsToNotifyOnUpdate = new ArrayList();
        }
        _grouopIdsToNotifyOnUpdate.add(group.getIdentifier());

        this.updateLocalCaches(group);
    }

    /**
     * Drains the pending ids. Each id's manager is found from the id's suffix, and notifyById runs
     * only when that manager can resolve the document.
     */
    public void notifyTeamIdsOnUpdate() {
        if (_grouopIdsToNotifyOnUpdate != null) {
            for (int i = 0; i < _grouopIdsToNotifyOnUpdate.size(); i++) {
                String groupIdentifier = (String) _grouopIdsToNotifyOnUpdate.get(i);

                EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(groupIdentifier);
                if (manager.resolveDocumentById(groupIdentifier) != null) {
                    manager.notifyById(groupIdentifier, false);
                }

            }

            // Setting the list back to null means the next addGroup starts a fresh queue, and a
            // second call here without new additions does nothing.
            _grouopIdsToNotifyOnUpdate = null;
        }
    }

    /// <summary>
    /// This will ensure that any caches associated with this group are cleared out.
    /// </summary>
    public void removeGroup(String objectId) {
        // Builds the caches first so every list below exists. ArrayList.remove(Object) drops only
        // the first matching entry, so an id listed twice in _teamIds keeps one copy.
        this.ensureGroupsAndWorkspaces();

        _teamIds.remove(objectId);

        _allTeamIds.remove(objectId);

        _projectIds.remove(objectId);

        _normalTeamIds.remove(objectId);

        _groupIds.remove(objectId);

        _sharedWorkspaceIds.remove(objectId);

        _orgIds.remove(objectId);

        // Beyond the local lists, the id's manager drops its references, the navigation item is
        // unregistered, and finally the id leaves the lookup so containsGroup stops reporting it.
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(objectId);
        if (manager != null) {
            manager.removeAllReferences(objectId);
        }

        EMApplicationInfo.unregisterNavigationItem(objectId);

        NativeDictionaryUtility.removeValue(_allGroupsLookup, objectId);
    }

    /// <summary>
    /// This will return all the teams including the enterprise teams.
    /// </summary>
    public ArrayList getAllTeamIds() {
        // Returns the cached list itself, so any change a caller makes to it also changes this
        // object's cache. The same holds for the other getters that return a field.
        this.ensureGroupsAndWorkspaces();

        return _allTeamIds;
    }

    public ArrayList getAllNormalTeamIds() {
        this.ensureGroupsAndWorkspaces();

        return _normalTeamIds;
    }

    /// <summary>
    /// This will only return the all the workspaces from all teams.
    /// </summary>
    public ArrayList getAllWorkspaceIds() {
        this.ensureGroupsAndWorkspaces();

        return _projectIds;
    }

    public boolean getHasChildWorkspaces() {
        this.ensureGroupsAndWorkspaces();

        // True once at least one project id has been cached, whether from a top-level entry, a
        // workspace child or addGroup.
        return _projectIds.size() > 0;
    }

    /// <summary>
    /// This will return all the parent and child teams.
    /// </summary>
    public ArrayList getAllParentAndChildTeams() {
        this.ensureGroupsAndWorkspaces();

        // A new list on each call: all teams first, then projects. For example, teams [w1, o1] and
        // projects [p1] give [w1, o1, p1].
        ArrayList allTeams = new ArrayList();

        ArrayUtility.addToCPReadOnlyList(allTeams, _allTeamIds);

        ArrayUtility.addToCPReadOnlyList(allTeams, _projectIds);

        return allTeams;
    }

    /// <summary>
    /// This will return the root level teams, orgs and shared workspaces.
    /// </summary>
    public ArrayList getRootLevelTeams() {
        this.ensureGroupsAndWorkspaces();

        // Root level means plain workspaces, then orgs (filled only for enterprise users), then
        // shared workspaces.
        ArrayList allTeams = new ArrayList();

        ArrayUtility.addToCPReadOnlyList(allTeams, _normalTeamIds);

        ArrayUtility.addToCPReadOnlyList(allTeams, _orgIds);

        ArrayUtility.addToCPReadOnlyList(allTeams, _sharedWorkspaceIds);

        return allTeams;
    }

    public String getPrivateChatDiscussionId() {
        String userId = this.getIdentifier();

        // Derives the private chat discussion id from this user's identifier alone.
        return EMDiscussionManager.convertUserIdToPrivateChatDiscussionId(userId);
    }

    /**
     * The discussion that holds the user's chats with the assistant.
     */
    public String getEmilyChatDiscussionId() {
        // For example, identifier "u1" gives "u1_echats".
        return this.getIdentifier() + "_echats";
    }

    public boolean containsGroup(String groupId) {
        this.ensureGroupsAndWorkspaces();

        // A group known from the caches counts, and so does the user's own identifier.
        boolean hasGroup = NativeDictionaryUtility.containsKey(_allGroupsLookup, groupId);
        if (!hasGroup) {
            hasGroup = CPStringUtility.areStringsEqual(this.getIdentifier(), groupId);
        }

        return hasGroup;
    }

    public ArrayList getAllGroupIds() {
        this.ensureGroupsAndWorkspaces();

        // Reads the keys of the lookup map, which cover every id filed by updateLocalCaches,
        // groups included.
        ArrayList allGroupIds = NativeDictionaryUtility.getKeys(_allGroupsLookup);

        return allGroupIds;
    }

    public String getDisplayName() {
        return resolveStringForKey("name");
    }

    public String getEmail() {
        return resolveStringForKey("email");
    }

    /**
     * JSON key for the stored theme. partialPropertyUpdated watches it to re-apply the theme.
     */
    public static String themeKey = "theme";

    public String setTheme(String theme) {
        this.setStringProperty(EMUserFile.themeKey, theme, null);

        return theme;
    }

    public String getTheme() {
        // An absent key falls back to the light theme. A key that is present is returned as
        // stored.
        if (!this.containsKey(EMUserFile.themeKey)) {
            return ThemeManager.lightTheme;
        }

        return this.resolveStringForKey(EMUserFile.themeKey);
    }

    @Override
    protected void partialPropertyUpdated(String itemKey, CPJSONObject jsonObject) {
        // The base handles the update first. A theme change is then applied at once, and an
        // auto-theme change is forwarded to SystemThemeManager together with the current theme.
        super.partialPropertyUpdated(itemKey, jsonObject);

        if (CPStringUtility.areStringsEqual(itemKey, EMUserFile.themeKey)) {
            String theme = this.getTheme();
            ThemeManager.applyTheme(theme, true);
        } else if (CPStringUtility.areStringsEqual(itemKey, EMUserFile.useAutoThemeKey)) {
            SystemThemeManager.updatedUserFileReceived(this.getUsesAutoTheme(), this.getTheme(), false);
        }
    }
    /**
     * JSON key for the auto-theme flag. partialPropertyUpdated watches it as well.
     */
    public static String useAutoThemeKey = "usesAutoTheme";
    public boolean setUsesAutoTheme(boolean usesAutoTheme){
        this.setBoolProperty(EMUserFile.useAutoThemeKey, usesAutoTheme, null);

        return usesAutoTheme;
    }
    public boolean getUsesAutoTheme() {
        // When the flag was never stored, auto theme defaults to on.
        if (!this.containsKey(EMUserFile.useAutoThemeKey)) {
            return true;
        }

        return this.resolveBoolForKey(EMUserFile.useAutoThemeKey);
    }

    public String setLocale(String locale) {
        setStringProperty("locale", locale, null);
        return locale;
    }

    public String getLocale() {
        return resolveStringForKey("locale");
    }

    /**
     * Feature list cached on first read. Later changes to the "features" key are not seen through
     * this getter.
     */
    ArrayList _features;

    public ArrayList getFeatures() {
        // If the key resolves to null, the cache stays null and the lookup repeats on the next
        // call.
        if (_features == null) {
            _features = resolveListForKey("features");
        }

        return _features;
    }

    /**
     * True only for a token-state provider whose token state carries an additional identifier
     * equal to the login provider's identifier. Other provider kinds and missing state give false.
     */
    public boolean isLoginProvider(ProviderBase link) {
        if (!(link instanceof ProviderTokenState)) {
            return false;
        }

        ProviderTokenState linkTS = (ProviderTokenState) link;

        if (linkTS.getTokenState() == null) {
            return false;
        }

        if (linkTS.getTokenState().getAdditionalIdentifier() == null) {
            return false;
        }
        return linkTS.getTokenState().getAdditionalIdentifier().equals(loginProviderIdentifier());
    }

    public long setIconVersion(long iconVersion) {
        // Stored under the short JSON key "iVer", which getIconVersion reads back.
        this.setLongProperty("iVer", iconVersion, null);

        return iconVersion;
    }

    public long getIconVersion() {
        return this.resolveLongForKey("iVer");
    }

    public boolean setDefaultOpenFilesInBrowser(boolean openInBrowser) {
        this.setBoolProperty("openInBrowser", openInBrowser, null);

        return openInBrowser;
    }

    public boolean getDefaultOpenFilesInBrowser() {
        // If the app does not support the preference, the answer is false whatever value is
        // stored.
        boolean supportsPref = EMApplicationInfo.getAppInfo().getSupportsOpenFilePreference();

        if (supportsPref) {
            return this.resolveBoolForKey("openInBrowser");
        }

        return false;
    }

    public String setTitle(String title) {
        setStringProperty("title", title, null);
        return title;
    }

    public String getTitle() {
        return resolveStringForKey("title");
    }

    public String setIndustry(String industry) {
        setStringProperty("industry", industry, null);
        return industry;
    }

    public String getIndustry() {
        return resolveStringForKey("industry");
    }

    public String setDepartment(String department) {
        setStringProperty("department", department, null);
        return department;
    }

    public String getDepartment() {
        return resolveStringForKey("department");
    }

    /**
     * The user's own text when the department or industry picked is Other.
     */
    public void setDepartmentOther(String departmentOther) {
        setStringProperty("departmentOther", departmentOther, null);
    }

    /**
     * Companion to setDepartmentOther, holding free text for the industry.
     */
    public void setIndustryOther(String industryOther) {
        setStringProperty("industryOther", industryOther, null);
    }

    public void setAnalyticsUser(boolean analyticsUser) {
        setBoolProperty("analyticsUser", analyticsUser, null);
    }

    public EMDefaultUploadLocation setDefaultUploadLocation(EMDefaultUploadLocation location) {
        // The location must not be null, because its JSON is read right away and stored as an
        // object property.
        setObjectProperty("defaultUploadLocation", location.getJSONObject());

        return location;
    }

    public EMDefaultUploadLocation getDefaultUploadLocation() {
        CPJSONObject defaultUploadLocationJSON = this.resolveJSONForKey("defaultUploadLocation");

        EMDefaultUploadLocation defaultUploadLocation = null;

        // A stored object without a "ProviderId" key is treated as no location, and the method
        // returns null.
        if (defaultUploadLocationJSON != null && defaultUploadLocationJSON.containsKey("ProviderId")) {
            defaultUploadLocation = new EMDefaultUploadLocation(defaultUploadLocationJSON);
        }

        return defaultUploadLocation;
    }

    @Override
    protected void childItemAdded(String id, ActivityTrackingBackingStore newItem) {
        super.childItemAdded(id, newItem);

        if (CPStringUtility.areStringsEqual(id, collectionPropertyName) ||
                CPStringUtility.areStringsEqual(id, shortcutsPropertyName)) {

            this.addCustomChildDataToCustomList(id, id, newItem);
        }
    }

    /**
     * Name of the providers collection. It serves as both the collection key and the custom-list
     * key.
     */
    private static String collectionPropertyName = "providers";

    public ArrayList getProviders() {
        return this.getCustomListProperty(EMUserFile.collectionPropertyName, EMUserFile.collectionPropertyName);
    }

    private static String shortcutsPropertyName = "shortcuts";

    public ArrayList getShortcuts() {
        // Shortcuts are read from the child list itself rather than from the custom list.
        return this.resolveChildList(EMUserFile.shortcutsPropertyName);
    }

    /**
     * Walks providers in stored order and returns the first token-state provider that is flagged
     * as login or is a Microsoft or Google provider. It returns null when none matches.
     */
    public ProviderTokenState loginProvider() {
        ArrayList providers = this.getProviders();
        for (int i = 0; i < providers.size(); i++) {
            ProviderBase base = (ProviderBase) providers.get(i);
            if (base instanceof ProviderTokenState) {
                ProviderTokenState provider = (ProviderTokenState) base;
                if (provider.getTokenState().getIsLogin() || provider.getProvider() == CloudProviderType.MICROSOFT || provider.getProvider() == CloudProviderType.GOOGLE) {
                    return provider;
                }
            }
        }

        return null;
    }

    /**
     * Builds a new list holding only the providers whose type counts as a content provider, in
     * their stored order.
     */
    public ArrayList resolveContentProviders() {
        ArrayList providers = this.getProviders();

        ArrayList contentProviders = new ArrayList();

        for (int i = 0; i < providers.size(); i++) {
            ProviderBase base = (ProviderBase) providers.get(i);
            if (CloudProviderTypeUtility.isContentProvider(base.getProvider())) {
                contentProviders.add(base);
            }
        }

        return contentProviders;
    }

    public void deleteProvider(String linkID) {
        // The provider is resolved before removal so its type can label the removal activity.
        // Shortcuts that point at it are removed afterwards.
        ProviderBase provider = this.resolveProviderForID(linkID);

        this.removeChildItemForProperty(collectionPropertyName, provider, true, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamRemoveProvider, EMLocalizationKeys.activityWorkspaceProviderRemoved, CloudProviderTypeUtility.convertTypeToString(provider.getProvider())));

        // delete provider shortcuts afterwards
        deleteProviderShortcuts(linkID);
    }

    /**
     * Looks up the shortcut by id in the shortcuts collection and removes it with the given
     * activity, which may be null.
     */
    void internalDeleteShortcut(String linkID, BackingStoreActivity activity) {
        EMProviderShortcut shortcut = (EMProviderShortcut) this.resolveChildListItembyId(shortcutsPropertyName, linkID);
        this.removeChildItemForProperty(shortcutsPropertyName, shortcut, true, activity);
    }

    /**
     * Removes every shortcut whose provider id matches, each without an activity record.
     */
    void deleteProviderShortcuts(String linkID) {
        ArrayList shortcuts = this.getShortcuts();

        for (int i = 0; i < shortcuts.size(); i++) {
            EMProviderShortcut shortcut = (EMProviderShortcut) shortcuts.get(i);

            if (shortcut.getProviderId().equals(linkID)) {
                this.internalDeleteShortcut(shortcut.getIdentifier(), null);
            }
        }
    }

    public EMProviderShortcut getShortcutById(String shortcutId) {
        return (EMProviderShortcut) this.resolveChildListItembyId(EMUserFile.shortcutsPropertyName, shortcutId);
    }

    /**
     * Returns the first shortcut whose location equals the argument, comparing by each shortcut's
     * own location, or null when none matches.
     */
    public EMProviderShortcut getShortcutByLocation(String resourceLocation) {
        ArrayList shortcuts = getShortcuts();

        for (int i = 0; i < shortcuts.size(); i++) {
            EMProviderShortcut shortcut = (EMProviderShortcut) shortcuts.get(i);

            if (shortcut.getLocation().equals(resourceLocation)) {
                return shortcut;
            }
        }

        return null;
    }

    /**
     * Returns true only when the provider has a subsite with that id and removal was requested
     * with an activity record. Otherwise it returns false and nothing changes.
     */
    public boolean deleteProviderSubsite(String linkID, String subsiteID) {
        SharePointSubsite deleteSubsite = new SharePointSubsite();

        ProviderBase provider = resolveProviderForID(linkID);
        deleteSubsite = provider.getSubsiteById(subsiteID);

        if (deleteSubsite != null) {
            provider.removeSubsite(deleteSubsite, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamRemoveProviderSubsite, EMLocalizationKeys.activityWorkspaceProviderSubsiteRemoved));
            return true;
        }

        return false;
    }

    public void addProvider(ProviderBase link) {
        // Added without an activity record, unlike addShortcut, which records one.
        this.addChildItemForProperty(EMUserFile.collectionPropertyName, link, false, null);
    }

    public void addShortcut(EMProviderShortcut shortcut) {
        // Records the addition, then asks the user-file manager to save this document straight
        // away with an empty completion block.
        this.addChildItemForProperty(EMUserFile.shortcutsPropertyName, shortcut, true, new BackingStoreActivity(EMGoogleAnalyticsConstants.actionShortcutCreated, EMGoogleAnalyticsConstants.categoryProviderShortcuts, EMLocalizationKeys.shortcutAdded, null, null));

        // Force an update on creation
        EMLinkedDocumentManager manager = EMManager.managerForDocType(DocumentLink.documentTypeUserFile);
        manager.updateDocument(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.shortcutAdded), true, new ExecutionBlock() {
            @Override
            public void invoke() {

            }
        }, null);
    }

    @Override
    protected ArrayList registerCollectionProperties() {
        // Extends the base collections with providers, bookmarks and shortcuts, so
        // createChildItemForProperty is consulted for each of them.
        ArrayList collectionProperties = super.registerCollectionProperties();

        collectionProperties.add(EMUserFile.collectionPropertyName);

        collectionProperties.add(DocumentLink.bookmarksCollectionProperty);

        collectionProperties.add(EMUserFile.shortcutsPropertyName);

        return collectionProperties;
    }

    public String addProviderSubsite(String resource, String secondaryResource, String title, ProviderBase link) {
        // If the link is not stored yet, it is added first and resolved again, so the subsite
        // always attaches to the stored provider object.
        ProviderBase provider = this.resolveProviderForID(link.getIdentifier());
        if (provider == null) {
            this.addProvider(link);
            provider = this.resolveProviderForID(link.getIdentifier());
        }

        // The provider is assumed to be a token-state provider here, since its token's resource is
        // read right away.
        ProviderTokenState linkTS = (ProviderTokenState) provider;

        String expectedResource = linkTS.getTokenState().getToken().getResource();
        // If the resource equals the provider's own token resource, for example both "R1", the
        // method adds nothing and returns null.
        if (expectedResource != null && expectedResource.equals(resource)) {
            // dont add duplicate of basic provider connection
            return null;
        }

        SharePointSubsite site;

        // Also returns null when any subsite of the passed link already has the same resource.
        for (int i = 0; i < link.getSubsiteIds().size(); i++) {
            String subsiteID = (String) link.getSubsiteIds().get(i);

            site = link.getSubsiteById(subsiteID);
            if (site.getResource().equals(resource)) {
                // dont add duplicate
                return null;
            }
        }

        // Otherwise it creates a subsite with a fresh unique id, adds it with an activity record
        // and returns that id.
        site = new SharePointSubsite();
        site.setTitle(title);
        site.setResource(resource);
        site.setSecondaryResource(secondaryResource);
        site.setIdentifier(CPStringUtility.generateUniquieID());
        provider.addSubsite(site, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamAddedProviderSubsite, EMLocalizationKeys.activityWorkspaceProviderSubsiteAdded));

        return site.getIdentifier();
    }

    @Override
    protected com.lorvotor.controls.ActivityTrackingBackingStore createChildItemForProperty(String id, CPJSONObject json) {
        // Providers are typed by the integer "provider" field: REPORT_PLUS, NOT_SET and WINDOWS
        // get their own classes. Every other type becomes a token-state provider.
        if (id.equals(EMUserFile.collectionPropertyName)) {
            CloudProviderType cloudProvider = CloudProviderTypeUtility.convertIntToType(json.resolveIntegerForKey("provider"));
            if (cloudProvider == CloudProviderType.REPORT_PLUS) {
                return new ProviderReportPlus(json);
            } else if (cloudProvider == CloudProviderType.NOT_SET) {
                return new ProviderLocal(json);
            }
            if (cloudProvider == CloudProviderType.WINDOWS) {
                return new WindowsAuthProvider(json);
            }
            // The token state and the provider both load from the same JSON object.
            ProviderTokenState provider = new ProviderTokenState(this.createTokenState(json));
            provider.loadJSON(json);

            return provider;
        } else if (id.equals(DocumentLink.bookmarksCollectionProperty)) {
            // Bookmarks become data cards created by EMCardsManager. A card is parented to this
            // object only when creation succeeds, and a null card is returned as is.
            EMDataCard dataCard = EMCardsManager.createCard(DocumentLink.documentTypeUserFile, this.getIdentifier(), json);
            if (dataCard != null) {
                dataCard.setParentContainer(this);
            }
            return dataCard;
        } else if (id.equals(EMUserFile.shortcutsPropertyName)) {
            return new EMProviderShortcut(json);
        }

        // Collections this class does not know about yield null.
        return null;
    }

    /**
     * Identifier of the provider chosen by loginProvider, or null when there is none.
     */
    public String loginProviderIdentifier() {
        ProviderTokenState loginState = this.loginProvider();
        if (loginState != null) {
            return loginState.getIdentifier();
        }

        return null;
    }

    private TokenState createTokenState(CPJSONObject providerJSON) {
        EMTokenState tokenState = new EMTokenState();
        tokenState.loadJSON(providerJSON);
        return tokenState;
    }

    public ProviderBase resolveProviderForID(String providerId) {
        // Looks up the provider by id through the child-list helper. providerById below gets the
        // same kind of answer by scanning the custom list.
        return (ProviderBase) this.resolveChildListItembyId(EMUserFile.collectionPropertyName, providerId);
    }

    public ProviderBase providerById(String providerId) {
        ArrayList providers = getProviders();

        for (int i = 0; i < providers.size(); i++) {
            ProviderBase link = (ProviderBase) providers.get(i);

            // Compares each stored identifier with equals, so every provider is expected to have a
            // non-null identifier.
            if (link.getIdentifier().equals(providerId)) {
                return link;
            }
        }

        return null;
    }

    public ProviderBase resolveProvider(String providerId) {
        return resolveProvider(providerId, null);
    }

    public ProviderBase resolveProvider(String providerId, CloudFile cloudFile) {
        ProviderBase resolvedProvider;

        // When a cloud file is given, a web-proxy provider is built from the file and providerId
        // is ignored.
        if (cloudFile != null) {
            resolvedProvider = ProviderLorvotorWebProxy.create(cloudFile);
        } else {
            resolvedProvider = resolveProviderForID(providerId);
        }

        return resolvedProvider;
    }

    public ArrayList getAllProvidersOfType(CloudProviderType providerType) {
        // resolve base provider type
        providerType = CloudProviderTypeUtility.resolveContentProviderType(providerType);

        ArrayList providers = new ArrayList();

        ArrayList linkedStorage = this.getProviders();
        for (int i = 0; i < linkedStorage.size(); i++) {
            ProviderBase linkedStorageBase = (ProviderBase) linkedStorage.get(i);
            CloudProviderType linkedStorageProviderType = CloudProviderTypeUtility.resolveContentProviderType(linkedStorageBase.getProvider());
            if (linkedStorageProviderType == providerType) {
                providers.add(linkedStorageBase);
            }
        }

        return providers;
    }

    public void deleteProvider(String linkID, com.lorvotor.controls.CloudProviderType providerType) {
        this.deleteProvider(linkID);

        // After deleting, the user file is saved without forcing it to run immediately, and a
        // deletion event is logged for the given type.
        EMUserFileManager.updateUserFile(this, false);

        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionDeleted, CloudProviderTypeUtility.convertTypeToString(providerType));
    }

    public void deleteProviderSubsite(String linkID, String subsiteID, com.lorvotor.controls.CloudProviderType providerType) {
        boolean deleted = this.deleteProviderSubsite(linkID, subsiteID);
        if (deleted) {
            // The file is saved only when a subsite was actually removed, but the analytics event
            // is logged either way.
            EMUserFileManager.updateUserFile(this, false);
        }

        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviderSubsites, EMGoogleAnalyticsConstants.actionDeleted, CloudProviderTypeUtility.convertTypeToString(providerType));
    }

    public void deleteShortcut(String linkID) {
        // do not update
        this.deleteShortcut(linkID, false);
    }

    public void deleteShortcut(String linkID, boolean updateShortcuts) {
        // Always removes the shortcut with a deletion activity record. The save is forced only
        // when updateShortcuts is true.
        this.internalDeleteShortcut(linkID, new BackingStoreActivity(EMGoogleAnalyticsConstants.categoryProviderShortcuts, EMGoogleAnalyticsConstants.actionDeleted));

        if (updateShortcuts) {
            // Force an update on removal
            EMLinkedDocumentManager manager = EMManager.managerForDocType(DocumentLink.documentTypeUserFile);
            manager.updateDocument(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.shortcutRemoved), true, new ExecutionBlock() {
                @Override
                public void invoke() {

                }
            }, null);
        }
    }

    /**
     * Shows a sign-in dialog and returns its task id. SharePoint opens the subsite-capable dialog
     * when that feature is supported and subsites are not suppressed. Every other case uses the
     * generic web sign-in.
     */
    public static String signIntoProvider(String providerName, ObjectBlock block, boolean suppressSubsites, boolean redirectToNewProvider)
    {
        String signInTaskId;

        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdding, providerName);

        CloudProviderType providerType = CloudProviderTypeUtility.convertStringToType(providerName);

        if (EMFeaturesUtility.supportsSharePointSubsites() && providerType == CloudProviderType.SHARE_POINT && !suppressSubsites)
        {
            // always open shared point sign in dialog with subsite view
            AddSharePointViewController addSharePointViewController = new AddSharePointViewController(null, block);

            // still search for redirection URL
            addSharePointViewController.setRedirectUrl(true);

            addSharePointViewController.setRedirectToNewProvider(redirectToNewProvider);

            // The SharePoint dialog takes its width and minimum height from the current theme's
            // small-dialog sizes.
            signInTaskId = CPPopupManager.showModalDialog(EMUtility.getRootView(), addSharePointViewController, false, ThemeManager.theme().getSmallDialogWidth(), ThemeManager.theme().getSmallDialogMinimumHeight());
        }
        else
        {
            signInTaskId = CPPopupManager.showModalDialog(EMUtility.getRootView(), new LinkProviderWebViewController(providerType, null, null, block), false);
        }

        return signInTaskId;
    }

    /**
     * Fixed list of five providers, always in the same order, each with its title, type string and
     * icon.
     */
    public static ArrayList resolveProvidersList() {
        ArrayList providersData = new ArrayList();

        CloudProviderType type;
        type = CloudProviderType.GOOGLE_PROVIDER;
        providersData.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(type), null, CloudProviderTypeUtility.convertTypeToString(type), CloudFileUtility.resolveIconForProvider(type)));
        type = CloudProviderType.MICROSOFT_PROVIDER;
        providersData.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(type), null, CloudProviderTypeUtility.convertTypeToString(type), CloudFileUtility.resolveIconForProvider(type)));
        type = CloudProviderType.DROPBOX;
        providersData.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(type), null, CloudProviderTypeUtility.convertTypeToString(type), CloudFileUtility.resolveIconForProvider(type)));
        type = CloudProviderType.BOX;
        providersData.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(type), null, CloudProviderTypeUtility.convertTypeToString(type), CloudFileUtility.resolveIconForProvider(type)));
        type = CloudProviderType.SHARE_POINT;
        providersData.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(type), null, CloudProviderTypeUtility.convertTypeToString(type), CloudFileUtility.resolveIconForProvider(type)));

        return providersData;
    }

    /**
     * Same five providers in the same order, keeping only those that report drop capability.
     */
    public static ArrayList resolveSupportedProvidersWithDropCapability() {
        ArrayList results = new ArrayList();

        if (CloudProviderTypeUtility.hasDropCapability(CloudProviderType.GOOGLE_PROVIDER)) {
            results.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(CloudProviderType.GOOGLE_PROVIDER), null, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.GOOGLE_PROVIDER), CloudFileUtility.resolveIconForProvider(CloudProviderType.GOOGLE_PROVIDER)));
        }

        if (CloudProviderTypeUtility.hasDropCapability(CloudProviderType.MICROSOFT_PROVIDER)) {
            results.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(CloudProviderType.MICROSOFT_PROVIDER), null, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.MICROSOFT_PROVIDER), CloudFileUtility.resolveIconForProvider(CloudProviderType.MICROSOFT_PROVIDER)));
        }

        if (CloudProviderTypeUtility.hasDropCapability(CloudProviderType.DROPBOX)) {
            results.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(CloudProviderType.DROPBOX), null, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.DROPBOX), CloudFileUtility.resolveIconForProvider(CloudProviderType.DROPBOX)));
        }

        if (CloudProviderTypeUtility.hasDropCapability(CloudProviderType.BOX)) {
            results.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(CloudProviderType.BOX), null, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.BOX), CloudFileUtility.resolveIconForProvider(CloudProviderType.BOX)));
        }

        if (CloudProviderTypeUtility.hasDropCapability(CloudProviderType.SHARE_POINT)) {
            results.add(new EMCloudStorageData(CloudProviderTypeUtility.convertTypeToContentProviderTitle(CloudProviderType.SHARE_POINT), null, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.SHARE_POINT), CloudFileUtility.resolveIconForProvider(CloudProviderType.SHARE_POINT)));
        }

        return results;
    }

    public ArrayList getBookmarkIds() {
        return this.resolveChildListIds(DocumentLink.bookmarksCollectionProperty);
    }

    public ArrayList resolveBookmarks() {
        return this.resolveChildList(DocumentLink.bookmarksCollectionProperty);
    }

    public EMDataCard resolveBookmarkForId(String bookmarkId) {
        return (EMDataCard) this.resolveChildListItembyId(DocumentLink.bookmarksCollectionProperty, bookmarkId);
    }

    public void swapBookmarksQuietly(int bookmarkIndex, int newIndex) {
        // Quiet swap passes false for the flag that swapBookmarks sets to true. Neither swap
        // records an activity.
        this.swapChildItemForProperty(DocumentLink.bookmarksCollectionProperty, bookmarkIndex, newIndex, false, null);
    }

    public void swapBookmarks(int bookmarkIndex, int newIndex) {
        this.swapChildItemForProperty(DocumentLink.bookmarksCollectionProperty, bookmarkIndex, newIndex, true, null);
    }

    @Override
    public ArrayList resolveImageCards() {
        // Walks the bookmark ids in order, skipping ids that no longer resolve to a card and cards
        // that are not image cards.
        ArrayList imageCards = new ArrayList();

        ArrayList ids = getBookmarkIds();

        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            EMDataCard dataCard = resolveBookmarkForId(id);

            if (dataCard != null && dataCard.getIsImageCard()) {
                imageCards.add(dataCard);
            }
        }

        return imageCards;
    }

    /**
     * A file counts as the user's own when its user id matches the current user file's identifier,
     * or when its provider id names one of that user's providers. A null file or a missing user
     * file gives false.
     */
    public static boolean isMyFile(CloudFile cloudFile) {
        boolean result = false;

        if (cloudFile != null) {
            String cloudFileUserId = cloudFile.getUserId();
            String cloudFileProviderId = cloudFile.getProviderId();

            EMUserFile userFile = EMUserFileManager.getUserFile();
            if (userFile != null) {
                result = CPStringUtility.areStringsEqual(cloudFileUserId, userFile.getIdentifier());

                if (!result && cloudFileProviderId != null) {
                    result = userFile.resolveProviderForID(cloudFileProviderId) != null;
                }
            }
        }

        return result;
    }

    /**
     * False when no user file is loaded. Otherwise it compares identifiers through
     * CPStringUtility.
     */
    public static boolean isMyUserId(String userId) {
        boolean result = false;

        EMUserFile user = EMUserFileManager.getUserFile();
        if (user != null) {
            result = CPStringUtility.areStringsEqual(user.getIdentifier(), userId);
        }

        return result;
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject stateJson, LinkedDocument newState) {
        // Reuses the existing user state child if there is one. stateJson is used only when the
        // child is first created, and that new object is then stored under userStateKey.
        EMPersonalUserState userState = (EMPersonalUserState) this.resolveChildTrackingObject(userStateKey);

        if (userState == null) {
            userState = new EMPersonalUserState(stateJson);
            this.resolveChildTrackingObject(userStateKey, userState);
        }

        return userState;
    }

    public EMPersonalUserState getUserState() {
        return (EMPersonalUserState) this.resolveUserState();
    }

    @Override
    protected void performUpdate() {
        // The base update hook saves through the user-file manager without forcing immediate
        // execution.
        this.updateNow(false);
    }

    public void updateNow(boolean performImmediately) {
        EMUserFileManager.updateUserFile(this, performImmediately);
    }

    public static String resolveOrgId() {
        // Works on the user file held by EMUserFileManager. It returns null when there is no such
        // file, when the user is not enterprise, or when no org ids exist, and otherwise returns
        // the first org id.
        EMUserFile folder = EMUserFileManager.getUserFile();

        if (folder != null) {
            if (!EMUserFile.isEnterpriseUser()) {
                return null;
            }

            ArrayList orgIDs = folder.getOrgIds();
            if (orgIDs != null && orgIDs.size() > 0) {
                return (String) orgIDs.get(0);
            }
        }

        return null;
    }

    /**
     * Delegates to the parameterless form, so contextId does not affect the result.
     */
    public static String resolveOrgId(String contextId) { return resolveOrgId(); }

    public static boolean isOrgAdmin() {
        boolean result = false;

        String orgId = EMUserFile.resolveOrgId();

        // Admin status needs a resolvable org document, checked through
        // EMUserFileManager.canAdmin.
        if (orgId != null) {
            EMOrg org = (EMOrg) EMOrgManager.manager().resolveDocumentById(orgId);

            if (org != null) {
                result = EMUserFileManager.canAdmin(org);

            }
        }

        return result;
    }

    public static boolean isOrgAdmin(String contextId) { return isOrgAdmin(); }

    /**
     * Universal storage flags: the user was shown the restricted sign-in, and (dev servers only)
     * chose to pass it.
     */
    public static String restrictedLoginKey = "restrictedLogin";
    public static String restrictedLoginDEVKey = "restrictedLoginDEV";

    /**
     * False when the user turned general AI features off, or when the user's org did.
     */
    public static boolean canUseGeneralAIFeatures(String contextId) {
        // Example: if the user has not disabled AI features and the org's flag is false, the
        // result is true. A missing user file, the user's own switch, or the org's switch gives
        // false. No resolvable org leaves the user's setting to decide.
        EMUserFile userFile = EMUserFileManager.getUserFile(contextId);
        if (userFile == null || userFile.getUserState().getGeneralAIFeaturesDisabled()) {
            return false;
        }
        String orgId = EMUserFile.resolveOrgId(contextId);
        EMOrg org = orgId == null ? null : (EMOrg) EMOrgManager.manager(contextId).resolveDocumentById(orgId);
        return org == null || !org.getGeneralAIFeaturesDisabled();
    }

    private static boolean isEnterpriseUser() {
        // Enterprise status comes from the permissions EMUserFileManager reports. Missing
        // permissions count as not enterprise.
        UserPermissions permissions = EMUserFileManager.resolvePermissions();

        return permissions != null && permissions.getIsEnterprise();
    }

    public String getPendingOrgInvitation() {
        return resolveStringForKey("pendingInvitation");
    }



    /**
     * Builds a new list of EMApiKey wrappers on each call, one per JSON entry under the API keys
     * key.
     */
    public ArrayList getApiKeys() {
        ArrayList apiKeysList = new ArrayList();

        ArrayList apiList = this.resolveListForKey(apiKeysCollectionProperty);
        for (int i = 0; i < apiList.size(); i++) {
            CPJSONObject apiJson = CPJSONObject.createFromJSONObject(apiList.get(i));
            EMApiKey apiKey = new EMApiKey(apiJson);
            apiKeysList.add(apiKey);
        }

        return apiKeysList;
    }

    /**
     * Set before the loop runs, so only the first call does any work, and groups added later are
     * not covered.
     */
    boolean _hasEnsuredMembers;
    public void ensureAllMembers(){
        if(!_hasEnsuredMembers){
            _hasEnsuredMembers = true;

            ArrayList ids = this.getAllGroupIds();

            for(int i = 0; i<ids.size(); i++){
                String groupId = (String)ids.get(i);

                // Each group id is resolved through its suffix, and ids that no longer resolve to
                // a document are skipped.
                EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(groupId);

                if(group != null){
                    group.ensureMembers();
                }
            }
        }
    }

    @Override
    protected boolean getSupportsUpdates() {
        // Opts this document into the base class's update handling.
        return true;
    }
}
