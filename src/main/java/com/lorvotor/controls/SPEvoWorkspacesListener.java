/*
 * Keeps task aggregates for each workspace in a list, in one of two modes. In built-in mode,
 * registerGroupIds creates an aggregate object for each new workspace. When that object asks for
 * data, a grouping query counts the workspace's tasks by status and by overdue date, and
 * processAggregates sums the rows into it. In custom mode, a hidden tasks provider, held only by
 * its registration key, loads schemas and then runs one grouping per workspace with the provider's
 * aggregates and an optional filter, calling the starting and ready blocks around the batch. Both
 * modes share the groupings map, keyed by workspace id, and any document of the watched type
 * arriving or being removed fires the updated block. unload drops the document callback, the
 * groupings and the provider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoWorkspacesListener implements LinkedDocumentDelegate
{
	/**
	 * Handle from the constructor's all-documents registration; unload needs it to unregister.
	 */
	String _allRegId;

	/**
	 * Sorted copy of the last registered workspace ids; set to null when the aggregate mode
	 * changes.
	 */
	ArrayList _groupIds;
	ExecutionBlock _updatedBlock;
	/**
	 * Workspace id to EMSearchGroupingInfo; both the built-in and the custom paths read and
	 * replace entries here.
	 */
	HashMap _groupings;
	/**
	 * Workspace id to SPEvoOverviewTasksAggregate; filled only when aggregateTasks is true.
	 */
	HashMap _agLookup;
	boolean _aggregateTasks;
	/**
	 * Key under which each grouping row carries its overdue task count.
	 */
	public static String overdueTotalsKey = "ot";
	/**
	 * Key under which each grouping row carries the task count for its status.
	 */
	public static String statusTotalsKey = "st";
	/**
	 * Set of the registered workspace ids; the values are empty strings and only the keys matter.
	 */
	HashMap _groupIdLookup;
	String _contextId;
	String _docType;

	// region Custom Task Aggregates

	HashMap _customGroupAggregatesRunning;
	SPEvoTaskFilter _customTaskAggregateFilter;
	/**
	 * String form of the filter used by the last custom run; setCustomTaskAggregate compares it
	 * with the current string to decide whether to request again.
	 */
	String _lastAggregateFilterUsed;
	String _currentCustomTaskAggregateFilterString;
	boolean _useCustomTaskAggregate;
	LinkedDocument _taskProviderUserStateDoc;
	ExecutionBlock _aggregatesReadyBlock;
	ExecutionBlock _tasksProviderReadyCallback;
	ExecutionBlock _aggregatesStartingBlock;
	ObjectExecutionBlock _customUserStateBlock;
	/**
	 * Registration key of the hidden tasks provider; null while none is registered.
	 */
	String _taskProviderKey;

	/**
	 * Switches between built-in and custom aggregates and updates the filter and callbacks. A mode
	 * change drops the provider and all registered groups, so the next registerGroupIds rebuilds
	 * everything. When custom mode stays on and the provider is ready, the aggregates are cleared
	 * if the view's aggregate set or the filter string changed. If the provider's aggregates were
	 * already present and no grouping is still running, the ready block fires at once.
	 */
	public void setCustomTaskAggregate(boolean doCustomTaskAggregates, SPEvoTaskFilter taskAggregateFilter, ExecutionBlock providerReadyBlock, ExecutionBlock aggregateStartingBlock, ExecutionBlock aggregatesReadyBlock)
	{
		if (doCustomTaskAggregates != _useCustomTaskAggregate)
		{
			// With the stored list gone, the next non-empty list passed to registerGroupIds
			// compares as changed and is rebuilt.
			_groupIds = null;
			// This reloads it so it goes with the right aggregate settings
			cleanupTasksProvider();
			// Unloads the grouping and the aggregate object of every registered workspace and
			// empties the lookup.
			unregisterGroups(_groupIdLookup);
		}

		_useCustomTaskAggregate = doCustomTaskAggregates;

		_customTaskAggregateFilter = taskAggregateFilter;

		if (_customTaskAggregateFilter != null)
		{
			// Filter changes are detected by comparing this string with _lastAggregateFilterUsed,
			// not by object identity.
			_currentCustomTaskAggregateFilterString = _customTaskAggregateFilter.convertToString();
		} else {
			_currentCustomTaskAggregateFilterString = null;
		}

		if (!doCustomTaskAggregates)
		{
			_aggregatesReadyBlock = null;
			_aggregatesStartingBlock = null;
			_tasksProviderReadyCallback = null;

		} else {
			EMLinkedDocumentProvider provider = getTaskProvider();
			if (provider != null && provider != null && provider.getIsReady())
			{
				// Check if we need to load aggregates
				EMOverviewVisItemDocumentProviderViewTypeSpecs viewTypeSpecs = (EMOverviewVisItemDocumentProviderViewTypeSpecs)(provider.getProviderViewState().getViewTypeSpecs());
				boolean needToRequest = false;
				if (viewTypeSpecs.checkIfAggregatesChanged(provider,false))
				{
					needToRequest = true;
				} else {
					if (!CPStringUtility.areStringsEqual(_currentCustomTaskAggregateFilterString, _lastAggregateFilterUsed))
					{
						needToRequest = true;
					}

				}

				if (needToRequest)
				{
					provider.clearAggregates(true);
				}

				boolean didAddToProvider = viewTypeSpecs.addAggegatesToProvider(provider);

				if (!didAddToProvider)
				{
					// It's already added
					if ((_customGroupAggregatesRunning == null || (_customGroupAggregatesRunning != null && _customGroupAggregatesRunning.size() == 0)) && _groupings.size() > 0)
					{
						// do this when the aggregates are for reals ready
						if (_aggregatesReadyBlock != null)
						{
							_aggregatesReadyBlock.invoke();
						}
					}

				} else {
					// Just re run the aggregates
					if (needToRequest)
					{
						// Groupings are restarted here only when a change was detected.
						runCustomAggregates();
					}
				}
			}

			// These are stored only after the checks above, so any block invoked earlier in this
			// call is the previously stored one.
			_aggregatesReadyBlock = aggregatesReadyBlock;
			_aggregatesStartingBlock = aggregateStartingBlock;
			_tasksProviderReadyCallback = providerReadyBlock;
		}

	}

	/**
	 * True while any grouping started by runCustomAggregates has not yet come back through
	 * groupingReady.
	 */
	public boolean getIsAggregateLoading()
	{
		if (_customGroupAggregatesRunning != null && _customGroupAggregatesRunning.size() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * The document is stored so loadSchemas can apply it to a provider created later, and it is
	 * passed at once to any provider that already exists.
	 */
	public LinkedDocument setTaskProviderUserStateDocument(LinkedDocument newUserStateDoc)
	{
		_taskProviderUserStateDoc = newUserStateDoc;

		EMLinkedDocumentProvider provider = getTaskProvider();
		if (provider != null)
		{
			provider.setDocumentToUseForState(newUserStateDoc);
		}

		return newUserStateDoc;
	}

	public LinkedDocument getTaskProviderUserStateDocument()
	{
		return _taskProviderUserStateDoc;
	}

	public boolean getUseCustomTaskAggregate()
	{
		return _useCustomTaskAggregate;
	}

	public String getContextId()
	{
		return _contextId;
	}

	// endregion Custom Task Aggregates

	// region Initialization

	private void notifyUpdated()
	{
		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}

	public SPEvoWorkspacesListener(String contextId, String docType, boolean aggregateTasks, ExecutionBlock updatedBlock)
	{
		_contextId = contextId;
		_updatedBlock = updatedBlock;
		_groupIdLookup = new HashMap();
		_groupings = new HashMap();
		_agLookup = new HashMap();
		_aggregateTasks = aggregateTasks;
		_docType = docType;

		// The registration covers every document id of docType and stays in place until unload.
		_allRegId = EMManager.managerForDocType(getContextId(), docType).registerGenericCallback(EMLinkedDocumentManager.allDocumentIds, this, false, false);
	}

	// endregion Initialization

	// region Groups

	public boolean getHasGroups()
	{
		if (_groupIds != null && _groupIds.size() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sorts the ids and rebuilds the lookup only when the sorted list differs from the stored one.
	 * Ids still present are kept as they are, new ids whose workspace resolves get an aggregate
	 * object in built-in mode, and ids no longer present are unregistered at the end. Ids whose
	 * document can't be resolved stay in _groupIds but get no lookup entry or aggregate.
	 */
	public void registerGroupIds (ArrayList groupIds)
	{
		if (groupIds != null)
		{
			// Sorting makes the comparison below ignore input order, so [b, a] matches a stored
			// [a, b].
			groupIds = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), groupIds, true);
		}

		if (!ArrayUtility.compareListOfStrings(groupIds, _groupIds))
		{
			// They're differeentt
			// unregister any that are being removed
			HashMap oldGroups = NativeDictionaryUtility.copyDictionary(_groupIdLookup);
			_groupIdLookup.clear();
			_groupIds = ArrayUtility.copyCPList(groupIds);
			for (int i = 0; i < _groupIds.size(); i++)
			{
				String groupId = (String)(_groupIds.get(i));
				EMWorkspaceBase group = (EMWorkspaceBase)EMManager.managerByDocIdWithSuffix(getContextId(), groupId).getDocumentOrInfo(groupId);

				if (group != null)
				{
					if (NativeDictionaryUtility.containsKey(oldGroups, groupId))
					{
						// this is the same so don't try and unregister it
						_groupIdLookup.put(groupId, "");
						NativeDictionaryUtility.removeValue(oldGroups, groupId);
					} else {
						_groupIdLookup.put(groupId, "");
						

						if (_aggregateTasks)
						{
							// create an aggregate object for it
							SPEvoOverviewTasksAggregate ag = new SPEvoOverviewTasksAggregate();
							// processAggregates clears this flag once the first results arrive.
							ag.setIsLoading(true);
							ag.setWorkspaceId(groupId);
							_agLookup.put(groupId, ag);
							// The grouping is built only when the aggregate object asks for it
							// through this block, not at registration.
							ag.registerRequestBlock(new StringBlock() {

								public void invoke(String workspaceId) {
									buildGrouping(workspaceId);
								}

							});
						}

					}

				}
			}

			if (_useCustomTaskAggregate)
			{
				// Custom mode reloads schemas and reruns groupings for the whole new list, not
				// just the added ids.
				loadSchemas();
			}

			 // Runs after the loop, so only ids missing from the new list are unloaded.
			 unregisterGroups(oldGroups);
		}

		// Checks the argument, not the stored list: an empty list fires the ready block even when
		// unchanged, while null does not.
		if (groupIds != null && groupIds.size() == 0)
		{
			// no groups
			if (_aggregatesReadyBlock != null)
			{
				_aggregatesReadyBlock.invoke();
			}
		}
	}

	public ArrayList getGroupIds()
	{
		return _groupIds;
	}

	// endregion Groups

	// region Custom Block

	public ObjectExecutionBlock setCustomUserStateBlock(ObjectExecutionBlock newValue)
	{
		_customUserStateBlock = newValue;

		return newValue;
	}

	public ObjectExecutionBlock getCustomUserStateBlock()
	{
		return _customUserStateBlock;
	}

	/**
	 * Resolves the provider from the stored key on every call instead of holding a reference.
	 */
	public EMLinkedDocumentProvider getTaskProvider()
	{
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_taskProviderKey);
		return provider;
	}

	//endregion Custom Block

	// region Custom Aggregates

	private void loadSchemas()
	{
		// Build a fake provider to get custom aggregates set up

		if (_taskProviderKey == null)
		{
			// The provider is created once, for the current user's file and limited to aggregates;
			// later calls reuse it through _taskProviderKey.
			String userId = EMUserFileManager.userId(getContextId());
			SPEvoTasksSupportedViewInfo viewInfo = new SPEvoTasksSupportedViewInfo();
			viewInfo.onlyLoadAggregates = true;
			SPEvoTasksProvider newProvider = new SPEvoTasksProvider(getContextId(), userId, DocumentLink.documentTypeUserFile, userId, viewInfo);
			_taskProviderKey = EMLinkedDocumentProvider.registerProvider(newProvider);
		}

		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_taskProviderKey);
		if (provider != null)
		{
			provider.setCustomUserStateBlock(_customUserStateBlock);
			provider.setDocumentToUseForState(_taskProviderUserStateDoc);
			// The provider itself does no grouping; the per-workspace split comes from the
			// separate search groupings.
			provider.setGroupBy(EMLinkedDocumentProviderUserState.KEY_NONE);

			SPEvoTaskFilter taskFilter = new SPEvoTaskFilter(getContextId());
			// Schemas are looked up only for tasks under the registered workspaces.
			taskFilter.setParentIds(_groupIds);
			provider.setOverrideSchemasFilter(taskFilter);

			if (_aggregatesStartingBlock != null)
			{
				_aggregatesStartingBlock.invoke();
			}

			// A true result is treated as already loaded and schemasReady runs directly; otherwise
			// success goes to schemasReady and errors go to schemasFailedToLoad.
			if (provider.ensureSchemasRequested(null, new ExecutionBoolBlock() {

				public void invoke(boolean doParallelCalls) {
					schemasReady();
				}

			}, new CloudErrorBlock() {

				public void invoke(CloudError error) {
					schemasFailedToLoad();
				}

			}))
			{
				// Already loaded
				schemasReady();
			}
		}
	}

	/**
	 * Fires the ready block so callers stop waiting even though no aggregates were produced.
	 */
	private void schemasFailedToLoad()
	{
		if (_aggregatesReadyBlock != null)
		{
			_aggregatesReadyBlock.invoke();
		}
	}

	/**
	 * Does nothing unless the provider resolves and is ready. It then notifies the provider
	 * callback, limits the custom filter to the provider's schema ids and starts the groupings.
	 */
	private void schemasReady()
	{
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_taskProviderKey);
		if (provider != null && provider.getIsReady())
		{
			if (_tasksProviderReadyCallback != null)
			{
				_tasksProviderReadyCallback.invoke();
			}

			if (_customTaskAggregateFilter != null)
			{
				_customTaskAggregateFilter.setSchemaIds(provider.getSchemaIds());
			}

			runCustomAggregates();
		}

	}

	/**
	 * Starts a fresh running set and records the filter string it uses, which is what later change
	 * checks compare against. With at least one aggregate configured it starts one grouping per
	 * workspace; with none it cancels the existing groupings and fires the ready block at once.
	 */
	private void runCustomAggregates()
	{
		_customGroupAggregatesRunning = new HashMap();
		_lastAggregateFilterUsed = _currentCustomTaskAggregateFilterString;
		int aggregateCount = (getTaskProvider().resolveCurrentAggregateCount());

		if (aggregateCount > 0)
		{
			if (_aggregatesStartingBlock != null)
			{
				_aggregatesStartingBlock.invoke();
			}
			for (int i = 0; i < _groupIds.size(); i++)
			{
				String groupId = (String)(_groupIds.get(i));
				buildAndRunGrouping(groupId);
			}
		} else {

			for (int i = 0; i < _groupIds.size(); i++)
			{
				String groupId = (String)(_groupIds.get(i));
				// Cancels and unloads the grouping but leaves its entry in _groupings.
				cleanupGroup(groupId);
			}

			if (_aggregatesReadyBlock != null)
			{
				_aggregatesReadyBlock.invoke();
			}
		}
	}

	private void cleanupGroup(String groupId)
	{
		if (NativeDictionaryUtility.containsKey(_groupings, groupId))
		{
			EMSearchGroupingInfo searchInfo = (EMSearchGroupingInfo)(_groupings.get(groupId));
			searchInfo.cancelCurrentRequest();
			searchInfo.unload();
		}
	}

	/**
	 * Replaces the workspace's grouping with one that carries the provider's aggregates and
	 * queries tasks whose parent is that workspace. Success and error both lead to groupingReady,
	 * which removes the id from the running set only if it is still there.
	 */
	private void buildAndRunGrouping(final String groupId)
	{
		// Unregister the old search grouping info
		cleanupGroup(groupId);

		// The id is marked as running before the request is made, so even an early callback finds
		// it in the set.
		_customGroupAggregatesRunning.put(groupId, "");

		String docType = DocumentLink.documentTypeTask;

		EMSearchGroupingInfo searchInfo = new EMSearchGroupingInfo(getContextId(), docType);

		EMLinkedDocumentProvider provider = getTaskProvider();
		provider.addAggregatesToGroupingInfo(searchInfo);

		_groupings.put(groupId, searchInfo);

		LinkedDocumentFilterQueryBuilder filterBuilder = null;

		if (_customTaskAggregateFilter != null)
		{
			// either use this passed in filter or the default task filter
			filterBuilder =_customTaskAggregateFilter.buildQuery();
		} else {
			// Use the default task filter
			filterBuilder = EMTaskManager.manager(getContextId()).createQueryBuilder();
			filterBuilder.setDocumentType(docType);
		}

		// The parents operator matches tasks linked to any listed parent; here the list holds only
		// this workspace.
		ParentsQueryOperator parentOp = new ParentsQueryOperator();
		ArrayList parents = new ArrayList();
		LinkedDocumentInfo doc = new LinkedDocumentInfo(EMManager.docTypeForDocId(getContextId(), groupId), groupId);
		parents.add(doc.getJSONObject());

		parentOp.setAny(parents);

		filterBuilder.setLinksOperator(parentOp);
		searchInfo.setQuery(filterBuilder);

		searchInfo.registerForErrors(new CloudErrorBlock() {

			public void invoke(CloudError error) {
				groupingReady(groupId);
			}

		});
		EMTaskManager.manager(getContextId()).groupBy(searchInfo, new ExecutionBlock() {

			public void invoke() {
				groupingReady(groupId);
			}

		});
	}

	/**
	 * Fires the ready block when the last running grouping finishes. An id not in the running set,
	 * such as a second callback for the same grouping, is ignored.
	 */
	private void groupingReady(String groupId)
	{
		if (NativeDictionaryUtility.containsKey(_customGroupAggregatesRunning, groupId))
		{
			NativeDictionaryUtility.removeValue(_customGroupAggregatesRunning, groupId);

			if (_customGroupAggregatesRunning.size() == 0)
			{
				if (_aggregatesReadyBlock != null)
				{
					_aggregatesReadyBlock.invoke();
				}
			}
		}
	}

	private void cleanupRunningGroups()
	{
	}

	/**
	 * Unregisters and forgets the hidden provider, so the next loadSchemas builds a new one.
	 */
	private void cleanupTasksProvider()
	{
		if (_taskProviderKey != null)
		{
			EMLinkedDocumentProvider.unregister(_taskProviderKey);
			_taskProviderKey = null;
		}
	}

	/**
	 * Reads the first aggregate row only. A missing grouping, row or key gives 0.0.
	 */
	public double resolveAggregateValueForGroup(String groupId, String refId)
	{
		if (NativeDictionaryUtility.containsKey(_groupings, groupId))
		{
			EMSearchGroupingInfo info = (EMSearchGroupingInfo)(_groupings.get(groupId));
			ArrayList val = info.getAggregateValues();
			if (val != null && val.size() > 0)
			{
				CPJSONObject jsonObj = CPJSONObject.createFromJSONObject(val.get(0));
				EMLinkedDocumentProvider provider = getTaskProvider();

				// A value is returned only while a task provider resolves, even though it is read
				// from the grouping's row.
				if (provider != null)
				{
					// The provider's aggregates, averages included (AGGREGATE_AVG_DOUBLE), each
					// come back as one value under their own ref id.
					if (jsonObj.containsKey(refId))
					{
						return jsonObj.resolveDoubleForKey(refId);
					}
				}
			}
		}

		return 0.0;
	}

	// endregion Custom Aggregates

	// region Aggregates

	private void buildGrouping(final String workspaceId)
	{
		// Built-in grouping: tasks are grouped by status, with a count per status and a second
		// count filtered to overdue due dates on the default schema. Updates go to
		// processAggregates.
		String docType = DocumentLink.documentTypeTask;

		EMSearchGroupingInfo searchInfo = new EMSearchGroupingInfo(getContextId(), docType);

		searchInfo.registerForUpdates(new ExecutionBlock() {

			public void invoke() {
				processAggregates(workspaceId);
			}

		});

		searchInfo.addGroupBy(EMTask.statusKey, EMDocumentField.propertyTypeString);

		searchInfo.addAggregate(statusTotalsKey, EMSearchGroupingInfo.AGGREGATE_COUNT, null);

		// Overdue is judged on the due date field and its alternate key, using the overdue time
		// frame.
		EMFilterDateRangeItem pastDue = new EMFilterDateRangeItem(getContextId(), docType, SPEvoTaskStartDueDateField.defaultToKey, SPEvoTaskStartDueDateField.defaultAltToKey);
		pastDue.setDateType(EMFilterItemDateBase.dateTimeFrame_Overdue);
		pastDue.setOperator(SPEvoTaskFilter.filterOperator_Equals);
		ArrayList schemas = new ArrayList();
		schemas.add(EMDocumentSchema.defaultSchemaId);

		searchInfo.addAggregate(overdueTotalsKey, EMSearchGroupingInfo.AGGREGATE_COUNT, pastDue.createBuilder(schemas));

		_groupings.put(workspaceId, searchInfo);

		this.runAggregate(workspaceId);
	}

	/**
	 * Points the workspace's existing grouping at tasks parented by that workspace and requests
	 * it; a workspace with no grouping is skipped.
	 */
	private void runAggregate(final String workspaceId)
	{
		if (NativeDictionaryUtility.containsKey(_groupings, workspaceId))
		{
			EMSearchGroupingInfo searchInfo = (EMSearchGroupingInfo)(_groupings.get(workspaceId));

			LinkedDocumentFilterQueryBuilder filterBuilder = null;
			filterBuilder = EMTaskManager.manager(getContextId()).createQueryBuilder();
			filterBuilder.setDocumentType(DocumentLink.documentTypeTask);

			ParentsQueryOperator parentOp = new ParentsQueryOperator();
			ArrayList parents = new ArrayList();
			LinkedDocumentInfo doc = new LinkedDocumentInfo(EMManager.docTypeForDocId(getContextId(), workspaceId), workspaceId);
			parents.add(doc.getJSONObject());

			parentOp.setAny(parents);

			filterBuilder.setLinksOperator(parentOp);

			// Setting up it requesting a full aggregate so we can do it again later
			searchInfo.setDisableAutoRefresh(true);

			// With auto refresh off, a requested refresh only flags the aggregate, and
			// autoRefreshIfNeeded reruns it later.
			searchInfo.registerToBeNotifiedWhenRefreshIsAutoRequested(new ExecutionBlock() {

				public void invoke() {
					autoRefreshRequested(workspaceId);
				}

			});

			searchInfo.setQuery(filterBuilder);
			EMTaskManager.manager(getContextId()).groupBy(searchInfo, null);
		}



	}

	private void autoRefreshRequested(String workspaceId)
	{
		if (_agLookup != null)
		{
			if (NativeDictionaryUtility.containsKey(_agLookup, workspaceId))
			{
				SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)(_agLookup.get(workspaceId));
				aggregate.setAutoRefreshRequested(true);
			}
		}
	}

	/**
	 * Reruns the grouping of each flagged workspace once and clears its flag; a flagged workspace
	 * with no grouping yet just loses the flag.
	 */
	public void autoRefreshIfNeeded()
	{
		if (_agLookup != null)
		{
			ArrayList keysToProcess = NativeDictionaryUtility.getKeys(_agLookup);
			for (int i = 0; i < keysToProcess.size(); i++)
			{
				String key = (String)(keysToProcess.get(i));
				SPEvoOverviewTasksAggregate ag = (SPEvoOverviewTasksAggregate)(_agLookup.get(key));

				if (ag.getAutoRefreshRequested())
				{
					ag.setAutoRefreshRequested(false);

					// Run it, only if we've built it before
					if (NativeDictionaryUtility.containsKey(_groupings, key))
					{
						runAggregate(key);
					}

				}
			}
		}
	}

	/**
	 * Rebuilds totals after the aggregate is reset on each update. For each row that has a status,
	 * the row's count is added to that status's total and to the task total. Overdue counts are
	 * added only from rows whose status is not completed. Example: rows {open, 3, 1 overdue} and
	 * {completed, 2, 0} give open 3, completed 2, task total 5 and overdue 1.
	 */
	private void processAggregates(String workspaceId)
	{
		if (NativeDictionaryUtility.containsKey(_groupings, workspaceId))
		{
			EMSearchGroupingInfo info = (EMSearchGroupingInfo)(_groupings.get(workspaceId));
			ArrayList items = info.getAggregateValues();
			if (items != null)
			{
				// Sum the task counts per status and the overdue totals

				SPEvoOverviewTasksAggregate ag = (SPEvoOverviewTasksAggregate)(_agLookup.get(workspaceId));
				ag.resetTotals();

				for (int i = 0; i < items.size(); i++)
				{
					CPJSONObject aggregateObj = CPJSONObject.createFromJSONObject(items.get(i));
					long count = aggregateObj.resolveLongForKey(statusTotalsKey);
					long pastDue = aggregateObj.resolveLongForKey(overdueTotalsKey);

					String status = aggregateObj.resolveStringForKey(EMTask.statusKey);

					if (status != null)
					{

						long currentCount = ag.resolveLongForKey(status);
						ag.setValueForKey(status, currentCount + count);

						if (!status.equals(EMTask.eMTaskStateCompleted))
						{
							pastDue += ag.getOverdueTotal();
							ag.setOverdueTotal(pastDue);
						}

						long taskTotal = ag.getTaskTotal();
						taskTotal += count;
						ag.setTaskTotal(taskTotal);
					}
				}

				// flip the loading flag
				ag.setIsLoading(false);

				// Called after the loading flag is cleared, so the updated state already reads as
				// loaded.
				ag.updated();
			}
		}
	}

	/**
	 * Any removal or arrival of a watched document fires the updated block; the document itself is
	 * not inspected.
	 */
	public void linkedDocumentRemoved(String docId) {
		notifyUpdated();
	}

	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) {
		notifyUpdated();
	}

	public void linkedDocumentRequestFailed(String LinkedDocumentId, CloudError error) {

	}

	/**
	 * Returns null for ids never registered, already removed, or registered while aggregateTasks
	 * was false.
	 */
	public SPEvoOverviewTasksAggregate resolveAggregateForGroupId(String groupId)
	{
		if (NativeDictionaryUtility.containsKey(_agLookup, groupId))
		{
			return (SPEvoOverviewTasksAggregate)(_agLookup.get(groupId));
		}

		return null;
	}

	// endregion Aggregates

	// region Cleanup

	private void unregisterGroups (HashMap groupIds)
	{

		// For each key, unloads and removes its grouping and aggregate object, then clears the
		// passed map. Callers pass either _groupIdLookup or a copy holding stale entries.
		if (groupIds.size() > 0)
		{
			ArrayList keysToRemove = NativeDictionaryUtility.getKeys(groupIds);
			for (int i = 0; i < keysToRemove.size(); i++)
			{
				String key = (String)(keysToRemove.get(i));

				if (NativeDictionaryUtility.containsKey(_groupings, key))
				{
					// unregister the aggregate callback
					// unregister it with searchGroupingInfo
					EMSearchGroupingInfo searchInfo = (EMSearchGroupingInfo)(_groupings.get(key));
					searchInfo.unload();
					NativeDictionaryUtility.removeValue(_groupings, key);
				}

				if (NativeDictionaryUtility.containsKey(_agLookup, key))
				{
					NativeDictionaryUtility.removeValue(_agLookup, key);
				}
			}

			// Empty it
			groupIds.clear();
		}
	}

	/**
	 * Releases in order: the document callback, then every registered workspace's grouping and
	 * aggregate, then the hidden provider.
	 */
	public void unload()
	{
		EMLinkedDocumentManager boardManager = EMManager.managerForDocType(getContextId(), _docType);
		boardManager.unregisterGenericCallback(EMLinkedDocumentManager.allDocumentIds, _allRegId);

		unregisterGroups(_groupIdLookup);


		cleanupTasksProvider();
	}

	// endregion Cleanup
}
