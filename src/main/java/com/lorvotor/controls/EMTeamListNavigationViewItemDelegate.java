/*
 * Builds the child navigation item for a workspace id chosen from the team list.
 */
package com.lorvotor.controls;

interface EMTeamListNavigationViewItemDelegate
{
	EMPrimaryNavigationViewItem createNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo itemInfo, String selectionItemTypeIdentifier);
}
