/*
 * Fills in the picker tab hooks of the base class by forwarding each one to the linked-document
 * manager registered for a single document type. The title, path, top-level and filter items, list
 * ids per workspace and view items per list all come from that manager, so the tab's content
 * follows whatever manager handles the type. The stored doc type also serves as the key under
 * which the base class saves the user's custom picker locations.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPickerNavigationTabItem extends EMPickerNavigationTabItemBase {

    /**
     * Document type passed to EMManager to find the manager for each hook. It is also the
     * user-state key for saved locations.
     */
    String _listDocType;
        
    public EMPickerNavigationTabItem(String contextId, String listDocType, String suggestedGroupId) {
        super(contextId, suggestedGroupId);
        _listDocType = listDocType;
    }
    
    /**
     * Resolved again on every call and never cached, so each override below reaches the manager
     * registered at the moment of the call.
     */
    protected EMLinkedDocumentManager getManager() {
        return EMManager.managerForDocType(getContextId(), _listDocType);
    }
    
    @Override
    public String getTitle() {
        return getManager().getPickerTabTitle();
    }

    @Override
    public String getPath() {
        return getManager().getPickerTabPath();
    }

    @Override
    protected boolean getSupportsItemsFromUserFile() {
        return getManager().getSupportsDocTypeInUserFile();
    }

    @Override
    protected void addTopLevelSubItems(ArrayList items, String groupId) {
        getManager().pickerLoadTopLevelSubitems(items, groupId);
    }

    @Override
    protected EMPrimaryNavigationSubitem createAvailableToMeItem(String groupId) {
        return getManager().pickerCreateAvailableToMeItem(groupId);
    }

    @Override
    protected void addFilterItems(ArrayList items, String sectionTitle, String subItemType) {
        getManager().pickerLoadFilterSubitems(items, sectionTitle, subItemType);
    }

    @Override
    protected ArrayList resolveListIdsForWorkspace(EMWorkspaceBase workspaceEMBase) {
        return getManager().pickerListIdsForWorkspace(workspaceEMBase);
    }

    @Override
    protected EMPrimaryNavigationViewItem createViewItemForList(EMWorkspaceBase workspaceEMBase, String listId) {
        return getManager().pickerViewItemForList(workspaceEMBase, listId);
    }
    
    @Override
    protected String resolveAltNameForUser() {
        return getManager().getUserFileDisplayName();
    }

    @Override
    protected boolean getSupportsListUnderWokspaces() {
        return getManager().getPickerSupportsListsUnderWorkspaces();
    }

    @Override
    protected String getLocationPrefixUserStateKey() {
        // Returning the doc type means every picker tab built for the same doc type reads and
        // writes the same saved location list.
        return _listDocType;
    }
}
