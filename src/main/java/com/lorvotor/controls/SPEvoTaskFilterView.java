/*
 * Main display view for one task filter. It registers with the filter manager for notifications on
 * construction, passes each received filter to update, and unregisters on unload with the saved
 * id. Whenever the item updates, it rebuilds the nav bar from the group-by, view-type and overflow
 * items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskFilterView extends SPEvoTasksViewBase implements EMTaskFilterDelegate {
	String _taskFilterId;
	String _regId;
	
	public SPEvoTaskFilterView(String taskFilterId, EMPrimaryNavigationViewItem navigationViewItem) {
		super(navigationViewItem);
		_taskFilterId = taskFilterId;
		_regId = SPEVoTaskFilterManager.registerForNotifications(taskFilterId, this);
	}
	
	@Override
	protected String getDocType() {
		return DocumentLink.documentTypeTasksFilter;
	}
	
	@Override
	protected String getDocumentId() {
		return _taskFilterId;
	}
	
	@Override
	protected void itemUpdated() {
		super.itemUpdated();
		ArrayList items = new ArrayList();
		this.addGroupByAndViewTypeItems(items);
		this.addOverflowItem(items);
		this.getItem().setNavBarItems(items);
	}
	
	@Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() {
		SPEvoTasksSupportedViewInfo vi = (SPEvoTasksSupportedViewInfo)super.resolveSupportedInfo();
		vi.supportsShowingListInformation = true;
		// Workspace information is shown only when the item's parent is not a project. The cast
		// needs the navigation item to be an EMTeamNavigationViewItem.
		vi.supportsShowingWorkspaceInformation = !DocumentLink.isProject(((EMTeamNavigationViewItem)this.getItem()).getParentDocType());
		return vi;
	}

	// ---------------EMTaskFilterDelegate--------------------

	@Override
	public void taskFilterReceived(SPEvoTaskFilter taskFilter) {
		update(taskFilter);
	}
	
	@Override
	public void unload() {
		super.unload();
		SPEVoTaskFilterManager.unregisterNotifications(_regId, _taskFilterId);
	}
	
	@Override
	protected boolean getIsActualDocument() {
		return true;
	}
}
