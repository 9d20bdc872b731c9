/*
 * Stores one user's personal preferences as keyed values in an activity-tracking backing store
 * tied to the current user file, through inherited resolve and update helpers. Getters return the
 * stored value or a fallback. Most string setters skip the write when the value is null or
 * unchanged. Ordered workspace and group lists merge a stored order with the ids the user file has
 * now, save the merged order, and clear per-team entries for ids that are gone. Updates go through
 * the user file manager, which is also notified after partial updates. The hidden main-level tabs
 * are cached in memory and written back as comma-joined text.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nearly every member reads or writes one key through the base class helpers, so two members using
 * the same key would share one stored value.
 */
class EMPersonalUserState extends EMWorkspaceBaseUserState
{
    /**
     * Key for the user's own order of workspace ids; resolveOrderedTeamListIds reads it and
     * rewrites it.
     */
    public static String orderedTeamListKey = "otl";
    public static String orderedGroupListKey = "ogl"; //user's groups list order
    /**
     * Key for the list of team ids the user collapsed; markTeamCollapsed and markTeamExpanded add
     * and remove ids in it.
     */
    public static String collapsedTeamKey = "ctk";

    //workspace sort options (this is the string stored for preferences to indicate users preferred sort by options)
    public static String workspaceSortByNone = "none";
    /**
     * With workspaceSortByNone the stored manual order is used; any other value sorts by name.
     */
    public static String workspaceSortByNameAsc = "nasc";
    public static String workspaceSortByNameDesc = "ndesc";

    public static String recentSearchTermsKey = "rst";
    /**
     * Key for the comma-joined hidden main-level tabs; once the key is present, even with an empty
     * value, the app default list is no longer used.
     */
    public static String mainLevelIgnoreKey = "mli";

    /**
     * Cached child object, filled once by getOnBoardingFlags and reused afterwards.
     */
    EMOnBoardingFlags _onBoardingFLags;
    /**
     * Per-instance storage keys, each passed straight to the update and resolve helpers by one
     * setter and getter pair.
     */
    private String uSER_HAS_VIEWED_LEARNINGTIPS = "uhvl";
    private String dEFAULT_FILE_PERMISSIONS = "dfp";
    private String pROVIDER_DISPLAY_MODE = "pdm";
    private String pROVIDER_SORT_BY = "psb";
    private String sEND_EMAIL_WITH_LOGS = "sewl";
    private String aPP_UPDATE_IGNORE_VERSION = "auiv";
    private String oNBOARDING_FLAGS = "obf";
    private String uSER_GROUP = "ug";
    private String dISABLE_INAPP_BANNERS = "diab";
    private static String notificationsFilterKey = "notFilter";

    /**
     * In-memory copy of the hidden main-level tabs, null until ensureMainLevelTabsIgnore runs;
     * changes are written back through updateMainLevelTabsIgnoreVal.
     */
    ArrayList _mainLevelTabsIgnore;

    /**
     * Builds the state from stored JSON, passing null as the base class's second argument.
     */
    public EMPersonalUserState(CPJSONObject json) {
        super(json, null);
    }

    /**
     * Empty state, used by createNewBackingStoreObjectWithId before the identifier is set.
     */
    public EMPersonalUserState() {

    }

    /**
     * Identifier of the current user file, or an empty string when none is loaded.
     */
    public String getDocId() {
        EMUserFile file = EMUserFileManager.getUserFile();
        return file != null ? file.getIdentifier() : "";
    }

    public String getDocType() {
        return DocumentLink.documentTypeUserFile;
    }

    protected boolean getSupportsUpdates() {
        return true;
    }

