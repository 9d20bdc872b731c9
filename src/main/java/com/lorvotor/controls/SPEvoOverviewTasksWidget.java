/*
 * Defines an overview widget that shows tasks, plus a factory for its preset variants.
 * createOutOfBoxTaskWidget picks a JSON config by preset key and by whether the related object is
 * a user. It wraps that config in a new widget, then attaches a library icon, a localized
 * description and the task-management category. The static filter builders assemble
 * SPEvoTaskFilter objects from item classes rather than JSON. The overrides tell the base class
 * which visualizations, filter type, editor, view provider and backing-store copies belong to task
 * widgets, and return the icon and description the factory stored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidget extends EMOverviewWidgetWithVisualization {

	/**
	 * Passes the JSON config straight to the base class; createNewBackingStoreObjectWithId below
	 * passes null here.
	 */
	public SPEvoOverviewTasksWidget(String contextId, CPJSONObject startingObject) {
		super(contextId, startingObject);
	}

	//region Static Properties
	public static String outOfBoxTypeOpenTasksList = "openTasks";
	/**
	 * Preset keys compared with areStringsEqual against the outOfBoxType argument of
	 * createOutOfBoxTaskWidget; a key that matches none of them yields a null widget.
	 */
	public static String outOfBoxTypeTasksInProgress = "prog";
	public static String outOfBoxTypeTasksBlocked = "blocked";
	public static String outOfBoxTypeOverdueTasks = "overdue";
	public static String outOfBoxTypeTasksByStatus = "status";
	public static String outOfBoxTypeTasksCompletedOverTime = "compOverTime";
	//endregion

	//region Static Methods

	@SuppressWarnings("IfCanBeSwitch")
	public static SPEvoOverviewTasksWidget createOutOfBoxTaskWidget(String contextId, String outOfBoxType, String relatedObjectGid)
	{
		// Each branch builds one preset: "vis" names the starting visualization, "locKey" the name
		// key, and "ovw_state" holds per-visualization settings. The "filter" value is itself a
		// JSON string, so its quotes are escaped twice; keep both levels of escaping when editing.
		String configStr;
		// Stays null when outOfBoxType matches no preset key, and that null is returned to the
		// caller.
		SPEvoOverviewTasksWidget widget = null;
		// A user gid selects the personal variant of a preset, which adds an osv item whose member
		// is DynamicMe; any other gid gets the variant without that item.
		boolean isUserId = DocumentLink.isUser(relatedObjectGid);
		if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeOpenTasksList))
		{
			if(isUserId)
				configStr = "{\"vis\": \"simplelist\", \"locKey\": \"MyOpenTasks\", \"filter\": \"{\\\"items\\\":[{\\\"type\\\":\\\"status\\\",\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"e\\\",\\\"op\\\":\\\"NotEqual\\\",\\\"gid\\\":\\\"12d76890-9da1-44c7-8f01-285af45686ae\\\"},{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"assigned\\\",\\\"lop\\\":\\\"And\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"},\\\"op\\\":\\\"Equals\\\"}]}\", " +
						"\"ovw_state\": { \"simplelist_taskState_props\": { \"groupBy\": \"dueDate\"}}}";
			else
				configStr = "{\"vis\": \"simplelist\", \"locKey\": \"OpenTasks\", \"filter\": \"{\\\"items\\\":[{\\\"type\\\":\\\"status\\\",\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"e\\\",\\\"op\\\":\\\"NotEqual\\\"}]}\", " +
						"\"ovw_state\": { \"simplelist_taskState_props\": { \"groupBy\": \"dueDate\"}}}";

			// The finished string is parsed once here; the icon and description are set afterwards
			// in private fields and are not part of the JSON config.
			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getMyOpenTasksWidgetLibraryIcon(contextId));

			// The description is chosen three ways: a user gid first, then a workspace gid, and
			// any other gid falls through to the project key. For example, a workspace gid that is
			// not a user gets the WS text.
			if(isUserId)
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetMyOpenTasksDesc));
			else if(DocumentLink.isWorkspace(relatedObjectGid))
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetWSOpenTasksDesc));
			else
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetProjOpenTasksDesc));
		}
		else if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeTasksInProgress))
		{
			if(isUserId)
				//noinspection SpellCheckingInspection
				configStr = "{\"vis\": \"num\", \"locKey\": \"MyTasksInProgress\", \"filter\": \"{\\\"items\\\":[{\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"b\\\",\\\"op\\\":\\\"Equals\\\",\\\"type\\\":\\\"status\\\",\\\"gid\\\":\\\"DD290722-0182-47A6-AEF8-9E79034E56AD\\\"},{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"DD290722-0182-47A6-AEF8-9E79034E56AD\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"}}]}\"}";
			else
				configStr = "{\"vis\": \"num\", \"locKey\": \"TasksInProgress\" ,\"filter\": \"{\\\"items\\\":[{\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"b\\\",\\\"op\\\":\\\"Equals\\\",\\\"type\\\":\\\"status\\\"}]}\"}";

			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getTasksInProgressIcon(contextId));
			if(isUserId)
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetMyInProgressTasksDesc));
			else if(DocumentLink.isWorkspace(relatedObjectGid))
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetWSInProgressTasksDesc));
			else
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetProjInProgressTasksDesc));
		}
		else if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeTasksBlocked))
		{
			if(isUserId)
				configStr = "{\"vis\":\"num\",\"locKey\":\"MyBlockedTasks\",\"filter\":\"{\\\"items\\\":[{\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"d\\\",\\\"op\\\":\\\"Equals\\\",\\\"type\\\":\\\"status\\\",\\\"gid\\\":\\\"DD290722-0182-47A6-AEF8-9E79034E56AD\\\"},{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"DD290722-0182-47A6-AEF8-9E79034E56AD\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"}}]}\"}";
			else
				configStr = "{\"vis\":\"num\",\"locKey\":\"BlockedTasks\",\"filter\":\"{\\\"items\\\":[{\\\"lop\\\":\\\"And\\\",\\\"value\\\":\\\"d\\\",\\\"op\\\":\\\"Equals\\\",\\\"type\\\":\\\"status\\\"}]}\"}";

			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getBlockedTasksIcon(contextId));
			if(isUserId)
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetMyBlockedTasksDesc));
			else if(DocumentLink.isWorkspace(relatedObjectGid))
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetWSBlockedTasksDesc));
			else
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetProjBlockedTasksDesc));
		}
		else if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeOverdueTasks))
		{
			// Both overdue variants pair a DueDate item, compared LessThan today with lop Or, with
			// a status NotEqual item, the same two kinds of items createOverdueFilter builds. The
			// num settings under ovw_state are identical in both strings.
			if(isUserId)
				configStr = "{\"vis\":\"num\",\"locKey\":\"MyOverdueTasks\",\"ovw_state\":{\"num_taskState_props\":{\"cf\":true,\"band\":{\"max\":1,\"lt\":0,\"midc\":2},\"aggProps\":[]}},\"filter\":\"{\\\"items\\\":[{\\\"afid\\\":\\\"dueDate\\\",\\\"type\\\":\\\"DueDate\\\",\\\"lop\\\":\\\"Or\\\",\\\"dt\\\":\\\"today\\\",\\\"from\\\":0,\\\"to\\\":0,\\\"op\\\":\\\"LessThan\\\",\\\"gid\\\":\\\"c616e5f4-7974-4156-be9e-ca3208763185\\\"},{\\\"type\\\":\\\"status\\\",\\\"gid\\\":\\\"c616e5f4-7974-4156-be9e-ca3208763185\\\",\\\"op\\\":\\\"NotEqual\\\",\\\"value\\\":\\\"e\\\"},{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"3e862deb-6eb8-48fc-a412-7b13ce41c189\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"}}]}\"}";
			else
				configStr = "{\"vis\":\"num\",\"locKey\":\"OverdueTasks\",\"ovw_state\":{\"num_taskState_props\":{\"cf\":true,\"band\":{\"max\":1,\"lt\":0,\"midc\":2},\"aggProps\":[]}},\"filter\":\"{\\\"items\\\":[{\\\"afid\\\":\\\"dueDate\\\",\\\"type\\\":\\\"DueDate\\\",\\\"lop\\\":\\\"Or\\\",\\\"dt\\\":\\\"today\\\",\\\"from\\\":0,\\\"to\\\":0,\\\"op\\\":\\\"LessThan\\\",\\\"gid\\\":\\\"c616e5f4-7974-4156-be9e-ca3208763185\\\"},{\\\"type\\\":\\\"status\\\",\\\"gid\\\":\\\"c616e5f4-7974-4156-be9e-ca3208763185\\\",\\\"op\\\":\\\"NotEqual\\\",\\\"value\\\":\\\"e\\\"}]}\"}";

			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getOverdueTasksWidgetIcon(contextId));
			if(isUserId)
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetMyOverdueTasksDesc));
			else if(DocumentLink.isWorkspace(relatedObjectGid))
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetWSOverdueTasksDesc));
			else
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetProjOverdueTasksDesc));
		}
		else if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeTasksByStatus))
		{
			// The non-user by-status preset carries no "filter" key at all, only its visualization
			// and name key.
			if(isUserId)
				configStr = "{\"vis\":\"donut\",\"locKey\":\"MyTasksByStatus\",\"filter\":\"{\\\"items\\\":[{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"assigned\\\",\\\"lop\\\":\\\"And\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"},\\\"op\\\":\\\"Equals\\\"}]}\"}";
			else
				configStr = "{\"vis\":\"donut\",\"locKey\":\"TasksByStatus\"}";

			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getTasksByStatusWidgetIcon(contextId));
			// This is the only preset that enables the mini library.
			widget.setSupportsMiniLibrary(true);

			if(isUserId)
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetMyByStatusTasksDesc));
			else if(DocumentLink.isWorkspace(relatedObjectGid))
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetWSByStatusTasksDesc));
			else
				widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetProjByStatusTasksDesc));
		}
		else if(CPStringUtility.areStringsEqual(outOfBoxType, outOfBoxTypeTasksCompletedOverTime))
		{
			// Both variants group by completedOn per month and aggregate by count; the user
			// variant differs only by its DynamicMe filter item.
			if(isUserId)
				configStr = "{\"vis\":\"line\",\"locKey\":\"MyTasksCompletedOverTime\",\"ovw_state\":{\"catChart_taskState_props\":{\"groupBy\":\"completedOn\",\"aggProps\":[\"count\"],\"dateGrouping\":\"month\",\"timeFrame\":\"all\",\"hideLegend\":true,\"count_settings\":{\"ci\":16}}},\"filter\":\"{\\\"items\\\":[{\\\"type\\\":\\\"osv\\\",\\\"gid\\\":\\\"118fee54-2779-4a65-b477-86e40d826a55\\\",\\\"member\\\":{\\\"kind\\\":\\\"DynamicMe\\\",\\\"id\\\":\\\"DynamicMe\\\",\\\"name\\\":\\\"Me\\\"}}]}\"}";
			else
				configStr = "{\"vis\":\"line\",\"locKey\":\"TasksCompletedOverTime\",\"ovw_state\":{\"catChart_taskState_props\":{\"groupBy\":\"completedOn\",\"aggProps\":[\"count\"],\"dateGrouping\":\"month\",\"timeFrame\":\"all\",\"hideLegend\":true,\"count_settings\":{\"ci\":16}}}}";

			widget = new SPEvoOverviewTasksWidget(contextId, CPJSONObject.createFromString(configStr));
			widget.setOutOfBoxWidgetIcon(EMIcons.icons().getTasksCompletedOverTimeIcon(contextId));
			// Unlike the other presets, this description is the same whether the gid is a user, a
			// workspace or anything else.
			widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksWidgetCompletedOverTimeDescription));
		}

		// The category is applied once for every preset here, and skipped when no key matched.
		if(widget != null)
			widget.setCategory(EMOverviewWidget.widgetCategoryTaskManagement);

		return widget;
	}

	/**
	 * Shared tail of the filter builders: it puts the given items, in list order, into a new task
	 * filter with parentListOnly set.
	 */
	private static SPEvoTaskFilter createFilterWithItems(String contextId, ArrayList<EMFilterItemBase> items)
	{
		SPEvoTaskFilter newFilter = new SPEvoTaskFilter(contextId);
		newFilter.setParentListOnly(true);
		newFilter.updateItems(items);

		return newFilter;
	}

	/**
	 * Builds the assigned-to-me filter. With hideCompleted the status item comes first, so the
	 * list holds two items; otherwise it holds only the assignee item.
	 */
	public static SPEvoTaskFilter createMyTasksFilter(String contextId, boolean hideCompleted)
	{
		ArrayList<EMFilterItemBase> items = new ArrayList<>();

		if(hideCompleted) {
			EMFilterDropDownItem statusItem = new EMFilterDropDownItem(contextId, DocumentLink.documentTypeTask, SPEvoTaskStatusField.defaultFieldKey);
			statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
			statusItem.setValue(EMTask.eMTaskStateCompleted);
			statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
			items.add(statusItem);
		}

		SPEvoTaskFilterItemAssignee assignee = new SPEvoTaskFilterItemAssignee(contextId);
		// Uses the same group id "assigned" as the osv item in the user open-tasks and user
		// by-status presets.
		assignee.setGroupId("assigned");
		assignee.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
		assignee.setMember(EMMemberManager.dynamicMeMember(contextId));
		assignee.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		items.add(assignee);

		return createFilterWithItems(contextId, items);
	}

	/**
	 * A single-item filter: status Equals the in-progress state, joined with AND.
	 */
	public static SPEvoTaskFilter createInProgressFilter(String contextId)
	{
		ArrayList<EMFilterItemBase> items = new ArrayList<>();

		EMFilterDropDownItem statusItem = new EMFilterDropDownItem(contextId, DocumentLink.documentTypeTask, SPEvoTaskStatusField.defaultFieldKey);
		statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
		statusItem.setValue(EMTask.eMTaskStateInProgress);
		statusItem.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		items.add(statusItem);

		return createFilterWithItems(contextId, items);
	}

	public static SPEvoTaskFilter createOverdueFilter(String contextId)
	{
		ArrayList<EMFilterItemBase> items = new ArrayList<>();

		// The due date item is built from the default to-key and its alternate key. It takes OR
		// while the status item below takes AND, and items go into the filter in this order.
		EMFilterDateRangeItem dueDateItem = new EMFilterDateRangeItem(contextId, DocumentLink.documentTypeTask,
				SPEvoTaskStartDueDateField.defaultToKey, SPEvoTaskStartDueDateField.defaultAltToKey);
		dueDateItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
		dueDateItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Today);
		dueDateItem.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
		items.add(dueDateItem);

		EMFilterDropDownItem statusItem = new EMFilterDropDownItem(contextId, DocumentLink.documentTypeTask, SPEvoTaskStatusField.defaultFieldKey);
		statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
		statusItem.setValue(EMTask.eMTaskStateCompleted);
		statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
		items.add(statusItem);

		return createFilterWithItems(contextId, items);
	}
	//endregion

	//region Overrides

	@Override
	public String getFallbackVisualization() {
		return visTypeColumn;
	}

	/**
	 * Only createOutOfBoxTaskWidget sets this field. Widgets built by the constructor or the
	 * backing-store methods keep null, and resolveDescription then returns that null.
	 */
	private String _widgetDescription;
	private String setWidgetDescription(String newValue) {
		_widgetDescription = newValue;
		return _widgetDescription;
	}
	private String getWidgetDescription() {
		return _widgetDescription;
	}

	@Override
	public String resolveDescription() {
		return getWidgetDescription();
	}

	@Override
	public void setupVisItems()
	{
		// Registers nine visualizations: five chart descriptors wrapped in
		// SPEvoOverviewChartVisualizationItem, plus the task-specific number, list, timeline and
		// calendar items.
		addVisItem(new SPEvoOverviewChartVisualizationItem(new SPEvoPieChartVisDescriptor(this.getContextId())));
		addVisItem(new SPEvoOverviewChartVisualizationItem(new SPEvoDoughnutChartVisDescriptor(this.getContextId())));
		addVisItem(new SPEvoOverviewTasksNumberVisualizationItem(getContextId()));
		addVisItem(new SPEvoOverviewChartVisualizationItem(new SPEvoLineChartVisDescriptor(this.getContextId())));
		addVisItem(new SPEvoOverviewChartVisualizationItem(new SPEvoBarChartVisDescriptor(this.getContextId())));
		addVisItem(new SPEvoOverviewChartVisualizationItem(new SPEvoColumnChartVisDescriptor(this.getContextId())));
		addVisItem(new SPEvoOverviewTasksListVisualizationItem(getContextId()));
		addVisItem(new SPEvoOverviewTasksTimelineVisualizationItem(getContextId()));
		addVisItem(new SPEvoOverviewTasksCalendarVisualizationItem(getContextId()));
	}

	@Override
	public String getDocProviderDocType() {
		return DocumentLink.documentTypeTask;
	}

	/**
	 * Like the description, only the factory sets this, so getLibraryIcon returns null for widgets
	 * created any other way.
	 */
	private PathIcon _outOfBoxWidgetIcon;
	private PathIcon setOutOfBoxWidgetIcon(PathIcon newValue)
	{
		_outOfBoxWidgetIcon = newValue;
		return _outOfBoxWidgetIcon;
	}
	private PathIcon getOutOfBoxWidgetIcon()
	{
		return _outOfBoxWidgetIcon;
	}

	@Override
	protected String getFallbackWidgetType()
	{
		return EMTaskManager.widgetTypeTasks;
	}

	@Override
	protected PathIcon getLibraryIcon() {
		return getOutOfBoxWidgetIcon();
	}

	@Override
	public String getDefaultName()
	{
		String retVal = super.getDefaultName();
		// Falls back to the localized generic tasks name when the base class supplies no name.
		if(retVal == null)
			retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks);

		return retVal;
	}

	@Override
	public EMOverviewWidgetEditorProvider createEditorProvider(String controllingGid)
	{
		String widgetGid = this.getContextId();

		return new SPEvoOverviewTasksWidgetEditorProvider(widgetGid, controllingGid);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject fromJSON)
	{
		// Copies are rebuilt from JSON with this widget's context id, so the icon and description
		// set by the factory are not carried over.
		return new SPEvoOverviewTasksWidget(getContextId(), fromJSON);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newIdentifier)
	{
		// The new widget starts with no JSON config and only the new identifier.
		SPEvoOverviewTasksWidget newWidget = new SPEvoOverviewTasksWidget(getContextId(), null);
		newWidget.setIdentifier(newIdentifier);
		return newWidget;
	}

	@Override
	public EMFilter createFilter(CPJSONObject jsonObj)
	{
		return new SPEvoTaskFilter(this.getContextId(), jsonObj);
	}

	@Override
	public boolean hasOutofBoxSupportForWorkspaceDocType(String workspaceDocType) {
		// Presets are offered for every workspace doc type except org ones.
		return !DocumentLink.isOrg(workspaceDocType);
	}

	@Override
	public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
	{
		// The view provider receives the current visualization and this widget itself. Chart
		// visualizations bring their own provider.
		EMOverviewVisualizationItem visItem = this.resolveVisItem(this.getVisualization());
		if (visItem instanceof SPEvoOverviewTasksChartBaseVisualizationItem)
			return ((SPEvoOverviewTasksChartBaseVisualizationItem)visItem).createViewProvider(overviewId, this);
		// Any other visualization, including a null visItem (which fails the instanceof check),
		// gets the generic tasks view provider with the current visualization name.
		return new SPEvoOverviewTasksWidgetViewProvider(this.getContextId(), overviewId, this.getVisualization(), this);
	}

	@Override
	public String getAnalyticsLabel() {
		return EMGoogleAnalyticsConstants.labelOverviewTasks;
	}

	@Override
	public boolean getShouldOpenEditorWhenBeingUsedToCreateAsCustom()
	{
		return true;
	}

	@Override
	public boolean getSupportsDuplicate()
	{
		return true;
	}

	@Override
	public boolean getSupportsFilter()
	{
		return true;
	}
	//endregion
}
