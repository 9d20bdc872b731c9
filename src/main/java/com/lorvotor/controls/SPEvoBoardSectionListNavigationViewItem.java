/*
 * Navigation tree item for a board's section list, using the board id as its path, identifier and
 * analytics path. Its display view is SPEvoBoardSectionListNavigationView. While navigating, it
 * keeps at most one child item for the selected section, reusing it when the path matches and
 * unloading it otherwise.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardSectionListNavigationViewItem extends EMItemListNavigationViewItemBase
{
	String _boardId;
	public SPEvoBoardSectionListNavigationViewItem(String boardId, EMTeamListNavigationViewItemInfo itemInfo, String parentIdentifier)
	{
		super(itemInfo, parentIdentifier);
		
		_boardId = boardId;
	}
	
	/**
	 * Type identifier returned by getItemTypeIdentifier for this item.
	 */
	public static String sectionsKey = "sections";
	
	@Override
	public String getItemTypeIdentifier()
	{
		return sectionsKey;
	}
	
	@Override
	public String getAnalyticsPath()
	{
		return getPath();
	}
	
	@Override
	public String getPath() {
		
		return _boardId;
	}
	
	@Override
	public String getUniqueIdentifier()
	{
		return getPath();
	}
	
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections).toUpperCase();
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new SPEvoBoardSectionListNavigationView(_boardId, this);
	}
	
	/**
	 * The single live child item for the currently selected section, or null.
	 */
	EMPrimaryNavigationViewItem _child;
	@Override
	public boolean navigateTo(int index, ArrayList ids) {
		super.navigateTo(index, ids);
		if (index < ids.size())
		{
			String documentId = (String)ids.get(index);
			if (!getIsFinalSelection())
			{
				// Example: with ids at this index equal to "a", a child whose path is "a" is
				// reused; any other child is unloaded and a new one is created for "a" before it
				// handles index + 1.
				if (_child == null || !_child.getPath().equals(documentId))
				{
					resetCurrentChild();
					
					_child = SPEvoBoardSectionManager.manager().createChildDocumentListNavigationViewItemForDocumentId(documentId, getItemInfo(), getSelectionItemTypeIdentifier());
				}
				_child.navigateTo(index + 1, ids);
			}
			else
			{
				resetCurrentChild();
			}
			setNavigationId(documentId);
		}
		else
		{
			// Navigation ended at this level, so any child from an earlier, deeper path is
			// released.
			resetCurrentChild();
		}
		
		return true;
	}
	
	/**
	 * Also unloads and clears the child, so a replaced child is unloaded before the next is
	 * created.
	 */
	public void resetCurrentChild()
	{
		super.resetCurrentChild();
		
		if (_child != null)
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