    /**
     * Factory hooks that return a new state of this same class, either rebuilt from JSON or empty
     * with only an identifier.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new EMPersonalUserState(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        EMPersonalUserState result = new EMPersonalUserState();
        result.setIdentifier(identifier);
        return result;
    }

    /**
     * Asks the user file manager to update the user state of the current user file; does nothing
     * when no user file is loaded.
     */
    protected void performUpdate() {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            EMUserFileManager.manager().updateUserState(userFile.getIdentifier());
        }
    }

    /**
     * The base handling runs first, so the manager is notified only after the changed keys have
     * been processed.
     */
    protected void finishedUpdatingPartialForKeys(ArrayList keys) {
        super.finishedUpdatingPartialForKeys(keys);

        //notifies the user state object about the changed...
        EMUserFileManager.manager().notifyUserState(this);
    }

    /**
     * A change to the notifications filter key resets the notifications provider; other keys only
     * get the base handling.
     */
    protected void partialPropertyUpdated(String key, CPJSONObject value) {
        super.partialPropertyUpdated(key, value);
        if (CPStringUtility.areStringsEqual(key, notificationsFilterKey)){
            EMDocumentUserNotificationsManager.manager().resetProvider();
        }
    }

    /**
     * Writes only a non-null value that differs from the current effective one, default included.
     * For example, setting workspaceSortByNone with nothing stored is skipped because the getter
     * already yields it. The argument is returned whether or not it was stored.
     */
    public String setWorkspacesSortBy(String value) {
        if (value != null)
        {
            if (!CPStringUtility.areStringsEqual(value, this.getWorkspacesSortBy()))
            {
                updateStringValue("wsb", value);
            }
        }
        return value;
    }

    public String getWorkspacesSortBy()
    {
        // Nothing stored means manual order.
        String result = resolveStringForKey("wsb");
        return result != null ? result : workspaceSortByNone  ;
    }

    /**
     * Same write rules as setWorkspacesSortBy, for the groups sort option under its own key.
     */
    public String setGroupsSortBy(String value) {
        if (value != null)
        {
            if (!CPStringUtility.areStringsEqual(value, this.getGroupsSortBy()))
            {
                updateStringValue("gsb", value);
            }
        }
        return value;
    }

    public String getGroupsSortBy()
    {
        String result = resolveStringForKey("gsb");
        return result != null ? result : workspaceSortByNone  ;
    }

    /**
     * Replaces the stored group order that resolveOrderedGroupIds reads back.
     */
    public void updateOrderedGroupList(ArrayList orderedList) {
        updateStringsListForKey(orderedGroupListKey, orderedList);
    }

    protected ArrayList getOrderedTeamList()
    {
        return resolveStringsListForKey(orderedTeamListKey);
    }

    public void updateOrderedTeamList(ArrayList orderedTeamList) {
        updateStringsListForKey(orderedTeamListKey, orderedTeamList);
    }

    /**
     * Collects every org, normal team and shared workspace id of the current user file, then
     * orders them with the workspace sort option. Needs a loaded user file, because userFile is
     * used without a null check.
     */
    public ArrayList resolveOrderedTeamListIds()
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();

        ArrayList allWorkspaceIds = new ArrayList();
        ArrayList orgIds = userFile.getOrgIds();
        ArrayUtility.addToCPReadOnlyList(allWorkspaceIds, orgIds);
        ArrayUtility.addToCPReadOnlyList(allWorkspaceIds, userFile.getAllNormalTeamIds());
        ArrayUtility.addToCPReadOnlyList(allWorkspaceIds, userFile.getSharedWorkspaceIds());

        //1. get stored team list
        ArrayList orgList = resolveStringsListForKey(orderedTeamListKey);

        //add organization ids missing from the stored list to the beginning of that list
        for (int i = 0; i < orgIds.size();i++){
            String id = (String)orgIds.get(i);
            boolean isNotPartOfStoredTeams = !orgList.contains(id);
            //adds to the begining of the list
            if (isNotPartOfStoredTeams) {
                orgList.add(0, id);
            }
        }

        // The result comes from allWorkspaceIds and from the stored list, which is read again
        // under orderedTeamListKey.
        return resolveOrderedTeamListIds(allWorkspaceIds, this.getWorkspacesSortBy(), orderedTeamListKey);
    }

    /**
     * Orders all group ids of the current user file with the groups sort option and the stored
     * group order; needs a loaded user file.
     */
    public ArrayList resolveOrderedGroupIds()
    {
        ArrayList allGroupIds = EMUserFileManager.getUserFile().getGroupIds();

        return resolveOrderedTeamListIds(allGroupIds, this.getGroupsSortBy(), orderedGroupListKey);
    }

    /**
     * With manual sort, this merges the stored order under orderSortKey with allIds. It deletes
     * the per-team keys of stored ids that are no longer present and saves the merged order, so
     * the stored list matches the current ids. Otherwise the ids are sorted by name, and the
     * stored order is neither read nor changed.
     */
    public ArrayList resolveOrderedTeamListIds(ArrayList allIds, String sortByKey, String orderSortKey)
    {
        boolean notSorted = CPStringUtility.areStringsEqual(sortByKey, workspaceSortByNone);
        if (notSorted)
        {
            //1. get stored order list
            ArrayList orgList = resolveStringsListForKey(orderSortKey);

            ArrayList missingList = new ArrayList();

            //2. teamIds will now contain the ids in preferred order
            //   missingList when finished will contain all ids that
            //   are stored in the order list but are not in allIds
            ArrayList teamIds = buildSortedList(orgList, allIds, missingList);

            //remove preferences for unexisting teams from local document...
            if (missingList.size() > 0)
            {
                // A stale id's per-team key is deleted only when present, so teams that never had
                // one cause no write.
                for (int i = 0; i < missingList.size(); i++)
                {
                    String key = resolveKeyForTeam((String)missingList.get(i));
                    //for a case when we have marked workspace as collapsed by user and the value will be "" rather then null
                    boolean containsKey = this.containsKey(key);
                    if (containsKey)
                    {
                        // Removal is requested by writing under the key prefixed with
                        // DELETE_PREFIX.
                        this.setStringProperty(ActivityTrackingBackingStore.DELETE_PREFIX + key, "", null);
                    }
                }
            }

            // Saving the merged list drops the stale ids and keeps the appended new ones, so the
            // next call starts from the cleaned order.
            updateStringsListForKey(orderSortKey, teamIds);
            return teamIds;

        }
        else
        {
            // The flag is true only for workspaceSortByNameAsc; workspaceSortByNameDesc and any
            // other value except none pass false.
            return EMGroupBaseManager.sortGroupsByName(allIds, CPStringUtility.areStringsEqual(sortByKey, workspaceSortByNameAsc));
        }
    }

    /**
     * Returns the stored ids still in allWorkspaceIds, in stored order, followed by the remaining
     * ids of allWorkspaceIds in their own order. Stored ids not found go to missingList when one
     * is given. Example: stored [B, X, A] with all [A, B, C] gives [B, A, C] and missingList [X].
     * A null allWorkspaceIds gives an empty list and leaves missingList untouched.
     */
    private ArrayList buildSortedList(ArrayList storedOrderList, ArrayList allWorkspaceIds, ArrayList missingList) {
        ArrayList workspaceIds = new ArrayList();

        if (allWorkspaceIds != null)
        {
            // Ids already taken from the stored order, checked in the second pass so they are not
            // added twice.
            HashMap<String, String> intersectedIds = new HashMap<String, String>();

            //preserve the order in storedOrderList
            for (int i = 0; i < storedOrderList.size(); i++)
            {
                String id = (String)storedOrderList.get(i);
                if (allWorkspaceIds.contains(id))
                {
                    intersectedIds.put(id, "");
                    workspaceIds.add(id);
                }
                else
                {
                    if (missingList != null)
                    {
                        missingList.add(id);
                    }
                }
            }

            for (int i = 0; i < allWorkspaceIds.size(); i++)
            {
                String id = (String)(allWorkspaceIds.get(i));
                if (!NativeDictionaryUtility.containsKey(intersectedIds, id))
                {
                    workspaceIds.add(id);
                }
            }
        }

        return workspaceIds;
    }

    /**
     * Per-team key made by appending a fixed suffix to the team id; resolveOrderedTeamListIds
     * deletes it for teams that no longer exist.
     */
    protected String resolveKeyForTeam(String teamId) {
        return teamId+"_owl";
    }

    /**
     * Returns the team's project ids when includeProjects is set, otherwise its workspace ids,
     * sorted by name. A missing team, or one without project support, gives the sorted empty list.
     */
    public ArrayList resolveOrderedWorkspacesForTeam(String teamId, boolean includeProjects)
    {
        ArrayList result = new ArrayList();
        EMTeam team = EMTeamManager.getTeam(teamId);

        boolean supportsProjects = team != null && team.getSupportsProjects();

        ArrayList orderedWorkspaceIds = supportsProjects ? (includeProjects ? team.resolveProjectIds() : team.getWorkspaceIds()): result;
        result = EMTeamManager.sortTeamIdsByName(orderedWorkspaceIds);
        return result;
    }

    /**
     * The group ids last picked as locations for a kind of document, stored under "pl" plus the
     * key.
     */
    public ArrayList getPickerLocationsForDocType(String key) {
        // A fixed prefix joined to key, so each document kind keeps its own list.
        return this.resolveStringsListForKey("pl" + key);
    }

    public void setPickerLocationsForDocType(String key, ArrayList groupIds) {
        this.updateStringsListForKey("pl" + key, groupIds);
    }

    /**
     * Whether archived items are listed among the others; off unless the user turned it on.
     */
    public String setMyPinsLastPath(String value) {
        // Stored with no null or equality check, and the value is returned unchanged.
        this.setStringProperty("mplp", value, null);
        return value;
    }

    public boolean getShowArchivedItems() {
        return this.resolveBoolForKey("sai");
    }

    public ArrayList getRecentSearchTerms() {
        return this.resolveStringsListForKey(recentSearchTermsKey);
    }

    public void updateRecentSearchTerms(ArrayList searchTerms) {
        this.updateStringsListForKey(recentSearchTermsKey, searchTerms);
    }

    public boolean setUserHasViewedLearningTips(boolean value) {
        updateBoolValue(uSER_HAS_VIEWED_LEARNINGTIPS, value);
        return value;
    }

    public boolean getUserHasViewedLearningTips() {
        return resolveBoolForKey(uSER_HAS_VIEWED_LEARNINGTIPS);
    }

    public static String USER_HAS_VIEWED_EMILYCHAT = "uhve";

    public boolean setUserHasViewedEmilyChat(boolean value) {
        updateBoolValue(USER_HAS_VIEWED_EMILYCHAT, value);
        return value;
    }

    public boolean getUserHasViewedEmilyChat() {
        return resolveBoolForKey(USER_HAS_VIEWED_EMILYCHAT);
    }

    public String setAIContext(String value) {
        updateStringValue("aiContext", value);
        return value;
    }

    public String getAIContext() {
        return resolveStringForKey("aiContext");
    }

    public boolean setGeneralAIFeaturesDisabled(boolean value) {
        updateBoolValue("gaifd", value);
        return value;
    }

    public boolean getGeneralAIFeaturesDisabled() {
        return resolveBoolForKey("gaifd");
    }

    /**
     * Key for a doc type's favourites; for example, docType "x" maps to "fav_x".
     */
    public String favoritesKeyForDoctype(String docType) {
        return "fav_" + docType;
    }

    public ArrayList getFavoritesForDocType(String docType) {
        return resolveStringsListForKey(favoritesKeyForDoctype(docType));
    }

    /**
     * Writes only when the value is non-null, allowed by isSupportedDefaultFilePermissions and
     * different from the current effective value. An unsupported value is dropped but still
     * returned.
     */
    public String setDefaultFilePermissions(String value) {
        if (value != null){
            if(isSupportedDefaultFilePermissions(value)){
                if (!CPStringUtility.areStringsEqual(value, this.getDefaultFilePermissions()))
                {
                    updateStringValue(dEFAULT_FILE_PERMISSIONS, value);
                }
            }
        }
        return value;
    }

    /**
     * A stored value that is no longer supported, such as the public key after the org stops
     * allowing public sharing, reads as null, the same as unset.
     */
    public String getDefaultFilePermissions()
    {
        String result = resolveStringForKey(dEFAULT_FILE_PERMISSIONS);
        if (result != null && !isSupportedDefaultFilePermissions(result)) {
            result = null;
        }
        return result  ;
    }

    /**
     * value must not be null. Everything except PUBLIC_KEY is accepted; PUBLIC_KEY is accepted
     * only when the org supports public file sharing.
     */
    private boolean isSupportedDefaultFilePermissions(String value){
        // Short-circuits, so the org setting is consulted only for the public key.
        return value.equals(EMCloudFileManager.PUBLIC_KEY) == false  || EMOrgManager.getSupportsPublicFileSharing();
    }


    public String setProviderDisplayModePreference(String value) {
        updateStringValue(pROVIDER_DISPLAY_MODE, value);
        return value;
    }

    public String getProviderDisplayModePreference() {
        String mode = resolveStringForKey(pROVIDER_DISPLAY_MODE);
        // Falls back to the list view display mode when nothing is stored.
        mode = mode == null ? EMContentNavigationViewBase.resolveDisplayMode(EMContentNavigationDisplayMode.LIST_VIEW): mode;
        return  mode ;
    }


    public String setProviderSortByPreference(String value) {
        updateStringValue(pROVIDER_SORT_BY, value);
        return value;
    }

    public String getProviderSortByPreference() {
        String sortBy = resolveStringForKey(pROVIDER_SORT_BY);
        // Falls back to name ascending when nothing is stored.
        sortBy = sortBy == null? EMSortInfo.eMSortByNameAsc :sortBy;
        return  sortBy ;
    }

    public boolean setSendEmailWithLogs(boolean value) {
        updateBoolValue(sEND_EMAIL_WITH_LOGS, value);
        return value;
    }

    public boolean getSendEmailWithLogs() {
        return resolveBoolForKey(sEND_EMAIL_WITH_LOGS);
    }

    public int setSelectedLevel1Tab(int value) {
        updateIntValue("sl1t", value);
        return value;
    }

    public int getSelectedLevel1Tab() {
        return resolveIntegerForKey("sl1t");
    }

    public int setSelectedEmilyTab(int value) {
        updateIntValue("emilyTab", value);
        return value;
    }

    public int getSelectedEmilyTab() {
        return resolveIntegerForKey("emilyTab");
    }


    /**
     * Skips null and unchanged values, as setWorkspacesSortBy does. There is no default, so
     * getNotificationsFilter may return null.
     */
    public String setNotificationsFilter(String value) {
        if (value != null){
            if (!CPStringUtility.areStringsEqual(value, this.getNotificationsFilter()))
            {
                updateStringValue(notificationsFilterKey, value);
            }
        }
        return value;
    }
    public String getNotificationsFilter() {
        return resolveStringForKey(notificationsFilterKey);
    }


    /**
     * Same write rules as setNotificationsFilter, for the app update version to ignore.
     */
    public String setAppUpdateIgnoreVersion(String value) {
        if (value != null){
            if (!CPStringUtility.areStringsEqual(value, this.getAppUpdateIgnoreVersion()))
            {
                updateStringValue(aPP_UPDATE_IGNORE_VERSION, value);
            }
        }
        return value;
    }
    public String getAppUpdateIgnoreVersion() {
        return resolveStringForKey(aPP_UPDATE_IGNORE_VERSION);
    }

    /**
     * Looks up the child object under its key once. If none exists, it creates an empty one and
     * registers it under that key, so later reads and writes share that instance. The result is
     * cached in _onBoardingFLags.
     */
    public EMOnBoardingFlags getOnBoardingFlags(){
        if(_onBoardingFLags == null){
            _onBoardingFLags = (EMOnBoardingFlags)resolveChildTrackingObject(oNBOARDING_FLAGS);
            if(_onBoardingFLags == null){
                _onBoardingFLags = new EMOnBoardingFlags(null);
                resolveChildTrackingObject(oNBOARDING_FLAGS, _onBoardingFLags);
            }
        }
        return _onBoardingFLags;
    }

    protected ArrayList getCollapsedTeamKeys()
    {
        return resolveStringsListForKey(collapsedTeamKey);
    }

    /**
     * A team counts as collapsed while its id is in the collapsed list. Marking adds the id,
     * expanding removes it, and isTeamCollapsed checks for it.
     */
    public void markTeamCollapsed(String teamId)
    {
        addValueToStringsList(collapsedTeamKey, teamId);
    }

    public void markTeamExpanded(String teamId)
    {
        removeValueFromStringsList(collapsedTeamKey, teamId);
    }

    public boolean isTeamCollapsed(String teamId)
    {
        return doesStringsListContainValue(collapsedTeamKey, teamId);
    }

    public static String confirmDismissedKey = "confirmDismissed";

    /**
     * Records that the user dismissed the info view with this key for good.
     */
    public void markConfirmDismissed(String key)
    {
        addValueToStringsList(confirmDismissedKey, key);
    }

    /**
     * True once markConfirmDismissed has stored this key.
     */
    public boolean isConfirmDismissed(String key)
    {
        return doesStringsListContainValue(confirmDismissedKey, key);
    }

    public boolean setUserGroupJoined(boolean value)
    {
        updateBoolValue(uSER_GROUP, value);
        return value;
    }

    public boolean getUserGroupJoined() {
        return resolveBoolForKey(uSER_GROUP);
    }

    /**
     * Builds the cache only once. If the key is stored, its value is split on commas and the
     * non-empty parts are kept, so "a,,b" gives [a, b]; otherwise the app's default list is used.
     * Later changes to the stored value do not refresh the cache.
     */
    private void ensureMainLevelTabsIgnore(){
        if(_mainLevelTabsIgnore == null){
            if(this.containsKey(mainLevelIgnoreKey)){
                _mainLevelTabsIgnore = new ArrayList();
                String csvMainIgnore = getMainLevelTabsIgnoreVal();
                String[]  ignoreTabs = NativeStringUtility.split(csvMainIgnore, ",");
                for (int i = 0; i < ignoreTabs.length; i++) {
                    String tab = ignoreTabs[i];
                    if (CPStringUtility.isNullOrEmpty(tab) == false){
                        _mainLevelTabsIgnore.add(tab);
                    }
                }
            }else if(_mainLevelTabsIgnore == null){
                _mainLevelTabsIgnore = EMApplication.getAppInfo().getDefaulLevel1MainsIgnore();
            }
        }
    }

    public String getMainLevelTabsIgnoreVal(){
        return resolveStringForKey(mainLevelIgnoreKey);
    }

    /**
     * Joins the cached tabs with commas and no trailing comma, so [a, b] gives "a,b". An empty
     * list stores an empty string, which still counts as present for ensureMainLevelTabsIgnore.
     */
    private void updateMainLevelTabsIgnoreVal(){
        if(_mainLevelTabsIgnore != null) {
            int size = _mainLevelTabsIgnore.size();
            String val = "";
            for (int i = 0; i < size; i++) {
                val += (String)_mainLevelTabsIgnore.get(i);
                if(i != size-1){
                    val += ",";
                }
            }
            updateStringValue(mainLevelIgnoreKey, val);
        }
    }

    /**
     * A tab is visible when the ignore list is empty, the value is null, or the list does not hold
     * it. The call also builds the cache that hideMainLevelTab and showMainLevelTab rely on.
     */
    public boolean isMainLevelVisible(String value){
        ensureMainLevelTabsIgnore();
        if(_mainLevelTabsIgnore.size() == 0 || value == null)return true;
        return !_mainLevelTabsIgnore.contains(value);
    }
    /**
     * isMainLevelVisible runs first so the cache exists. Only a tab that is currently visible is
     * added and saved, so the list gets no duplicates.
     */
    public void hideMainLevelTab(String value){
        if(isMainLevelVisible(value) == false || value == null)return;
        _mainLevelTabsIgnore.add(value);
        updateMainLevelTabsIgnoreVal();
    }
    /**
     * Removes and saves only a tab that is currently hidden; a null value counts as visible and
     * returns early.
     */
    public void showMainLevelTab(String value){
        if(isMainLevelVisible(value)  == true)return;
        _mainLevelTabsIgnore.remove(value);
        updateMainLevelTabsIgnoreVal();
    }

    public boolean setInAppBannersDisabled(boolean value) {
        updateBoolValue(dISABLE_INAPP_BANNERS, value);
        return value;
    }

    public boolean getInAppBannersDisabled() {
        return resolveBoolForKey(dISABLE_INAPP_BANNERS);
    }




}
