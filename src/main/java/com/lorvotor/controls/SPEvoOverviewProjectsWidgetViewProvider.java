/*
 * Provides the projects overview widget's views on top of a workspaces provider. When the widget
 * groups by workspaces (the custom aggregate), the expanded state switches to a tasks provider
 * with tasks view info, a task filter and a list-view user state. That provider is grouped by the
 * workspace field and limited to the primary provider's aggregate ids or to the selected group.
 * Otherwise the workspaces provider and the base filtering are used, with a workspace id added for
 * project groups. The empty-state icon and text switch to tasks when grouping by workspaces finds
 * groups.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsWidgetViewProvider extends EMOverviewWidgetViewProviderWithDocumentProvider
{
	String _groupDocType;
	/**
	 * The base receives visType, while _groupDocType holds groupDocType. This class uses
	 * _groupDocType for the workspaces provider, filtering and empty-state names.
	 */
	public SPEvoOverviewProjectsWidgetViewProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget, String groupDocType)
	{
		super(contextId, overviewId, visType, widget);
		_groupDocType = groupDocType;
	}
	
	@Override
	protected EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization visualization)
	{
		// In aggregate mode the expanded view opens as a task list; otherwise null is returned.
		if (getIsUsingCustomAggregate()) 
		{
			SPEvoTasksViewUserState tasksViewUserState = new SPEvoTasksViewUserState(getContextId());
			tasksViewUserState.setViewType(SPEvoTasksViewUserState.VIEWTYPE_LIST);
			return tasksViewUserState;
		} 
		else 
		{
			return null;
		}
	}
	
	/**
	 * Reads the grouping flag from the widget, which is cast to SPEvoOverviewWorkspacesBaseWidget;
	 * a null widget gives false.
	 */
	protected boolean getIsUsingCustomAggregate()
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null) 
		{
			SPEvoOverviewWorkspacesBaseWidget tasksWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
			return tasksWidget.getShouldGroupByWorkspaces();
		} 
		else 
		{
			return false;
		}
	}
	
	@Override
	protected void setPrimaryState(int state)
	{
		// In aggregate mode a non-error state is replaced by not-loaded while workspaces have
		// groups but the tasks provider is missing or not ready. For example, a loaded state with
		// groups present and no tasks provider becomes stateNotLoaded; error states always pass
		// through unchanged.
		if (getIsUsingCustomAggregate() && state != stateError) {
			EMLinkedDocumentProvider tasksProvider = resolveTasksProvider();
			if (tasksProvider == null || !tasksProvider.getIsReady()) {
				SPEvoWorkspacesProvider workspaceProvider = (SPEvoWorkspacesProvider)getProvider();
				if (workspaceProvider != null && workspaceProvider.getHasGroups()) {
					state = stateNotLoaded;
				}
			}
		}
		super.setPrimaryState(state);
	}
	
	@Override
	protected void uIWasUpdated()
	{
		super.uIWasUpdated();
		if (getIsUsingCustomAggregate()) {
			EMLinkedDocumentProvider tasksProvider = getExpandedProvider();
			if (tasksProvider != null) {
				// The expanded provider is configured from the ready source tasks provider only
				// while it is itself not ready: it is grouped by the workspace field and given the
				// same schema ids.
				if (!tasksProvider.getIsReady()) {
					EMLinkedDocumentProvider tasksSourceProvider = resolveTasksProvider();
					if (tasksSourceProvider != null && tasksSourceProvider.getIsReady()) {
						tasksProvider.setGroupBy(SPEvoTaskWorkspacesField.defaultFieldKey);
						tasksProvider.setSchemaIds(tasksSourceProvider.getSchemaIds());
					}
				}
				
				EMLinkedDocumentProvider allObjectsProvider = getProvider();
				if (allObjectsProvider != null && allObjectsProvider.getIsReady()) {
					// The primary provider's aggregate ids become the predefined group-by ids. A
					// selected group narrows them to that one id, so [w1, w2, w3] with w2 selected
					// gives [w2]. When the aggregate ids are null nothing is set, even if a group
					// is selected.
					ArrayList predefinedGroupByIds = allObjectsProvider.getAggregateItemIds();
					if (predefinedGroupByIds != null) {
						if (getSelectedGroupId() != null) {
							predefinedGroupByIds = new ArrayList();
							predefinedGroupByIds.add(getSelectedGroupId());
						}
						tasksProvider.getViewInfo().predefinedGroupByIds = predefinedGroupByIds;
					}
				}
			}
		}
	}
	
	@Override
	protected void selectedGroupIdChanged()
	{
		super.selectedGroupIdChanged();
		if (getIsUsingCustomAggregate()) {
			// Re-running the update recomputes predefinedGroupByIds for the newly selected group.
			uIWasUpdated();
		}
	}
	
	@Override
	protected EMLinkedDocumentProvider createProvider(String groupId, EMLinkedDocumentProviderViewInfo updatedViewInfo, boolean isExpandedState)
	{
		// Uses the same condition as createViewInfo, which the SPEvoTasksSupportedViewInfo cast
		// relies on; the group id also supplies the document type through EMManager.
		if (isExpandedState && getIsUsingCustomAggregate()) 
		{
			SPEvoTasksProvider tasksProvider = new SPEvoTasksProvider(getContextId(), groupId, EMManager.docTypeForDocId(getContextId(), groupId), groupId, (SPEvoTasksSupportedViewInfo)updatedViewInfo);
			return tasksProvider;
		} 
		else 
		{
			return new SPEvoWorkspacesProvider(groupId, (SPEvoWorkspacesProviderViewInfo)updatedViewInfo);
		}
	}
	
	@Override
	public EMLinkedDocumentProviderViewInfo createViewInfo(EMOverviewWidget widget, String groupId, boolean isExpanded)
	{
		// The flags set here configure the tasks list shown in the expanded aggregate view.
		if (isExpanded && getIsUsingCustomAggregate()) 
		{
			SPEvoTasksSupportedViewInfo viewInfo = new SPEvoTasksSupportedViewInfo();
			viewInfo.shouldShowAllGroupByOptionsEvenIfEmpty = false;
			viewInfo.dragDisabled = true;
			viewInfo.sectionShouldShowListNameIfMissingName = true;
			viewInfo.supportsShowingWorkspaceInformation = true;
			viewInfo.supportsGroupByWorkspaces = true;
			return viewInfo;			
		} 
		else 
		{
			return new SPEvoWorkspacesProviderViewInfo();
		}
	}
	
	@Override
	protected void updateProvider(EMLinkedDocumentProvider newProvider, boolean wasNew, EMOverviewWidget widget, boolean withCloudCallback)
	{
		super.updateProvider(newProvider, wasNew, widget, withCloudCallback);
		// Only for a reused provider: the current grouping flag and task filter are pushed into
		// it, and the widget is notified once the aggregate is applied.
		if (!wasNew) 
		{
			SPEvoWorkspacesProvider workspaceProvider = (SPEvoWorkspacesProvider)newProvider;
			SPEvoOverviewWorkspacesBaseWidget tasksWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
			workspaceProvider.setCustomTaskAggregate(tasksWidget.getShouldGroupByWorkspaces(), tasksWidget.getTaskFilter(), new ExecutionBlock() 
			{ 
					@Override
					public void invoke() 
					{ 
						notifyWidgetUpdated(true, false); 
					}
				}
			);
		}
	}
	
	/**
	 * Returns the workspaces provider's tasks provider only when it is ready, so callers treat
	 * "not ready" and "absent" alike as null.
	 */
	public EMLinkedDocumentProvider resolveTasksProvider()
	{
		SPEvoWorkspacesProvider workspaceProvider = (SPEvoWorkspacesProvider)getProvider();
		
		if (workspaceProvider != null)
		{
			EMLinkedDocumentProvider tasksProvider = workspaceProvider.getTasksProvider();
			
			if (tasksProvider != null && tasksProvider.getIsReady())
			{
				return tasksProvider;
			}
		}
		
		return null;
	}
	
	@Override
	protected EMFilter resolveFilterForProvider(EMOverviewWidget widget, boolean isExpandedState)
	{
		// In expanded aggregate mode the widget's stored task filter is used instead of the base
		// filter.
		if (isExpandedState && getIsUsingCustomAggregate()) {
			SPEvoTaskFilter taskFilter = ((SPEvoOverviewWorkspacesBaseWidget)widget).getTaskFilter();
			return taskFilter;
		} else {
			return super.resolveFilterForProvider(widget, isExpandedState);
		}
	}
	
	@Override
	protected EMFilter createFilter(EMOverviewWidget widget, boolean isExpandedState)
	{
		if (isExpandedState && getIsUsingCustomAggregate()) {
			SPEvoTaskFilter taskFilter = new SPEvoTaskFilter(getContextId());
			return taskFilter;
		} else {
			return super.createFilter(widget, isExpandedState);
		}
	}
	
	
	@Override
	protected void appendToFilterWithParentIds(EMFilter filter, ArrayList groupIds, boolean isExpandedState)
	{
		// Parent-id filtering applies only outside the expanded aggregate view; there nothing is
		// appended.
		if (!isExpandedState || !getIsUsingCustomAggregate()) 
		{
			super.appendToFilterWithParentIds(filter, groupIds, isExpandedState);
			String groupDocType = _groupDocType;

			//Filter by workspace only for project groups whose group id is not a user
			if (DocumentLink.isProject(groupDocType))
			{
				// The group id's document type decides the case: for a user group no workspace id
				// is set, so only the base parent-id constraint remains.
				String groupId = getGroupId();
				String parentDocType = EMManager.docTypeForDocId(getContextId(), groupId);
				if (!DocumentLink.isUser(parentDocType))
				{
					((EMWorkspacesFilter)filter).setWorkspaceId(groupId);
				}
			}
		}
	}
	
	@Override
	protected void applyExpandedFilterToWidget(EMOverviewWidget widget, EMFilter filter)
	{
		// In aggregate mode the filter is stored on the widget as its task filter rather than
		// through the base handling.
		if (getIsUsingCustomAggregate()) 
		{
			((SPEvoOverviewWorkspacesBaseWidget)widget).setTaskFilter((SPEvoTaskFilter)filter);
		} 
		else 
		{
			super.applyExpandedFilterToWidget(widget, filter);
		}
	}
	
	@Override
	protected void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProviderViewTypeSpecs primaryViewTypeSpecs, EMLinkedDocumentProviderViewTypeSpecs secondaryViewTypeSpecs)
	{
		// In aggregate mode the view-type settings are not copied from the primary to the
		// secondary views.
		if (!getIsUsingCustomAggregate()) 
		{
			super.syncSettingsFromPrimaryToSecondaryViews(primaryViewTypeSpecs, secondaryViewTypeSpecs);
		}
	}
	
	@Override
	protected EMDocumentField resolveGroupByField()
	{
		return super.resolveGroupByField();
	}
	
	@Override
	protected PathIcon getEmptyStateIcon()
	{
		// Shows the no-tasks icon when isEmptyTaskState holds, otherwise the no-workspaces icon.
		return isEmptyTaskState() ? EMIcons.icons().getSmallEmptyNoTasksIcon() : EMIcons.icons().getEmptyNoWorkspacesIcon();
	}
	
	/**
	 * True only when the widget groups by workspaces and the workspaces provider reports groups.
	 */
	boolean isEmptyTaskState()
	{
		SPEvoOverviewWorkspacesBaseWidget widget = (SPEvoOverviewWorkspacesBaseWidget)getWidget();
		if (widget != null && widget.getShouldGroupByWorkspaces())
		{
			SPEvoWorkspacesProvider workspacesProvider = (SPEvoWorkspacesProvider)getProvider();
			if (workspacesProvider != null && workspacesProvider.getHasGroups())
			{
				return true;
			}
		}
		
		return false;
	}
	
	String resolveDocTypeString()
	{
		String groupDocType = _groupDocType;
		// When grouping by workspaces finds groups, the task type's name is used; otherwise the
		// name for _groupDocType is used.
		if (isEmptyTaskState()) groupDocType = DocumentLink.documentTypeTask;
		
		String resolvedDocTypeId = groupDocType;
				
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), resolvedDocTypeId);
		return manager.resolveDocumentTypeName(null, true);
	}
	
	@Override
	public String getEmptyStateTitle()
	{
		return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docsOverviewEmptyStateTitle), resolveDocTypeString());
	}
	
	@Override
	public String getEmptyStateMessage()
	{
		// Same document type name as the title, lowercased for use inside the message.
		return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDocsMatchingCriteria), resolveDocTypeString().toLowerCase());
	}
}
