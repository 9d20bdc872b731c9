/*
 * Navigation item for the "teamproject" path level. It creates EMTeamListNavigationView as its
 * display and, while a navigation path is walked, asks the delegate for a child item for the
 * chosen workspace. The list doc type's manager, when one exists, supplies the user-file display
 * name and whether the user file row is shown.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTeamListNavigationViewItem extends EMItemListNavigationViewItemBase
{
	public static String pathPart = "teamproject";
	String _listDocType;
	String _restrictedTeamId;
	String _selectedWorkspaceId;
	boolean _showUserFile;
	EMTeamListNavigationViewItemDelegate _viewItemDelegate;
	
	public boolean getShowUserFile()
	{
		return _showUserFile;
	}
	
	public EMTeamListNavigationViewItem(String restrictedTeamId, String selectedWorkspaceId, String listDocType, EMTeamListNavigationViewItemDelegate viewItemDelegate, EMTeamListNavigationViewItemInfo info, String selectionItemTypeIdentifier, boolean showUserFile)
	{
		super(info, selectionItemTypeIdentifier);
		
		_listDocType = listDocType;
		_viewItemDelegate = viewItemDelegate;
		_restrictedTeamId = restrictedTeamId;
		_selectedWorkspaceId = selectedWorkspaceId;
		_showUserFile = showUserFile;
		
		EMLinkedDocumentManager manager = EMManager.managerForDocType(_listDocType);
		if(manager != null)
		{
			this.setUserFileDisplayName(manager.getUserFileDisplayName());
			// The showUserFile argument is kept only when no manager exists for the list doc type.
			_showUserFile = manager.getSupportsDocTypeInUserFile();
		}
	}
	
	private String _userFileDisplayName;
	public String setUserFileDisplayName(String value)
	{
		_userFileDisplayName = value;
		return value;
	}
	public String getUserFileDisplayName()
	{
		return _userFileDisplayName;
	}
	
	public String getAnalyticsPath()
	{
		return this.getPath();
	}
	
	public String getPath()
	{
		return pathPart;
	}
	/**
	 * Example: listDocType "X" gives "teamproject_X"; with no doc type it is just "teamproject".
	 */
	public String getUniqueIdentifier()
	{
		if(_listDocType != null)
		{
			return this.getPath() + "_" + _listDocType;
		}
		return this.getPath();
	}
	
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces).toUpperCase();
	}
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMTeamListNavigationView(_restrictedTeamId, _listDocType, this);
	}
	
	EMPrimaryNavigationViewItem _child;
	
	/**
	 * The path element at depth is a workspace id. The current child is reused when its path
	 * matches and rebuilt otherwise, then navigation recurses at depth + 1. Example: ["a", "t1"]
	 * at depth 1 creates the child for "t1" and calls it with depth 2. At the end of the path the
	 * child is dropped. If the preselected workspace exists or is the shared-with-me marker, it is
	 * appended to the list and a child is created without navigating it further.
	 */
	public boolean navigateTo(int depth, ArrayList pathNavigationList)
	{
		super.navigateTo(depth, pathNavigationList);
		
		if(depth < pathNavigationList.size())
		{
			String currentPathItem = (String)pathNavigationList.get(depth);
			
			if(_child == null || !_child.getPath().equals(currentPathItem))
			{
				this.resetCurrentChild();
				_child = _viewItemDelegate.createNavigationViewItemForTeam(currentPathItem, this.getItemInfo(), this.getSelectionItemTypeIdentifier());
			}
			this.setNavigationId(currentPathItem);
			_child.navigateTo(depth + 1, pathNavigationList);
		}
		else
		{
			this.resetCurrentChild();
			if(_selectedWorkspaceId != null && (EMManager.getDocumentByIdWithSuffix(_selectedWorkspaceId) != null || CPStringUtility.areStringsEqual(_selectedWorkspaceId, DocumentLink.sharedWithMe)))
			{
			    pathNavigationList.add(_selectedWorkspaceId);
			    
			    if(_child == null || !_child.getPath().equals(_selectedWorkspaceId))
			    {
				    this.resetCurrentChild();
				    _child = _viewItemDelegate.createNavigationViewItemForTeam(_selectedWorkspaceId, this.getItemInfo(), this.getSelectionItemTypeIdentifier());
			    }
			    this.setNavigationId(_selectedWorkspaceId);
			}
		}
		
		return true;
	}

	/**
	 * Unloads the child before dropping it so its own registrations are released.
	 */
	@Override public void resetCurrentChild()
	{
		super.resetCurrentChild();
		
		if(_child != null)
		{
			_child.unload();
			_child = null;
		}
	}
	
	public EMPrimaryNavigationViewItem getChild()
	{
		return _child;
	}
}
