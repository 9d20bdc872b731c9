/*
 * Serves virtual data pages by handing each page request to a caller-supplied callback and turning
 * the result into a page. The constructor copies the callback and the sort, group, filter and
 * summary settings, then queues doWork. makeTaskForRequest builds a task whose run passes the
 * request id, index, page size and a completion source to the callback, and files it under
 * syncLock. processCompletedTask reads the task's result as a GenericPageResponse and retries on
 * failure. Otherwise it updates the count and builds the schema, group and summary data once, and
 * finishProcessingCompletedTask delivers the page to the pageLoaded handler.
 */
package com.lorvotor.mobile.controls;

public class GenericVirtualDataProviderWorker extends AsyncVirtualDataSourceProviderWorker
{
	/**
	 * Called from inside each task's run with the request id, request index, page size and a fresh
	 * completion source.
	 */
	private PageRequestedCallback _pageRequested;
	protected PageRequestedCallback setPageRequested(PageRequestedCallback value)
	{
		_pageRequested = value;
		return value;
	}
	protected PageRequestedCallback getPageRequested()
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

	public GenericVirtualDataProviderWorker(GenericVirtualDataProviderWorkerSettings settings)
	{
		super(settings);
		setPageRequested(settings.getPageRequested());
		setSortDescriptions(settings.getSortDescriptions());
		setGroupDescriptions(settings.getGroupDescriptions());
		setFilterExpressions(settings.getFilterExpressions());
		setSummaryDescriptions(settings.getSummaryDescriptions());
		setSummaryScope(settings.getSummaryScope());
		// doWork is only enqueued here, after the sort, group, filter and summary settings are
		// copied, so the queued action finds them in place.
		getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.AsyncVirtualDataSourceProviderWorker.DoWork") {
			@Override public void invoke() {
			doWork();
		}});
	}

	/**
	 * Mutable holder for values the run action reads; completionSource stays null until the task
	 * actually runs.
	 */
	class MakeTaskForRequestContext
	{
		public int requestId;
		public int requestIndex;
		public AsyncVirtualDataTask task;
		public int pageSize;
		public AsyncVirtualDataTaskCompletionSource<Object> completionSource;

	}

	@Override
	protected void makeTaskForRequest(final AsyncDataSourcePageRequest request, final int requestProviderIndex)
	{
		final MakeTaskForRequestContext context = new MakeTaskForRequestContext();
		context.pageSize = 0;
		// The page size is read under syncLock, the same lock that guards getTasks().
		synchronized (syncLock)
		{
			context.pageSize = getActualPageSize();
		}
		context.requestId = request.getId();
		context.requestIndex = request.getIndex();

		context.task = null;
		context.task = new AsyncVirtualDataTask();
		// The completion source is only created when the task runs, and setTask binds it to
		// context.task, whose getResult is what processCompletedTask reads back through the
		// request's task holder.
		context.task.setRun(new Action(){ @Override public void invoke() {
			context.completionSource = new AsyncVirtualDataTaskCompletionSource<Object>(new TypeInfo(Object.class));
			context.completionSource.setTask(context.task);
			getPageRequested().invoke(context.requestId, context.requestIndex, context.pageSize, context.completionSource);
		}});

		// Each request gets a fresh holder, so it refers only to the task built here.
		request.setTaskHolder(new AsyncDataSourcePageTaskHolder());
		request.getTaskHolder().setTask(context.task);
		synchronized (syncLock)
		{
			getTasks().add(request);
		}
	}

	@Override
	protected void processCompletedTask(AsyncDataSourcePageTaskHolder taskHolder, int requestId, int requestProviderIndex, AsyncVirtualDataSourceProviderTaskDataHolder customHolderData)
	{
		GenericPageResponse response = null;
		try
		{
			// Any exception from getResult or from the cast sends the request back through
			// retryIndex, and no count, schema, group or summary state is changed.
			response = (GenericPageResponse)taskHolder.getTask().getResult();
		}
		 catch(Exception __dummyCatchVar0)
		{
			retryIndex(requestProviderIndex, requestId);
			return;
		}

		// The schema request must come back with schema properties; an empty list is treated like
		// a failure and retried.
		if (requestProviderIndex == schemaRequestIndex)
		{
			if (response.getSchemaProperties().getCount() == 0)
			{
				retryIndex(requestProviderIndex, requestId);
				return;
			}
		}

		// A negative total, such as -1, leaves the previously known count unchanged.
		if (response.getTotalCount() > -1)
			setActualCount(response.getTotalCount());

		IDataSourceSchema schema = getActualSchema();
		// The schema is built only from the first response that carries properties; later
		// responses reuse it, and the last two constructor arguments are passed as null.
		if (schema == null && response.getSchemaProperties().getCount() > 0)
		{
			List__1<DataSourceSchemaPropertyType> dsspt = response.getSchemaPropertyTypes();
			DefaultDataSourceSchema dsd = new DefaultDataSourceSchema(response.getSchemaProperties().toArray(), dsspt.toArray(), response.getSchemaPrimaryKeys().toArray(), null, null);
			setActualSchema(dsd);
			schema = dsd;
		}

		// Group data is only taken when group descriptions exist, and only from the first response
		// with groups; later responses never replace it. Summaries follow the same rule below.
		if (_groupInformation == null && getGroupDescriptions().getAll().getCount() > 0)
		{
			if (response.getGroups().getCount() > 0)
			{
				_groupInformation = response.getGroups().toArray();
			}
		}
		if (_summaryInformation == null && getSummaryDescriptions().getAll().getCount() > 0)
		{
			if (response.getSummaries().getCount() > 0)
			{
				_summaryInformation = response.getSummaries().toArray();
			}
		}

		finishProcessingCompletedTask(taskHolder.getTask(), requestProviderIndex, schema, response);
	}

	/*private*/
	private ISectionInformation[] _groupInformation;
	/*private*/
	private SummaryResult[] _summaryInformation;


	/*private*/
	private void finishProcessingCompletedTask(AsyncVirtualDataTask task, final int requestProviderIndex, IDataSourceSchema schema, GenericPageResponse response)
	{
		// The page goes into a holder object because the anonymous callback can only capture
		// effectively final locals.
		final FinishProcessingContext context = new FinishProcessingContext();
		// A null response delivers nothing to the pageLoaded handler.
		if (response != null)
		{
			context.page = null;
			// When items are null a page is still built with null items, so schema, group and
			// summary data still reach the handler.
			if (response.getItems() != null)
			{
				context.page = new GenericDataSourcePage(response.getItems(), schema, _groupInformation, _summaryInformation, requestProviderIndex);

				// Only the first non-empty page that is not the last one sets the page size,
				// because the last page can be shorter; 237 items at 50 per page end with a page
				// of 37, and the size stays 50.
				if (!isLastPage(requestProviderIndex) && context.page.count() > 0 && !getPopulatedActualPageSize())
				{
					setPopulatedActualPageSize(true);

					setActualPageSize(context.page.count());
				}
			}
			else
			{
				context.page = new GenericDataSourcePage(null, schema, _groupInformation, _summaryInformation, requestProviderIndex);
			}

			if (getPageLoaded() != null)
			{
				// With an execution context, delivery is marshalled through execute; without one,
				// the handler is called on the current thread.
				if (getExecutionContext() != null)
				{

					if (getExecutionContext() == null || getPageLoaded() == null)
					{

						shutdown();
						return;
					}

					getExecutionContext().execute(new DataSourceExecutionContextExecuteCallback() {
					@Override
					public void invoke()
					{
						// The handler can be cleared between scheduling and running, so it is
						// checked again here and the worker shuts down if it has gone.
						if (getPageLoaded() == null)
						{
							shutdown();
							return;
						}
						// Count and page size are read when the callback runs, not when it was
						// scheduled.
						getPageLoaded().invoke(context.page, getActualCount(), getActualPageSize());
					}});
					return;
				}
				if (getPageLoaded() == null)
				{
					shutdown();
					return;
				}
				getPageLoaded().invoke(context.page, getActualCount(), getActualPageSize());
			}
		}
	}

	/**
	 * Holds the page built in finishProcessingCompletedTask for the deferred pageLoaded callback.
	 */
	class FinishProcessingContext
	{
		public GenericDataSourcePage page;
	}
}
