/*
 * Modal navigation step that picks which list view to show for a document type, optionally limited
 * to one team. With a restricted id, a project is first swapped for its workspace's team when the
 * team picker is supported. A workspace gets the document manager's direct list when its team has
 * no workspaces, lacks project support, or the picker is off. Every other case uses a team list
 * item with a team picker, which receives this object as its delegate and builds per-team lists
 * through createNavigationViewItemForTeam.
 */
package com.lorvotor.controls;

class EMItemNavigationItem extends EMSingleModalNavigationItem implements EMTeamListNavigationViewItemDelegate {
	String _selectionTypeIdentifier;
	String _listDocType;
	String _restrictedTeamId;
	
	public EMItemNavigationItem(PathIcon icon, String title, String subtitle, String restrictedTeamId, String listDocType, EMTeamListNavigationViewItemInfo info, String itemTypeIdentifier) {
		super(icon, title, subtitle, null);

		_selectionTypeIdentifier = itemTypeIdentifier;
		
		_listDocType = listDocType;
		_restrictedTeamId = restrictedTeamId;
		
		EMItemListNavigationViewItemBase newView = null;
		
		if (_restrictedTeamId != null) {
			EMWorkspaceBase restrictedTeam = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_restrictedTeamId);
			// If the team cannot be resolved, the original project id and document are kept.
			if (DocumentLink.isProject(restrictedTeam.getDocType()) && getSupportsTeamPicker()) {
				String teamId = restrictedTeam.getWorkspaceIdFromPath();
				if (teamId != null) {
					EMWorkspaceBase team = EMTeamManager.resolveTeamOrTeamInfo(teamId);
					if (team != null) {
						_restrictedTeamId = teamId;
						restrictedTeam = team;
					}
				}
			}

			if (DocumentLink.isWorkspace(restrictedTeam.getDocType())) {
				EMTeam team = (EMTeam)restrictedTeam;

				if (team.getWorkspaceIds().size() == 0 || !team.getSupportsProjects() || !getSupportsTeamPicker()) {
					newView = EMManager.managerForDocType(listDocType).createDocumentListNavigationViewItemForTeam(_restrictedTeamId, info, itemTypeIdentifier); 					
				}
			}
		}
		
		if (newView == null) {
			newView = new EMTeamListNavigationViewItem(_restrictedTeamId, _restrictedTeamId, _listDocType, this, info, itemTypeIdentifier, false);
			// Set only here, so getHasTeamPicker is true only for the team list fallback.
			_hasTeamPicker = true;
		}		
		
		setViewItem(newView);		
	}

	protected String getSelectionTypeIdentifier() {
		return _selectionTypeIdentifier;
	}	

	protected String getTeamId() {
		return _restrictedTeamId;
	}
	
	protected boolean getHasTeamPicker() {
		return _hasTeamPicker;
	}
	
	boolean _hasTeamPicker;
	
	public String getDisplayType() {
		return EMAppDisplayArea.displayTypeColumn;
	}

	protected String getListDocType() {
		return _listDocType;
	}

	public EMPrimaryNavigationViewItem createNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo info, String itemTypeIdentifier) {
		return EMManager.managerForDocType(_listDocType).createDocumentListNavigationViewItemForTeam(teamId, info, itemTypeIdentifier);
	}
	
	protected boolean getSupportsTeamPicker() {
		return true;
	}
}
