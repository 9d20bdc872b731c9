/*
 * Builds a flat, aggregated row set from a grouped target data source and serves it through an
 * internal local data provider. Assigning a target, a schema change on it, or any item
 * notification from it sets a refresh-needed flag and enqueues one refresh on the execution
 * context; repeated requests share one queued refresh, and none is queued while DeferAutoRefresh
 * is on. A refresh clones the target twice. One clone keeps only its top grouping and the other
 * keeps all groupings; their section headers are walked into a shared layer map, which is
 * flattened into rows. Rows missing a known property get NaN, and the result is installed as
 * ItemsSource, which is pushed into the internal provider. Most data-provider members delegate to
 * that internal provider, while the notify methods forward to the target instead.
 */
package com.lorvotor.mobile.controls;

public class AggregatedDataProvider implements IDataSourceLocalDataProvider, INotifyPropertyChanged
{
	/**
	 * These names are the case labels in propertyUpdatedOverride, so they must stay equal to the
	 * literals the setters pass to onPropertyChanged, or the change is raised but never acted on.
	 */
	public static final String DeferAutoRefreshPropertyName = "DeferAutoRefresh";
	public static final String IncludeParentSummaryPropertyName = "IncludeParentSummary";
	public static final String ItemsSourcePropertyName = "ItemsSource";
	public static final String SchemaHintsPropertyName = "SchemaHints";
	public static final String TargetDataSourcePropertyName = "TargetDataSource";
	private Object _itemsSource;
	/**
	 * Holds the aggregated rows; schema, count, sorting, filtering, lookups and item edits are all
	 * answered by it.
	 */
	private IDataSourceLocalDataProvider _internalProvider;
	private IDataSource _targetDataSource;
	private String _schemaHints;
	private boolean _includeParentSummary;
	private boolean _deferAutoRefresh;
	public PropertyChangedEventHandler propertyChanged;
	/**
	 * True from the moment a refresh is enqueued until doRefreshInternal runs it, so further
	 * requests in between do not enqueue duplicates.
	 */
	public boolean _autoRefreshQueued;
	/**
	 * Lets refreshInternalOverride skip the clone-and-flatten work when nothing in the target
	 * changed since the last refresh.
	 */
	private boolean _requiresDataRefresh;
	/**
	 * Property names handed to the layer map's flatten step and then used by fillProperties to pad
	 * rows; cleared at the start of each refresh.
	 */
	private List__1<String> _uniqueProperties;
	private List__1<OnDataSourceDataProviderSchemaChangedListener> _listeners;
	/**
	 * Attached to whichever target data source is current and detached when the target is
	 * replaced.
	 */
	private DefaultAggregatedDataSourceSchemaChangedListener _dsListener;
	private DefaultAggregatedDataProviderSchemaChangedListener _providerListener;

