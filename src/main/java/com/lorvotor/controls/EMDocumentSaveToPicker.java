/*
 * Drop-down cell that lets the user pick where a document is saved, choosing among the starting
 * location, an optional project and an optional org. createWithGroupId decides which locations
 * qualify and returns a picker only when a usable org entry exists; otherwise it returns null.
 * Clicking the cell lists the locations in a popup. Picking one stores its id in _selectedGroupId
 * and updates the button's icon and name. getIsDirty and getSelectedGroupId report the choice back
 * to the caller.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/*
 * the current location doesn't have to be a group
 * -- it could be an org or project
 */
public class EMDocumentSaveToPicker extends CPGridViewItemDropDownCell {
    /**
     * _groupId is the fixed starting location, while _selectedGroupId tracks the user's current
     * pick. The project and org ids are null when that entry is not offered.
     */
    String _projectId;
    String _groupId;
    String _orgId;
    String _selectedGroupId;

    public EMDocumentSaveToPicker(String contextId, String itemId, String projectId, String groupId, String orgId) {
        super(contextId, itemId, "x");
        setGivePriorityToLabel(true);

        _projectId = projectId;
        _groupId = groupId;
        _orgId = orgId;
        // the org or project or group that we're currently in
        _selectedGroupId = groupId;

        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveTo));
        setCornerRadius(0);

        addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int interactionType, int gesture) {
                locationPickerClicked();
            }
        });
        // Shows the starting location on the button before any click.
        updateNameInLocationPicker();
    }
    
    /**
     * For a project document, the starting location moves to its parent workspace, but only if
     * that workspace resolves and the user can edit it; otherwise the document id is kept. The org
     * entry is dropped if the location is already an org, if the org cannot be resolved or edited,
     * or if it is not in the same org as the location. The project id is passed as null, so
     * pickers from this factory never list a project.
     */
    public static EMDocumentSaveToPicker createWithGroupId(String contextId, String documentId) {
        String groupId = documentId;
        if(DocumentLink.isProject(EMManager.docTypeForDocId(contextId,  documentId))) {
            LinkedDocument currentDoc = EMManager.getDocumentByIdWithSuffix(contextId, documentId);
            if(currentDoc != null) {
                // this is a project, so use its parent workspace
                groupId = currentDoc.getParentWorkspaceIdFromPath();
                LinkedDocument groupDoc = EMManager.getDocumentByIdWithSuffix(contextId, groupId);
                // the user requires edit privilege (not just org folder privilege) to make use of the "save to" location picker
                if(groupDoc == null || !EMUserFileManager.canEdit(groupDoc)) {
                    groupId = documentId;
                }
            }
        }
        String orgId = EMUserFile.resolveOrgId(contextId);
        if(orgId != null && DocumentLink.isOrg(EMManager.docTypeForDocId(contextId, groupId))) {
            // no separate org entry if we're already in the org
            orgId = null;
        }
        if(orgId != null) {
            LinkedDocument orgDoc = EMOrgManager.manager(contextId).resolveDocumentById(orgId);
            // the user requires edit privilege (not just org folder privilege) to make use of the "save to" location picker
            if(orgDoc == null || !EMUserFileManager.canEdit(orgDoc)) {
                orgId = null;
            }
            if(orgId != null ) {
                // Still runs after the edit check above, but only while orgId has not been
                // cleared.
                if(!EMManager.areTwoDocumentsInTheSameOrg(contextId, orgId, groupId)) {
                    orgId = null;
                }
            }
        }
        if(orgId != null) {
            return new EMDocumentSaveToPicker(contextId, CPTheme.itemGuideStyleMedium, null, groupId, orgId);
        }
        else {
            return null;
        }
    }

    private void updateNameInLocationPicker() {
        // If the id does not resolve, the button keeps its previous icon and text.
        EMLinkedDocument group = (EMLinkedDocument)EMManager.getDocumentByIdWithSuffix(getContextId(), _selectedGroupId);
        if (group != null) {
            setButtonIcon(group.resolveDisplayIcon());
            setButtonText(group.getName());
        }
    }

    private void locationPickerClicked() {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        // The list order is fixed: starting location first, then project, then org.
        items.add(createLocationItem(_groupId));
        if(_projectId != null) {
            items.add(createLocationItem(_projectId));
        }
        if(_orgId != null) {
            items.add(createLocationItem(_orgId));
        }
        CPPopupManager.showList(getRightButton(), getRightButton(), items, CPPopupPosition.BELOW, null, null);
    }

    private CPPopupListItem createLocationItem(final String groupId) {
        EMLinkedDocument group = (EMLinkedDocument)EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
        CPPopupListItem item = new CPPopupListItem(getContextId(),
                group.resolveDisplayIcon(),
                group.getName(),
                groupId,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object menuItemId) {
                        // The item id passed when creating the item is the location id, so it
                        // comes back here and is cast to a String.
                        locationChanged((String)menuItemId);
                        return true;
                    }
                });
        return item;
    }

    private void locationChanged(String groupId) {
        _selectedGroupId = groupId;
        updateNameInLocationPicker();
    }

    /**
     * Dirty once a different location is picked; picking the starting location again clears it.
     */
    public boolean getIsDirty() {
        return !CPStringUtility.areStringsEqual(_groupId, _selectedGroupId);
    }

    public String getSelectedGroupId() {
        return _selectedGroupId;
    }
}
