/*
 * Supplies task documents to a linked-document view and arranges them into groups by section,
 * status, priority or assignee. The constructors record the workspace and the parent document;
 * when the parent is a task group, its id also becomes the suggested list, which then drives
 * section ordering, header hiding, section registration and section drops. handleGroupByForKey
 * orders the group ids and registers for notifications on each section, taskGroupReceived takes
 * one reference per task group, and unload releases both sets. When grouping by section with no
 * filter, the search fetches only top-level tasks and taskIdsForGroup follows each with its sorted
 * children. Drops onto a group either move the task to another section or set the field that the
 * grouping uses, and then save the task.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoTasksProvider extends EMLinkedDocumentProvider implements EMTaskGroupDelegate
{
	/**
	 * The workspace id is always set here; listId is set only when the parent is a task group, and
	 * many methods test listId for null to tell whether they work inside one list.
	 */
	EMTaskPath _suggestedPath = new EMTaskPath();

	/**
	 * Both constructor branches assign these from the arguments, so they always equal docType and
	 * listId whatever the document type.
	 */
	String _parentDocType;
	String _parentDocId;

	public static String dropTaskKey = "DropTask"; //$NON-NLS-1$
	public static String dropTaskSectionKey = "DropTaskSection"; //$NON-NLS-1$

	public SPEvoTasksSupportedViewInfo getSupportedViewInfo()
	{
		return (SPEvoTasksSupportedViewInfo)getViewInfo();
	}

	/**
	 * Child items are filled during a search only when no filter is active and grouping is by
	 * section.
	 */
	protected boolean getShouldFillChildItemSInSearch()
	{
		return getFilter() == null && CPStringUtility.areStringsEqual(getTasksViewUserState().getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION);
	}

	public SPEvoTasksProvider(String teamid, String docType, String listId, SPEvoTasksSupportedViewInfo supportInfo)
	{
		super(docType, listId, supportInfo);

		_suggestedPath.workspaceId = teamid;
		// docType must not be null, since equals is called on it.
		if (docType.equals(com.lorvotor.controls.DocumentLink.documentTypeTaskGroup))
		{
			_suggestedPath.listId = listId;		
			
			_parentDocType = docType;
			_parentDocId = listId;
		}
		else
		{
			_parentDocType = docType;
			_parentDocId = listId;
		}
	}

	public SPEvoTasksProvider(String contextId, String teamid, String docType, String listId, SPEvoTasksSupportedViewInfo supportInfo)
	{
		this(teamid, docType, listId, supportInfo);
		// The context id is stored only after the main constructor has run.
		_contextId = contextId;
	}

	/**
	 * A provider of the document's tasks that no view owns, registered under the returned key;
	 * the caller unregisters it.
	 */
	public static String createStandaloneProvider(String contextId, String workspaceId, String docType, String docId)
	{
		return EMLinkedDocumentProvider.registerProvider(new SPEvoTasksProvider(contextId, workspaceId, docType, docId, new SPEvoTasksSupportedViewInfo()));
	}

	/**
	 * Keys are the ids of task groups that got addRef in taskGroupReceived; the values are unused
	 * empty strings. It stays null until the first group arrives and is reset to null by unload.
	 */
	HashMap _taskGroupRefIds;
	/**
	 * Maps each section id to the registration name returned by registerForNotifications, so
	 * unload can unregister it; null until first use.
	 */
	HashMap _registeredTaskGroups;


	public PathIcon resolveChildIcon()
	{
		return EMIcons.icons().getSmallEmptyNoTasksIcon();
	}

	/**
	 * The checks run in order and the first match wins: the filter manager's document type gives
	 * false, section grouping gives true, and anything else falls to the base class.
	 */
	public boolean getSupportsEmptySingleGroup()
	{
		if (CPStringUtility.areStringsEqual(getUserStateDocType(), SPEVoTaskFilterManager.manager().getDocumentType()))
		{
			return false;
		}

		EMLinkedDocumentProviderUserState userState = getUserState();
		if (null != userState && CPStringUtility.areStringsEqual(userState.getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION))
		{
			return true;
		}

		return super.getSupportsEmptySingleGroup();
	}

	protected String getSuggestedMembersTeamid()
	{
		return _suggestedPath.workspaceId;
	}

	protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
	{
		return new SPEvoTasksViewUserState();
	}

	public EMTaskPath getSuggestedPath()
	{
		return _suggestedPath;
	}

	public String getParentDocumentType()
	{
		return _parentDocType;
	}
	public String getParentDocumentId()
	{
		return _parentDocId;
	}

	public String getChildDocType()
	{
		return com.lorvotor.controls.DocumentLink.documentTypeTask;
	}

	public boolean getSupportsAddingSection()
	{
		// getUserState() must not be null here, since getGroupBy() is called on its result.
		return getFilter() == null && CPStringUtility.areStringsEqual(getParentDocumentType(), com.lorvotor.controls.DocumentLink.documentTypeTaskGroup) && getCanEdit() && CPStringUtility.areStringsEqual(getUserState().getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION);
	}
	public void addSection(String optionalName)
	{
		EMTaskGroupManager.addTaskGroupToGroup(optionalName, getParentDocumentId(), null);
	}

	/**
	 * With a suggested list, the answer rests only on the provider's edit rights and ignores the
	 * section. Without one, section grouping allows adding when the section resolves to a group
	 * the user can edit; otherwise the base class decides.
	 */
	public boolean supportsAddingForSection(String sectionId)
	{
		EMTaskPath suggestedPath = getSuggestedPath();
		if (null != suggestedPath && null != suggestedPath.listId)
		{
			return getCanEdit();
		}
		SPEvoTasksViewUserState tasksViewUserState = getTasksViewUserState();
		if (null != tasksViewUserState)
		{
			if (tasksViewUserState.getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION))
			{
				EMTaskGroup group = EMTaskGroupManager.resolveTaskGroup(sectionId);
				if (null != group && EMUserFileManager.canEdit(group))
				{
					return true;
				}
			}
		}

		return super.supportsAddingForSection(sectionId);
	}

	public void addForSection(String sectionId, com.lorvotor.controls.CPViewBase presentingView)
	{
		SPEvoCreateNewTaskView.showAddTaskForSection(this, sectionId);
	}

	/**
	 * Parents are searched on child removal except when grouped by section with no filter.
	 */
	protected boolean getSupportsSearchingParentsWhenChildRemoved()
	{
		return !(getUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION)) || getFilter() != null;
	}

	public boolean getSupportsShowingHierachy()
	{
		return getFilter() == null && getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION);
	}

	public SPEvoTasksViewUserState getTasksViewUserState()
	{
		return (SPEvoTasksViewUserState)getUserState();
	}

	/**
	 * The creation date keys act as tiebreakers and are skipped when creation date is already the
	 * sort key. Example: with sort key "title", the list gains createdOnSortKey and then
	 * createdOnKey.
	 */
	public void addFallbackSortKeysToList(java.util.ArrayList sortKeys)
	{		
		if (!CPStringUtility.areStringsEqual(getSortKey(), EMTask.createdOnKey))
		{
			sortKeys.add(EMTask.createdOnSortKey);
			sortKeys.add(EMTask.createdOnKey);
		}	
	}

	
	private ObjectBlock _templateNewTaskBlock;
	
	/**
	 * Returns the value it stored, so a call can be used as an expression.
	 */
	public ObjectBlock setTemplateNewTaskBlock(ObjectBlock value)
	{
		_templateNewTaskBlock = value;
		return value;
	}
	
	public ObjectBlock getTemplateNewTaskBlock()
	{
		return _templateNewTaskBlock;
	}
	
	/**
	 * Reorders and filters the group ids for the active group-by key and pushes a changed order
	 * back through info.setGroupByIds. For a key it does not handle, or for null ids (except with
	 * a suggested list under section grouping), the input list is returned as is.
	 */
	protected java.util.ArrayList handleGroupByForKey(String value, java.util.ArrayList groupByIds, EMSearchGroupingInfo info)
	{
		java.util.ArrayList resultsList = groupByIds;
		if (value.equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			// With a suggested list, the section ids are rebuilt in the list's own taskGroupIds
			// order by passing each to checkAndAddGroup with the current ids. If the list group
			// does not resolve, len stays empty, so the result is an empty list rather than null.
			if (_suggestedPath.listId != null)
			{
				java.util.ArrayList len = new java.util.ArrayList();
				EMTaskGroup group = EMTaskGroupManager.resolveTaskGroup(_suggestedPath.listId);
				java.util.ArrayList taskGroupIds = group != null ? group.getTaskGroupIds() : null;
				if (taskGroupIds != null)
				{				
					for (int len2 = 0; len2 < taskGroupIds.size(); len2 ++)
					{
						checkAndAddGroup((String)taskGroupIds.get(len2), len, groupByIds, null, null);
					}
				}

				// info is updated only when the rebuilt order differs.
				if(!ArrayUtility.compareListOfStrings(groupByIds, len))
				{
					info.setGroupByIds(len, null, null);
				}

				
				groupByIds = len;
			}

			if (groupByIds == null)
				 {
				return resultsList;
			}

			if (_registeredTaskGroups == null)
			{
				_registeredTaskGroups = new HashMap();
			}
			resultsList = new java.util.ArrayList();
			{
				for (int idx = 0; idx < groupByIds.size(); idx ++)
				{
					String groupId = (String)groupByIds.get(idx);
					// Each section is registered once; the returned name is kept for unload.
					if (!NativeDictionaryUtility.containsKey(_registeredTaskGroups, groupId))
					{
						_registeredTaskGroups.put(groupId, EMTaskGroupManager.registerForNotifications(groupId, this));
					}
					EMSearchPagingInfo pagerInfo = pagerForGroupId(groupId);
					// With a filter, a section whose pager exists and reports no children is
					// dropped; without a filter every section stays, even an empty one. Example:
					// filter on, sections S1, S2 and S3, and S2's pager has no children, so the
					// result is [S1, S3].
					if (getFilter() == null || (pagerInfo == null || pagerInfo.getHasChildren()))
					{
						resultsList.add(groupId);
					}
				}
			}
		}
		else if (value.equals(SPEvoTasksViewUserState.KEY_STATUS))
		{
			if (groupByIds == null)
				 {
				return resultsList;
			}

			resultsList = new java.util.ArrayList();
			{
				// Status groups are offered in this fixed order, from to do through completed.
				checkAndAddGroup(EMTask.eMTaskStateToDo, resultsList, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskStateInProgress, resultsList, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskStateInReview, resultsList, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskStateBlocked, resultsList, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskStateCompleted, resultsList, groupByIds, null, null);
			}

			if(!ArrayUtility.compareListOfStrings(groupByIds, resultsList))
			{
				info.setGroupByIds(resultsList, null, null);
			}
		}
		else if (value.equals(SPEvoTasksViewUserState.KEY_PRIORITY))
		{
			if (groupByIds != null)
			{
				// order the groups from highest to lowest priority
				java.util.ArrayList sortedPriorities = new java.util.ArrayList();
				// The priority order runs high, medium, low, none; info receives this order.
				checkAndAddGroup(EMTask.eMTaskPriorityHigh, sortedPriorities, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskPriorityMedium, sortedPriorities, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskPriorityLow, sortedPriorities, groupByIds, null, null);
				checkAndAddGroup(EMTask.eMTaskPriorityNone, sortedPriorities, groupByIds, null, null);

				if(!ArrayUtility.compareListOfStrings(groupByIds, sortedPriorities))
				{
					info.setGroupByIds(sortedPriorities, null, null);
				}

				groupByIds = sortedPriorities;
			}


			if (groupByIds != null)
			{
				ArrayList resultList;

				// The list returned is the output of sortListAlpha over the priority-ordered ids,
				// not the priority-ordered list itself.
				resultList = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), groupByIds, false);

				resultsList = resultList;
			}
		}

		return resultsList;
	}

	/**
	 * For each section of the suggested list, a child callback on the task collection is added
	 * under the name it returns, which later comes back to unregisterParentListener.
	 */
	protected void registerParentListeners()
	{
		super.registerParentListeners();
		String listId = _suggestedPath.listId;
		if (null != listId)
		{
			EMTaskGroup group = EMTaskGroupManager.resolveTaskGroup(listId);
			if (null != group)
			{
				java.util.ArrayList taskGroupIds = group.getTaskGroupIds();
				// register for each group of the list
				// note that individual sections will be registered for in handleGroupByForKey
				for (int ii = 0; ii < taskGroupIds.size(); ii ++)
				{
					String groupId = (String)taskGroupIds.get(ii);

					registerParentListener(EMTaskGroupManager.manager().registerChildCallback(groupId, DocumentLink.taskCollectionKey, this), groupId);
				}
			}
		}
	}

	protected void unregisterParentListener(String parentId, String registeredName)
	{
		super.unregisterParentListener(parentId, registeredName);
		// Uses the same collection key as the registration in registerParentListeners.
		EMTaskGroupManager.manager().unregisterChildCallback(parentId, registeredName, DocumentLink.taskCollectionKey);
	}

	public EMFilter createEmptyFilter()
	{
		SPEvoTaskFilter filter = new SPEvoTaskFilter();
		// A task-group parent scopes the new filter to that group; any other parent leaves it
		// unscoped.
		if (_parentDocType.equals(DocumentLink.documentTypeTaskGroup))
		{
			filter.setTaskGroupId(_parentDocId);
		}

		return filter;
	}

	public EMFilter loadFilter(com.lorvotor.controls.CPJSONObject filterData)
	{
		return new SPEvoTaskFilter(filterData);
	}

	protected boolean isGroupByAMemberField(String groupBy)
	{
		// Only the assignee key counts as a member field.
		boolean areEqual;
		areEqual = CPStringUtility.areStringsEqual(groupBy, SPEvoTasksViewUserState.KEY_ASSIGNEE);


		return areEqual;
	}

	public LinkedDocumentFilterQueryBuilder prepareFilterAndSortForChildSearchForGroup(String groupBy, java.util.ArrayList propertiesToLoadOut, String currentGroupId)
	{
		LinkedDocumentFilterQueryBuilder ret = null;
		// Only section grouping without a filter returns a builder; every other case returns null.
		// propertiesToLoadOut is an output list filled for the caller.
		if (groupBy.equals(SPEvoTasksViewUserState.KEY_SECTION) && getFilter() == null)
		{
			if (CPStringUtility.isNullOrEmpty(getSortKey()))
				 {
				propertiesToLoadOut.add(EMTask.resolveIndexForSectionId(currentGroupId));
			} //only add section as a load property if sorting by sections
			StringQueryOperator operator = new StringQueryOperator();
			// Restricting parentId to null fetches only top-level tasks; subtasks are added later
			// by taskIdsForGroup.
			operator.setIsNull(true);

			TasksFilterQueryBuilder filter = new TasksFilterQueryBuilder();
			filter.setParentId(operator);

			return filter;
		} //fetch parents only when grouping by section


		return ret;
	}

	protected LinkedDocumentFilterQueryBuilder resolveFilterForAggregate(String aggregatePropKey)
	{
		// Date aggregates count only tasks whose custom date is at least 1, so a value of 0 is
		// left out; other keys go to the base class.
		if (aggregatePropKey.equals(EMTask.dueDateKey))
		{
			SPEvoTaskFilterItemDueDate dueDate = new SPEvoTaskFilterItemDueDate();
			dueDate.setDateType(SPEvoTaskFilterItemStartDate.dateType_Custom);
			dueDate.setFrom(1L);
			dueDate.setOperator(SPEvoTaskFilter.filterOperator_GreaterThanOrEqualTo);
			return dueDate.createBuilder();
		}
		else if (aggregatePropKey.equals(EMTask.startDateKey))
		{
			SPEvoTaskFilterItemStartDate startDate = new SPEvoTaskFilterItemStartDate();
			startDate.setDateType(SPEvoTaskFilterItemStartDate.dateType_Custom);
			startDate.setFrom(1L);
			startDate.setOperator(SPEvoTaskFilter.filterOperator_GreaterThanOrEqualTo);
			return startDate.createBuilder();
		}

		return super.resolveFilterForAggregate(aggregatePropKey);
	}


	public ArrayList parentTaskIdsForGroup(String currentGroupId)
	{
		// Passes flaten as true, so no subtasks are added, and passes no completion callback.
		return taskIdsForGroup(currentGroupId, true, true, null);
	}

	// we only respect the expansion when showing hiearchy.
	public ArrayList taskIdsForGroup(String byGroupId, boolean shouldRespectExpanded, ExecutionBlock completionCallback)
	{
		return taskIdsForGroup(byGroupId, false, shouldRespectExpanded, completionCallback);
	}
	/**
	 * Returns an empty list when the group has no pager. Otherwise, under section grouping with no
	 * filter and no flattening, each top-level id is followed by its children as sortChildren
	 * orders them. Example: ids [A, B], A expanded and B collapsed, with shouldRespectExpanded
	 * true, gives [A, A's children, B].
	 */
	private ArrayList taskIdsForGroup(String currentGroupId, boolean flaten, boolean shouldRespectExpanded, ExecutionBlock completionCallback)
	{
		java.util.ArrayList returnIds = null;
		EMSearchPagingInfo pager = pagerForGroupId(currentGroupId);

		if (null != pager)
		{
			returnIds = documentIdsForGroup(currentGroupId, completionCallback);
			if (!flaten && getFilter() == null && SPEvoTasksViewUserState.KEY_SECTION.equals(getUserState().getGroupBy()))
			{
				java.util.ArrayList hierarchicalResults = new java.util.ArrayList();
				for (int idx = 0; idx < returnIds.size(); idx++)
				{
					String taskId = (String)returnIds.get(idx);
					hierarchicalResults.add(taskId);
					EMTask task = EMTaskManager.getTask(taskId);
					if (null != task)
					{
						if (!shouldRespectExpanded || !isTaskCollapsed(task))
						{
							java.util.ArrayList initialSort = new java.util.ArrayList();
							// The children are sorted by the index property keyed by their parent
							// task's id, just as top-level tasks use the section index.
							initialSort.add(EMTask.resolveIndexForSectionId(taskId));

							ArrayUtility.addToCPReadOnlyList(hierarchicalResults, sortChildren(pager, initialSort, task.getTaskIds()));
						}
					}

				}
				returnIds = hierarchicalResults;
			}
			else
			{
				returnIds = ArrayUtility.copyCPList(returnIds);
			}
		}

        return	null != pager ? returnIds : new java.util.ArrayList();
    }

    public boolean isTaskCollapsed(EMTask task)
    {
		// A null task counts as collapsed, and so does the task being dragged, so its children are
		// hidden during the drag; any other task uses its own flag.
		return task != null && !CPStringUtility.areStringsEqual(getCurrentDraggingId(), task.getIdentifier()) ? (task != null ? task.getIsCollapsed() : true) : true;
    }

    /**
     * Releases each reference taken in taskGroupReceived and unregisters each section by its
     * stored name, then nulls both maps so a second call does nothing.
     */
    public void unload()
    {
		super.unload();

		if (_taskGroupRefIds != null)
		{
			java.util.ArrayList keys = NativeDictionaryUtility.getKeys(_taskGroupRefIds);
			for (int idx = 0; idx < keys.size(); idx++)
			{
				String groupId = (String)keys.get(idx);

				EMTaskGroupManager.manager().removeReference(groupId);
			}

			_taskGroupRefIds = null;
		}
		if (_registeredTaskGroups != null)
		{
			java.util.ArrayList keys = NativeDictionaryUtility.getKeys(_registeredTaskGroups);
			for (int idx = 0; idx < keys.size(); idx++)
			{
				String groupId = (String)keys.get(idx);
				EMTaskGroupManager.unregisterNotifications((String)_registeredTaskGroups.get(groupId), groupId);
			}

			_registeredTaskGroups = null;
		}
    }

	protected String resolvePropertyValueForDocument(LinkedDocument doc, String propertyName)
	{
		// doc must be an EMTask; any unknown property name gives null.
		EMTask task = (EMTask)doc;
		if (propertyName.equals(SPEvoTasksViewUserState.KEY_STATUS))
		{
			return task.getState();
		}
		else if (propertyName.equals(SPEvoTasksViewUserState.KEY_PRIORITY))
		{
			return task.getPriority();
		}
		else if (propertyName.equals(SPEvoTasksViewUserState.KEY_ASSIGNEE))
		{
			return task.getOwnerSortValue();
		}
		else if (propertyName.equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			return task.getSectionId();
		}

		return null;
	}

	protected boolean handleChildDocumentUpdatedFor(LinkedDocument doc, String groupId, String groupBy)
	{
		EMTask task = (EMTask)doc;
		// Under section grouping, a top-level task updates its own section group. A subtask
		// refreshes the given group's pager only when that pager holds its parent, since subtasks
		// show beneath their parents. Returning true skips the base handling.
		if (groupBy.equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			if (task.getParentTaskId() == null)
			{
				handleChildUpdateForGroup(task.getSectionId(), doc.getIdentifier(), null);
			}
			else
			{
				EMSearchPagingInfo pagerInfo = pagerForGroupId(groupId);


				if (null != pagerInfo && pagerInfo.containsChild(task.getParentTaskId()))
				{
					pagerInfo.triggerUpdate();
				}
			}
			return true;
		}
		return super.handleChildDocumentUpdatedFor(doc, groupId, groupBy);
	}
	protected boolean handleChildDocumentAddedFor(LinkedDocument doc, String groupId, String groupBy)
	{
		EMTask task = (EMTask)doc;
		if (groupBy.equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			// Mirrors the update path: a top-level task is added to its own section, and a subtask
			// refreshes the pager that holds its parent.
			if (task.getParentTaskId() == null)
			{
				handleChildAddForGroup(task.getSectionId(), doc.getIdentifier());
			}
			else
			{
				EMSearchPagingInfo pagerInfo = pagerForGroupId(groupId);
				if (null != pagerInfo && pagerInfo.containsChild(task.getParentTaskId()))
				{
					pagerInfo.triggerUpdate();
				}
			}
			return true;
		}

		return super.handleChildDocumentAddedFor(doc, groupId, groupBy);
	}




	protected void handleParentDocumentRemoved(EMSearchPagingInfo pager, String removedParentId)
	{
		// Walks from the last child down and drops each child task whose parent is the removed
		// document before the base handling runs; every child id must resolve to a task.
		java.util.ArrayList childIds = pager.getChildIds();
		for (int idx = childIds.size() - 1; idx >= 0; idx -- )
		{
			String docId = (String)childIds.get(idx);
			EMTask task = EMTaskManager.getTask(docId);
			if (removedParentId.equals(task.getParentTaskId()))
			{
				pager.removeChild(docId);
			}
		}

		super.handleParentDocumentRemoved(pager, removedParentId);
	}

	public void taskGroupReceived(EMTaskGroup taskGroup)
	{
		if (_taskGroupRefIds == null)
		{
			_taskGroupRefIds = new HashMap();
		}

		// Only the first receipt of a group adds a reference, which matches the single
		// removeReference per key in unload.
		if (!NativeDictionaryUtility.containsKey(_taskGroupRefIds, taskGroup.getIdentifier()))
		{
			_taskGroupRefIds.put(taskGroup.getIdentifier(), ""); //$NON-NLS-1$
			EMTaskGroupManager.manager().addRef(taskGroup, false);
		}

	}


	public boolean canDragSection(String sectionId)
	{
		// Sections can be dragged only with edit rights, no filter and section grouping.
		return getCanEdit() && getFilter() == null && getUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION);
	}

	public boolean getSupportsChildReordering()
	{
		SPEvoTasksViewUserState userState = getTasksViewUserState();
		// Manual reordering needs no filter, section grouping, no explicit sort key and a view
		// that is not kanban.
		return getFilter() == null && userState.getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION) && CPStringUtility.isNullOrEmpty(getSortKey()) && (!userState.getViewType().equals(EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN));
	}

	public boolean getSupportsGettingChildUserState()
	{
		return false;
	}

	public String getDropChildKey()
	{
		return dropTaskKey;
	}

	public String getDropSectionKey()
	{
		return dropTaskSectionKey;
	}

	protected void handleSectionDropped(String sectionId, String beforeId)
	{
		// The section gets a parent link to the suggested list, placed before beforeId. The
		// parent's collection is reordered locally before the section is saved, so the shown order
		// changes at once. Both the list and the section must resolve.
		DocumentLink parent = DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, getSuggestedPath().listId);
		parent.setNextLinkId(beforeId);

		EMTaskGroup group = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(sectionId);
		group.addSingleLinkToAdd(parent);

		EMTaskGroup parentGroup = EMTaskGroupManager.resolveTaskGroup(getSuggestedPath().listId);
		parentGroup.moveChildIdBeforeOtherChild(DocumentLink.taskGroupCollectionKey, sectionId, beforeId);
		EMTaskGroupManager.updateTaskGroup(group, null);
	}

	protected void handleChildDropped(String childId, String sourceId, String parentTaskId, String targetId, String beforeId, ExecutionBlock completionCallback, CloudErrorBlock errorBlock)
	{
		String groupBy = getTasksViewUserState().getGroupBy();

		EMTask task = EMTaskManager.getTask(childId);

		// Under section grouping, the task moves to the target section, before beforeId and under
		// parentTaskId. In kanban view, a drop onto the task's current section makes no call. With
		// a null target nothing happens and neither callback is called.
		if (groupBy.equals(SPEvoTasksViewUserState.KEY_SECTION) && targetId != null)
		{
			if (!getTasksViewUserState().getViewType().equals(SPEvoTasksViewUserState.VIEWTYPE_KANBAN) || !targetId.equals(task.getSectionId()))
			{
				EMTaskManager.moveTask(task, targetId, beforeId, parentTaskId, completionCallback, errorBlock);
			}
		}
		else if (targetId != null)
		{
			if (groupBy.equals(SPEvoTasksViewUserState.KEY_STATUS))
			{
				task.setState(targetId);
			}
			else if (groupBy.equals(SPEvoTasksViewUserState.KEY_PRIORITY))
			{
				task.setPriority(targetId);
			}
			else if (groupBy.equals(SPEvoTasksViewUserState.KEY_ASSIGNEE))
			{
				// A member with a null identifier yields an empty owners list, which clears the
				// assignees. If no member resolves, the owners stay as they were, but the task is
				// still saved.
				EMMember member = EMTask.memberForGroupId(targetId);
				if (null != member)
				{
					java.util.ArrayList owners = new java.util.ArrayList();
					if (member.getIdentifier() != null)
					{
						owners.add(member);
					}

					task.setOwners(owners);
				}
			}

			// Tells the parent about the change so the group header refreshes before the save.
			task.notifyParentOfUpdate(); // force parent group header update
			EMTaskManager.updateTask(task, completionCallback, errorBlock);
		}

	}



	public boolean displayHeaderForSection(int section, String groupId)
	{
		EMTaskPath suggestedPath = getSuggestedPath();

		if (section == 0 && getFilter() == null && suggestedPath.listId != null && getGroupingInfo().getGroupByIds().size() == 1 && getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			EMTaskGroup group = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(groupId);
			if (null != group && group.getIsAutoGenerated())
			{
				return false; // no header for a single auto-generated section
			}
		}

		return super.displayHeaderForSection(section, groupId);
	}
}
