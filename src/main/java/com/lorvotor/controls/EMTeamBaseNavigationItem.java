/*
 * Navigation entry for one team or project document, identified by its workspace id, whose tabs
 * are supplied by a subclass. Titles and analytics paths are looked up from the document at call
 * time. The last visited path is saved into and read back from the group's user state, falling
 * back to the base behavior when no group document is loaded.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMTeamBaseNavigationItem extends EMPrimaryNavigationItem {
	public EMTeamBaseNavigationItem(String workspaceId) {
		// Set before populateTabs runs, because that subclass method is called from this
		// constructor before any subclass field initializers have run.
		_workspaceId = workspaceId;

		ArrayList items = new ArrayList();
		this.populateTabs(items);
		this.setTabs(items);
	}
	
	public String getWorkspaceId() {
		return _workspaceId;
	}
	
	@Override
	public String getNavigationPath() {
		return _workspaceId;
	}

	@Override
	public String getAnalyticsPath() {
		// The result is the document type when the id resolves to one, otherwise the literal
		// "unknown".
		String res = "unknown";
		
		String docType = EMManager.docTypeForDocId(_workspaceId);
		if (docType != null) {
			res = docType;
		}
		
		return res;
	}

	@Override
	public String getPrimaryTitle() {
		String res = null;
		
		// Returns null while the document is not loaded.
		LinkedDocument document = EMManager.getDocumentByIdWithSuffix(_workspaceId);
		if (document != null) {
			res = document.getName();
		}
		
		return res;
	}
	
	@Override
	public int getHighlightColor() {
		return ThemeManager.theme().getColors()[0];
	}
	
	@Override
	public int getSubItemsLineCount() {
		return this.getSelectedTab().getSubItemsLineCount();
	}

	@Override
	protected void lastPathUpdated(ArrayList pathParts) {
		super.lastPathUpdated(pathParts);
		
		EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
		if (group != null && this.canStoreAsLastPath(pathParts)) {
			group.getGroupUserState().setLastPathLoadedForTeam(CPNavigatorManager.buildPathFromParts(pathParts, false));
		}
	}
	
	@Override
	public String getLastPath() {
		String lastPath = null;
		
		EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
		if (group != null) {
			lastPath = group.getGroupUserState().getLastPathLoadedForTeam();
			
			if (lastPath != null && NativeStringUtility.contains(lastPath, group.getIdentifier())) {
				// check if this path is for a feature tab which is hidden and in which case we will return the default path for this item
				ArrayList tabs = this.getTabs();
				for (int i = 0; i < tabs.size(); i++) {
					EMTeamBaseNavigationTabItem iItem = (EMTeamBaseNavigationTabItem)tabs.get(i);
					
					if (iItem.getIsHidden() && NativeStringUtility.contains(lastPath, "/" + iItem.getPath() + "/")) {
						group.getGroupUserState().setLastPathLoadedForTeam("");
						lastPath = this.getNavigationPath();
						break;
					}
				}
			}
			else {
				lastPath = super.getLastPath();
			}
		}
		else {
			lastPath = super.getLastPath();
		}
		
		return lastPath;
	}

	@Override
	public PathIcon getIcon() {
		return null;
	}
	
	@Override
	public String getToolTipTitle() {
		return null;
	}
	
	@Override
	public String getToolTipAdditionalHeader() {
		return null;
	}

	@Override
	public String getToolTipSubtitle() {
		return null;
	}
	
	@Override
	public boolean getSupportsActualNavigation() {
		return true;
	}
	
	protected abstract void populateTabs(ArrayList res);
	
	String _workspaceId;
}
