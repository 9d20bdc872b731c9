/*
 * Fronts an inner GenericInternalVirtualDataSource and lets outside code fill its pages by request
 * id. When the inner source raises a page request, onPageRequested records that source under the
 * request id and forwards the event to the public pageRequested handler. The filler must then call
 * fillPageStart(requestId), which takes the recorded source out of tracking and makes it active.
 * After that come any fill and add calls, each forwarded unchanged, and finally fillPageEnd, which
 * clears the active source. Fill or add calls made without an active source throw
 * UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class GenericVirtualDataSource extends BaseGenericDataSource
{
	/*private*/
	private GenericInternalVirtualDataSource _activeDataSource;
	/*private*/
	private Dictionary__2<Integer, GenericInternalVirtualDataSource> _trackedSources = new Dictionary__2<>(new TypeInfo(Integer.class), new TypeInfo(GenericInternalVirtualDataSource.class));
	/*public*/
	public PageRequestedEventHandler pageRequested = null;

	/*private*/
	private GenericInternalVirtualDataSource _dataSource;
	public GenericVirtualDataSource() {
		this._dataSource = new GenericInternalVirtualDataSource();

		// The execution context is passed on here, and again whenever the ExecutionContext
		// property changes.
		this._dataSource.setExecutionContext(getExecutionContext());
		this._dataSource.setIsAggregationSupported(true);

		// combine keeps any handler already set on the inner source and adds this one after it.
		_dataSource.setPageRequested(FunctionDelegate.combine(_dataSource.getPageRequested(), new PageRequestedEventHandler(this, "Lorvotor.Controls.DataSource.GenericVirtualDataSource.OnPageRequested") {
			@Override
			public void invoke(Object sender, PageRequestedEventArgs e) {
				onPageRequested(sender, e);
			}
		}));

		// Each outer collection is linked to its inner counterpart, so callers configure sorting,
		// grouping, summaries and filters on this object.
		getSortDescriptions().setSyncTarget(_dataSource.getSortDescriptions());
		getGroupDescriptions().setSyncTarget(_dataSource.getGroupDescriptions());
		getSummaryDescriptions().setSyncTarget(_dataSource.getSummaryDescriptions());
		getFilterExpressions().setSyncTarget(_dataSource.getFilterExpressions());
	}
	public void setPageRequested(PageRequestedEventHandler value)
	{
		pageRequested = value;
	}
	public PageRequestedEventHandler getPageRequested()
	{
		return pageRequested;
	}

	@Override
	Object _createExternal()
	{
		return new IgaGenericVirtualDataSource();
	}


	@Override
	public IDataSource getDataSource()
	{
		// Returns the inner source, not this wrapper.
		return _dataSource;
	}

	/*private*/
	private void onPageRequested(Object sender, PageRequestedEventArgs e)
	{
		// A repeated request id overwrites the earlier entry. A sender that is not a
		// GenericInternalVirtualDataSource fails the cast.
		_trackedSources.setItem(e.getRequestId(), (GenericInternalVirtualDataSource)sender);
		// The source is recorded even when no public handler is attached.
		if (getPageRequested() != null)
			getPageRequested().invoke(this, e);
	}

	@Override
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(propertyName, oldValue, newValue);
		if ("ExecutionContext".equals(propertyName))
		{
			// _dataSource is null until the constructor body assigns it, so the guard covers
			// updates raised before that.
			if (_dataSource != null)
				_dataSource.setExecutionContext(getExecutionContext());
		}
	}

	@Override
	protected void queueAutoRefreshOverride()
	{
		_dataSource.queueAutoRefresh();
	}

	/*private*/
	private boolean ensureDataSource()
	{
		// Never returns false; a missing active source surfaces only as this exception, so the
		// early returns in the fill methods are never taken.
		if (_activeDataSource == null)
			throw new UnsupportedOperationException("Must call FillPageStart before trying to fill a page.");

		return true;
	}




	public void fillPageStart(int requestId)
	{
		// Any source still active is replaced without fillPageEnd. The entry is removed, so a
		// second fillPageStart with the same id will not find it.
		_activeDataSource = _trackedSources.getItem(requestId);
		_trackedSources.removeKey(requestId);
		_activeDataSource.fillPageStart(requestId);
	}
	public void fillPageEnd()
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillPageEnd();
		// Cleared so that later fill calls throw until the next fillPageStart.
		_activeDataSource = null;
	}
	public void fillCount(int count)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillCount(count);
	}
	public void fillColumnBool(String key, boolean[] subItems)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillColumnBool(key, subItems);
	}

	public void fillColumnInt(String key, int[] subItems)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillColumnInt(key, subItems);
	}

	public void fillColumnDouble(String key, double[] subItems)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillColumnDouble(key, subItems);
	}

	public void fillColumnString(String key, String[] subItems)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillColumnString(key, subItems);
	}

	public void fillColumnDate(String key, Calendar[] subItems)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillColumnDate(key, subItems);
	}

	public void addSchemaProperty(String key, GenericDataSourceSchemaPropertyType type)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.addSchemaProperty(key, type);
	}

	/**
	 * Forwarded unchanged to the active source, as are the fillGroup and addSummary calls below.
	 */
	public void fillGroupStart(int level, int index)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupStart(level, index);
	}

	public void fillGroupEnd()
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupEnd();
	}


	public void fillGroupValueInt(String key, int subItem)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupValueInt(key, subItem);
	}

	public void fillGroupValueDouble(String key, double subItem)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupValueDouble(key, subItem);
	}

	public void fillGroupValueString(String key, String subItem)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupValueString(key, subItem);
	}

	public void fillGroupValueDate(String key, Calendar subItem)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.fillGroupValueDate(key, subItem);
	}

	public void addSummaryInt(String summaryColumn, DataSourceSummaryOperand operand, int value)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.addSummaryInt(summaryColumn, operand, value);
	}

	public void addSummaryDouble(String summaryColumn, DataSourceSummaryOperand operand, double value)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.addSummaryDouble(summaryColumn, operand, value);
	}

	public void addSummaryString(String summaryColumn, DataSourceSummaryOperand operand, String value)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.addSummaryString(summaryColumn, operand, value);
	}

	public void addSummaryDate(String summaryColumn, DataSourceSummaryOperand operand, Calendar value)
	{
		if (!ensureDataSource())
			return;

		_activeDataSource.addSummaryDate(summaryColumn, operand, value);
	}

}
