/*
 * Builds a picker tab's item list in loadItems in a fixed order: subclass top-level items, an
 * optional "available to me" item, a locations section and a filters section, with separators
 * between non-empty parts and an empty-state item when all are empty. Locations come from a
 * suggested group, the user file, the user's org and custom locations saved in personal user state
 * under a key the subclass supplies. Subclasses supply the content through the abstract hooks.
 * Custom locations are cached in _customLocations on first use; choosing locations in the picker
 * or clearing one rewrites that list, stores it and calls loadItems again to rebuild the whole
 * tab.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMPickerNavigationTabItemBase extends EMModalNavigationTabItemBase {
    
    /**
     * Sub-item type tags passed to every filter item and location item, so the two sections stay
     * distinct.
     */
    private static String filterSubItemType = "2";
    private static String locationSubItemType = "1";
    
    /**
     * Cached group ids of custom locations. Stays null until ensureCustomLocations finds saved
     * ones or addLocations creates the list.
     */
    ArrayList _customLocations;
    String _suggestedGroupId;
    /**
     * Becomes true at the end of the first loadItems, so later reloads never auto-expand a
     * location container.
     */
    boolean _hasLoadedItemsAlready;
    
    public EMPickerNavigationTabItemBase(String contextId, String suggestedGroupId) {
        super(contextId);
        _suggestedGroupId = suggestedGroupId;
    }
    
    protected String getSuggestedGroupId() {
        return _suggestedGroupId;
    }

    @Override 
    public boolean getAlwaysDisplaySectionHeaders() {
        return true; //Picker Tabs always want their section headers
    }
    
    @Override
    public void loadItems() {
        ArrayList items = new ArrayList();;
        ArrayList locationItems;
        String noGroupKey = EMPrimaryNavigationSubitem.noGroupKey;
        // The no-group key is passed to the subclass so top-level items are not placed under any
        // group.
        addTopLevelSubItems(items, noGroupKey);
        
        EMPrimaryNavigationSubitem subItem = createAvailableToMeItem(noGroupKey);
        
        if (subItem != null) {
            items.add(subItem);
        }
        
        if (getSupportsLocationItems()) {
            locationItems = new ArrayList();
            // The last argument is true only on the first load when nothing came before the
            // locations. For example, on a first load with no top-level items and a null
            // available-to-me item, the first location container added is opened.
            addLocationItems(locationItems, NativeEMLocalizeUtil.localize(EMLocalizationKeys.locations), locationSubItemType, (items.size() == 0 && !_hasLoadedItemsAlready));
            // A separator is added only when both the items above and the new section are
            // non-empty, so the list never starts or ends with one.
            if (items.size() > 0 && locationItems.size() > 0) {
                items.add(EMPrimaryNavigationSubitem.createSeparator(getContextId()));
            }
            ArrayUtility.addToCPReadOnlyList(items, locationItems); 
        }
        
        ArrayList filterItems = new ArrayList();
        addFilterItems(filterItems, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters), filterSubItemType);
        if (items.size() > 0 && filterItems.size() > 0) {
            items.add(EMPrimaryNavigationSubitem.createSeparator(getContextId()));
        }
        ArrayUtility.addToCPReadOnlyList(items, filterItems);
        
        // An empty list is replaced by one empty-state item with the "no workspaces" text, so the
        // tab never shows blank.
        if (items.size() == 0) {
            items.add(new EMPrimaryNavigationSubitem(getContextId(), null, new EMEmptyStateNavigationViewItem(getContextId(), getPath(), null, true, null, null, EMTeamManager.manager(getContextId()).resolveStringForType(EMLocalizationKeys.noWorkspaces, false, true), null, null), null, noGroupKey));
        }
        
        // Set before setItems so that any reload started from the new items already sees the flag.
        _hasLoadedItemsAlready = true;
        setItems(items);
    }
    
    protected abstract void addTopLevelSubItems(ArrayList items, String groupId);
    protected abstract EMPrimaryNavigationSubitem createAvailableToMeItem(String groupId);
    
    protected boolean getSupportsLocationItems() {
        return true;
    }
    
    protected void addLocationItems(ArrayList array, String locationsStr, String locationType, boolean hasNoItems) {
        
        // Acts as a one-shot token: while true, the next container created is opened, and it
        // becomes false once any item is added.
        boolean hasExpandedLocationItem = hasNoItems;
        
        EMPrimaryNavigationSubitem suggestedSubItem = null;
        EMWorkspaceBase suggestedGroup = null;
        
        // The suggested group is skipped when it is null, the user's own id, or an org, because
        // the user file and the org get their own entries below.
        if (_suggestedGroupId != null && !CPStringUtility.areStringsEqual(_suggestedGroupId, EMUserFileManager.userId(getContextId())) && !DocumentLink.isOrg(EMManager.docTypeForDocId(getContextId(), _suggestedGroupId))) {
            suggestedGroup = resolveWorkspace(_suggestedGroupId);
            // The suggested item is built here so it can take the expand token, but it is appended
            // only after the user file and org items.
            suggestedSubItem = createLocationItem(suggestedGroup, getWorkspaceCloseIcon(), getWorkspaceOpenIcon(), locationsStr, locationType, hasExpandedLocationItem);
            // The token is cleared even when the suggested workspace yields no item.
            hasExpandedLocationItem = false;
        }
        
        if (getSupportsItemsFromUserFile()) {
            hasExpandedLocationItem = addItemsForWorkspace(EMUserFileManager.getUserFile(getContextId()), array, getWorkspaceCloseIcon(), getWorkspaceOpenIcon(), false, locationsStr, locationType, hasExpandedLocationItem);
        }
        // The org entry is always attempted. It is resolved through the org manager from the org
        // id stored for the user.
        hasExpandedLocationItem = addItemsForWorkspace((EMOrg)EMOrgManager.manager(getContextId()).resolveDocumentById(EMUserFile.resolveOrgId(getContextId())), array, getWorkspaceCloseIcon(), getWorkspaceOpenIcon(), false, locationsStr, locationType, hasExpandedLocationItem);
    
        
      
        if (suggestedSubItem != null) {
            // Passes the original hasNoItems value rather than the token, and the returned flag is
            // ignored.
            addLocationItem(suggestedSubItem, suggestedGroup, array, false, hasNoItems);
        }
        
        ensureCustomLocations();
        if (_customLocations != null) {
            int len = _customLocations.size();            
            String currId;
            
            for(int i = 0; i < len; i++) {
                currId = (String)_customLocations.get(i);
                // Entries that are null, equal to the suggested group (already listed), or orgs
                // are skipped.
                if (currId != null && !CPStringUtility.areStringsEqual(currId, _suggestedGroupId) && !DocumentLink.isOrg(EMManager.docTypeForDocId(getContextId(), currId))) {
                    // isCustom true gives the entry a clear icon and an action that removes it
                    // from the saved list.
                    hasExpandedLocationItem = addItemsForWorkspace(resolveWorkspace(currId), array, getWorkspaceCloseIcon(), getWorkspaceOpenIcon(), true, locationsStr, locationType, hasExpandedLocationItem);
                }                
            }
        }

        // With no locations, an empty-state row and an "add" row are shown. Otherwise a single
        // "and more locations" row is appended. Both rows open the location picker anchored on the
        // view passed to the block.
        if (array.size() == 0) {
            array.add(new EMPrimaryNavigationSubitem(getContextId(), null, new EMEmptyStateNavigationViewItem(getContextId(), getPath(), null, true, null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noLocations), null, null), locationsStr, locationType));
            array.add(EMPrimaryNavigationSubitem.createAddStateItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), locationsStr, locationType, new ObjectBlock() { public void invoke(Object param) { showLocationPicker((CPViewBase)param); } }));
        } else {
            array.add(EMPrimaryNavigationSubitem.createAddStateItemWithIcon(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickerAndMoreLocations), locationsStr, locationType, new ObjectBlock() { public void invoke(Object param) { showLocationPicker((CPViewBase)param); } }));
        }
    }
    
    /**
     * Returns null for a null workspace, for a workspace whose list ids give no view items, or
     * when the single-list view item is null. Callers treat null as "nothing to add".
     */
    private EMPrimaryNavigationSubitem createLocationItem(EMWorkspaceBase workspace, PathIcon collapsedIcon, PathIcon expandedIcon, String sectionTitle, String subItemType, boolean isExpandedLocationItem) {
        if (workspace != null) {
            if (getSupportsListUnderWokspaces()) {
                ArrayList listItems = createWorkspaceBaseNavItems(workspace);
                if (listItems != null && listItems.size() > 0) {
                    //add the collapsable container item
                    EMPrimaryNavigationSubitem expandCollapseContainerItem = createExpandableSubItem(workspace, listItems, sectionTitle, collapsedIcon, expandedIcon, subItemType);
                    if (isExpandedLocationItem) {
                        // Only ever opens the container. createExpandableSubItem has already set
                        // the collapsed state from whether this is the suggested group.
                        expandCollapseContainerItem.setIsCollapsed(false);
                    }
                    return expandCollapseContainerItem;
                }
            } else { //just display a single list
                // In single-list mode the subclass gets a null list id and returns one entry for
                // the whole workspace.
                EMPrimaryNavigationViewItem listNavItem = createViewItemForList(workspace, null);
                if (listNavItem != null) {
                    return new EMPrimaryNavigationSubitem(getContextId(), null, listNavItem, sectionTitle, subItemType);
                }
            }
        }
        return null;
    }
    
    /**
     * Returns false once an item is added, which consumes the expand token. If nothing is added,
     * the incoming token is passed through unchanged.
     */
    private boolean addLocationItem(EMPrimaryNavigationSubitem item, EMWorkspaceBase workspace, ArrayList array, boolean isCustom, boolean isExpandedLocationItem) {
        if (item != null) {
            if (isCustom) {
                // Copied into a final local so the removal block keeps the id after the method
                // returns.
                final String wsId = workspace.getIdentifier();
                item.setCustomOverflowIcon(EMIcons.icons().getClearElementIcon(getContextId()));
                item.setAction(new ObjectBlock() { public void invoke(Object param) { removeCustomLocation(wsId); } });
            }
            array.add(item);
            return false;
        }
        return isExpandedLocationItem;
        
    }
    
    private boolean addItemsForWorkspace(EMWorkspaceBase workspace, ArrayList array, PathIcon collapsedIcon, PathIcon expandedIcon, boolean isCustom, String sectionTitle, String subItemType, boolean isExpandedLocationItem) {
        EMPrimaryNavigationSubitem item = createLocationItem(workspace, collapsedIcon, expandedIcon, sectionTitle, subItemType, isExpandedLocationItem);
        return addLocationItem(item, workspace, array, isCustom, isExpandedLocationItem);
    }
    
    /**
     * Returns null when no manager matches the id. The cast assumes the resolved document is a
     * workspace.
     */
    private EMWorkspaceBase resolveWorkspace(String workspaceId) {
        EMLinkedDocumentManager man = EMManager.managerByDocIdWithSuffix(getContextId(), workspaceId);
        if (man != null) {
            return (EMWorkspaceBase)man.resolveDocumentById(workspaceId);
        }
        return null;
    }
    
    protected abstract void addFilterItems(ArrayList items, String sectionTitle, String subItemType);
    
    /**
     * Maps each list id to a view item and drops null results. It returns null when there are no
     * ids, and an empty list when every id yields null; createLocationItem rejects both.
     */
    private ArrayList createWorkspaceBaseNavItems(EMWorkspaceBase workspaceItem) {
        ArrayList listIds = resolveListIdsForWorkspace(workspaceItem);
        
        if (listIds != null && listIds.size() > 0) {
            ArrayList items = new ArrayList();
            EMPrimaryNavigationViewItem listNavItem;
            String currId;
            int len = listIds.size();
            for (int i = 0; i < len; i++) {
                currId = (String)listIds.get(i);
                listNavItem = createViewItemForList(workspaceItem, currId);
                if (listNavItem != null) {
                    items.add(listNavItem);
                }
            }
       
            return items;
        }
        
        return null;
    }
    
    protected abstract ArrayList resolveListIdsForWorkspace(EMWorkspaceBase workspaceBase); 
    
    protected abstract EMPrimaryNavigationViewItem createViewItemForList(EMWorkspaceBase workspaceItem, String listId);
    
    protected abstract boolean getSupportsItemsFromUserFile();

    abstract protected String getLocationPrefixUserStateKey();
    
    
    protected PathIcon getWorkspaceOpenIcon() {
        return EMIcons.icons().getParentWorkspaceOpenIcon(getContextId());
    }
    
    protected PathIcon getWorkspaceCloseIcon() {
        return EMIcons.icons().getParentWorkspaceCloseIcon(getContextId());
    }

 
    protected abstract String resolveAltNameForUser();
    
    protected abstract boolean getSupportsListUnderWokspaces();
    
    /**
     * Opens the team picker pre-filled with the current custom locations. On confirm, addLocations
     * replaces the saved list with the selection.
     */
    private void showLocationPicker(CPViewBase anchor) {
        ArrayList selectedItems = new ArrayList();
        ArrayList topLevelGroupIds = new ArrayList();
        String orgId = EMUserFile.resolveOrgId(getContextId());
        
        if (orgId != null) {
            topLevelGroupIds.add(orgId);
        }
        
        if (_suggestedGroupId != null && !CPStringUtility.areStringsEqual(_suggestedGroupId, EMUserFileManager.userId(getContextId()))) {
            topLevelGroupIds.add(_suggestedGroupId);
        }
        
        ensureCustomLocations();
        
        if (_customLocations != null) {
            // Copies into a separate list so the picker's selection does not change the cache
            // directly.
            ArrayUtility.addToCPReadOnlyList(selectedItems, _customLocations);
        }
        
        EMTeamPickerView.showPopup(anchor, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), selectedItems, new ListBlock() { public void invoke(ArrayList list) { addLocations(list); } });
        
    }
    
    
    /**
     * Loads lazily. If no user state exists the field stays null and the load is retried on the
     * next call.
     */
    public void ensureCustomLocations() {
        if (_customLocations == null) { //check to see if there are any custom or "last used" locations
            _customLocations = resolveCustomLocations();
        }
    }
    /**
     * Replaces the list contents instead of appending, because the picker returns the full
     * selection. The list is then saved and the tab rebuilt.
     */
    private void addLocations(ArrayList items) {
        if (_customLocations == null) {
            _customLocations = new ArrayList();
        } else {
            _customLocations.clear();
        }
        ArrayUtility.addToCPReadOnlyList(_customLocations, items);
        
        storeCustomLocations(_customLocations);
        loadItems();
    }
    
    private EMPrimaryNavigationSubitem createExpandableSubItem(EMWorkspaceBase workspaceItem, ArrayList items, String sectionId, PathIcon collapsedIcon, PathIcon expansionIcon, String subItemType) {
        // User workspaces show the subclass's alternative name when it is non-null. Other
        // workspaces use their own name.
        String displayName = workspaceItem.getName();
        if (DocumentLink.isUser(workspaceItem.getDocType())) {
            String altUserName = resolveAltNameForUser();
            if (altUserName != null) {
                displayName = altUserName;
            }
        }
        
        boolean isSuggestedGroup =  CPStringUtility.areStringsEqual(workspaceItem.getIdentifier(), _suggestedGroupId);
    
        EMPrimaryNavigationSubitem containerItem = new EMPrimaryNavigationSubitem(getContextId(), null, displayName, null, sectionId, null, subItemType);
        containerItem.setCollapsedIcon(collapsedIcon);
        containerItem.setExpansionIcon(expansionIcon);
        // Only the suggested group's container starts open.
        containerItem.setIsCollapsed(!isSuggestedGroup);
        
        int len = items.size();
        EMPrimaryNavigationViewItem currViewItem;
        EMPrimaryNavigationSubitem currItem;
        boolean hasCheckedIfCollapsed = false;
       
        for (int i = 0; i < len; i++) {
            currViewItem = (EMPrimaryNavigationViewItem)items.get(i);
            currItem = new EMPrimaryNavigationSubitem(getContextId(), null, currViewItem, sectionId, subItemType);
            // Within the suggested group, only the first list not marked hidden gets the group id
            // as its alternate path.
            if (isSuggestedGroup && !hasCheckedIfCollapsed && !currViewItem.getShouldHide()) {
                currItem.setAlternatePath(_suggestedGroupId);
                hasCheckedIfCollapsed = true;
            }
            containerItem.getSubItems().add(currItem); 
        }
        
        return containerItem;
    }
    
    private EMPersonalUserState getUserState() {
        EMUserFile user = EMUserFileManager.getUserFile(getContextId());
        // Without a user file there is no user state, so both loading and storing custom locations
        // do nothing.
        if (user != null) {
            return user.getUserState();
        }
        
        return null;
    }
    
    /**
     * The list of "other" or custom or "last used" locations
     * @return array of strings (group IDs; Orgs or WS)
     */
    protected ArrayList resolveCustomLocations() {
        // The saved list is keyed by the subclass's prefix, so each key has its own list of group
        // ids.
        EMPersonalUserState userState = getUserState();
        if (userState != null) {
            return userState.getPickerLocationsForDocType(getLocationPrefixUserStateKey());
        }
        
        return null;
    }

    protected void storeCustomLocations(ArrayList array) {
        EMPersonalUserState userState = getUserState();
        if (userState != null) {
            // Nothing is stored when there is no user state, and the cached list then stays only
            // in memory.
            userState.setPickerLocationsForDocType(getLocationPrefixUserStateKey(), array);
        }
    }
    
    private void removeCustomLocation(String groupId) {
        // Re-reads the saved list rather than trusting the cache, then removes the first entry
        // equal to the id, stores the result and reloads the tab.
        _customLocations = resolveCustomLocations();
        if (_customLocations == null) {
            return;
        }
        
        _customLocations.remove(groupId);
        
        storeCustomLocations(_customLocations);
        loadItems();
    }

}
