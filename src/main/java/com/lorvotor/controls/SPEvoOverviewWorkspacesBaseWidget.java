/*
 * An abstract base for overview widgets built around a group document type that each subclass
 * supplies through getGroupDocType. That type feeds the doc provider, location restriction,
 * default name, editor, filter, view provider and every visualization item. An optional task
 * filter is kept both as a cached object and as a string property, and a partial update of that
 * property drops the cache. Grouping by workspaces is a stored flag that is ignored for calendar,
 * timeline and list views. When grouping applies, user state is loaded from a child task-tracking
 * object instead of the widget's own store.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewWorkspacesBaseWidget extends EMOverviewWidgetWithVisualization
{
	public static String shouldGroupByWorkspacesKey = "sgbws";
	public static String taskFilterPropKey = "taskFilter";
	public static String taskTrackingObjectKey = "tasksTrackingUS";
	private PathIcon _outOfBoxWidgetIcon;
	
	/**
	 * Built lazily from the taskFilter string property by getTaskFilter; null means either not yet
	 * built or no filter stored.
	 */
	SPEvoTaskFilter _taskFilter;
	
	public
	SPEvoOverviewWorkspacesBaseWidget(String contextId, CPJSONObject jsonObj)
	{
		super(contextId, jsonObj);
	}
	
	public String getFallbackVisualization()
	{
		return visTypeList;
	}
	
	public String getDocProviderDocType()
	{
		return getGroupDocType();
	}
	
	@Override
	public String getRestrictLocationsToDocType()
	{
		return getGroupDocType();
	}
	
	public String getDefaultName()
	{
		String defaultName = super.getDefaultName();
		
		// Falls back to the document type's own name when the base class gives a null or empty
		// name.
		if (CPStringUtility.isNullOrEmpty(defaultName))
			defaultName = EMManager.managerForDocType(getContextId(), getGroupDocType()).resolveDocumentTypeName(null, true);
		
		return defaultName;
	}
	
	/**
	 * Returns the icon it was given, so the call can be used as an expression.
	 */
	public PathIcon setOutOfBoxWidgetIcon(PathIcon icon)
	{
		_outOfBoxWidgetIcon = icon;
		return icon;
	}

	public PathIcon getOutOfBoxWidgetIcon()
	{
		return _outOfBoxWidgetIcon;
	}

	protected PathIcon getLibraryIcon()
	{
		return getOutOfBoxWidgetIcon();
	}
	
	public EMOverviewWidgetEditorProvider createEditorProvider(String contextId)
	{
		return new SPEvoOverviewProjectsWidgetEditorProvider(getContextId(), contextId, getGroupDocType());
	}
	
	/**
	 * Adds five chart items, then list, timeline and calendar items, all bound to the group
	 * document type.
	 */
	public void setupVisItems()
	{
		addVisItem(new SPEvoOverviewProjectsChartVisualizationItem(new SPEvoPieChartVisDescriptor(getContextId()), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsChartVisualizationItem(new SPEvoDoughnutChartVisDescriptor(getContextId()), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsChartVisualizationItem(new SPEvoLineChartVisDescriptor(getContextId()), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsChartVisualizationItem(new SPEvoBarChartVisDescriptor(getContextId()), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsChartVisualizationItem(new SPEvoColumnChartVisDescriptor(getContextId()), getGroupDocType()));
			
		addVisItem(new SPEvoOverviewProjectsListVisualizationItem(getContextId(), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsTimelineVisualizationItem(getContextId(), getGroupDocType()));
		addVisItem(new SPEvoOverviewProjectsCalendarVisualizationItem(getContextId(), getGroupDocType()));
	}
	
	public EMFilter createFilter(CPJSONObject filterState)
	{
		return new EMWorkspacesFilter(getContextId(), getGroupDocType(), filterState);
	}

	public abstract String getGroupDocType();
	
	public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
	{
		return new SPEvoOverviewProjectsWidgetViewProvider(getContextId(), overviewId, getVisualization(), this, getGroupDocType());
	}
	
	protected void partialPropertyUpdating(String propKey, CPJSONObject jsonDict)
	{
		super.partialPropertyUpdating(propKey, jsonDict);
		
		// Clearing the cache makes the next getTaskFilter call rebuild the filter from the updated
		// string.
		if (CPStringUtility.areStringsEqual(propKey, taskFilterPropKey))
			_taskFilter = null;
	}
	
	public boolean getShouldOpenEditorWhenBeingUsedToCreateAsCustom()
	{
		return true;
	}
	
	public boolean getSupportsDuplicate()
	{
		return true;
	}
	
	public boolean getSupportsFilter()
	{
		return true;
	}	
	
	/**
	 * A filter with no items is treated as no filter: the cache becomes null and the property is
	 * set to null. The argument is still returned as given.
	 */
	public SPEvoTaskFilter setTaskFilter(SPEvoTaskFilter taskFilter)
	{
		_taskFilter = taskFilter;
		
		String taskFilterString = null;
		
		if (taskFilter != null)
		{
			if (_taskFilter.getItems().size() != 0)
				taskFilterString = _taskFilter.convertToString();
			else
				_taskFilter = null;
		}
		
		setStringPropertyWithNullSupport(taskFilterPropKey, taskFilterString, null);
		
		return taskFilter;
	}
	
	public SPEvoTaskFilter getTaskFilter()
	{
		// Parses the stored string only when nothing is cached and the key exists; otherwise the
		// cache is returned, which may be null.
		if (_taskFilter == null && containsKey(taskFilterPropKey))
		{
			String filterString = resolveStringForKey(taskFilterPropKey);
			CPJSONObject filterObj = CPJSONObject.createFromString(filterString);
			_taskFilter = new SPEvoTaskFilter(getContextId(), filterObj);
		}
		
		return _taskFilter;
	}

	public boolean setShouldGroupByWorkspaces(boolean shouldGroup)
	{
		setBoolProperty(shouldGroupByWorkspacesKey, shouldGroup, null);
		return shouldGroup;
	}
	
	public boolean getShouldGroupByWorkspaces()
	{
		boolean shouldGroup = false;
		String visType = getVisualization();
		
		// Calendar, timeline and list visualizations report false whatever the stored flag says;
		// only the other types read it.
		if (!CPStringUtility.areStringsEqual(visType, visTypeCalendar) && 
				!CPStringUtility.areStringsEqual(visType, visTypeTimeline) &&
				!CPStringUtility.areStringsEqual(visType, visTypeList))
		{			
			shouldGroup = resolveBoolForKey(shouldGroupByWorkspacesKey);
		}
		
		return shouldGroup;
	}	
	
	public SPEvoWorkspacesTaskTrackingObject getTasksTrackingObject()
	{
		// On first access a new tracker is created and handed to the two-argument
		// resolveChildTrackingObject under the same key.
		SPEvoWorkspacesTaskTrackingObject tracker = (SPEvoWorkspacesTaskTrackingObject)resolveChildTrackingObject(taskTrackingObjectKey);
		
		if (tracker == null)
		{
			tracker = new SPEvoWorkspacesTaskTrackingObject(getContextId(), null);
			resolveChildTrackingObject(taskTrackingObjectKey, tracker);
		}
		
		return tracker;		
	}
	
	public ActivityTrackingBackingStore getObjectToLoadUserStateFrom()
	{
		ActivityTrackingBackingStore backingStore = null;
		
		// When grouping is on, user state comes from the task-tracking child, so switching
		// visualization to list, calendar or timeline changes where state is loaded from.
		if (getShouldGroupByWorkspaces())
			backingStore = getTasksTrackingObject();
		else
			backingStore = super.getObjectToLoadUserStateFrom();
		
		return backingStore;
	}
}
