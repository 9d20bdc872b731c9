/*
 * The single tab of the custom type picker, and it lists only locations. Of the base-class hooks,
 * top-level and filter items add nothing. The list, available-to-me, alt-name and state-key hooks
 * return null, and the user-file and lists-under-workspace flags are false. addLocationItems
 * offers at most two entries, in order: the user's organization, then the suggested group itself.
 * Each one is a location view item carrying the picker settings on.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentCustomTypesPickerNavigationTabItem extends EMPickerNavigationTabItemBase {

	public EMDocumentCustomTypesPickerNavigationTabItem(String contextId, String typesDocType, String childDocType, String suggestedGroupId, 
			ArrayList docIdsToIgnore, int viewType, BoolForObjectBlock docIsSupportedCallback) {
		// The suggested group goes to the base class and is read back later through
		// getSuggestedGroupId.
		super(contextId, suggestedGroupId);
		
		_customTypesDocType = typesDocType;
		_childDocType = childDocType;
		_docIdsToIgnore = docIdsToIgnore;
		_docSupportedCallback = docIsSupportedCallback;
		_viewType = viewType;
	}

	private EMDocumentCustomTypeManager getCustomTypeManager() {
		return (EMDocumentCustomTypeManager)EMManager.managerForDocType(getContextId(), _customTypesDocType);
	}

	private EMLinkedDocumentManager getChildManager() {
		return EMManager.managerForDocType(getContextId(), _childDocType);
	}

	@Override
	public String getTitle() {
		EMDocumentCustomTypeManager customTypeManager = this.getCustomTypeManager();
		// The tab title is the type name the manager resolves for a null argument with false.
		return customTypeManager.resolveDocumentTypeName(null,  false);
	}

	@Override
	public String getPath() {
		// For example, types "a" and "b" give the path "ablibTab".
		return _customTypesDocType + _childDocType + "libTab";
	}

	@Override
	protected void addTopLevelSubItems(ArrayList subviews, String listIdToSelect) {
		// None for location picker
	}

	@Override
	protected void addFilterItems(ArrayList subviews, String listIdToSelect, String currentListTitle) {
		// None for location picker
	}

	@Override
	protected void addLocationItems(ArrayList subviews, String listIdToSelect, String currentListTitle, boolean supportsAvailableToMe) {
		// Offers the user's organization and the suggested project, workspace or user location

		if (!CPStringUtility.isNullOrEmpty(this.getSuggestedGroupId())) {
			// Nothing is offered without a suggested group. The organization entry needs an org id
			// for the user and a suggested group in that same org. It then points at the org id,
			// not at the suggested group.
			String userOrgId = EMUserFile.resolveOrgId(this.getContextId());
			if (userOrgId != null) {
				if (EMManager.isDocumentInSameOrgAsUser(this.getContextId(), this.getSuggestedGroupId())) {
					EMPrimaryNavigationViewItem orgToSelect = new EMDocumentCustomTypesPickerLocationNavigationViewItem(this.getContextId(), 
							_customTypesDocType, _childDocType, userOrgId, _docIdsToIgnore, _viewType, _docSupportedCallback);
					EMPrimaryNavigationSubitem item = new EMPrimaryNavigationSubitem(this.getContextId(), EMIcons.icons().getOrganizationIcon(), orgToSelect, listIdToSelect, currentListTitle);
					subviews.add(item);
				}								
			}
			
			// The second entry appears only when the suggested group is a project, workspace or
			// user document. For example, a workspace in the user's org yields the org entry
			// followed by the workspace entry. Both entries share listIdToSelect and
			// currentListTitle.
			String docType = EMManager.docTypeForDocId(this.getContextId(), this.getSuggestedGroupId());
			if (DocumentLink.isProject(docType) || DocumentLink.isWorkspace(docType) || DocumentLink.isUser(docType)) {
				EMPrimaryNavigationViewItem workspaceToSelect = new EMDocumentCustomTypesPickerLocationNavigationViewItem(this.getContextId(), 
						_customTypesDocType, _childDocType, this.getSuggestedGroupId(), _docIdsToIgnore, _viewType, _docSupportedCallback);
				EMPrimaryNavigationSubitem workspaceItem = new EMPrimaryNavigationSubitem(this.getContextId(), EMIcons.icons().getWorkspaceIcon(), workspaceToSelect, listIdToSelect, currentListTitle);
				subviews.add(workspaceItem);
			}
		}
	}

	@Override
	protected ArrayList resolveListIdsForWorkspace(EMWorkspaceBase workspace) {
		// None for location picker
		return null;
	}
	
	@Override
	protected EMPrimaryNavigationSubitem createAvailableToMeItem(String listIdOfObjectToSelect) {
		// None for location picker
		return null;
	}
	
	@Override
	protected EMPrimaryNavigationViewItem createViewItemForList(EMWorkspaceBase workspace, String listId) {
		// None for location picker
		return null;
	}

	@Override
	protected String resolveAltNameForUser() {
		// None for location picker
		return null;
	}

	@Override
	protected boolean getSupportsItemsFromUserFile() {
		// None for location picker
		return false;
	}

	@Override
	protected boolean getSupportsListUnderWokspaces() {
		// None for location picker
		return false;
	}

	@Override
	protected String getLocationPrefixUserStateKey() {
		// None for location picker
		return null;
	}

	int _viewType;
	BoolForObjectBlock _docSupportedCallback;
	String _customTypesDocType;
	String _childDocType;
	ArrayList _docIdsToIgnore;
}
