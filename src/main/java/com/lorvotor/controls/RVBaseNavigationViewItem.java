/*
 * Base class for navigation items. After the parent's navigateTo, it either passes deeper path
 * segments to EMManager.interceptNavigation along with this item's group id, or resets its current
 * child when the path ends at this level.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVBaseNavigationViewItem extends EMTeamNavigationViewItem
 {
	public RVBaseNavigationViewItem(String contextId, String navPath)
	{
		super(contextId, navPath);
	}
	public boolean navigateTo(int length,final ArrayList selectedPath)
	{
		super.navigateTo(length,selectedPath);
		// Uses length as the depth already consumed. A selected path longer than that still has
		// segments below this item.
		if (length < selectedPath.size()) {
			navigate(length, selectedPath);
		} else {
			resetCurrentChild();
		}
		// Returns true in both branches, whatever navigate returned.
		return true;
	}

	protected boolean navigate(int length, ArrayList selectedPath) {
		return EMManager.interceptNavigation(this.getContextId(), this.getGroupId(), length, selectedPath, this);
	}
}
