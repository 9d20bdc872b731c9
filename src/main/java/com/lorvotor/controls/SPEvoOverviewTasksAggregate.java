/*
 * Keeps one workspace's task counts for an overview, stored by key in the inherited backing store,
 * with loading and request flags held in plain fields beside them. A caller sets the workspace id
 * and registers a request block; requestData marks the aggregate as requested and passes that id
 * to the block. Calling updated runs each registered callback. The show methods each build a small
 * SPEvoTaskFilter for the workspace, open it in a modal navigation item and log an analytics event
 * labelled with the workspace's category.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoOverviewTasksAggregate extends ActivityTrackingBackingStore
{
	public SPEvoOverviewTasksAggregate(CPJSONObject jsonObject)
	{
		super(jsonObject);
		
	}

	public SPEvoOverviewTasksAggregate()
	{
		super();
	}

	private boolean _isLoading;

	/**
	 * Like every set method in this class, it returns the value it was given, so a call can be
	 * used inside an expression.
	 */
	public boolean setIsLoading(boolean value)
	{
		_isLoading = value;
		
		return value;
	}
	public boolean getIsLoading()
	{
		return _isLoading;
	}

	/**
	 * Public way to notify listeners; it only forwards to the private loop over the registered
	 * callbacks.
	 */
	public void updated()
	{
		notifyAgUpdated();
	}

	boolean _autoRefreshRequested;

	/**
	 * Set when a change asked for the data again while auto refresh is off; the owner reruns the
	 * request and clears it.
	 */
	public boolean setAutoRefreshRequested(boolean value)
	{
		_autoRefreshRequested = value;
		return value;
	}

	public boolean getAutoRefreshRequested()
	{
		return _autoRefreshRequested;
	}

	/**
	 * This flag only ever moves from false to true, in requestData; no method here clears it.
	 */
	boolean _hasBeenRequested;
	StringBlock _requestBlock;

	/**
	 * The block that builds the aggregate's data when it is first asked for; it gets the
	 * workspace id.
	 */
	public void registerRequestBlock(StringBlock block)
	{
		_requestBlock = block;
	}

	public boolean getHasBeenRequested()
	{
		return _hasBeenRequested;
	}

	/**
	 * The flag is set before the block runs, so it already reads true during the block and also
	 * when no block is registered. The block gets the workspace id set at call time, which is null
	 * if setWorkspaceId was never called.
	 */
	public void requestData()
	{
		_hasBeenRequested = true;
		if (_requestBlock != null)
			_requestBlock.invoke(getWorkspaceId());
	}

	/**
	 * Raw map from keys returned by register to ExecutionBlock callbacks, created on the first
	 * register call.
	 */
	HashMap _callbacks;
	public String register(ExecutionBlock callback)
	{
		if (_callbacks == null) _callbacks = new HashMap();

		// Keys come from generateUID, so the same block can sit under more than one key. The
		// returned key is the only way to remove an entry.
		String key = NativeStringUtility.generateUID();
		_callbacks.put(key, callback);

		return key;
	}
	public void unregister(String key)
	{
		if (_callbacks != null)
		{
			// Null keys and keys that are not present are ignored, so calling unregister a second
			// time with the same key does nothing.
			if (key != null && NativeDictionaryUtility.containsKey(_callbacks, key))
			{
				NativeDictionaryUtility.removeValue(_callbacks, key);
			}
		}
	}

	private void notifyAgUpdated()
	{
		if (_callbacks != null)
		{
			ArrayList allKeys = NativeDictionaryUtility.getKeys(_callbacks);
			
			for (int i = 0; i < allKeys.size(); i++)
			{
				String key = (String)allKeys.get(i);
				ExecutionBlock callback = (ExecutionBlock)_callbacks.get(key);
	
				// Callbacks run synchronously and one after another, on the thread that called
				// updated.
				callback.invoke();
			}
		}
	}
	

	private String _workspaceId;

	public String setWorkspaceId(String value)
	{
		_workspaceId = value;

		return value;
	}

	public String getWorkspaceId() {
		return _workspaceId;
	}
	public String getWorkspaceName()
	{
		return getWorkspace().getName();
	}
	
	/**
	 * No reference is cached. Each call looks the document up again by the stored id.
	 */
	public EMWorkspaceBase getWorkspace()
	{
		return (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getWorkspaceId());
	}
	
	private EMMember _member;

	public EMMember setMember(EMMember value)
	{
		_member = value;
		
		return value;
	}
	public EMMember getMember()
	{
		return _member;
	}

	String _memberName;
	/**
	 * The name is cached on the first call that finds a member. While no member is set it returns
	 * null and tries again on the next call. Once cached, the name is kept even if setMember later
	 * stores a different member.
	 */
	public String getMemberName()
	{
		if (_memberName == null)
		{
			if (getMember() != null)
			{
				_memberName = getMember().getName();
			}
		}
		
		return _memberName;
	}

	/**
	 * Totals share the backing store under short keys. "tt" and "ot" hold the task and overdue
	 * totals, and each task state constant holds that state's count. This is why the chart view
	 * can read a count with resolveLongForKey(state).
	 */
	public static String taskTotalKey = "tt";
	public long setTaskTotal(long taskTotal)
	{
		setValueForKey(taskTotalKey, taskTotal);
		
		return taskTotal;
	}

	public long getTaskTotal()
	{
		return resolveLongForKey(taskTotalKey);
	}

	public static String overdueTotalsKey = "ot";
	public long setOverdueTotal(long value)
	{
		setValueForKey(overdueTotalsKey, value);
		
		return value;
	}

	public long getOverdueTotal()
	{
		return resolveLongForKey(overdueTotalsKey);
	}
	
	public long setToDoTotal(long value)
	{
		setValueForKey(EMTask.eMTaskStateToDo, value);
		
		return value;
	}

	public long getToDoTotal()
	{
		return resolveLongForKey(EMTask.eMTaskStateToDo);
	}

	/**
	 * Adds the four open states. For example, to do 3, in progress 2, in review 1 and blocked 0
	 * give 6. Overdue is not included, and the task total is stored on its own, so it need not
	 * equal this sum plus completed.
	 */
	public long getNonCompletedTotal()
	{
		return getToDoTotal() + getInProgressTotal() + getInReviewTotal() + getBlockedTotal();
	}
	public long setInProgressTotal(long value)
	{
		setValueForKey(EMTask.eMTaskStateInProgress, value);
		
		return value;
	}
	public long getInProgressTotal()
	{
		return resolveLongForKey(EMTask.eMTaskStateInProgress);
	}

	public long setInReviewTotal(long value)
	{
		setValueForKey(EMTask.eMTaskStateInReview, value);
		
		return value;
	}

	public long getInReviewTotal()
	{
		return resolveLongForKey(EMTask.eMTaskStateInReview);
	}

	public long setBlockedTotal(long value)
	{
		setValueForKey(EMTask.eMTaskStateBlocked, value);
		
		return value;
	}

	public long getBlockedTotal()
	{
		return resolveLongForKey(EMTask.eMTaskStateBlocked);
	}

	public long setCompletedTotal(long value)
	{
		setValueForKey(EMTask.eMTaskStateCompleted, value);
		
		return value;
	}

	public long getCompletedTotal()
	{
		return resolveLongForKey(EMTask.eMTaskStateCompleted);
	}

	/**
	 * Writes 0 to all seven stored totals, so every getter above, including getNonCompletedTotal,
	 * returns 0 afterwards.
	 */
	public void resetTotals()
	{
		setCompletedTotal(0);
		setBlockedTotal(0);
		setInReviewTotal(0);
		setInProgressTotal(0);
		setToDoTotal(0);
		setOverdueTotal(0);
		setTaskTotal(0);
	}
	
	/**
	 * Does nothing when no member is set. Otherwise it lists tasks whose assignee equals that
	 * member and uses the cached member name as the title.
	 */
	public void showMemberFilter()
	{
		if (getMember() != null)
		{
			ArrayList filterItems = new ArrayList();

			SPEvoTaskFilterItemAssignee assignee = new SPEvoTaskFilterItemAssignee();
			assignee.setOperator(SPEvoTaskFilter.filterOperator_Equals);
			assignee.setMember(getMember());

			filterItems.add(assignee);

			SPEvoTaskFilter localFilter = new SPEvoTaskFilter();
			localFilter.setWorkspaceId(getWorkspaceId());
			localFilter.updateItems(filterItems);
			
			new EMSingleModalNavigationItem(EMIcons.icons().getTasksIcon(),
					getMemberName(),
					"membertasks",
					new SPEvoTaskLocalFilterNavigationViewItem(getWorkspaceId(), localFilter)
					).show();
			
			registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.labelMemberTaskStatusIn);
		}

	}
	
	public void showBlockedFilter()
	{
		SPEvoTaskFilterItemStatus filterItem = new SPEvoTaskFilterItemStatus();
		filterItem.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		filterItem.setStatus(EMTask.eMTaskStateBlocked);

		ArrayList filterItems = new ArrayList();
		filterItems.add(filterItem);

		SPEvoTaskFilter localFilter = new SPEvoTaskFilter();
		localFilter.setWorkspaceId(getWorkspaceId());
		localFilter.updateItems(filterItems);
		
		new EMSingleModalNavigationItem(EMIcons.icons().getTasksIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocked),
				"blockedtasks",
				new SPEvoTaskLocalFilterNavigationViewItem(getWorkspaceId(), localFilter)
				).show();
		
		registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.labelBlockedTasksIn);
	}
	
	/**
	 * Unlike showTeamTasks, no logical operator is set on the second item, so the two items are
	 * combined by the filter's default.
	 */
	public void showOverdueFilter()
	{
		SPEvoTaskFilterItemDueDate dueDateFilterItem = new SPEvoTaskFilterItemDueDate();
		dueDateFilterItem.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		dueDateFilterItem.setDateType(SPEvoTaskFilterItemDueDate.dateType_Overdue);

		SPEvoTaskFilterItemStatus statusFilterItem = new SPEvoTaskFilterItemStatus();

		statusFilterItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
		statusFilterItem.setStatus(EMTask.eMTaskStateCompleted);

		ArrayList filterItems = new ArrayList();
		filterItems.add(dueDateFilterItem);
		filterItems.add(statusFilterItem);

		SPEvoTaskFilter localFilter = new SPEvoTaskFilter();
		localFilter.setWorkspaceId(getWorkspaceId());
		localFilter.updateItems(filterItems);
		
		new EMSingleModalNavigationItem(EMIcons.icons().getTasksIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue),
				"overduetasks",
				new SPEvoTaskLocalFilterNavigationViewItem(getWorkspaceId(), localFilter)
				).show();
		
		registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.labelOverdueTasksIn);
	}

	public void showTeamTasks()
	{
		// open or completed, i.e. all tasks
		SPEvoTaskFilterItemStatus filterItem1 = new SPEvoTaskFilterItemStatus();
		filterItem1.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
		filterItem1.setStatus(EMTask.eMTaskStateCompleted);

		SPEvoTaskFilterItemStatus filterItem2 = new SPEvoTaskFilterItemStatus();
		filterItem2.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		filterItem2.setStatus(EMTask.eMTaskStateCompleted);
		filterItem2.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);

		ArrayList filterItems = new ArrayList();
		filterItems.add(filterItem1);
		filterItems.add(filterItem2);

		SPEvoTaskFilter localFilter = new SPEvoTaskFilter();
		localFilter.setWorkspaceId(getWorkspaceId());
		localFilter.updateItems(filterItems);

		new EMSingleModalNavigationItem(EMIcons.icons().getTasksIcon(),
				getWorkspace().getName(),
				"teamtasks",
				new SPEvoTaskLocalFilterNavigationViewItem(getWorkspaceId(), localFilter)
				).show();

		registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.labelTeamTaskStatusIn);
	}

	/**
	 * Category and action are fixed. Only the label changes: the given label constant followed by
	 * the team manager's label for this workspace.
	 */
	private void registerGoogleAnalyticsEvent(String action)
	{
		EMGoogleAnalyticsUtility.registerEvent(
				EMGoogleAnalyticsConstants.categoryOverviews,
				EMGoogleAnalyticsConstants.actionViewed, 
				action + EMTeamManager.manager().getGoogleAnalyticsCategoryLabelForDocument(getWorkspace()));
	}

	/**
	 * Overridden so that instances the base class creates, whether from JSON or from only an
	 * identifier, are of this subclass.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoOverviewTasksAggregate(jsonObject);
	}
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		SPEvoOverviewTasksAggregate obj = new SPEvoOverviewTasksAggregate();
		obj.setIdentifier(id);

		return obj;
	}
}
