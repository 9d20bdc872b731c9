/*
 * Navigation entry at the "projects" path for a team group: its document id is the group id, its
 * title is the project document type name, and it opens a SPEvoWorkspacesProviderNavigationView
 * bound to itself.
 */
package com.lorvotor.controls;

class SPEvoOverviewTeamWorkspacesNavigationViewItem extends EMTeamNavigationViewItem {

	public SPEvoOverviewTeamWorkspacesNavigationViewItem(String id) {
		super(id);
	}

	public static String pathPart = "projects";

	public String getPath() {
		return SPEvoOverviewTeamWorkspacesNavigationViewItem.pathPart;
	}

	public String getTitle()
	{
		return EMProjectManager.manager().resolveDocumentTypeName(null, true);
	}

	public String getAnalyticsPath() {
		return this.getPath();
	}

	public String getDocType() {
		return EMManager.docTypeForDocId(this.getDocumentId());
	}

	public String getDocumentId() {
		return this.getGroupId();
	}

	public String getUniqueIdentifier() {
		// Joins path and group id with an underscore, so group g1 gives "projects_g1".
		return this.getPath() + "_" + this.getGroupId();
	}

	public EMPrimaryNavigationViewBase createDisplayView() {
		return new SPEvoWorkspacesProviderNavigationView(this);
	}
}
