/*
 * Models one level of a workspace's dashboard repository, either the root when the folder path is
 * null or a folder, and walks a list of path parts during navigation. For each folder part it
 * creates a child item, and for each dashboard or dashboard-link part it opens or reuses a
 * full-screen modal popup. Static helpers build path parts from a prefix, an id and URL-encoded
 * JSON parameters, and parse those parts back. Three static maps, shared by every instance, track
 * open popups: dashboard id to popup ids, path index to linked popup id, and popup id to view
 * controller. ensureRegistriesUpdated and closeAllOpenDashboards prune these maps as the path
 * changes. A folder title that titleForPath cannot supply is fetched through reveal-file
 * notifications, and that registration is released on success, on failure or on unload.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RPTeamDashboardsNavigationViewItem extends EMTeamDashboardsNavigationViewItem implements EMRevealFileDelegate {

    /**
     * Marks a part added by a data provider; resolveDashboardNavigation logs an analytics event
     * for such a part and pops it from the navigator path.
     */
    public static String addedProviderPrefix = "np~";
    /**
     * createFolderPathFromId prepends this prefix and resolveFolderIdentifier strips it, so "f~"
     * plus "abc" gives "f~abc", which resolves back to "abc".
     */
    public static String folderPathIdentifer = "f~";
    /**
     * Returned by getPath for the root item, whose _path is null.
     */
    public static String rootPath = "mystuff";
    /**
     * Item for the next folder part; resetCurrentChild unloads it whenever navigation moves to a
     * different part.
     */
    RPTeamDashboardsNavigationViewItem _child;
    private boolean _isInModal;
    /**
     * Id of the file whose reference was added on the first title delivery; unload releases that
     * reference and clears this field.
     */
    String _regDocId;
    RPRepoViewMode _repoViewMode;
    String _path;
    String _title;
    /**
     * Notification handle, non-null only while a title request is pending, so it also serves as
     * the guard in unregister.
     */
    String _regId;
    /**
     * Dashboard id to an ArrayList of popup ids, newest last, created lazily on the first
     * registration. A key is removed as soon as its list would be empty, so any list still in the
     * map holds at least one id.
     */
    static HashMap _openDashboardsRegistry;
    // Linked dashboards are keyed by the path index they were opened at.
    static HashMap _openLinkedDashboardRegistry;
    /**
     * Popup id to its DashboardViewController for both registries; resolveDashboardNavigation uses
     * it to hand an already open controller the new navigation item.
     */
    static HashMap _openVCByPopupId;

    public static String createFolderPathFromId(String _id) {
        return folderPathIdentifer + _id;
    }

    public static String createDashboardPathFromId(String _id, DashboardViewParameters _parameters) {
        return createURLWithParams(dashboardPathIdentifer, _id, _parameters);
    }

    public static String createDashboardLinkPathFromId(String _id, DashboardViewParameters _parameters) {
        return createURLWithParams(dashboardLinkingPathIdentifer, _id, _parameters);
    }

    /**
     * Appends the id only when it is non-null. When parameters are given, it then appends
     * dashboardParameterIdentifier and the URI-encoded JSON of the parameters, which
     * resolveDashboardParameters decodes back.
     */
    private static String createURLWithParams(String pathIdentifier, String _id, DashboardViewParameters _parameters) {
        String result = pathIdentifier;
        if (_id != null) {
            result = result + _id;
        }
        if (_parameters != null) {
            String jsonString = CPJSONObject.createFromJSONObject(_parameters.toJson()).convertToString();
            result = result + dashboardParameterIdentifier + NativeStringUtility.encodeURIPath(jsonString);
        }
        return result;
    }

    /**
     * Drops the dashboard prefix, then cuts the string at any parameter marker, leaving only the
     * id.
     */
    public static String resolveDashboardIdentifier(String _part) {
        String result = NativeStringUtility.substring(_part, dashboardPathIdentifer.length(), _part.length() - dashboardPathIdentifer.length());
        return cleanParameters(result);
    }

    /**
     * Keeps the text before the first parameter marker; a string without the marker is returned
     * unchanged.
     */
    public static String cleanParameters(String result) {
        int paramIndex = NativeStringUtility.indexOf(result, dashboardParameterIdentifier);
        if (paramIndex >= 0) {
            result = NativeStringUtility.substring(result, 0, paramIndex);
        }
        return result;
    }

    /**
     * Takes the text from the marker to the end, strips the marker, URL-decodes the rest and
     * parses it as JSON. Returns null when the part has no marker.
     */
    public static DashboardViewParameters resolveDashboardParameters(String _part) {
        int indexOf = NativeStringUtility.indexOf(_part, dashboardParameterIdentifier);
        if (indexOf >= 0) {
            String parameterString = resolveDashboardParameterIdentifier(NativeStringUtility.substring(_part, indexOf, _part.length() - indexOf));
            parameterString = NativeRequestUtility.utility().uRLDecodeString(parameterString);
            CPJSONObject jsonString = CPJSONObject.createFromString(parameterString);
            return DashboardViewParameters.fromJson(jsonString.getJSONObject());
        }
        return null;
    }

    public static String resolveDashboardLinkIdentifier(String _part) {
        String result = NativeStringUtility.substring(_part, dashboardLinkingPathIdentifer.length(), _part.length() - dashboardLinkingPathIdentifer.length());
        return cleanParameters(result);
    }

    /**
     * Expects _part to begin with the marker, since it drops exactly that many leading characters.
     */
    public static String resolveDashboardParameterIdentifier(String _part) {
        return NativeStringUtility.substring(_part, dashboardParameterIdentifier.length(), _part.length() - dashboardParameterIdentifier.length());
    }

    public static String resolveFolderIdentifier(String _part) {
        return NativeStringUtility.substring(_part, folderPathIdentifer.length(), _part.length() - folderPathIdentifer.length());
    }

    public static String resolveProviderIdentifier(String _part) {
        return NativeStringUtility.substring(_part, addedProviderPrefix.length(), _part.length() - addedProviderPrefix.length());
    }

    /**
     * A null or empty part counts as a folder, so it returns true.
     */
    public static boolean isFolder(String _part) {
        if (_part != null && _part.length() != 0) {
            return NativeStringUtility.startsWith(_part, folderPathIdentifer);
        }
        return true;
    }

    /**
     * As with isFolder, a null or empty part returns true.
     */
    public static boolean isProviderResponse(String _part) {
        if (_part != null && _part.length() != 0) {
            return NativeStringUtility.startsWith(_part, addedProviderPrefix);
        }
        return true;
    }

    /**
     * Opening the same dashboard twice appends a second popup id, so its list then holds two
     * entries and isDashboardOpen returns the newer one.
     */
    public static void registerOpenDashboard(String dashboardId, DashboardViewController dvc, String popupId) {
        if (_openDashboardsRegistry == null) {
            _openDashboardsRegistry = new HashMap<String, ArrayList<String>>();
        }
        if (_openVCByPopupId == null) {
            _openVCByPopupId = new HashMap<String, DashboardViewController>();
        }
        _openVCByPopupId.put(popupId, dvc);
        if (!NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardId)) {
            _openDashboardsRegistry.put(dashboardId, new ArrayList<String>());
        }
        ((ArrayList<String>) _openDashboardsRegistry.get(dashboardId)).add(popupId);
    }

    /**
     * Counts only regular dashboards; linked dashboards are not considered.
     */
    public static boolean hasDashboardOpen() {
        return _openDashboardsRegistry != null && _openDashboardsRegistry.size() > 0;
    }

    /**
     * Returns the newest popup id for the dashboard, or null when it has no entry.
     */
    public static String isDashboardOpen(String dashboardId) {
        String result = null;
        if (_openDashboardsRegistry != null && NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardId)) {
            ArrayList<String> instances = (ArrayList<String>) _openDashboardsRegistry.get(dashboardId);
            result = (String) instances.get(instances.size() - 1);
        }
        return result;
    }

    /**
     * Removes only the newest popup id and its controller mapping, and drops the key once the list
     * is empty. The popup itself is not closed here.
     */
    public static void unregisterOpenDashboard(String dashboardId) {
        if (_openDashboardsRegistry != null && NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardId)) {
            ArrayList<String> instances = (ArrayList<String>) _openDashboardsRegistry.get(dashboardId);
            String popupId = (String) instances.get(instances.size() - 1);
            NativeDictionaryUtility.removeValue(_openVCByPopupId, popupId);
            if (instances.size() > 0) {
                instances.remove(instances.size() - 1);
            }
            if (instances.size() == 0) {
                NativeDictionaryUtility.removeValue(_openDashboardsRegistry, dashboardId);
            }
        }
    }

    /**
     * Linked popups are closed first, then every popup of every regular dashboard. Each closed
     * popup also loses its controller mapping, and both registries are cleared at the end.
     */
    public static void closeAllOpenDashboards() {
        int i;
        if (_openLinkedDashboardRegistry != null) {
            ArrayList<String> registryIds = NativeDictionaryUtility.getKeys(_openLinkedDashboardRegistry);
            for (i = registryIds.size() - 1; i >= 0; i--) {
                String formerDashboardId = (String) registryIds.get(i);
                if (NativeDictionaryUtility.containsKey(_openLinkedDashboardRegistry, formerDashboardId)) {
                    String popupId = (String) _openLinkedDashboardRegistry.get(formerDashboardId);
                    NativeDictionaryUtility.removeValue(_openVCByPopupId, popupId);
                    CPPopupManager.closePopup(popupId, false);
                }
            }
            _openLinkedDashboardRegistry.clear();
        }
        if (_openDashboardsRegistry != null) {
            ArrayList<String> keys = NativeDictionaryUtility.getKeys(_openDashboardsRegistry);
            for (i = keys.size() - 1; i >= 0; i--) {
                String formerDashboardId2 = (String) keys.get(i);
                if (NativeDictionaryUtility.containsKey(_openDashboardsRegistry, formerDashboardId2)) {
                    ArrayList<String> instances = (ArrayList) _openDashboardsRegistry.get((String) keys.get(i));
                    for (int j = 0; j < instances.size(); j++) {
                        String popupId2 = (String) instances.get(j);
                        NativeDictionaryUtility.removeValue(_openVCByPopupId, popupId2);
                        CPPopupManager.closePopup(popupId2, false);
                    }
                }
            }
            _openDashboardsRegistry.clear();
        }
    }


    /**
     * Keys are the index as a string, so registering again at the same index replaces the stored
     * popup id.
     */
    public static void registerOpenLinkedDashboard(int componentIndex, DashboardViewController dvc, String popupId) {
        if (_openLinkedDashboardRegistry == null) {
            _openLinkedDashboardRegistry = new HashMap<String, String>();
        }
        if (_openVCByPopupId == null) {
            _openVCByPopupId = new HashMap<String, DashboardViewController>();
        }
        _openVCByPopupId.put(popupId, dvc);
        _openLinkedDashboardRegistry.put(Integer.toString(componentIndex), popupId);
    }

    public static String isLinkedDashboardOpen(int componentIndex) {
        String result = null;
        if (_openLinkedDashboardRegistry != null && NativeDictionaryUtility.containsKey(_openLinkedDashboardRegistry, Integer.toString(componentIndex))) {
            result = (String) _openLinkedDashboardRegistry.get(Integer.toString(componentIndex));
        }
        return result;
    }

    /**
     * Drops the map entries for the index without closing the popup.
     */
    public static void unregisterLinkedOpenDashboard(int componentIndex) {
        String popupId;
        if (_openLinkedDashboardRegistry != null) {
            String dashboardId = Integer.toString(componentIndex);
            if (_openLinkedDashboardRegistry.containsKey(dashboardId)) {
                popupId = (String) _openLinkedDashboardRegistry.get(dashboardId);
                NativeDictionaryUtility.removeValue(_openVCByPopupId, popupId);
                NativeDictionaryUtility.removeValue(_openLinkedDashboardRegistry, dashboardId);
            }
        }
    }

    protected boolean getSupportsAdding() {
        return true;
    }

    protected RPRepoViewMode getRepoViewMode() {
        return _repoViewMode;
    }

    /**
     * The root item (null folderId) skips the title lookup because getTitle localizes its title.
     * Other items strip the folder prefix to get an identifier; when no title is known for it,
     * they register this item for notifications.
     */
    public RPTeamDashboardsNavigationViewItem(String workspaceId, String folderId, RPRepoViewMode viewMode) {
        super(workspaceId);
        _repoViewMode = viewMode;
        _path = folderId;
        if (_path != null && !getIsSharedWith()) {
            String identifier = resolveIdentifier();
            _title = titleForPath(identifier);
            if (_title == null) {
                _regId = EMRevealFileManager.registerForNotifications(identifier, this);
            }
        }
    }

    /**
     * The reference is added only on the first delivery, so unload releases a single reference.
     * After recording the title and notifying listeners, the pending registration is ended.
     */
    public void revealFileReceived(EMRevealFile file, boolean iAmAware) {
        if (_regDocId == null) {
            _regDocId = file.getIdentifier();
            EMRevealFileManager.manager().addRef(file, false);
        }
        registerTitle(file.getIdentifier(), file.getName());
        _title = file.getName();
        notifyTitleReady();
        unregister();
    }

    /**
     * Called from success, failure and unload; the _regId guard makes the unregistration happen at
     * most once.
     */
    private void unregister() {
        if (_regId != null) {
            EMRevealFileManager.unregisterNotifications(_regId, resolveIdentifier());
            _regId = null;
        }
    }

    public void revealFileRequestFailed(String identifier, CloudError error) {
        errorGettingTitle();
        unregister();
    }

    /**
     * The base unload runs first, then any pending notification is cancelled, then the file
     * reference taken in revealFileReceived is released.
     */
    public void unload() {
        super.unload();
        unregister();
        if (_regDocId != null) {
            EMRevealFileManager.manager().removeReference(_regDocId);
            _regDocId = null;
        }
    }

    public void revealFileRemoved(String identifier) {
    }

    private void errorGettingTitle() {
        notifyTileFailed();
    }

    /**
     * Removes every occurrence of the folder prefix, so "f~abc" becomes "abc"; returns null for
     * the root item.
     */
    protected String resolveIdentifier() {
        if (_path == null) {
            return null;
        }
        return NativeStringUtility.replace(_path, folderPathIdentifer, "");
    }

    /**
     * For the root, returns the repository id of the workspace found for the group, or "mystuff"
     * when there is no group id or no workspace. Folders return their stripped identifier.
     */
    public String getUniqueIdentifier() {
        if (_path == null) {
            if (getGroupId() != null) {
                EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(getGroupId());
                if (workspace != null) {
                    return EMRevealFileManager.manager().resolveRepoId(workspace);
                }
            }
            return getPath();
        }
        return resolveIdentifier();
    }

    public String getPath() {
        return _path == null ? rootPath : _path;
    }

    /**
     * Returns "repository" for the root; otherwise it returns "dashboard" or "folder" according to
     * the path prefix.
     */
    public String getAnalyticsPath() {
        if (_path == null) {
            return "repository";
        }
        if (isDashboard(getPath())) {
            return "dashboard";
        }
        return "folder";
    }

    public String getTitle() {
        if (_path == null) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
        }
        return _title;
    }

    /**
     * With data catalogs enabled, copy/move and save modes get a list view, and other modes get a
     * dashboard view that is folder-specific when the identifier is a folder. Without data
     * catalogs, a repository navigator is built with the current mode.
     */
    public EMPrimaryNavigationViewBase createDisplayView() {
        if (EMFeaturesUtility.dataCatalogsEnabled()) {
            if (_repoViewMode == RPRepoViewMode.COPY_MOVE || _repoViewMode == RPRepoViewMode.SAVE) {
                return new RevealListsNavigationView(getGroupId(), this);
            }
            String identifier = resolveIdentifier();
            if (EMRevealFileManager.isFolder(identifier)) {
                return new RevealDashboardNavigationViewBase(getGroupId(), this, null, null, identifier, null);
            }
            return new RevealDashboardNavigationViewBase(getGroupId(), this, null);
        }
        return new RPDashboardRepositoryNavigatorView(getGroupId(), resolveIdentifier(), this, _repoViewMode);
    }

    /**
     * Strips the dashboard prefix and parameters, or the folder prefix; a null part is returned as
     * null.
     */
    public String resolveIdFromPart(String _part) {
        String newPart = _part;
        if (newPart != null) {
            if (isDashboard(newPart)) {
                newPart = resolveDashboardIdentifier(newPart);
            } else if (isFolder(newPart)) {
                newPart = resolveFolderIdentifier(newPart);
            }
        }
        return newPart;
    }

    public String getDocumentId() {
        return resolveIdFromPart(_path);
    }

    public boolean setIsInModal(boolean value) {
        _isInModal = value;
        return _isInModal;
    }

    public boolean getIsInModal() {
        return _isInModal;
    }

    /**
     * Walks the parts recursively, one index per item, and always returns true; while the item is
     * modal nothing changes. For example, with parts "f~a","f~b", the root creates a child for
     * "f~a", which creates one for "f~b"; that child, called at index 2, is past the end and
     * resets its own child.
     */
    public boolean navigateTo(int partsIndex, ArrayList parts) {
        if (getIsInModal()) {
            return true;
        }
        String _part;
        if (partsIndex < parts.size()) {
            _part = (String) parts.get(partsIndex);
            // Pruning runs before this part is opened. A dashboard named anywhere in parts and a
            // linked dashboard at this index both survive it.
            if (_repoViewMode == RPRepoViewMode.VIEW && partsIndex + 1 == parts.size()) {
                ensureRegistriesUpdated(parts, partsIndex);
            }
            // An unchanged child is kept, so renavigating the same path neither rebuilds items nor
            // reopens popups.
            if (this._child == null || !_child.getPath().equals(_part)) {
                resetCurrentChild();
                if (isFolder(_part)) {
                    // With data catalogs enabled no folder child is created, so the walk continues
                    // on this same item at the next index.
                    if (!EMFeaturesUtility.dataCatalogsEnabled()) {
                        this._child = new RPTeamDashboardsNavigationViewItem(getGroupId(), _part, _repoViewMode);
                    }
                } else if (isDashboard(_part) || isDashboardLink(_part)) {
                    String pathSet = resolveDashboardNavigation(partsIndex, parts, getGroupId(), this);
                    if (pathSet != null) {
                        notifyChildPathChanged(pathSet);
                    }
                }
            }
            if (this._child == null) {
                navigateTo(partsIndex + 1, parts);
            } else {
                // Uses the folder id of this part as the navigation id, for example "a" for "f~a".
                setNavigationId(resolveFolderIdentifier(_part));
                _child.navigateTo(partsIndex + 1, parts);
            }
        } else {
            // Reached one step past the last part; in view mode, linked dashboards registered
            // beyond the path's length are closed.
            if (_repoViewMode == RPRepoViewMode.VIEW && partsIndex == parts.size()) {
                ensureRegistriesUpdated(parts, partsIndex);
            }
            resetCurrentChild();
        }
        return true;
    }

    /**
     * Unloading the child releases its notification registration and file reference before it is
     * dropped.
     */
    public void resetCurrentChild() {
        super.resetCurrentChild();
        if (_child != null) {
            _child.unload();
            _child = null;
        }
    }

    // Closes dashboards no longer in the path and linked dashboards opened deeper than partsIndex.
    public static void ensureRegistriesUpdated(ArrayList<String> parts, int partsIndex) {
        int i;
        String dashboardId;
        // A dashboard stays open when any part at any index is a dashboard part with its id.
        // Otherwise all its popups are closed, their controller mappings are removed and its key
        // is dropped.
        if (_openDashboardsRegistry != null) {
            ArrayList<String> dashboardIds = NativeDictionaryUtility.getKeys(_openDashboardsRegistry);
            for (i = dashboardIds.size() - 1; i >= 0; i--) {
                dashboardId = (String) dashboardIds.get(i);
                boolean foundDa = false;
                for (int j = 0; j < parts.size(); j++) {
                    String part = (String) parts.get(j);
                    if (isDashboard(part) && resolveDashboardIdentifier(part).equals(dashboardId)) {
                        foundDa = true;
                        break;
                    }
                }
                if (!foundDa) {
                    ArrayList<String> popups = (ArrayList) _openDashboardsRegistry.get(dashboardId);
                    for (int k = 0; k < popups.size(); k++) {
                        String popupId = (String) popups.get(k);
                        NativeDictionaryUtility.removeValue(_openVCByPopupId, popupId);
                        CPPopupManager.closePopup(popupId, false);
                    }
                    NativeDictionaryUtility.removeValue(_openDashboardsRegistry, dashboardId);
                }
            }
        }
        // Linked entries are compared by index only. With partsIndex 2, a linked dashboard
        // registered at index 3 is closed and one at index 2 stays open.
        if (_openLinkedDashboardRegistry != null) {
            ArrayList<String> linkedDashboardIds = NativeDictionaryUtility.getKeys(_openLinkedDashboardRegistry);
            for (i = linkedDashboardIds.size() - 1; i >= 0; i--) {
                dashboardId = (String) linkedDashboardIds.get(i);
                int index = NativeDataLayerUtility.toInt(dashboardId, -1);
                if (index > partsIndex) {
                    String linkedPopupId = (String) _openLinkedDashboardRegistry.get(dashboardId);
                    NativeDictionaryUtility.removeValue(_openVCByPopupId, linkedPopupId);
                    CPPopupManager.closePopup(linkedPopupId, false);
                    NativeDictionaryUtility.removeValue(_openLinkedDashboardRegistry, dashboardId);
                }
            }
        }
    }

    public EMPrimaryNavigationViewItem getChild() {
        return _child;
    }

    public String getDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    public boolean getIsSharedWith() {
        return false;
    }

    /**
     * Resolves the part at partsIndex, then scans every part to collect folder ids: folder parts
     * lose their prefix and repository parts are kept as they are. Provider parts log an event and
     * pop a path part. Returns the resolved part, which navigateTo reports as the child path.
     */
    public static String resolveDashboardNavigation(int partsIndex, ArrayList<String> parts, String groupId, EMPrimaryNavigationViewItem caller) {
        String folderPath = EMManager.resolveActualPart((String) parts.get(partsIndex));
        ArrayList<String> folderIds = new ArrayList();
        for (int k = 0; k < parts.size(); k++) {
            String folderPart = EMManager.resolveActualPart((String) parts.get(k));
            if (isFolder(folderPart)) {
                folderIds.add(resolveFolderIdentifier(folderPart));
            } else if (EMRevealFileManager.isRepo(folderPart)) {
                folderIds.add(folderPart);
            } else if (isProviderResponse(folderPart)) {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdded, resolveProviderIdentifier(folderPart));
                CPNavigatorManager.popPathPart(false);
            }
        }
        // Linked dashboards are looked up by their path index, and regular ones by dashboard id.
        boolean isLinking = NativeStringUtility.startsWith(folderPath, dashboardLinkingPathIdentifer);
        String dashboardId = isLinking ? resolveDashboardLinkIdentifier(folderPath) : resolveDashboardIdentifier(folderPath);
        String popupId = isLinking ? isLinkedDashboardOpen(partsIndex) : isDashboardOpen(dashboardId);
        DashboardViewParameters parameters = resolveDashboardParameters(folderPath);
        boolean isNewDashboard = dashboardId.equals(newDashboardId);
        if (popupId == null) {
            DashboardViewController dvc;
            // A link part must carry parameters, since their workspaceId is read to build the
            // controller.
            if (isLinking) {
                dvc = new LinkedDashboardViewController(parameters.workspaceId, folderIds, dashboardId, parameters, partsIndex, caller);
            } else {
                // Every open dashboard, including linked ones, is closed first, so at most one
                // regular dashboard stays registered after this path.
                closeAllOpenDashboards();
                dvc = new DashboardViewController(groupId, folderIds, dashboardId, null, parameters, caller);
            }
            dvc.setUrl(folderPath);
            popupId = CPPopupManager.showFullScreenModalDialog(EMUtility.getRootView(), dvc, false);
            if (isLinking) {
                registerOpenLinkedDashboard(partsIndex, dvc, popupId);
            } else {
                registerOpenDashboard(dashboardId, dvc, popupId);
            }
        } else if (NativeDictionaryUtility.containsKey(_openVCByPopupId, popupId)) {
            DashboardViewController dvc1 = (DashboardViewController) _openVCByPopupId.get(popupId);
            dvc1.updateNavItem(caller);
        }
        return folderPath;
    }

    /**
     * Joins the parts after partsIndex with "/" and no trailing slash, so parts a,b,c at index 0
     * give "b/c"; at the last index the result is empty.
     */
    public static String gatherChildParts(int partsIndex, ArrayList<String> parts) {
        String result = "";
        int k = partsIndex + 1;
        int countParts2 = parts.size();
        while (k < countParts2) {
            result = result + ((String) parts.get(k));
            k++;
            if (k < parts.size()) {
                result = result + "/";
            }
        }
        return result;
    }
}
