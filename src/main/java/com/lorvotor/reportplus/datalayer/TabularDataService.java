/*
 * Loads and shapes data for tabular widgets. It plans a query, builds a cache key and checks the
 * tabular data cache. On a miss it hands the request to an on-premises service, builds ad hoc
 * hierarchy data, or runs a chain of dataset transformations, then turns the final dataset into a
 * row-limited data table with column metadata and stores it in the cache. Quick-filter and
 * global-filter values follow a parallel path with their own caches, reading distinct values from
 * the provider or running transformations. Loading methods take success and error callbacks and
 * return a TaskHandle that gains internal tasks as callbacks fire; small state classes carry the
 * values the nested callbacks share.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.FieldWrappedDataLoader;
import com.lorvotor.reportplus.datalayer.engine.GlobalFilterDataLoader;
import com.lorvotor.reportplus.datalayer.engine.GlobalFilterResultBuilder;
import com.lorvotor.reportplus.datalayer.engine.InMemoryFieldDataLoader;
import com.lorvotor.reportplus.datalayer.engine.QuickFilterResultBuilder;
import com.lorvotor.reportplus.datalayer.engine.TabularFieldValuesQueryPlan;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlan;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.adhoc.AdHocBuilder;
import com.lorvotor.reportplus.datalayer.engine.transformations.IDatasetTransformation;
import com.lorvotor.reportplus.datalayer.engine.transformations.ITabularRequestTransformation;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Service for providing data for all 'tabular' widgets.  Provides all services for loading data including transforms as well as updating all caches.
 * @hidden 
 */
public class TabularDataService implements ITabularDataService
{
	/**
	 * Static, so it is shared by every instance; it traces the cache keys being processed and the
	 * name of each transformation as it runs.
	 */
	private static ILogger logger = LoggerFactory.getInstance().getLogger("TabularDataService");
	
	/**
	 * Stays null until setOnPremService is called. getProviderData, getFieldData and
	 * getGlobalFilterData call through it whenever a request carries connection info, so it must
	 * be set before any such request arrives.
	 */
	private IOnPremDataService _onPremService;
	
	/**
	 * Set the on premises data service that is used by this tabular data service if any request objects have a connection info.
	 * @hidden 
	 */
	public IOnPremDataService setOnPremService(IOnPremDataService value)
	{
		// Returns the value it stored, so a caller can use the call as an expression.
		_onPremService = value;
		return value;
	}
	
	/**
	 * Get the on premises data service that is used by this tabular data service if any request objects have a connection info.
	 * @hidden 
	 */
	public IOnPremDataService getOnPremService()
	{		
		return _onPremService;
	}
	
	/**
	 * Pre-load data for the given request into the cache. Loads the data from the provider but does not build it or return it.
	 * @hidden 
	 */
	public TaskHandle preLoadData(IDataLayerContext context, TabularDataServiceRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// The handle is returned before the cache key exists. The preload work becomes one of its
		// internal tasks only once the key callback fires, which may be after this method has
		// returned.
		TaskHandle task = new TaskHandle();		
		// Passes empty lists for both filter arguments, false for both flags and no data spec. The
		// key therefore depends on the data source, its item, the user context, the known data
		// sources and max rows, and on no widget-level filter.
		CacheKeyGenerator.getCacheKeyWithFilters(context, request.getRequestContext().getUserContext(), request.getDataSource(),
				request.getDataSpec().getDataSourceItem(), request.getRequestContext().getDataSources(), new ArrayList<>(), new ArrayList<>(), false, false, request.getMaxRows(), new DataLayerCacheKeySuccessBlock() {
					public void invoke(String cacheKey, Calendar resourceLastModified) {
						// The timestamp is stored on the cache settings before loading starts,
						// because those same settings go to the provider inside the
						// ProviderDataRequest.
						request.getCacheSettings().setResourceLastModified(resourceLastModified);
						task.addInternalTask(preLoadDataForRequestWithCacheKey(context, request, cacheKey, handler, errorHandler));
					}
		}, errorHandler);
		
		return task;
	}
	
	/**
	 * Loads the raw dataset through the request's provider into a new loader and records the
	 * loaded row count. It then stores the dataset in the dataset cache under the data category
	 * and the given key. Only after that write succeeds does it record loading time and call
	 * handler; a provider or cache failure goes straight to errorHandler.
	 */
	private TaskHandle preLoadDataForRequestWithCacheKey(final IDataLayerContext dlContext, final TabularDataServiceRequest request, final String cacheKey, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Captured before the loader is created, so the recorded loading time covers both the
		// provider load and the dataset cache write.
		final long startTime = NativeDataLayerUtility.getCurrentTime();
		final IDataLoader loader = dlContext.getDataset().getNewDataLoader(false, true, request.getRequestContext().getUserContext());
		NativeDataLayerUtility.assertTrue(loader != null, "Failed to get a data loader");
		ProviderDataRequest pdRequest = new ProviderDataRequest(request.getRequestContext(), request.getWidgetId(), request.getDataSource(), request.getDataSpec().getDataSourceItem(), request.getCacheSettings(), null, null);
		return request.getDataProvider().preLoadData(dlContext, pdRequest, loader, new DataLayerSuccessBlock() {
			
			public void invoke() {
				IDataset dataset = loader.getDataset();
				request.getRequestContext().getExecutionInfo().setRowsLoaded(loader.getRowCount());
				dlContext.getCache().getDatasetCache().addDataset(request.getWidgetId(), EngineConstants.dataCacheCategory, cacheKey, dataset, new DataLayerCachedTransformDatasetSuccessBlock() {

					public void invoke(Object obj)
					{						
						request.getRequestContext().getExecutionInfo().setLoadingTime(NativeDataLayerUtility.getElapsedMilliseconds(startTime));
						handler.invoke();
					}
				}, errorHandler);
			}
			
		}, errorHandler);				
	}
	
