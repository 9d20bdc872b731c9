/*
 * Navigation item that lets the base class handle navigation first. It then hands an in-range
 * index to EMManager.interceptNavigation, or resets the current child when the index is past the
 * end of the list. navigateTo always returns true.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMWorkspaceItemNavigationViewItem extends EMTeamNavigationViewItem {

	public EMWorkspaceItemNavigationViewItem(String contextId, String groupId) {
		super(contextId, groupId);
	}
	
	@Override
	public boolean navigateTo(int index, ArrayList items) {
		
		super.navigateTo(index, items);

		if (index < items.size())
		{
			this.navigate(index, items);
		}
		else
		{
			this.resetCurrentChild();
		}
		
		return true;
	}
	
	protected boolean navigate(int index, ArrayList items) {

		return EMManager.interceptNavigation(this.getContextId(), this.getGroupId(), index, items, this);
	}
}