	public AggregatedDataProvider()
	{
		_internalProvider = new DataSourceLocalDataProvider();
		_targetDataSource = null;
		_schemaHints = null;
		_includeParentSummary = false;
		_deferAutoRefresh = false;
		propertyChanged = null;
		_autoRefreshQueued = false;
		// Starts true so the first refresh after a target is assigned builds the rows.
		_requiresDataRefresh = true;
		_uniqueProperties = new List__1(new TypeInfo(String.class));
		_listeners = new List__1(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
		_dsListener = new DefaultAggregatedDataSourceSchemaChangedListener(this);
		_providerListener = new DefaultAggregatedDataProviderSchemaChangedListener(this);
		
		// Internal schema changes surface to this provider's own listeners through
		// _internalProvider_SchemaChanged.
		_internalProvider.addOnSchemaChangedListener(_providerListener);
		
	}
	
	/**
	 * Routes a schema change reported by the internal provider to the handler that re-raises it to
	 * this provider's listeners.
	 */
	public void providerSchemaChanged(IDataSourceDataProvider provider, DataSourceDataProviderSchemaChangedEventArgs args)
	{
		_internalProvider_SchemaChanged(provider, args);
	}
	
	/**
	 * Routes a schema change on the target data source to the handler that marks the rows stale
	 * and queues a refresh.
	 */
	public void targetDataSourceSchemaChanged(IDataSource source, DataSourceSchemaChangedEventArgs args)
	{
		newDS_SchemaChanged(source, args);
	}

	@Override
	public IDataSourceDataProvider clone()
	{
		AggregatedDataProvider clone;
		clone = new AggregatedDataProvider();
		// DeferAutoRefresh is copied first, so later setters on the clone that queue a refresh see
		// the deferred state. The target assignment also replaces the execution context copied
		// just before, with the cloned target's context.
		clone.setDeferAutoRefresh(getDeferAutoRefresh());
		clone.setExecutionContext(getExecutionContext());
		clone.setDataSource(getDataSource());
		clone.setPropertiesRequested(getPropertiesRequested());
		clone.setSchemaHints(getSchemaHints());
		clone.setSummaryScope(getSummaryScope());
		clone.setIncludeParentSummary(getIncludeParentSummary());
		if (getTargetDataSource() != null)
		{
			// The clone gets its own copy of the target, so its notifier wrapping and schema
			// listener do not touch this instance's target.
			clone.setTargetDataSource(getTargetDataSource().clone());
		}
		// Descriptions are added one by one into the clone's internal collections rather than
		// sharing the collection objects.
		for (int i = 0; i < getGroupDescriptions().getAll().getCount(); i++)
		{
			clone.getGroupDescriptions().add(getGroupDescriptions().getAll().getItem(i));
		}
		for (int i = 0; i < getSortDescriptions().getAll().getCount(); i++)
		{
			clone.getSortDescriptions().add(getSortDescriptions().getAll().getItem(i));
		}
		for (int i = 0; i < getFilterExpressions().getAll().getCount(); i++)
		{
			clone.getFilterExpressions().add(getFilterExpressions().getAll().getItem(i));
		}
		for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++)
		{
			clone.getSummaryDescriptions().add(getSummaryDescriptions().getAll().getItem(i));
		}
		return clone;
	}

	private void _internalProvider_SchemaChanged(Object sender, DataSourceDataProviderSchemaChangedEventArgs args)
	{
		if (_listeners.getCount() > 0)
		{
			// Iterates a snapshot, so a listener that adds or removes listeners during the
			// callback does not disturb the loop.
			List__1<OnDataSourceDataProviderSchemaChangedListener> tempListeners = 
				new List__1(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
			tempListeners.addRange(_listeners);
			IEnumerator__1<OnDataSourceDataProviderSchemaChangedListener> e = tempListeners.getEnumerator();
			while(e.moveNext())
			{
				OnDataSourceDataProviderSchemaChangedListener l = e.getCurrent();
				
				// Listeners receive fresh arguments built from this provider's current schema and
				// count, not the incoming args.
				l.onSchemaChanged(this, new DataSourceDataProviderSchemaChangedEventArgs(getActualSchema(), getActualCount()));
			}
		}
	}

	public IDataSource setTargetDataSource(IDataSource value)
	{
		IDataSource previous = _targetDataSource;
		_targetDataSource = value;
		// Compared by reference; only a different instance raises the change that rewires
		// notifiers and listeners.
		if (previous != value)
		{
			onPropertyChanged("TargetDataSource", previous, value);
		}
		return value;
	}

	public IDataSource getTargetDataSource()
	{
		return _targetDataSource;
	}

	public String setSchemaHints(String value)
	{
		String previous = _schemaHints;
		_schemaHints = value;
		// Null-aware comparison, so a change from null to a string, or back, still raises the
		// change.
		if (StringHelper.areNotEqual(previous, value))
		{
			onPropertyChanged("SchemaHints", previous,_schemaHints);
		}
		return value;
		
	}

	public String getSchemaHints()
	{
		return _schemaHints;
	}

	public boolean setIncludeParentSummary(boolean value)
	{
		boolean previous = _includeParentSummary;
		_includeParentSummary = value;
		if (previous != value)
		{
			onPropertyChanged("IncludeParentSummary", previous, _schemaHints);
		}
		return value;
	}

	public boolean getIncludeParentSummary()
	{
		return _includeParentSummary;
	}
	
	/**
	 * Returns the schema of the internal provider holding the aggregated rows.
	 */
	@Override
	public IDataSourceSchema getActualSchema()
	{
		return _internalProvider.getActualSchema();
	}

	/**
	 * Stored on the internal provider; assigning a target later overwrites it with the target's
	 * execution context.
	 */
	@Override
	public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value)
	{
		_internalProvider.setExecutionContext(value);
		return value;
	}

	@Override
	public IDataSourceExecutionContext getExecutionContext()
	{
		return _internalProvider.getExecutionContext();
	}

