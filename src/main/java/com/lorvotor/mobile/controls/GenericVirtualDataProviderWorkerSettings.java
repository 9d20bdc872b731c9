/*
 * Carries everything a GenericVirtualDataProviderWorker needs before it starts: the page-requested
 * callback, the sort, group, summary and filter collections, and the summary scope. The worker
 * constructor reads each value once and then queues its work, so all of them must be set before
 * the worker is created. Each setter returns the value it was given.
 */
package com.lorvotor.mobile.controls;

public class GenericVirtualDataProviderWorkerSettings extends AsyncVirtualDataSourceDataProviderWorkerSettings
{
	/*private*/
	private PageRequestedCallback _pageRequested;
	/**
	 * The worker's tasks invoke this callback with request id, index, page size and a completion
	 * source.
	 */
	public PageRequestedCallback setPageRequested(PageRequestedCallback value)
	{
		_pageRequested = value;
		return value;
	}
	public PageRequestedCallback getPageRequested()
	{
		return _pageRequested;
	}

	/*private*/
	private SortDescriptionCollection _sortDescriptions;
	public SortDescriptionCollection setSortDescriptions(SortDescriptionCollection value)
	{
		_sortDescriptions = value;
		return value;
	}
	public SortDescriptionCollection getSortDescriptions()
	{
		return _sortDescriptions;
	}

	/*private*/
	private SortDescriptionCollection _groupDescriptions;
	/**
	 * Must not be null: the worker calls getAll() on it when deciding whether to keep group data
	 * from responses.
	 */
	public SortDescriptionCollection setGroupDescriptions(SortDescriptionCollection value)
	{
		_groupDescriptions = value;
		return value;
	}
	public SortDescriptionCollection getGroupDescriptions()
	{
		return _groupDescriptions;
	}

	/*private*/
	private SummaryDescriptionCollection _summaryDescriptions;
	/**
	 * Must not be null: the worker calls getAll() on it when deciding whether to keep summary
	 * data.
	 */
	public SummaryDescriptionCollection setSummaryDescriptions(SummaryDescriptionCollection value)
	{
		_summaryDescriptions = value;
		return value;
	}
	public SummaryDescriptionCollection getSummaryDescriptions()
	{
		return _summaryDescriptions;
	}

	/*private*/
	private FilterExpressionCollection _filterExpressions;
	public FilterExpressionCollection setFilterExpressions(FilterExpressionCollection value)
	{
		_filterExpressions = value;
		return value;
	}
	public FilterExpressionCollection getFilterExpressions()
	{
		return _filterExpressions;
	}

	private DataSourceSummaryScope _summaryScope;
	public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value)
	{
		_summaryScope = value;
		return value;
	}
	public DataSourceSummaryScope getSummaryScope()
	{
		return _summaryScope;
	}
}
