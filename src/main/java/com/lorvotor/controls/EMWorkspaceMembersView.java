/*
 * Workspace members view that leaves out the current user (getInsertMyself is false) and starts
 * with the team members tab active.
 */
package com.lorvotor.controls;

public class EMWorkspaceMembersView extends EMTeamMembersView
{
	// region Private members
	String _workspaceId;
	boolean _allMembersChecked;
	boolean _teamMembersTabActive;

	// endregion

	public EMWorkspaceMembersView(String workspaceId, EMPrimaryNavigationViewItem pinnedItem)
	{
		super(workspaceId, false, pinnedItem);

		_workspaceId = workspaceId;
		_teamMembersTabActive = true;
	}

	protected boolean getInsertMyself()
	{
		return false;
	}
}