	@Override
	public IDataSourceDataProviderUpdateNotifier setUpdateNotifier(IDataSourceDataProviderUpdateNotifier value)
	{
		_internalProvider.setUpdateNotifier(value);
		return value;
	}

	@Override
	public IDataSourceDataProviderUpdateNotifier getUpdateNotifier()
	{
		return _internalProvider.getUpdateNotifier();
	}

	/**
	 * This is where a refresh installs the flattened rows; the change is pushed into the internal
	 * provider by propertyUpdatedOverride.
	 */
	@Override
	public Object setDataSource(Object value)
	{
		Object previous = _itemsSource;
		_itemsSource = value;
		// Each refresh produces a new array, so the reference check passes and the internal
		// provider is updated every time.
		if (previous != value)
		{
			onPropertyChanged("ItemsSource", previous, value);
		}
		return value;
	}

	@Override
	public Object getDataSource()
	{
		return _itemsSource;
	}

	@Override
	public boolean setDeferAutoRefresh(boolean value)
	{
		boolean previous = _deferAutoRefresh;
		_deferAutoRefresh = value;
		// Turning deferral off queues a refresh through propertyUpdatedOverride, picking up any
		// work skipped while deferred.
		if (previous != value)
		{
			onPropertyChanged("DeferAutoRefresh", previous,_deferAutoRefresh);
		}
		return value;
	}

	@Override
	public boolean getDeferAutoRefresh()
	{
		return _deferAutoRefresh;
	}
	
	@Override
	public boolean getIsSortingSupported()
	{
		return _internalProvider.getIsSortingSupported();
	}

	@Override
	public boolean getIsGroupingSupported()
	{
		return _internalProvider.getIsGroupingSupported();
	}

	@Override
	public boolean getIsFilteringSupported()
	{
		return _internalProvider.getIsFilteringSupported();
	}

	/**
	 * These collections belong to the internal provider, so they configure the aggregated rows,
	 * not the target's grouping.
	 */
	@Override
	public SortDescriptionCollection getSortDescriptions()
	{
		return _internalProvider.getSortDescriptions();
	}

	@Override
	public SortDescriptionCollection getGroupDescriptions()
	{
		return _internalProvider.getGroupDescriptions();
	}

	@Override
	public SummaryDescriptionCollection getSummaryDescriptions()
	{
		return _internalProvider.getSummaryDescriptions();
	}

