/*
 * Per-user settings store, kept as a child tracking object of the personal user state under a
 * fixed key. It holds recent and favorite dashboard and data source id lists, view toggles, editor
 * defaults, branding and custom visualizations. List getters lazily copy the stored list into a
 * cached field, and mutators change that cache before writing a fresh copy back under the property
 * key. Recent lists are ordered most recent first and capped at 20. When a favorites property
 * changes from outside, the old and new lists are diffed and each changed id is notified to its
 * document manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPTeamUserState extends ActivityTrackingBackingStore {

    /**
     * Key under which resolveUserState hangs this store off the personal user state. The other
     * short keys name properties inside this store's own data.
     */
    private static String userStateKey = "rpus";
    public static String RECENT_DASHBOARDS = "rd";
    public static String RECENT_DATASOURCES = "rds";
    public static String FAVORITE_DASHBOARDS = "fd";
    public static String FAVORITE_DATASOURCES = "fds";

    private static String CUSTOM_BRANDING_INFO = "bdng";
    public static String REVEAL_ALWAYS_USE_PERSONAL_PROVIDER = "rausp";
    private static String REVEAL_SHOW_TOOLTIPS = "rst";
    private static String REVEAL_SHOW_CROSSHAIRS = "rsc";
    private static String REVEAL_SHOW_GRIDLINES ="rsg";
    private static String REVEAL_CUSTOM_VISUALIZATIONS = "rcv";
    private static String REVEAL_AUTO_ADD_WIDGET = "raaw";
    private static String REVEAL_DASHBOARD_EDITOR_DEFAULTS = "rded";

    /**
     * Caches filled lazily from the backing data, where null means not yet read. The list caches
     * are the live lists that the add and remove helpers edit before writing a copy back.
     */
    EMBrandingInfo _customBrandingInfo;
    EMDashboardEditorDefaultSettings _editorSettings;
    ArrayList _recentDashboards;
    ArrayList _recentsDataSources;
    ArrayList _favDashboards;
    ArrayList _favDataSources;
    ArrayList _revealCustomVisualizations;

    public RPTeamUserState() {
        this(null);
    }

    public RPTeamUserState(CPJSONObject data) {
        super(data);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data) {
        return new RPTeamUserState(data);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        RPTeamUserState userState = new RPTeamUserState();
        userState.setIdentifier(identifier);

        return userState;
    }

    /**
     * Always true, telling the base store that this type accepts updates.
     */
    protected boolean getSupportsUpdates() {
        return true;
    }

    /**
     * Finds this store under the current user file's personal state, creating an empty one under
     * userStateKey the first time. Returns null when there is no user file or the user file has no
     * user state.
     */
    public static RPTeamUserState resolveUserState() {
        EMUserFile file = EMUserFileManager.getUserFile();
        if (file != null) {
            EMPersonalUserState userState = file.getUserState();

            if (userState != null) {
                RPTeamUserState rpUserState = (RPTeamUserState)userState.resolveChildTrackingObject(userStateKey);
                if (rpUserState == null) {
                    rpUserState = new RPTeamUserState();
                    // Hands the new store to the user state under the same key, so that the next
                    // lookup can find it.
                    userState.resolveChildTrackingObject(userStateKey, rpUserState);
                }

                return rpUserState;
            }
        }

        return null;
    }

    /**
     * Delegates without contextId, so every context gets the same per-user store.
     */
    public static RPTeamUserState resolveUserState(String contextId) { return resolveUserState(); }

    /**
     * A null argument is ignored and returned unchanged. Otherwise the given list itself becomes
     * the cache, not a copy, and only a copy of it is written under the key.
     */
    public ArrayList setRecentDashboards(ArrayList recentDashboards) {
        if (recentDashboards != null) {
            _recentDashboards = recentDashboards;
            updateStringsListForKey(RECENT_DASHBOARDS, ArrayUtility.copyCPList(_recentDashboards));
        }

        return recentDashboards;
    }

    /**
     * Reads the stored list once, as a copy, so the recent-item helpers edit this cache until they
     * write it back.
     */
    public ArrayList getRecentDashboards() {
        if (_recentDashboards == null) {
            _recentDashboards = resolveListValues(RECENT_DASHBOARDS);
        }

        return _recentDashboards;
    }


    public void addRecentDashboard(String docId) {
        addRecentItem(RECENT_DASHBOARDS, getRecentDashboards(), docId);
    }

    public void deleteDashboardFromRecent(String dashboardId) {
        deleteRecentItem(RECENT_DASHBOARDS, getRecentDashboards(), dashboardId);
    }


    // update
    protected void performUpdate() {
        // Saves by asking the user file manager to update the user state of the current user file.
        // Does nothing when no user file is loaded.
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null) {
            EMUserFileManager.manager().updateUserState(userFile.getIdentifier());
        }
    }

    /**
     * Returns a copy of the stored list, or a new empty list when the key is absent. Callers
     * therefore never get null and never edit the stored list directly.
     */
    private ArrayList resolveListValues(String key) {
        if (this.containsKey(key)) {
            ArrayList values = this.resolveListForKey(key);
            return ArrayUtility.copyCPList(values);
        }

        return new ArrayList();
    }

    // Recent
    private void addRecentItem(String key, ArrayList recents, String item) {
        // A null id is ignored, and no write happens.
        if (item == null) {
            return;
        }

        // Moves an existing id to the front, or inserts a new id at the front. Only the first
        // match is removed, because the loop breaks on it.
        int count = recents.size();
        boolean existed = false;
        for (int i = 0; i < count; i++) {
            String docId = (String)recents.get(i);

            if (docId.equals(item)) {
                recents.remove(i);
                existed = true;
                break;
            }
        }

        // Only a new id makes the list grow, so only then is the oldest entry trimmed at the cap.
        // For example, with 20 entries and a new id, the last entry is dropped and the new id goes
        // to index 0, leaving 20.
        if (!existed && recents.size() == 20) {
            recents.remove(recents.size() - 1);
        }

        recents.add(0, item);
        // The changed list is written back as a copy, so storage does not share the cache.
        updateStringsListForKey(key, ArrayUtility.copyCPList(recents));
    }

    private void deleteRecentItem(String key, ArrayList recents, String item) {
        if (item == null) {
            return;
        }

        // Removes only the first match and writes back only when something was removed. Breaking
        // right after the remove stops the loop from reading past the shortened list, since count
        // is fixed beforehand.
        int count = recents.size();
        for (int i = 0; i < count; i++) {
            String docId = (String)recents.get(i);

            if (docId.equals(item)) {
                recents.remove(i);
                updateStringsListForKey(key, ArrayUtility.copyCPList(recents));
                break;
            }
        }
    }

    // recents Datasources

    public ArrayList setRecentDataSources(ArrayList recentDataSources) {
        // Same rules as setRecentDashboards, applied under the recent data sources key.
        if (recentDataSources != null) {
            _recentsDataSources = recentDataSources;
            updateStringsListForKey(RECENT_DATASOURCES, ArrayUtility.copyCPList(_recentsDataSources));
        }

        return recentDataSources;
    }

    public ArrayList getRecentDataSources() {
        if (_recentsDataSources == null) {
            _recentsDataSources = resolveListValues(RECENT_DATASOURCES);
        }

        return _recentsDataSources;
    }

    public void addRecentDataSource(String docId) {
        addRecentItem(RECENT_DATASOURCES, getRecentDataSources(), docId);
    }

    public void deleteDataSourceFromRecent(String dataSourceId) {
        deleteRecentItem(RECENT_DATASOURCES, getRecentDataSources(), dataSourceId);
    }


    // partial updating
    protected void partialPropertyUpdating(String property, CPJSONObject newData) {
        // After the base call, loads the matching favorites cache if it has not been read yet.
        // This gives partialPropertyUpdated the old list to diff against.
        super.partialPropertyUpdating(property, newData);

        if (CPStringUtility.areStringsEqual(property, FAVORITE_DASHBOARDS)) {
            ensureFavoriteDashboards();
        }
        else if (CPStringUtility.areStringsEqual(property, FAVORITE_DATASOURCES)) {
            ensureFavoriteDataSources();
        }
    }

    protected void partialPropertyUpdated(String property, CPJSONObject newData) {
        super.partialPropertyUpdated(property, newData);

        if (CPStringUtility.areStringsEqual(property, FAVORITE_DASHBOARDS)) {
            // Diffs the cached old list against the incoming one, then clears the cache and
            // reloads it through resolveListValues before notifying each changed id. For example,
            // old [a, b] and new [b, c] notify a and c.
            ArrayList diffs = resolveItemsToNotify(newData, FAVORITE_DASHBOARDS, getFavoriteDashboards());
            _favDashboards = null;
            ensureFavoriteDashboards();
            notifyItems(EMRevealFileManager.manager(), diffs);
        }
        else if (CPStringUtility.areStringsEqual(property, FAVORITE_DATASOURCES)) {
            ArrayList diffs = resolveItemsToNotify(newData, FAVORITE_DATASOURCES, getFavoriteDataSources());
            _favDataSources = null;
            ensureFavoriteDataSources();
            notifyItems(RevealDataCatalogItemManager.manager(), diffs);
        }
    }

    /**
     * Notifies each id in list order, with false as the second argument.
     */
    private void notifyItems(EMLinkedDocumentManager manager, ArrayList items) {
        for (int index = 0; index < items.size(); index++) {
            manager.notifyById((String)items.get(index), false);
        }
    }

    /**
     * Returns the ids in the old list that are missing from the new one, followed by the ids in
     * the new list that are missing from the old one. Ids found in both lists are left out.
     */
    private ArrayList resolveItemsToNotify(CPJSONObject newData, String key, ArrayList oldValues) {
        ArrayList result = new ArrayList();

        ArrayList newValues = newData.resolveListForKey(key);

        for (int index = 0; index < oldValues.size(); index++) {
            String element = (String)oldValues.get(index);

            if (!newValues.contains(element)) {
                result.add(element);
            }
        }

        for (int index = 0; index < newValues.size(); index++) {
            String element = (String)newValues.get(index);

            if (!oldValues.contains(element)) {
                result.add(element);
            }
        }

        return result;
    }

    public ArrayList getFavoriteDashboards() {
        // Never returns null, because resolveListValues gives an empty list for a missing key.
        ensureFavoriteDashboards();

        return _favDashboards;
    }

    private void ensureFavoriteDashboards() {
        if (_favDashboards == null) {
            _favDashboards = resolveListValues(FAVORITE_DASHBOARDS);
        }
    }

    public void setFavoriteDashboards(ArrayList favorites) {
        // Same sharing rule as setRecentDashboards: the cache becomes the given list and a copy is
        // stored. Null is ignored.
        if (favorites != null) {
            _favDashboards = favorites;
            ArrayList copy = ArrayUtility.copyCPList(_favDashboards);
            updateStringsListForKey(FAVORITE_DASHBOARDS, copy);
        }
    }

    public void addFavoriteDashboard(String dashboardId) {
        // isFavoriteDashboard loads the cache first, so _favDashboards is non-null by the time the
        // id is appended. An id that is already a favorite causes no write and no notification.
        if (isFavoriteDashboard(dashboardId)) {
            return;
        }

        _favDashboards.add(dashboardId);

        setFavoriteDashboards(_favDashboards);

        EMRevealFileManager.manager().notifyById(dashboardId, false);
    }

    public void removeFavoriteDashboard(String dashboardId) {
        // Edits the cached list in place, then passes that same list to setFavoriteDashboards to
        // store a copy, and notifies the file manager. Only the first match is removed, and
        // nothing happens when the id is absent.
        ArrayList favorites = getFavoriteDashboards();
        for (int index = 0; index < favorites.size(); index++) {
            String item = (String)favorites.get(index);
            if (item.equals(dashboardId)) {
                favorites.remove(index);

                setFavoriteDashboards(_favDashboards);

                EMRevealFileManager.manager().notifyById(dashboardId, false);
                break;
            }
        }
    }

    public boolean isFavoriteDashboard(String dashboardId) {
        // Compares each stored id with equals, so a null dashboardId never matches.
        ArrayList favorites = getFavoriteDashboards();
        for (int index = 0; index < favorites.size(); index++) {
            String item = (String)favorites.get(index);
            if (item.equals(dashboardId)) {
                return true;
            }
        }

        return false;
    }


    public ArrayList getFavoriteDataSources() {
        ensureFavoriteDataSources();

        return _favDataSources;
    }

    private void ensureFavoriteDataSources() {
        if (_favDataSources == null) {
            _favDataSources = resolveListValues(FAVORITE_DATASOURCES);
        }
    }

    /**
     * Private, unlike setFavoriteDashboards, but it follows the same caching and copy rules.
     */
    private void setFavoriteDataSources(ArrayList favorites) {
        if (favorites != null) {
            _favDataSources = favorites;
            ArrayList copy = ArrayUtility.copyCPList(_favDataSources);
            updateStringsListForKey(FAVORITE_DATASOURCES, copy);
        }
    }

    public void addFavoriteDataSource(String dataSourcesId) {
        if (isFavoriteDataSource(dataSourcesId)) {
            return;
        }

        ensureFavoriteDataSources();

        _favDataSources.add(dataSourcesId);

        setFavoriteDataSources(_favDataSources);

        RevealDataCatalogItemManager.manager().notifyById(dataSourcesId, false);
    }

    public void removeFavoriteDataSource(String dataSourcesId) {
        // Mirrors removeFavoriteDashboard, but notifies the data catalog item manager instead.
        ArrayList favorites = getFavoriteDataSources();
        for (int index = 0; index < favorites.size(); index++) {
            String item = (String)favorites.get(index);
            if (item.equals(dataSourcesId)) {
                favorites.remove(index);

                setFavoriteDataSources(_favDataSources);

                RevealDataCatalogItemManager.manager().notifyById(dataSourcesId, false);
                break;
            }
        }
    }

    public boolean isFavoriteDataSource(String dataSourcesId) {
        ArrayList favorites = getFavoriteDataSources();
        for (int index = 0; index < favorites.size(); index++) {
            String item = (String)favorites.get(index);
            if (item.equals(dataSourcesId)) {
                return true;
            }
        }

        return false;
    }

    // Dashboard Builder Defaults
    public boolean setRevealAutoAddWidget(boolean value) {
        // Stored as a bool under its own key. The getter returns false when the key is unset.
        updateBoolValue(REVEAL_AUTO_ADD_WIDGET, value);

        return value;
    }

    public boolean getRevealAutoAddWidget() {
        return resolveBoolForKey(REVEAL_AUTO_ADD_WIDGET, false);
    }

    public EMDashboardEditorDefaultSettings setDashboardEditorDefaultSettings(EMDashboardEditorDefaultSettings defaultSettings) {
        // Keeps the given object as the cache and stores a JSON clone of it, or null when it is
        // cleared. It then calls updateWithDelay.
        _editorSettings = defaultSettings;

        setObjectProperty(REVEAL_DASHBOARD_EDITOR_DEFAULTS, _editorSettings == null ? null : _editorSettings.cloneJSON().getJSONObject());

        updateWithDelay();

        return defaultSettings;
    }

    public EMDashboardEditorDefaultSettings getDashboardEditorDefaultSettings() {
        // A stored value always wins, and each call builds a fresh settings object from a clone of
        // the stored JSON, replacing the cache. Only when nothing is stored does it reuse the
        // cache or create default settings.
        if (this.containsKey(REVEAL_DASHBOARD_EDITOR_DEFAULTS)) {
            CPJSONObject json = resolveJSONForKey(REVEAL_DASHBOARD_EDITOR_DEFAULTS);
            _editorSettings = new EMDashboardEditorDefaultSettings(json.cloneJSON());
        }
        else if (_editorSettings == null) {
            _editorSettings =  new EMDashboardEditorDefaultSettings();
        }

        return _editorSettings;
    }

    // Whitelabeling
    public EMBrandingInfo setCustomBrandingInfo(EMBrandingInfo brandingInfo) {
        // Same pattern as the editor defaults: the object is cached, a JSON clone or null is
        // stored, and a delayed update follows.
        _customBrandingInfo = brandingInfo;

        setObjectProperty(CUSTOM_BRANDING_INFO, _customBrandingInfo == null ? null : _customBrandingInfo.cloneJSON().getJSONObject());

        updateWithDelay();

        return brandingInfo;
    }

    public EMBrandingInfo getCustomBrandingInfo() {
        // Same lookup order as getDashboardEditorDefaultSettings: stored JSON first, then the
        // cache, then a new empty branding info.
        if (this.containsKey(CUSTOM_BRANDING_INFO)) {
            CPJSONObject json = resolveJSONForKey(CUSTOM_BRANDING_INFO);
            _customBrandingInfo = new EMBrandingInfo(json.cloneJSON());
        }
        else if (_customBrandingInfo == null) {
            _customBrandingInfo = new EMBrandingInfo();
        }

        return _customBrandingInfo;
    }

    // Custom Visualizations
    public ArrayList setRevealCustomVisualizations(ArrayList customViualizations) {
        // A null argument is ignored. Otherwise the list itself is cached, a copy is stored
        // through setObjectProperty, and a delayed update is requested.
        if (customViualizations != null) {
            _revealCustomVisualizations = customViualizations;

            ArrayList value = ArrayUtility.copyCPList(_revealCustomVisualizations);

            setObjectProperty(REVEAL_CUSTOM_VISUALIZATIONS, value);

            updateWithDelay();
        }

        return customViualizations;
    }

    public ArrayList getRevealCustomVisualizations() {
        // Whenever data is stored, each call replaces the cache with a new copy. Edits to a list
        // returned earlier therefore do not carry over to later calls.
        if (this.containsKey(REVEAL_CUSTOM_VISUALIZATIONS)) {
            ArrayList value = resolveListForKey(REVEAL_CUSTOM_VISUALIZATIONS);
            _revealCustomVisualizations = ArrayUtility.copyCPList(value);
        }
        else if (_revealCustomVisualizations == null) {
            _revealCustomVisualizations = new ArrayList();
        }

        return _revealCustomVisualizations;
    }

    // dashboard view
    public boolean setShowTooltips(boolean value) {
        updateBoolValue(REVEAL_SHOW_TOOLTIPS, value);

        return value;
    }

    public boolean getShowTooltips() {
        // Tooltips, crosshairs and gridlines each default to true when their key is unset.
        return resolveBoolForKey(REVEAL_SHOW_TOOLTIPS, true);
    }

    public boolean setShowCrosshairs(boolean value) {
        updateBoolValue(REVEAL_SHOW_CROSSHAIRS, value);

        return value;
    }

    public boolean getShowCrosshairs() {
        return resolveBoolForKey(REVEAL_SHOW_CROSSHAIRS, true);
    }

    public boolean setShowGridlines(boolean value) {
        updateBoolValue(REVEAL_SHOW_GRIDLINES, value);

        return value;
    }

    public boolean getShowGridlines() {
        return resolveBoolForKey(REVEAL_SHOW_GRIDLINES, true);
    }

    public boolean setMapUserPersonalProvider(boolean value) {
        updateBoolValue(REVEAL_ALWAYS_USE_PERSONAL_PROVIDER, value);

        return value;
    }

    public boolean getMapUserPersonalProvider() {
        // Also defaults to true when unset; unlike the other toggle keys, its key constant is
        // public.
        return resolveBoolForKey(REVEAL_ALWAYS_USE_PERSONAL_PROVIDER, true);
    }

    // MyAnalytics
    public String setMyAnalyticsLastPath(String path) {
        // Stored as a plain string under a literal key rather than one of the constants above.
        updateStringValue("malp", path);

        return path;
    }
    public String getMyAnalyticsLastPath() {
        return resolveStringForKey("malp");
    }
}
