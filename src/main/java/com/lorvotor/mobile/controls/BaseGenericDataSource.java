/*
 * Base for data sources that holds an execution context and four description collections: sort,
 * group, summary and filter. The constructor subscribes to each collection, so any change in any
 * of them calls queueAutoRefresh. queueAutoRefresh forwards to the subclass's
 * queueAutoRefreshOverride. Replacing the execution context with a different reference raises
 * PropertyChanged and then the propertyUpdatedOverride hook, which subclasses can override.
 */
package com.lorvotor.mobile.controls;

abstract class BaseGenericDataSource extends DependencyObject implements INotifyPropertyChanged
{
	/**
	 * Property name passed to onPropertyUpdated when the execution context changes.
	 */
	public static final String ExecutionContextPropertyName = "ExecutionContext";
	private IDataSourceExecutionContext _executionContext;
	/**
	 * Holds a single handler; setPropertyChanged replaces it rather than combining it with the
	 * existing one.
	 */
	public PropertyChangedEventHandler propertyChanged = null;
	private Object _externalObject = null;
	/**
	 * Created in the field initializer, which runs before the constructor body, so this collection
	 * already exists when the constructor subscribes to it.
	 */
	private DataSourceSortDescriptionCollection _sortDescriptions = new DataSourceSortDescriptionCollection();
	private DataSourceGroupDescriptionCollection _groupDescriptions;
	private DataSourceSummaryDescriptionCollection _summaryDescriptions;
	private FilterExpressionCollection _filterExpressions;

	public abstract IDataSource getDataSource();

	public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext executionContext)
	{
		IDataSourceExecutionContext oldValue = this._executionContext;
		this._executionContext = executionContext;

		// The old and new contexts are compared by reference, so setting the same instance again,
		// or null over null, raises nothing.
		if (executionContext != oldValue)
		{
			this.onPropertyUpdated(ExecutionContextPropertyName, oldValue, executionContext);
		}

		return executionContext;
	}
	public IDataSourceExecutionContext getExecutionContext()
	{
		return this._executionContext;
	}

	public DataSourceSortDescriptionCollection getSortDescriptions()
	{
		return this._sortDescriptions;
	}

	public DataSourceGroupDescriptionCollection getGroupDescriptions()
	{
		return this._groupDescriptions;
	}

	public DataSourceSummaryDescriptionCollection getSummaryDescriptions()
	{
		return this._summaryDescriptions;
	}

	public FilterExpressionCollection getFilterExpressions()
	{
		return this._filterExpressions;
	}

	public BaseGenericDataSource()
	{
		// Each listener is bound to this instance with a method-name string, and its invoke
		// forwards to the matching private handler below.
		this._sortDescriptions.addListener((NotifyCollectionChangedEventHandler)(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseGenericDataSource.SortDescriptions_CollectionChanged")
			{
				public void invoke(Object sender, NotifyCollectionChangedEventArgs args)
				{
					BaseGenericDataSource.this.sortDescriptions_CollectionChanged(sender, args);
				}
			}));
		// Unlike sort descriptions, the group, summary and filter collections are created here in
		// the constructor, each right before its listener is attached.
		this._groupDescriptions = new DataSourceGroupDescriptionCollection();
		this._groupDescriptions.addListener((NotifyCollectionChangedEventHandler)(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseGenericDataSource.GroupDescriptions_CollectionChanged")
			{
				public void invoke(Object sender, NotifyCollectionChangedEventArgs args)
				{
					BaseGenericDataSource.this.groupDescriptions_CollectionChanged(sender, args);
				}
			}));
		this._summaryDescriptions = new DataSourceSummaryDescriptionCollection();
		this._summaryDescriptions.addListener((NotifyCollectionChangedEventHandler)(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseGenericDataSource.SummaryDescriptions_CollectionChanged")
			{
				public void invoke(Object sender, NotifyCollectionChangedEventArgs args)
				{
					BaseGenericDataSource.this.summaryDescriptions_CollectionChanged(sender, args);
				}
			}));
		this._filterExpressions = new FilterExpressionCollection();
		this._filterExpressions.addListener((NotifyCollectionChangedEventHandler)(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseGenericDataSource.FilterExpressions_CollectionChanged")
			{
				public void invoke(Object sender, NotifyCollectionChangedEventArgs args)
				{
					BaseGenericDataSource.this.filterExpressions_CollectionChanged(sender, args);
				}
			}));
	}

	private void sortDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{
		// The sender and args are ignored, so any kind of change (add, remove or reset) queues a
		// refresh.
		this.queueAutoRefresh();
	}

	private void groupDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{
		this.queueAutoRefresh();
	}

	private void summaryDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{
		this.queueAutoRefresh();
	}

	private void filterExpressions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{
		this.queueAutoRefresh();
	}

	public void setPropertyChanged(PropertyChangedEventHandler handler)
	{
		this.propertyChanged = handler;
	}
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}
	/**
	 * The PropertyChanged event fires first and the override hook runs second. The hook runs even
	 * when no PropertyChanged handler is set.
	 */
	protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
	{
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}

		this.propertyUpdatedOverride(propertyName, oldValue, newValue);
	}

	/**
	 * The base implementation does nothing; subclasses override it to react to old and new values.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
	}
	/**
	 * Subclasses decide how and when a queued refresh actually runs.
	 */
	protected abstract void queueAutoRefreshOverride();

	public void queueAutoRefresh()
	{
		this.queueAutoRefreshOverride();
	}
	public Object setExternalObject(Object externalObject)
	{
		return this._externalObject = externalObject;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 * The base implementation returns null.
	 */
	Object _createExternal()
	{
		return null;
	}
}