	@Override
	public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value)
	{
		_internalProvider.setSummaryScope(value);
		return value;
	}

	@Override
	public DataSourceSummaryScope getSummaryScope()
	{
		return _internalProvider.getSummaryScope();
	}

	@Override
	public FilterExpressionCollection getFilterExpressions()
	{
		return _internalProvider.getFilterExpressions();
	}

	@Override
	public String[] setPropertiesRequested(String[] value)
	{
		_internalProvider.setPropertiesRequested(value);
		return value;
	}

	@Override
	public String[] getPropertiesRequested()
	{
		return _internalProvider.getPropertiesRequested();
	}

	@Override
	public String[] setSchemaIncludedProperties(String[] value)
	{
		_internalProvider.setSchemaIncludedProperties(value);
		return value;
	}

	@Override
	public String[] getSchemaIncludedProperties()
	{
		return _internalProvider.getSchemaIncludedProperties();
	}

	@Override
	public boolean getIsItemIndexLookupSupported()
	{
		return _internalProvider.getIsItemIndexLookupSupported();
	}

	@Override
	public boolean getIsKeyIndexLookupSupported()
	{
		return _internalProvider.getIsKeyIndexLookupSupported();
	}

	/**
	 * Returns the number of items held by the internal provider.
	 */
	@Override
	public int getActualCount()
	{
		return _internalProvider.getActualCount();
	}

	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		propertyChanged = value;
	}

	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}

	/**
	 * Raises the public handler with just the name first, then applies this class's own reaction
	 * with old and new values.
	 */
	protected void onPropertyChanged(String propName, Object oldValue, Object newValue)
	{
		if (getPropertyChanged() != null)
		{
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propName));
		}
		propertyUpdatedOverride(propName, oldValue, newValue);
	}

	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		// Switching on a null String would throw, so null names are ignored.
		if (propertyName == null)
		{
			return;
		}
		switch (propertyName)
		{
			// Keeps the internal provider's data in step with ItemsSource, including the rows
			// written by each refresh.
			case ItemsSourcePropertyName:
				_internalProvider.setDataSource(newValue);
				break;
			case DeferAutoRefreshPropertyName:
				// Only the transition to false queues work; turning deferral on needs no action
				// here.
				if (!((Boolean)newValue))
				{
					queueAutoRefresh();
				}
				break;
			case TargetDataSourcePropertyName:
				if (oldValue != null)
				{
					IDataSource oldDS = (IDataSource)oldValue;
					if (oldDS.getUpdateNotifier() != null)
					{
						// Restores the notifier the old target had before it was wrapped, so it no
						// longer reports into this provider.
						if (Caster.dynamicCast(oldDS.getUpdateNotifier(), AggregatedDataProviderTargetDataSourceNotifier.class) != null)
						{
							oldDS.setUpdateNotifier(((AggregatedDataProviderTargetDataSourceNotifier)oldDS.getUpdateNotifier()).getTarget());
						}
					}
					oldDS.removeOnSchemaChangedListener(_dsListener);
				}
				if (newValue != null)
				{
					IDataSource newDS = (IDataSource)newValue;
					// Adopting the target's execution context makes queueAutoRefresh able to
					// enqueue; a null context leaves refreshes unqueued.
					_internalProvider.setExecutionContext(newDS.getExecutionContext());
					// Wraps the target's existing notifier instead of replacing it, so whatever it
					// already notified keeps working while changes also reach this provider.
					newDS.setUpdateNotifier(new AggregatedDataProviderTargetDataSourceNotifier(this, newDS.getUpdateNotifier()));
					newDS.addOnSchemaChangedListener(_dsListener);
				}
				// Also runs when the target is set to null; the refresh then exits early because
				// there is no target.
				_requiresDataRefresh = true;
				queueAutoRefresh();
				break;
		}
	}

	private void newDS_SchemaChanged(Object sender, DataSourceSchemaChangedEventArgs args)
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	/**
	 * Item edits act on the internal provider's aggregated rows; the next refresh replaces them
	 * with freshly flattened data.
	 */
	@Override
	public void addItem(Object item)
	{
		_internalProvider.addItem(item);
	}

	@Override
	public void queueAutoRefresh()
	{
		// All three conditions must hold: not deferred, not already queued, and an execution
		// context present; otherwise the call does nothing.
		if (!getDeferAutoRefresh() && !_autoRefreshQueued && getExecutionContext() != null)
		{
			_autoRefreshQueued = true;
			// The callback runs later on the context, so several changes arriving before it runs
			// collapse into one refresh.
			getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.AggregatedDataProvider.DoRefreshInternal")
			{
				@Override
				public void invoke()
				{
					AggregatedDataProvider.this.doRefreshInternal();
				}
			});
		}
	}

	public void doRefreshInternal()
	{
		// Clearing the flag when deferred lets a later queueAutoRefresh enqueue again once
		// deferral is lifted.
		if (getDeferAutoRefresh())
		{
			_autoRefreshQueued = false;
			return;
		}
		// Without a pending request this is a no-op, which makes flushAutoRefresh cheap when
		// nothing is queued.
		if (!_autoRefreshQueued)
		{
			return;
		}
		_autoRefreshQueued = false;
		refreshInternal();
	}

	public void refreshInternal()
	{
		refreshInternalOverride();
	}

	/**
	 * refresh() also ends here, so an explicit refresh still does nothing unless the target
	 * changed since the last build.
	 */
	protected void refreshInternalOverride()
	{
		IDataSource targetDataSource = _targetDataSource;
		if (targetDataSource == null || !_requiresDataRefresh)
		{
			return;
		}
		// Cleared before the work, so a change reported while it runs sets it again and is picked
		// up by the next refresh.
		_requiresDataRefresh = false;
		// Both clones are reshaped independently, so the target's own grouping and summaries stay
		// untouched.
		IDataSource targetClone = targetDataSource.clone();
		IDataSource targetClone2 = _targetDataSource.clone();
		IDataSource prepared = prepClone(targetClone);
		IDataSource prepared2 = prepTopClone(targetClone2);
		// Flushing forces both clones to build their rows now, since the walk below reads them
		// synchronously.
		prepared.flushAutoRefresh();
		prepared2.flushAutoRefresh();
		// Prevents property names from the previous refresh leaking into this one.
		_uniqueProperties.clear();
		// The top clone supplies top-level summaries and the full clone supplies per-section rows,
		// both into one layer map.
		Object[] flattenedData = flattenData(prepared2, prepared, 0, 0);
		fillProperties(flattenedData, _uniqueProperties);
		setDataSource(flattenedData);
	}

	// Gives every row a NaN entry for each known property it lacks.
	private String fillProperties(Object[] flattenedData, List__1<String> _uniqueProperties2)
	{
		// Only the grouped path hands this list to the layer map, so in the ungrouped path it
		// stays empty and raw rows are returned before the dictionary cast below.
		if (_uniqueProperties2.getCount() == 0)
		{
			return null;
		}
		for (int item = 0; item < flattenedData.length; item++)
		{
			// Each row must be a Dictionary__2 keyed by property name; other row types would fail
			// this cast.
			Dictionary__2<String, Object> rowDict = (Dictionary__2<String, Object>)flattenedData[item];
			IEnumerator__1<String> iterator = _uniqueProperties2.getEnumerator();
			while (iterator.moveNext())
			{
				String propName = iterator.getCurrent();
				if (!rowDict.containsKey(propName))
				{
					// Example: with known properties Region and Sales, a row holding only Region
					// gains Sales = NaN, so every row exposes the same columns.
					rowDict.setItem(propName, Double.NaN);
				}
			}
		}
		return null;
	}

	/**
	 * Summary rows are turned off and headers combined, so each section is marked by one header
	 * that carries its keys and summary results.
	 */
	private IDataSource prepClone(IDataSource targetClone)
	{
		targetClone.setShouldEmitSummaryRows(false);
		targetClone.setIncludeSummaryRowsInSection(false);
		targetClone.setSummaryScope(DataSourceSummaryScope.GROUPS);
		targetClone.setIsSectionSummaryRowsAtBottom(true);
		targetClone.setSectionHeaderDisplayMode(DataSourceSectionHeaderDisplayMode.COMBINED);
		// When the target defines no summaries, COUNT summaries are added for every grouping
		// except the first. Example: groups Country, City give one COUNT on City; a single
		// grouping adds none.
		if (targetClone.getSummaryDescriptions().getAll().getCount() == 0 && targetClone.getGroupDescriptions().getAll().getCount() >= 1)
		{
			for (int i = 1; i < targetClone.getGroupDescriptions().getAll().getCount(); i++)
			{
				targetClone.getSummaryDescriptions().getAll().add(new SummaryDescription(targetClone.getGroupDescriptions().getAll().getItem(i).getPropertyName(), DataSourceSummaryOperand.COUNT));
			}
		}
		return targetClone;
	}

	/**
	 * Reduces the clone to its first grouping, so every section header describes one top-level
	 * group.
	 */
	private IDataSource prepTopClone(IDataSource targetClone2)
	{
		targetClone2.setShouldEmitSummaryRows(false);
		targetClone2.setIncludeSummaryRowsInSection(false);
		targetClone2.setSummaryScope(DataSourceSummaryScope.GROUPS);
		targetClone2.setIsSectionSummaryRowsAtBottom(true);
		targetClone2.setSectionHeaderDisplayMode(DataSourceSectionHeaderDisplayMode.COMBINED);
		// Keep only the top-level grouping.
		while (targetClone2.getGroupDescriptions().getAll().getCount() > 1)
		{
			// Removes from the end, so the first group description is the one kept; a clone with
			// no grouping is left as is.
			targetClone2.getGroupDescriptions().getAll().removeAt(targetClone2.getGroupDescriptions().getAll().getCount() - 1);
		}
		// Checked after trimming, so with no target summaries only the kept top grouping gets a
		// COUNT, e.g. Country from Country, City.
		if (targetClone2.getSummaryDescriptions().getAll().getCount() == 0)
		{
			for (int i = 0; i < targetClone2.getGroupDescriptions().getAll().getCount(); i++)
			{
				targetClone2.getSummaryDescriptions().getAll().add(new SummaryDescription(targetClone2.getGroupDescriptions().getAll().getItem(i).getPropertyName(), DataSourceSummaryOperand.COUNT));
			}
		}
		return targetClone2;
	}

	@Override
	public void flushAutoRefresh()
	{
		doRefreshInternal();
	}

	@Override
	public void refresh()
	{
		refreshInternal();
	}

	@Override
	public Object getItemAtIndex(int index)
	{
		return _internalProvider.getItemAtIndex(index);
	}

	@Override
	public Object getItemValue(Object item, String propertyPath)
	{
		return _internalProvider.getItemValue(item, propertyPath);
	}

	@Override
	public int indexOfItem(Object item)
	{
		return _internalProvider.indexOfItem(item);
	}

	@Override
	public int indexOfKey(Object[] keyValues)
	{
		return _internalProvider.indexOfKey(keyValues);
	}

	@Override
	public void removeItem(Object item)
	{
		_internalProvider.removeItem(item);
	}

	@Override
	public DataSourceSchemaPropertyType resolveSchemaPropertyType(String propertyPath)
	{
		return _internalProvider.resolveSchemaPropertyType(propertyPath);
	}

	@Override
	public void setItemValue(Object item, String propertyPath, Object newValue)
	{
		_internalProvider.setItemValue(item, propertyPath, newValue);
	}

	/**
	 * These notifications go to the target, not the internal provider; they do nothing when no
	 * target is set.
	 */
	@Override
	public void notifyClearItems()
	{
		if (getTargetDataSource() != null)
		{
			getTargetDataSource().notifyClearItems();
		}
	}

	@Override
	public void notifyInsertItem(int index, Object item)
	{
		if (getTargetDataSource() != null)
		{
			getTargetDataSource().notifyInsertItem(index, item);
		}
	}

	@Override
	public void notifyRemoveItem(int index, Object item)
	{
		if (getTargetDataSource() != null)
		{
			getTargetDataSource().notifyRemoveItem(index, item);
		}
	}

	@Override
	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
		if (getTargetDataSource() != null)
		{
			getTargetDataSource().notifySetItem(index, oldItem, newItem);
		}
	}

	/**
	 * Depth is the number of group descriptions, so zero means the data source is ungrouped.
	 */
	private int groupMaxDepth(IDataSource dataSource)
	{
		return dataSource.getGroupDescriptions().getAll().getCount();
	}

	private Object[] flattenData(IDataSource topDS, IDataSource dataSource, int index, int currentLevel)
	{
		// With no grouping, the rows are copied as they are and no layer map is built.
		if (currentLevel == groupMaxDepth(dataSource))
		{
			return rawFlatten(dataSource, index, currentLevel).getItem2();
		}
		else if (currentLevel == 0)
		{
			// Both passes share this map: the top pass registers top-level groups and their
			// summaries, and the full pass adds the deeper sections.
			AggregatedDataProviderLayerMap layers = new AggregatedDataProviderLayerMap();
			topFlatten(layers, topDS, index, currentLevel);
			// Only the second pass's flattened output is returned; the first pass's result is
			// discarded once the map is filled.
			return topFlatten(layers, dataSource, index, currentLevel).getItem2();
		}
		// Reached only for a nonzero level that differs from the depth, which the call in
		// refreshInternalOverride never passes.
		return new Object[]{};
	}

	/**
	 * Walks rows from index, opening a layer at each section header and adding the following
	 * normal rows to it until a non-normal row ends it.
	 */
	private Tuple__2<Integer, Object[]> topFlatten(AggregatedDataProviderLayerMap layers, IDataSource dataSource, int index, int currentLevel)
	{
		boolean hasNormalRows = false;
		AggregatedDataProviderLayerInfo currentLayerInfo = null;
		int i = index;
		for (; i < dataSource.getActualCount(); i++)
		{
			DataSourceRowType rowType = dataSource.getRowType(i);
			// Shifted and custom rows carry no data for aggregation and are skipped wherever they
			// appear.
			if (rowType == DataSourceRowType.SHIFTED_ROW || rowType == DataSourceRowType.CUSTOM)
			{
				continue;
			}
			// While no layer is open, a section header opens one; a normal row only marks the
			// layer as started.
			if (!hasNormalRows)
			{
				if (rowType == DataSourceRowType.NORMAL)
				{
					hasNormalRows = true;
				}
				if (rowType == DataSourceRowType.SECTION_HEADER)
				{
					// The header's own summary results are read right away, before any of its rows
					// are collected.
					currentLayerInfo = gatherLayerInfo(layers, dataSource, i, currentLevel);
					hasNormalRows = true;
					gatherSummaryInfo(layers, dataSource, currentLayerInfo, i, currentLevel);
					continue;
				}
			}
			Object row = dataSource.getItemAtIndex(i);
			// Normal rows seen before any section header are not kept, since there is no layer to
			// hold them.
			if (currentLayerInfo != null && rowType == DataSourceRowType.NORMAL)
			{
				currentLayerInfo.getRows().addObject(row);
			}
			// Any non-normal row closes the current layer.
			if (currentLayerInfo != null && endsLayer(dataSource, row, i))
			{
				// Revisit a section header so it starts the next layer.
				if (dataSource.getRowType(i) == DataSourceRowType.SECTION_HEADER)
				{
					i--;
				}
				// Resetting both lets the revisited header pass through the layer-opening branch
				// instead of closing a layer again.
				hasNormalRows = false;
				currentLayerInfo = null;
			}
		}
		// The index returned is always the row count, because the walk always runs to the end.
		return new Tuple__2(new TypeInfo(Integer.class), new TypeInfo(Object[].class), dataSource.getActualCount(), layers.flatten(_uniqueProperties));
	}

	private void gatherSummaryInfo(AggregatedDataProviderLayerMap layers, IDataSource dataSource, AggregatedDataProviderLayerInfo currentLayerInfo, int i, int currentLevel)
	{
		if (dataSource.getRowType(i) == DataSourceRowType.SECTION_HEADER)
		{
			DataSourceSpecialRow row = (DataSourceSpecialRow)dataSource.getItemAtIndex(i);
			// A header with exactly one key is a top-level group, so its summaries go to the
			// shared top layer; deeper headers keep them on their own layer.
			if (currentLayerInfo.getLayerKeys().getCount() == 1)
			{
				collectSummaryInfoTopLevel(layers, dataSource, row, currentLayerInfo);
			}
			else
			{
				collectSummaryInfo(dataSource, row, currentLayerInfo);
			}
		}
	}

	private void finishLayer(AggregatedDataProviderLayerMap layers, IDataSource dataSource, AggregatedDataProviderLayerInfo currentLayerInfo, int i, int currentLevel)
	{
		if (dataSource.getRowType(i) == DataSourceRowType.SUMMARY_ROW_SECTION)
		{
			DataSourceSpecialRow summarySection = (DataSourceSpecialRow)dataSource.getItemAtIndex(i);
			if (matchLayer(summarySection, currentLayerInfo))
			{
				if (currentLayerInfo.getLayerKeys().getCount() == 1)
				{
					collectSummaryInfoTopLevel(layers, dataSource, summarySection, currentLayerInfo);
				}
				else
				{
					collectSummaryInfo(dataSource, summarySection, currentLayerInfo);
				}
			}
		}
		int j = 1;
		while (i + j < dataSource.getActualCount())
		{
			if (dataSource.getRowType(i + j) == DataSourceRowType.SUMMARY_ROW_SECTION)
			{
				if (dataSource.getRowType(i + j) == DataSourceRowType.SUMMARY_ROW_SECTION)
				{
					DataSourceSpecialRow summarySection = (DataSourceSpecialRow)dataSource.getItemAtIndex(i + j);
					if (currentLayerInfo.getLayerKeys().getCount() == 1)
					{
						collectSummaryInfoTopLevel(layers, dataSource, summarySection, currentLayerInfo);
					}
					else
					{
						collectSummaryInfo(dataSource, summarySection, currentLayerInfo);
					}
				}
				j++;
			}
			else
			{
				return;
			}
		}
	}

	private void collectSummaryInfoTopLevel(AggregatedDataProviderLayerMap layers, IDataSource dataSource, DataSourceSpecialRow summarySection, AggregatedDataProviderLayerInfo currentLayerInfo)
	{
		Object[] rowKeys = currentLayerInfo.getLayerValues().inner;
		// The top layer is found by the first key value; if the map has none for it, the summaries
		// are dropped.
		AggregatedDataProviderTopLayer layer = layers.getInfo(rowKeys[0]);
		SummaryResult[] summaryResults = summarySection.getSummaryResults();
		if (layer != null)
		{
			for (int i = 0; i < summaryResults.length; i++)
			{
				SummaryResult result = summaryResults[i];
				// Results are paired with summary descriptions by position to get each alias, so
				// the result order must match the description order.
				layer.pushSummary(result.getPropertyName(), dataSource.getSummaryDescriptions().getAll().getItem(i).getAlias(), result.getOperand(), result.getValue());
			}
		}
	}

	/**
	 * Same positional pairing as the top-level path, but the summaries are stored on the section's
	 * own layer.
	 */
	private void collectSummaryInfo(IDataSource dataSource, DataSourceSpecialRow summarySection, AggregatedDataProviderLayerInfo currentLayerInfo)
	{
		SummaryResult[] summaryResults = summarySection.getSummaryResults();
		for (int i = 0; i < summaryResults.length; i++)
		{
			SummaryResult result = summaryResults[i];
			currentLayerInfo.pushSummary(result.getPropertyName(), dataSource.getSummaryDescriptions().getAll().getItem(i).getAlias(), result.getOperand(), result.getValue());
		}
	}

	private boolean matchLayer(DataSourceSpecialRow summarySection, AggregatedDataProviderLayerInfo currentLayerInfo)
	{
		return summarySection.getLevel() == 1;
	}

	private AggregatedDataProviderLayerInfo gatherLayerInfo(AggregatedDataProviderLayerMap layers, IDataSource dataSource, int i, int currentLevel)
	{
		DataSourceSpecialRow header = (DataSourceSpecialRow)dataSource.getItemAtIndex(i);
		// Keys come from the header, and each value is looked up by its key, so values keep the
		// same order as keys.
		String[] stringKeys = header.getSectionKeyStrings();
		List__1<String> keys = new List__1(new TypeInfo(String.class));
		for (int j = 0; j < stringKeys.length; j++)
		{
			keys.add(stringKeys[j]);
		}
		List__1<Object> values = new List__1(new TypeInfo(Object.class));
		for (int k = 0; k < keys.getCount(); k++)
		{
			values.addObject(header.getSectionValue(keys.inner[k]));
		}
		AggregatedDataProviderLayerInfo info = new AggregatedDataProviderLayerInfo();
		info.setLayerKeys(keys);
		info.setLayerValues(values);
		layers.pushInfo(info);
		return info;
	}

	/**
	 * Copies the rows from index onward, skipping a leading section header and returning at the
	 * first non-normal row after the start, with that row included.
	 */
	private Tuple__2<Integer, Object[]> rawFlatten(IDataSource dataSource, int index, int currentLevel)
	{
		List__1<Object> rows = new List__1(new TypeInfo(Object.class));
		boolean hasNormalRows = false;
		int i = index;
		for (; i < dataSource.getActualCount(); i++)
		{
			DataSourceRowType rowType = dataSource.getRowType(i);
			if (rowType == DataSourceRowType.SHIFTED_ROW || rowType == DataSourceRowType.CUSTOM)
			{
				continue;
			}
			if (!hasNormalRows)
			{
				if (rowType == DataSourceRowType.NORMAL)
				{
					hasNormalRows = true;
				}
				if (rowType == DataSourceRowType.SECTION_HEADER)
				{
					hasNormalRows = true;
					continue;
				}
			}
			Object row = dataSource.getItemAtIndex(i);
			rows.addObject(row);
			if (endsLayer(dataSource, row, i))
			{
				// The index of the row that ended the run is returned alongside the rows copied so
				// far.
				return new Tuple__2(new TypeInfo(Integer.class), new TypeInfo(Object[].class), i, rows.toArray());
			}
		}
		return new Tuple__2(new TypeInfo(Integer.class), new TypeInfo(Object[].class), dataSource.getActualCount(), rows.toArray());
	}

	/**
	 * Only the row type at i matters; anything other than a normal row ends a layer.
	 */
	private boolean endsLayer(IDataSource dateSource, Object row, int i)
	{
		return dateSource.getRowType(i) != DataSourceRowType.NORMAL;
	}

	/**
	 * Any change in the target invalidates the whole aggregate, so index and item arguments are
	 * ignored and the full build is redone.
	 */
	public void onTargetNotifyClearItems()
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	public void onTargetNotifyInsertItem(int index, Object item)
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	public void onTargetNotifyRemoveItem(int index, Object item)
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	public void onTargetNotifySetItem(int index, Object oldItem, Object newItem)
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	public void onTargetRangeActualized(int startIndex, int count)
	{
		_requiresDataRefresh = true;
		queueAutoRefresh();
	}

	@Override
	public void addOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener)
	{
		_listeners.add(listener);
	}

	@Override
	public void removeOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener)
	{
		// The internal provider still reports schema changes, but a listener removed here no
		// longer receives them.
		_listeners.remove(listener);
	}

	/**
	 * Always true for this provider.
	 */
	@Override
	public boolean getNotifyUsingSourceIndexes()
	{
		return true;
	}
}
