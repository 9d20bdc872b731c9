/*
 * A picker tab whose contents depend on the restriction flag. Restricted, it shows the document
 * list of the starting workspace. Otherwise it shows a team list, using this tab as the delegate
 * that builds each team's document list through the doc type's manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentSelectionNavigationTabItem 	extends EMModalNavigationTabItemBase implements EMTeamListNavigationViewItemDelegate
{

	/**
	 * Also used by the picker's getStartUrl as the tab's path segment.
	 */
	public static String navPath = "select";
	
	public EMDocumentSelectionNavigationTabItem(String startingWorkspaceId, boolean restrictToJustSpecifiedWorkspace, String listDocType, EMTeamListNavigationViewItemInfo itemInfo, String selectionKey)
	{
		super();
		
		
		_startingWorkspaceId = startingWorkspaceId;
		_restrictToJustSpecifiedWorkspace = restrictToJustSpecifiedWorkspace;
		_listDocType = listDocType;
		_info = itemInfo;
		_selectionKey = selectionKey;
	}
	
	
	
	
	String _startingWorkspaceId;
	String _selectionKey;
	
	boolean _restrictToJustSpecifiedWorkspace;
	
	String _listDocType;
	
	EMTeamListNavigationViewItemInfo _info;
	
	
	@Override
	public String getPath() {
		return navPath;
	}
	
	@Override
	public String getTitle() {
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.select);
	}
	
	@Override
	public void loadItems() {
		
		ArrayList items = new ArrayList();
		
		
		if (_restrictToJustSpecifiedWorkspace)
		{
			// Restricted mode skips the team list and lists only the starting workspace's
			// documents.
			EMPrimaryNavigationViewItem vItem = EMManager.managerForDocType(_listDocType).createDocumentListNavigationViewItemForTeam(_startingWorkspaceId, _info, _selectionKey);
			
			items.add(new EMPrimaryNavigationSubitem(null, vItem));
		}
		else
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(_listDocType);
			
			// With no manager for the doc type the tab is left with no items.
			if (manager != null)
			{
				// Passes this tab as the delegate and whether the doc type may live in user files.
				EMTeamListNavigationViewItem teams = new EMTeamListNavigationViewItem(null,_startingWorkspaceId, _listDocType, this, _info, _selectionKey, manager.getSupportsDocTypeInUserFile());
				items.add(new EMPrimaryNavigationSubitem(null,teams));
			}
			
		}
		
		this.setItems(items);
		
	}




	@Override
	public EMPrimaryNavigationViewItem createNavigationViewItemForTeam(
			String workspace, EMTeamListNavigationViewItemInfo info, String selectionKey) {
		return EMManager.managerForDocType(_listDocType).createDocumentListNavigationViewItemForTeam(workspace, info, selectionKey);
	}




	@Override
	public String getDisplayAreaType() {
		
		return EMAppDisplayArea.displayTypeColumn;
	}




	@Override
	public boolean getSupportsSideBar() {
		return false;
	}






	
	
}