	/**
	 * Load the tabular data for the given request
	 */
	public TaskHandle getData(IDataLayerContext context, TabularDataServiceRequest request, DataLayerTabularServiceSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// The success block adapts the raw result of getDataForRequest. When a dataset is
		// preferred, the object passes through unchanged; it is a TransformDataset from the
		// transformation path, or a table from the cache, ad hoc or empty-result paths. Otherwise
		// it is wrapped in a DataTableResult.
		return getDataForRequest(context, request, new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object data)
			{
				if (request.getIsDatasetPreferred())
				{
					handler.invoke(new TabularDataServiceResponse(request.getWidgetId(), data, request.getMaxCells()));	
				}
				else
				{

					// The cast holds because every path that serves a request not preferring a
					// dataset delivers an IDataTable: a cache hit, the ad hoc builder, the empty
					// table, or the table passed out by cacheData.
					DataTableResult result = new DataTableResult(request.getWidgetId(), (IDataTable)data, request.getMaxCells());
					handler.invoke(new TabularDataServiceResponse(request.getWidgetId(), result, request.getMaxCells()));
				}
			}
		}, errorHandler);
		
	}
	
	/**
	 * Takes the request through four steps in order: plan, cache key, request transformations,
	 * then data fetch. The fetch uses the preprocessed request but the key built from the original
	 * one. The state object lets the nested callbacks share values that are only filled in as
	 * earlier callbacks complete.
	 */
	public TaskHandle getDataForRequest(IDataLayerContext context, TabularDataServiceRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GetDataForRequestState state = new GetDataForRequestState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		// The planner is given errorHandler. When it returns null, this method returns an empty
		// handle and calls no handler itself.
		state.plan = new TabularQueryPlanner().plan(state.context, state.request, state.errorHandler);
		if (state.plan == null)
		{
			return new TaskHandle();
		}
		else if (state.plan.getEmptyResult())
		{
			// An empty-result plan is answered synchronously with a zero-column, zero-row table,
			// before any cache key is built or any cache is read.
			DataTable dataTable = createEmptyDataTable(state.context);
			state.handler.invoke(dataTable);
			return new TaskHandle();
		}
		DataLayerCacheKeySuccessBlock block1;
    	{
    		// The task must exist before getCacheKey is called, because the key callback may run
    		// at once and adds internal tasks to it.
    		state.task = new TaskHandle();
    		block1 = new DataLayerCacheKeySuccessBlock() 
    		{
    			public void invoke(String cacheKey, Calendar resourceLastModified)
    			{
    				state.cacheKey = cacheKey;
    				state.resourceLastModified = resourceLastModified; 				
    				state.task.addInternalTask(preProcessRequest(state.context, state.request, state.plan, new DataLayerObjectSuccessBlock() {

						@Override
						public void invoke(Object obj) {
							TabularDataServiceRequest preProcessed = (TabularDataServiceRequest)obj;
							// The timestamp is copied onto the preprocessed request's settings
							// because request transformations may hand back a different request
							// object from the one the key was built for.
							preProcessed.getCacheSettings().setResourceLastModified(state.resourceLastModified);
							state.task.addInternalTask(getDataForRequestWithCacheKey(state.context, preProcessed, state.plan, state.cacheKey, state.handler, state.errorHandler));
						}    					
					}, state.errorHandler));
    			}
    			
    		};
    		
    		// Unlike the preload key, this key also takes the data spec, the binding fields, max
    		// cells and true for both flags. Requests that differ in any of these are therefore
    		// passed to the generator with different inputs.
    		CacheKeyGenerator.getCacheKey(state.context, 
    				state.request.getRequestContext().getUserContext(), 
    				state.request.getDataSource(), 
    				state.request.getDataSpec().getDataSourceItem(), 
    				state.request.getDataSpec(), 
    				state.request.getRequestContext().getDataSources(), 
    				state.request.getBindingFields(), 
    				true, true, 
    				state.request.getMaxRows(), 
    				state.request.getMaxCells(), block1, state.errorHandler);

		}
		return state.task;
	}
	
	/**
	 * Looks up or builds the table for an already keyed request. Date ad hoc hierarchies go
	 * straight to AdHocBuilder. All other requests run inside a task executed under the
	 * "TabularData" category and the cache key. That task returns a cached table on a hit. On a
	 * miss it goes through getProviderData, which may run the runTransformations block defined
	 * here, and that block converts, truncates and caches the result.
	 */
	private TaskHandle getDataForRequestWithCacheKey(final IDataLayerContext context, final TabularDataServiceRequest request, final TabularQueryPlan plan, final String cacheKey, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{	
		logger.debug("GetDataForRequest to process cacheKey {}", cacheKey);

		// A raw list; runTransformations casts each element to IDatasetTransformation.
		final ArrayList transformations = plan.getTransformations();
		final TaskHandle task = new TaskHandle();		
		// Defined here but run only by getProviderData on a cache miss, which passes in the
		// completionBlock of the executing task. Every exit path in this block calls
		// completionBlock, including cancellation, the dataset-preferred return, failures and
		// successful caching.
		final DataLayerScheduledAsyncBlock runTransformations = new DataLayerScheduledAsyncBlock() {

			public void invoke(final DataLayerBlock completionBlock)
			{
				// A cancelled task does nothing but call completionBlock, so the unique task ends.
				if (task.getIsCancelled())
				{
					completionBlock.invoke();
					return;
				}
				// completionBlock runs before the error is forwarded, so the executing task is
				// released even when a transformation, the table conversion or the cache write
				// fails.
				final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {
					public void invoke(ReportPlusError exception)
					{
						completionBlock.invoke();
						errorHandler.invoke(exception);						
					}
				};
				// The chain starts from a null dataset; the first transformation has to produce
				// one, and each later one receives its predecessor's output.
				task.addInternalTask(runTransformations(context, request, null, transformations, 0, new DataLayerTransformDatasetSuccessBlock() {

					public void invoke(Object obj)
					{
						if (task.getIsCancelled())
						{
							completionBlock.invoke();
							return;
						}
						else if (request.getIsDatasetPreferred())
						{
							completionBlock.invoke();
							handler.invoke((TransformDataset)obj);
							return;
						}
						final TransformDataset trDataset = (TransformDataset)obj;
						// Row limit example: max cells 1000 across 4 fields gives 250 rows; a
						// request max of 100 then lowers it to min(250, 100) = 100. If max cells
						// is unset, it unwraps to 0, so maxRows stays 0 and the request max of 100
						// is used instead. With zero fields both values become 0, which also
						// avoids dividing by zero.
						final int colCount = trDataset.getDataset().getMetadata().getFields().size();
						int maxCells = colCount == 0 ? 0 : NativeDataLayerUtility.unwrapInt(request.getMaxCells(), 0);
						int maxRows = colCount == 0 ? 0 : maxCells / colCount;
						if (!NativeDataLayerUtility.isNull(request.getMaxRows()))
						{
							int requestMaxRows = NativeDataLayerUtility.unwrapInt(request.getMaxRows());
							maxRows = maxRows <= 0 ? requestMaxRows : Math.min(maxRows, requestMaxRows);
						}
						
						// Copied into a final local so the inner table callback can read it for
						// truncation.
						final int maxCellsFinal = maxCells;
																	
						long start = NativeDateUtility.getCurrentTime();
						trDataset.getDataset().getTabularData(context, maxRows, new DataLayerInMemoryTableSuccessBlock() {
							public void invoke(InMemoryDataTable table)
							{	
								request.getRequestContext().getExecutionInfo().addMetric("datasetToTabularDataTime", NativeDateUtility.getElapsedMilliseconds(start));
								// getResultMetadata, called inside createDataTable, also
								// overwrites the labels on the in-memory columns before they are
								// wrapped.
								final IDataTable dataTable = createDataTable(context, table, request.getDataSpec(), request.getIgnoreMkFormatting(), trDataset.getTransposedFields());
								// The cell limit can be 0 here when max cells was unset or the
								// dataset had no fields; how 0 is treated is up to
								// truncateIfNeeded.
								dataTable.truncateIfNeeded(maxCellsFinal);
								long cacheStart = NativeDateUtility.getCurrentTime();
								// cacheData writes the table to the tabular cache, calls
								// completionBlock and then the wrapper below, which records the
								// cache write time before passing the table on.
								cacheData(context, new DataLayerObjectSuccessBlock() {

									@Override
									public void invoke(
											Object obj) {
										request.getRequestContext().getExecutionInfo().addMetric("cacheDataTableTime", NativeDateUtility.getElapsedMilliseconds(cacheStart));
										if (handler != null)
										{
											handler.invoke(obj);
										}
									}
								}, 
								wrappedErrorHandler, completionBlock, dataTable, cacheKey);
							}
						}, wrappedErrorHandler);
					}

				}, wrappedErrorHandler));

				
			}
			
		};

		// Checked before the cache and outside the executed task. Internal ad hoc requests are
		// excluded, so requests of that type go through the normal path instead of returning to
		// AdHocBuilder.
		if (DashboardModelUtils.isSummarizedWithDateAdHocHierarchy(request.getDataSpec().getSummarizationSpec()) &&
				!(request instanceof InternalAdHocTabularDataServiceRequest))
		{
			AdHocBuilder.getAdHocData(context, this, request, new DataLayerDataTableSuccessBlock() {

				public void invoke(IDataTable arg) {
					DataLayerBlock block = new DataLayerBlock() {

						public void invoke()
						{
						}
						
					};
					block.invoke();
					// The ad hoc table is handed on directly; nothing is written to the tabular
					// cache on this path.
					handler.invoke(arg);
				}

			}, errorHandler);					
		}
		else
		{
			// This is the work given to executeUniqueTask. Its completionBlock marks the task
			// finished and must be reached on every path, so errors are routed through a wrapper
			// that calls it first.
			DataLayerScheduledAsyncBlock runTask = new DataLayerScheduledAsyncBlock() {
				
				public void invoke(final DataLayerBlock completionBlock)
				{

					
					final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {
						public void invoke(ReportPlusError exception)
						{
							completionBlock.invoke();
							errorHandler.invoke(exception);						
						}
					};
					//Try the data cache
					if (request.getCacheSettings().getSkipCache() || request.getCacheSettings().getSkipDataCache())
					{
						getProviderData(context, request, task, cacheKey, handler,
								wrappedErrorHandler, completionBlock, runTransformations);
					}
					else
					{
						// The notOlderThan setting bounds how old an entry may be. A null result
						// counts as a miss and falls through to the provider.
						context.getCache().getTabularDataCache()
						.getCachedTabularData(cacheKey, request.getCacheSettings().getNotOlderThan(), new DataLayerCachedTabularDataSuccessBlock()
						{
							public void invoke(IDataTable result)
							{
								if (task.getIsCancelled())
								{
									completionBlock.invoke();
									return;
								}
								else if (result != null )
								{
									if (!task.getIsCancelled())
									{
										// Records the hit in the execution info, then releases the
										// task before handing on the cached table.
										request.getRequestContext().getExecutionInfo().setDataCacheHit(true);
										completionBlock.invoke();
										handler.invoke(result);
									}
								}
								else
								{
									getProviderData(context, request, task, cacheKey, handler,
											wrappedErrorHandler, completionBlock, runTransformations);
								}
							}
						}, wrappedErrorHandler);
					}
					
				}
				
			};
			// The handle returned by the executor becomes this method's internal task, so the
			// handle returned to the caller refers to the executed work.
			task.setInternalTask(context.getTaskExecutor().executeUniqueTask("TabularData", cacheKey, runTask, errorHandler));			
		}
		
		return task;
	}
	
	/*
	 *	Runs any request transformations, which mutate the request before processing, and passes the resulting request to the handler.
	 */
	private TaskHandle preProcessRequest(final IDataLayerContext context, final TabularDataServiceRequest request, final TabularQueryPlan plan, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// With a null or empty list, handler receives the original request synchronously and an
		// empty handle is returned.
		TaskHandle task;
		if (plan.getRequestTransformations() != null && plan.getRequestTransformations().size() > 0)
		{
			task = runRequestTransformations(context, request, plan.getRequestTransformations(), 0, handler, errorHandler);
		}
		else
		{
			task = new TaskHandle();
			handler.invoke(request);
		}
		return task;
	}
	
	/*
	 *	Call the data provider to get data and run any transformations
	 */
	private void getProviderData(final IDataLayerContext context, final TabularDataServiceRequest request, final TaskHandle task, final String cacheKey, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler, final DataLayerBlock completionBlock, final DataLayerScheduledAsyncBlock transformationsBlock)
	{
		// Used only by the ad hoc branch; the transformation branch builds its own wrappers from
		// the completionBlock it is given.
		final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {
			public void invoke(ReportPlusError exception)
			{
				completionBlock.invoke();
				errorHandler.invoke(exception);
			}
		};
		
		// The request goes to the on-premises service together with the widget request, connection
		// info and cache key; handler is not passed on this path.
		if (request.getConnectionInfo() != null)
		{
			getOnPremService().requestWidgetData(context, request.getWidgetRequest(), request.getDataSource(), request.getConnectionInfo(), cacheKey, errorHandler);
		}
		else if (DashboardModelUtils.isSummarizedWithAdHocHierarchy(request.getDataSpec().getSummarizationSpec()) &&
				!(request instanceof InternalAdHocTabularDataServiceRequest))
		{
			AdHocBuilder.getAdHocData(context, this, request, new DataLayerDataTableSuccessBlock() {

				public void invoke(IDataTable arg) {
					// completionBlock runs before the cancellation check, so the executing task is
					// released even when a cancelled result is dropped.
					completionBlock.invoke();
					if (task.getIsCancelled())
					{
						return;
					}
					handler.invoke(arg);					
				}

			}, wrappedErrorHandler);					
		}
		else
		{
			// Runs the transformation block on the calling thread, passing in the same
			// completionBlock.
			transformationsBlock.invoke(completionBlock);
		}
	}
	
	/**
	 * Returns the distinct values of one field for a quick filter. With skipCache set, the cache
	 * is neither read nor written. Otherwise the method builds a key and reads the quick-filter
	 * cache. On a miss it forwards to the on-premises service, or computes the values internally
	 * and writes them to the cache before calling handler.
	 */
	public TaskHandle getFieldData(IDataLayerContext context, TabularDataServiceFieldDataRequest tabularRequest, final DataLayerQuickFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		if (tabularRequest.getCacheSettings().getSkipCache())
		{
			return getFieldDataInternal(context, tabularRequest, handler, errorHandler);
		}
		else
		{
			final TaskHandle task = new TaskHandle();
			final TabularDataServiceFieldDataRequest request = tabularRequest;
			CacheKeyGenerator.getTabularQuickFilterCacheKey(context, tabularRequest, new DataLayerCacheKeySuccessBlock() {
	
				@Override
				public void invoke(final String cacheKey, final Calendar resourceLastModified) {
					// Stored before the cache read so that a later internal computation sees the
					// resource timestamp that came with the key.
					request.getCacheSettings().setResourceLastModified(resourceLastModified);
					context.getCache().getQuickFilterCache().getCachedValues(cacheKey, request.getCacheSettings().getNotOlderThan(), new DataLayerQuickFilterSuccessBlock() {
	
						@Override
						public void invoke(ValuesResult filterData)
						{
							if (filterData == null)
							{
								if (request.getConnectionInfo() != null)
								{
									// The on-premises path needs the original request object,
									// which it casts to QuickFilterDataRequest.
									QuickFilterDataRequest onPremRequest = (QuickFilterDataRequest)request.getOriginalRequest();
									
									getOnPremService().requestQuickFilterData(context, onPremRequest, request.getDataSource(), request.getConnectionInfo(), cacheKey, errorHandler);
									return;
								}
								
								task.setInternalTask(getFieldDataInternal(context, request, new DataLayerQuickFilterSuccessBlock() {
	
									@Override
									public void invoke(ValuesResult filterResult) {
										// handler receives the values only after the cache write
										// succeeds; a write failure goes to errorHandler instead.
										context.getCache().getQuickFilterCache().addValues(cacheKey, filterResult, new DataLayerSuccessBlock() {
										
											@Override
											public void invoke() {
												handler.invoke(filterResult);
											}
										}, errorHandler);
										
									}
									
								}, errorHandler));					
							}
							else
							{
								// Marks the cache hit in the execution info before returning the
								// cached values.
								request.getRequestContext().getExecutionInfo().setDataCacheHit(true);
								handler.invoke(filterData);
							}
						}
					}, errorHandler);
				
				}
				
			}, errorHandler);
			
			return task;
		}
	}
	
	/**
	 * The plan decides the source. If the provider resolves the field, distinct values stream into
	 * an InMemoryFieldDataLoader through a FieldWrappedDataLoader wrapper. Otherwise the plan's
	 * transformations run and the values are read from the resulting dataset. The returned handle
	 * sets the cancelled flag and cancels the provider task. On the transformation path no task is
	 * kept, so the flag is what stops handler from being called.
	 */
	private TaskHandle getFieldDataInternal(IDataLayerContext context, TabularDataServiceFieldDataRequest request, final DataLayerQuickFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final GetFieldDataInternalState state = new GetFieldDataInternalState();
		
		state.context = context;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.cancelled = false;
		// A null plan returns an empty handle without calling handler here; the planner was given
		// errorHandler.
		state.plan = new TabularQueryPlanner().planQuickFilter(state.context, request, state.errorHandler);
		
		if (state.plan == null)
		{
			return new TaskHandle();
		}
		
		state.providerTask = null;
		
		if (state.plan.getResolvedByProvider())
		{
			state.fieldLoader = new InMemoryFieldDataLoader();				
			FieldWrappedDataLoader loader = new FieldWrappedDataLoader(state.fieldLoader);
			state.providerTask = request.getDataProvider().loadDistinctValues(state.context, state.plan.getProviderRequest(), loader, new DataLayerSuccessBlock() {
				
				public void invoke() {
					if (!state.cancelled)
					{
						// Values are built from everything the loader collected, for the field
						// named in the plan.
						state.handler.invoke(QuickFilterResultBuilder.getValuesResult(state.context, state.fieldLoader, state.plan.getField()));
					}
				}
				
			}, state.errorHandler);						
		}
		else
		{
			runTransformations(state.context, request, null, state.plan.getTransformations(), 0, new DataLayerTransformDatasetSuccessBlock() {
				
				public void invoke(Object obj) {
					if (!state.cancelled)
					{
						// The builder takes handler and errorHandler itself and caps its result at
						// the plan's max rows.
						QuickFilterResultBuilder.getValuesResultFromDataset(state.context, ((TransformDataset)obj).getDataset(), state.plan.getField(), state.plan.getMaxRows(), state.handler, state.errorHandler);
					}					
				}
			}, state.errorHandler);
		}		
		
		return new TaskHandle(new DataLayerAsyncBlock() {
			
			public void invoke()
			{
				state.cancelled = true;
				if (state.providerTask != null)
				{
					state.providerTask.cancel();
				}
			}
		});
	}
	
	/**
	 * Mirrors getFieldData for global filters, using the global-filter cache and key. On a miss it
	 * forwards to the on-premises service when connection info is present; otherwise it computes
	 * the values internally and writes them to the cache before calling handler.
	 */
	public TaskHandle getGlobalFilterData(IDataLayerContext context, TabularDataServiceGlobalFilterRequest tabularRequest, final DataLayerGlobalFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		if (tabularRequest.getCacheSettings().getSkipCache())
		{
			return getGlobalFilterDataInternal(context, tabularRequest, handler, errorHandler);
		}
		else
		{
			final TaskHandle task = new TaskHandle();
			final TabularDataServiceGlobalFilterRequest request = tabularRequest;
			
			CacheKeyGenerator.getTabularGlobalFilterCacheKey(context, request, new DataLayerCacheKeySuccessBlock() {
	
				public void invoke(final String cacheKey, final Calendar resourceLastModified)
				{
					request.getCacheSettings().setResourceLastModified(resourceLastModified);
					context.getCache().getGlobalFilterCache().getCachedValues(cacheKey, request.getCacheSettings().getNotOlderThan(), new DataLayerGlobalFilterSuccessBlock() {
	
						public void invoke(GlobalFilterValuesResult filterData)
						{
							if (filterData == null)
							{
								if (request.getConnectionInfo() != null)
								{
									// The original global-filter request is forwarded as it is;
									// handler is not called on this path.
									getOnPremService().requestGlobalFilterData(context, request.getOriginalRequest(), request.getDataSource(), request.getConnectionInfo(), cacheKey, errorHandler);
									return;
								}
								
								task.setInternalTask(getGlobalFilterDataInternal(context, request, new DataLayerGlobalFilterSuccessBlock() {

									public void invoke(GlobalFilterValuesResult filterResult)
									{
										context.getCache().getGlobalFilterCache().addValues(cacheKey, filterResult, new DataLayerSuccessBlock() {
										
											public void invoke()
											{
												// Called only once the computed values are in the
												// global-filter cache.
												handler.invoke(filterResult);
											}
										}, errorHandler);										
									}
									
								}, errorHandler));					
							}
							else
							{
								handler.invoke(filterData);
							}
						}
						
					}, errorHandler);			
				}
				
			}, errorHandler);
			
			return task;			
		}
	}
	
	/**
	 * Same split as getFieldDataInternal. A provider-resolved plan loads distinct values into a
	 * GlobalFilterDataLoader and returns its result. Otherwise it runs transformations on the data
	 * request and builds the values from the resulting dataset. Cancelling sets the flag and
	 * cancels the provider task when there is one.
	 */
	private TaskHandle getGlobalFilterDataInternal(IDataLayerContext context, TabularDataServiceGlobalFilterRequest request, final DataLayerGlobalFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final GetGlobalFilterDataInternalState state = new GetGlobalFilterDataInternalState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.cancelled = false;
		state.plan = new TabularQueryPlanner().planGlobalFilter(state.context, state.request, state.errorHandler);
		
		if (state.plan == null)
		{
			return new TaskHandle();
		}
		
		state.providerTask = null;
		if (state.plan.getResolvedByProvider())
		{
			// When the provider request has no max rows, -1 is passed to the loader.
			state.dataLoader = new GlobalFilterDataLoader(state.context, state.plan.getField(), NativeDataLayerUtility.unwrapInt(state.plan.getProviderRequest().getMaxRows(), -1));
			
			state.providerTask = state.request.getDataProvider().loadDistinctValues(state.context, state.plan.getProviderRequest(), state.dataLoader, new DataLayerSuccessBlock() {
				
				public void invoke() {
					if (!state.cancelled)
					{
						state.handler.invoke(state.dataLoader.getResult());
					}
				}
			}, state.errorHandler);			
		}
		else
		{
			// Transformations run against the data request carried inside the global-filter
			// request, not against the filter request itself.
			runTransformations(state.context, state.request.getDataRequest(), null, state.plan.getTransformations(), 0, new DataLayerTransformDatasetSuccessBlock() {

				public void invoke(Object arg)
				{
					if (!state.cancelled)
					{
						// The sort argument is the negation of the filter's sort-by-label setting;
						// the expansion path selects which level of values is built.
						GlobalFilterResultBuilder.getValuesResultFromDataset(state.context, ((TransformDataset)arg).getDataset(), state.plan, state.request.getExpansionPath(), !state.request.getGlobalFilter().getSortByLabel(), state.handler, state.errorHandler);
					}					
				}
			}, state.errorHandler);
		}
		
		return new TaskHandle(new DataLayerAsyncBlock() {
			
			public void invoke()
			{
				state.cancelled = true;
				if (state.providerTask != null)
				{
					state.providerTask.cancel();
				}
			}
		});
	}
	
	/**
	 * Runs transformations from index to the end, one call per step. Each call transforms, then
	 * recurses with its own output and the next index, so index must be a valid position in the
	 * list. The metric is written only by the last call and uses that call's own start time.
	 * Example: with three transformations, the third call invokes handler and records "<third
	 * name>Time", covering only the third step.
	 */
	private TaskHandle runTransformations(IDataLayerContext context, TabularDataServiceRequest request, TransformDataset dataset, final ArrayList transformations, int index, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final RunTransformationsState state = new RunTransformationsState();
		state.context = context;
		state.request = request;
		state.transformations = transformations;
		state.index = index;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.transformation = (IDatasetTransformation)state.transformations.get(state.index);
		state.task = new TaskHandle();
		state.start = NativeDataLayerUtility.getCurrentTime();
		logger.debug("Running transformation {} for widgetId: {}", state.transformation.getTransformationName(), state.request.getWidgetId());
		// Each nested call's handle is added to this call's internal tasks, so the handle returned
		// for index 0 holds the whole chain.
		state.task.addInternalTask(state.transformation.transform(state.context, state.request, dataset, new DataLayerTransformDatasetSuccessBlock() {

			public void invoke(Object arg)
			{
				// A cancelled chain drops the result and neither recurses nor calls handler.
				if (state.task.getIsCancelled())
				{
					return;
				}
				
				int nextIndex = state.index + 1;
				if (nextIndex < state.transformations.size())
				{			
					state.task.addInternalTask(runTransformations(state.context, state.request, (TransformDataset)arg, state.transformations, nextIndex, state.handler, state.errorHandler));
				}
				else
				{
					state.request.getRequestContext().getExecutionInfo().addMetric(state.transformation.getTransformationName() + "Time",  NativeDataLayerUtility.getElapsedMilliseconds(state.start));
					state.handler.invoke(arg);
				}
			}
			
		}, state.errorHandler));
		
		return state.task;
	}
	
	/**
	 * Like runTransformations, but each step transforms the request itself, and the next step
	 * receives the request returned by the previous one. Cancellation works through a shared flag
	 * and the current step's task instead of internal tasks.
	 */
	private TaskHandle runRequestTransformations(IDataLayerContext context, TabularDataServiceRequest request, ArrayList transformations, int index, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final RunRequestTransformationsState state = new RunRequestTransformationsState();
		state.context = context;
		state.request = request;
		state.transformations = transformations;
		state.index = index;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.transformation = (ITabularRequestTransformation)state.transformations.get(state.index);
		state.cancelled = false;
		state.currentTask = null;
		state.start = NativeDataLayerUtility.getCurrentTime();
		// currentTask first holds this step's own transform task. When the step succeeds it is
		// replaced by the handle of the next step, so cancelling follows the chain forward.
		state.currentTask = state.transformation.transform(state.context, state.request, new DataLayerObjectSuccessBlock(){

			@Override
			public void invoke(Object arg) {
				if (state.cancelled)
				{
					return;
				}
				int nextIndex = state.index + 1;
				if (nextIndex < state.transformations.size())
				{			
					state.currentTask = runRequestTransformations(state.context, (TabularDataServiceRequest)arg, state.transformations, nextIndex, state.handler, state.errorHandler);
				}
				else
				{
					// As in runTransformations, only the last step records a time, measured from
					// that step's own start.
					state.request.getRequestContext().getExecutionInfo().addMetric(state.transformation.getTransformationName() + "Time",  NativeDataLayerUtility.getElapsedMilliseconds(state.start));
					state.handler.invoke(arg);
				}
			}
			
		}, errorHandler);
		
		return new TaskHandle(new DataLayerAsyncBlock() {
			
			@Override
			public void invoke() {
				state.cancelled = true;
				if (state.currentTask != null)
				{
					state.currentTask.cancel();
				}
			}
		});
	}
	
	/**
	 * Wraps the in-memory columns in a DataTable whose column metadata comes from
	 * getResultMetadata, and carries over the in-memory table's truncated flag.
	 */
	private static IDataTable createDataTable(IDataLayerContext context, InMemoryDataTable datatable, TabularDataSpec dataSpec, boolean ignoreMkFormatting, ArrayList<Field> transposedFields)
	{
		DataTable dataTable = new DataTable(context, getResultMetadata(datatable, dataSpec), datatable.getDataColumns(), datatable.getRowCount(), datatable.getHasTotalsRow(), transposedFields);
		dataTable.setTruncated(datatable.getTruncated());
		return dataTable;
	}
	
	/**
	 * On success, the table is written to the tabular cache, then completionBlock runs, then
	 * handler receives the table. On failure, completionBlock runs before errorHandler. Either
	 * callback may be null.
	 */
	private static void cacheData(IDataLayerContext context, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler, final DataLayerBlock completionBlock, final IDataTable dataTable, String cacheKey)
	{
		final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError exception)
			{
				completionBlock.invoke();
				if (errorHandler != null)
				{
					errorHandler.invoke(exception);
				}
			}
		};
			
		context.getCache().getTabularDataCache().addData(cacheKey, dataTable, new DataLayerSuccessBlock()
		{
			public void invoke()
			{
				completionBlock.invoke();
				if (handler != null)
				{
					handler.invoke(dataTable);
				}
			}
		}, wrappedErrorHandler);
		
	}
	
	/**
	 * Builds the column metadata and rewrites the in-memory column labels to match. Summarized
	 * example: rows [D, A1, A2, R] with 2 ad hoc fields give row columns D and R, so
	 * newMetadataSize is 2. With values [S, C] and 6 result columns, columns 2 to 5 cycle S, C, S,
	 * C through ind % vLen. Metadata beyond the column count is cut off.
	 */
	private static ArrayList<TableColumn> getResultMetadata(InMemoryDataTable queryResult, TabularDataSpec dataSpec)
	{
		SummarizationSpec summarizationSpec = dataSpec.getSummarizationSpec();
		// Transposed specs resolve source fields against the transposed field list instead of the
		// normal one.
		ArrayList<Field> fields = dataSpec.getIsTransposed() ? dataSpec.getTransposedFields() : dataSpec.getFields();
		boolean isSummarized = DashboardModelUtils.isSummarized(summarizationSpec);
		
		if (isSummarized)
		{
			ArrayList<TableColumn> newMetadata = new ArrayList<TableColumn>();
			
			//Rows are added first, then the values (columns) for the remaining result columns.
			//Any metadata beyond the result's column count is dropped.
			ArrayList<SummarizationDimensionField> summarizationRows = summarizationSpec.getRows();
			ArrayList<SummarizationValueField> allValues = DashboardModelUtils.getVisibleValues(summarizationSpec.getValues());
			int startIndex = 0;
			int newMetadataSize = 0;
			if (!DashboardModelUtils.isEmptySummarizationFieldsArray(summarizationRows))
			{
				int len = summarizationRows.size();
				int adHocFieldCount = DashboardModelUtils.getAdhocFieldCount(summarizationSpec);
				newMetadata.add(getColumnForSummarizationRow(summarizationRows.get(0), fields));
				startIndex = 1;
				newMetadataSize = startIndex;
				// Only the first row field is kept from the ad hoc block. The loop starts past the
				// ad hoc fields, which occupy indices 1 through adHocFieldCount, so they get no
				// metadata column.
				for (int i = adHocFieldCount + 1; i < len; i++)
				{
					newMetadata.add(getColumnForSummarizationRow(summarizationRows.get(i), fields));
					++newMetadataSize;
				}
			}
			if (!DashboardModelUtils.isEmptySummarizationValuesArray(allValues))
			{
				int vLen = allValues.size();
				SummarizationValueField valueField;
				DataColumn nextQueryResult;
				int numResultColumns = queryResult.getColumnCount();
				for (int i = newMetadataSize, ind = 0; i < numResultColumns; i++, ind++)
				{
					valueField = allValues.get(ind % vLen);
					nextQueryResult = queryResult.getDataColumn(i);
					TableColumn nextMetadata = getColumnForSummarizationValue(valueField, nextQueryResult, fields);
					newMetadata.add(nextMetadata);
				}
			}
			
			int len = queryResult.getColumnCount();
			// Each data column's label is overwritten with the label chosen for its metadata,
			// whether or not it already had one.
			for (int i = 0; i < len; i++)
			{
				queryResult.getDataColumn(i).label = newMetadata.get(i).getLabel();
			}
			
			if (newMetadata.size() > len)
			{
				ArrayList<TableColumn> newMetadata2 = new ArrayList<TableColumn>();
				for (int i = 0; i < len; i++)
				{
					newMetadata2.add(newMetadata.get(i));
				}
				newMetadata = newMetadata2;
			}
			
			return newMetadata;
	
		}
		
		ArrayList<TableColumn> result = new ArrayList<TableColumn>();
		int colCount = queryResult.getColumnCount();
		for (int i = 0; i < colCount; i++)
		{
			DataColumn nextMetadata = queryResult.getDataColumn(i);
			// Non-summarized columns are matched to widget fields by name. When no field matches,
			// both label and type fall back to the data column.
			Field widgetField = DashboardModelUtils.getField(fields, nextMetadata.name);
			FieldTableColumn fieldColumn = new FieldTableColumn();
			fieldColumn.setName(nextMetadata.name);
			fieldColumn.setSourceField(widgetField);
			// The data column's label is filled only when empty, preferring the field label, then
			// the field name, then the column name.
			if (nextMetadata.label == null)
			{
				if (widgetField != null)
				{
					nextMetadata.label = widgetField.getFieldLabel() == null ? widgetField.getFieldName() : widgetField.getFieldLabel();
					
				}
				else
				{
					nextMetadata.label = nextMetadata.name;
				}
			}
			if (widgetField != null)
			{
				// When a widget field matches, the table column takes the field's label or name
				// and the field's type, even if the data column already had its own label.
				fieldColumn.setLabel(widgetField.getFieldLabel() == null ? widgetField.getFieldName() : widgetField.getFieldLabel());
				fieldColumn.setType(widgetField.getFieldType());				
			}
			else
			{
				fieldColumn.setLabel(nextMetadata.label);
				fieldColumn.setType(nextMetadata.type);
			}
			result.add(fieldColumn);
		}
		return result;
		
	}
	
	/**
	 * Date rows get a date dimension column; all other rows get a plain one. When the field name
	 * matches no source field, the column is typed STRING1 and its label is left unset.
	 */
	private static PivotDimensionColumn getColumnForSummarizationRow(SummarizationDimensionField field, ArrayList<Field> fields)
	{
		PivotDimensionColumn column;
		if (field instanceof SummarizationDateField)
		{
			column = new PivotDateDimensionColumn();
		}
		else
		{
			column = new PivotDimensionColumn();
		}
		
		column.setName(field.getFieldName());
		column.setDimensionField(field);  
		Field srcField = DashboardModelUtils.getField(fields, field.getFieldName());
		column.setSourceField(srcField); 
		if (srcField != null)
		{
			column.setLabel(DashboardModelUtils.getFieldDisplayName(srcField));
			column.setType(srcField.getFieldType());
		}
		else
		{
			column.setType(DashboardDataType.STRING1);
		
		}
		return column;
	}
	
	/**
	 * Name, label and type come from the result column, with the label falling back to the name.
	 * The source field is looked up only when the value field has a name, and the total-column
	 * flag is copied from the result column.
	 */
	private static PivotMeasureColumn getColumnForSummarizationValue(SummarizationValueField summarizationValue, DataColumn nextQueryResult, ArrayList<Field> fields)
	{
		PivotMeasureColumn measureColumn = new PivotMeasureColumn();
		measureColumn.setName(nextQueryResult.name);
		measureColumn.setLabel(nextQueryResult.label != null ? nextQueryResult.label : nextQueryResult.name);
		measureColumn.setType(nextQueryResult.type);
		measureColumn.setValueField(summarizationValue); 
		if (summarizationValue.getFieldName() != null)
		{
			Field srcField = DashboardModelUtils.getField(fields, summarizationValue.getFieldName());
			measureColumn.setSourceField(srcField); 
		}
		measureColumn.setIsTotalColumn(nextQueryResult.getIsTotalColumn());
		return measureColumn;
	}
	
	/**
	 * Load the statistics related to the underlying data in the given datasource.
	 * @hidden 
	 */
	public TaskHandle getDataStats(IDataLayerContext context, DataStatsRequest request, final DataLayerStatsSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final DataStatsRequest req = request;
		
		NativeDataLayerUtility.assertTrue(req != null, "No DataStatsRequest provided");
		final RequestContext requestContext = req.getContext();
		final BaseDataSource dataSource = req.getDataSource();
		final BaseDataSourceItem dataSourceItem = req.getDataSourceItem();

		NativeDataLayerUtility.assertTrue(requestContext != null, "No RequestContext provided");
		NativeDataLayerUtility.assertTrue(dataSource != null, "No DataSource provided");
		NativeDataLayerUtility.assertTrue(dataSourceItem != null, "No DataSourceItem provided");
		if (dataSource == null)
		{
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dataSourceItem.getDataSourceId()));
		}
		else
		{
			String providerId = dataSource.getProvider();
			IDataProvider dataProvider = context.getDataProvider(providerId);
			if (dataProvider == null)
			{
				errorHandler.invoke(new ReportPlusError("No data provider found: " + providerId));
			}
			else if (!(dataProvider instanceof ITableDataProvider))
			{
				errorHandler.invoke(new ReportPlusError("DataProvider is not a table provider"));
			}
			else
			{
				final ITableDataProvider tableProvider = (ITableDataProvider)dataProvider;
				final IDataLoader loader = context.getDataset().getNewDataLoader(true, true, request.getContext().getUserContext());				
				NativeDataLayerUtility.assertTrue(loader != null, "Failed to get a data loader");
				final ProviderDataRequest pdRequest = new ProviderDataRequest(requestContext, request.getWidgetId(), dataSource, dataSourceItem, request.getCacheSettings(), null, null);
				tableProvider.loadData(context, pdRequest, loader, new DataLayerSuccessBlock()
				{
					public void invoke()
					{
						// The key uses null filters and null max rows, so any max-rows setting of
						// the request has no part in it.
						CacheKeyGenerator.getCacheKeyWithFilters(context, request.getContext().getUserContext(), request.getDataSource(), dataSourceItem, request.getContext().getDataSources(), null, null, false, false, null, new DataLayerCacheKeySuccessBlock()
						{
							public void invoke(String cacheKey, Calendar resourceLastModified)
							{
								context.getCache().getDatasetCache().addDataset("datastats", "stats", cacheKey, loader.getDataset(), new DataLayerCachedTransformDatasetSuccessBlock()
								{
									public void invoke(Object cached)
									{
										handler.invoke(loader.getDatasetStats());
									}
								}, errorHandler);												
							}
							
						}, errorHandler);
					}
				}, errorHandler);
			}
		}
		
		return new TaskHandle();
		
	}
	
	/**
	 * A table with no columns, no data columns, zero rows and no totals row, used for plans marked
	 * as an empty result.
	 */
	private static DataTable createEmptyDataTable(IDataLayerContext context)
	{
		return new DataTable(context, new ArrayList<TableColumn>(), new ArrayList<>(), 0, false);
	}
	
	/**
	 * One instance per runRequestTransformations call holds what its success callback and cancel
	 * block share, so recursive calls never touch each other's index or current task.
	 */
	class RunRequestTransformationsState
	{
		public IDataLayerContext context;
		public TabularDataServiceRequest request;
		public ArrayList transformations;
		public int index;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle currentTask;
		public ITabularRequestTransformation transformation;
		/**
		 * Set by the returned handle's cancel block and checked when a step completes, before the
		 * next step starts.
		 */
		public boolean cancelled;
		public long start;
	}
	
	/**
	 * One instance per runTransformations call; task collects this step's transform task and every
	 * nested call's handle.
	 */
	class RunTransformationsState
	{
		public IDataLayerContext context;
		public TabularDataServiceRequest request;
		public ArrayList transformations;
		public int index;
		public DataLayerTransformDatasetSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public IDatasetTransformation transformation;
		public TaskHandle task;
		public long start;
	}
	
	/**
	 * Shared by the provider or transformation callback and the cancel block of one
	 * getGlobalFilterDataInternal call.
	 */
	class GetGlobalFilterDataInternalState
	{
		public boolean cancelled;
		public IDataLayerContext context;
		public TabularDataServiceGlobalFilterRequest request;
		public DataLayerGlobalFilterSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TabularFieldValuesQueryPlan plan;
		/**
		 * Filled only on the provider path and read by the success callback once loading has
		 * finished.
		 */
		public GlobalFilterDataLoader dataLoader;
		public TaskHandle providerTask;
	}
	
	/**
	 * Shared by the callbacks and cancel block of one getFieldDataInternal call; fieldLoader
	 * collects the provider's distinct values.
	 */
	class GetFieldDataInternalState
	{
		public boolean cancelled;
		public IDataLayerContext context;
		public DataLayerQuickFilterSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TabularFieldValuesQueryPlan plan;
		public InMemoryFieldDataLoader fieldLoader;
		public TaskHandle providerTask;
	}
	
	/**
	 * Lets the cache-key and preprocessing callbacks of getDataForRequest reach the plan, the
	 * outer task and the key. cacheKey and resourceLastModified stay unset until the key callback
	 * runs.
	 */
	class GetDataForRequestState
	{
		public IDataLayerContext context;
		public TabularDataServiceRequest request;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TabularQueryPlan plan;
		public TaskHandle task;
		public String cacheKey;
		public Calendar resourceLastModified;
	}
}
