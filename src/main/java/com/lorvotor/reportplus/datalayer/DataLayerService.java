/*
 * Routes dashboard data requests to a tabular service or an XMLA service, depending on the type of
 * the widget's or filter's data spec. The requests cover widget data and datasets, quick-filter
 * and global-filter values, selected paths, data stats, resources and cache clearing. Most public
 * entry points return a TaskHandle at once and do the work on the context's task executor. They
 * attach inner tasks to that handle, so cancellation checks can drop late results. Widget requests
 * first pass through digestibleRequest for blending or server-side aggregation. Then
 * preProcessDataSpec can turn an XMLA spec into a tabular one for IXmlaDataServicePretender
 * providers, recording added or renamed columns in a map that later wraps the table in a
 * DataTableView.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ExecutionBoolBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.api.WidgetFieldDataRequest;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reportplus.datalayer.engine.OnPremDataService;
import com.lorvotor.reportplus.datalayer.engine.PostTransformationService;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.eventtracker.EventTrackerConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance owns a tabular service, an XMLA service and a single OnPremDataService handed to
 * both, so every request through the instance goes through the same service objects.
 */
public class DataLayerService implements IDataLayerService
{
	/**
	 * Static, so all instances log under one name: errors, cancellations and slow widgets at info
	 * level, timings at debug level.
	 */
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("DataLayerService");

	/**
	 * Created in the constructor through NativeDataLayerUtility and used for every tabular widget,
	 * quick-filter, preload and global-filter request.
	 */
	protected ITabularDataService tabularService;
	/**
	 * Default XMLA service; getXmlaService returns a provider's own adapter instead when the
	 * provider implements IXmlaDataServicePretender.
	 */
	protected IXmlaDataService xmlaService;

	/**
	 * Applies post transformations to finished widget tables; only the first transformation in a
	 * widget's list is ever passed to it.
	 */
	private PostTransformationService postTransformationService = new PostTransformationService();
	/**
	 * Built with this service as its argument and then given to both the tabular and the XMLA
	 * service, so both share one instance.
	 */
	private OnPremDataService onPremService;
	/**
	 * Serves widgets that carry a visualization data spec; it receives this service and the
	 * default XMLA service at construction.
	 */
	private VisualizationDataService visualizationDataService;
	/**
	 * Loads raw resources for loadResource; it is created per service instance and is not shared.
	 */
	private ResourceManager resourceManager;

	/**
	 * Order matters here: both data services must exist before the on-prem service is attached to
	 * them, and the visualization service is built last so it receives the already created XMLA
	 * service.
	 */
	public DataLayerService()
	{
		tabularService = NativeDataLayerUtility.createTabularDataService();
		xmlaService = NativeDataLayerUtility.createXmlaDataService();
		
		onPremService = new OnPremDataService(this);
		tabularService.setOnPremService(onPremService);
		xmlaService.setOnPremService(onPremService);
		
		visualizationDataService = new VisualizationDataService(this, xmlaService);
		resourceManager = new ResourceManager();
	}
	
	/**
	 * Looks up the data source's provider in the context; a provider implementing
	 * IXmlaDataServicePretender supplies its own XMLA adapter, and any other provider, including a
	 * missing one, falls back to the shared xmlaService.
	 */
	protected IXmlaDataService getXmlaService(BaseDataSource dataSource, final IDataLayerContext context)
	{
		if (context.getDataProvider(dataSource.getProvider()) instanceof IXmlaDataServicePretender)
		{
			return ((IXmlaDataServicePretender)context.getDataProvider(dataSource.getProvider())).xmlaDataServiceAdapter();
		}

		return xmlaService;
	}
	
	/**
	 * Reports the date the download cache holds for a resource-based item, running on the task
	 * executor. The handler gets null right away for items that are not resource based. Otherwise
	 * the cache key is built asynchronously and the download cache answers the handler directly.
	 */
	public void getCachedResourceDate(final IDataLayerContext context, final CachedResourceDateRequest request, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		TaskHandle task = new TaskHandle();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {			

			public void invoke()
			{
				// Items not backed by a downloaded resource have no cache entry, so null is a
				// normal answer, not an error.
				if (DashboardModelUtils.isDsItemResourceBased(request.getDataSourceItem()) == false)
				{
					handler.invoke(null);
					return;
				}

				BaseDataSourceItem downloadItem = request.getDataSourceItem();
				// When the item wraps a resource item, the key is built from that inner item, so
				// the wrapper and the resource it points to resolve to the same download cache
				// entry.
				if (request.getDataSourceItem().getResourceItem() != null)
				{
					downloadItem = request.getDataSourceItem().getResourceItem();
				}

				// The key comes back through a callback; errors from key generation and from the
				// cache lookup both go to the caller's errorHandler.
				CacheKeyGenerator.getDownloadCacheKey(context, request.getContext().getUserContext(), request.getDataSource(), downloadItem, new DataLayerStringSuccessBlock()
						{		
					public void invoke(String downloadCacheKey)
					{
						context.getCache().getDownloadCache().getCachedResourceDate(downloadCacheKey, handler, errorHandler);
					}
						}, errorHandler);
			}
		}, errorHandler);
	}

	/**
	 * Warms the tabular service for a widget without returning data. Only tabular specs are
	 * preloaded; every other spec reports success at once on the caller's thread. Unlike
	 * getWidgetData, this passes no binding fields, skips blending and quick-filter context, and
	 * does not use the task executor.
	 */
	public TaskHandle preLoadWidgetData(final IDataLayerContext context, final WidgetDataRequest request, final DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();

		if (request.getWidget().getDataSpec() instanceof TabularDataSpec)
		{
			getTabularRequest(context, request, (TabularDataSpec)request.getWidget().getDataSpec(), null, new DataLayerObjectSuccessBlock()
					{		
				public void invoke(Object requestResponse)
				{
					TabularDataServiceRequest tabularRequest = (TabularDataServiceRequest)requestResponse;
					// Copies the aggregation mode and the row and cell limits from the widget
					// request so the preload matches a later getData call with the same limits.
					tabularRequest.setAggregateInMemory(request.getAggregateInMemory());
					tabularRequest.setMaxRows(request.getMaxRows());
					tabularRequest.setMaxCells(request.getMaxCells());
					// visualizationSupportsMk is false for grid settings and for null settings, so
					// those widgets ask the service to ignore that formatting.
					tabularRequest.setIgnoreMkFormatting(!visualizationSupportsMk(request.getWidget().getVisualizationSettings()));
					
					// The preload task is attached to the handle returned below; if request
					// building fails, the handle stays without an inner task.
					task.setInternalTask(tabularService.preLoadData(context, tabularRequest, handler, errorHandler));
				}
					}, errorHandler);
		}
		else
		{
			// Nothing to preload for non-tabular specs, so success is signalled synchronously.
			handler.invoke();
		}
		
		return task;
	}
	
	/**
	 * Table entry point: passes a null dataset handler, so only the table branch of
	 * getWidgetDataInternal runs.
	 */
	public TaskHandle getWidgetData(final IDataLayerContext context, final WidgetDataRequest originalRequest, final DataLayerWidgetSuccessBlock datatableHandlerOrig, DataLayerErrorBlock errorHandlerOrig)
	{ 
		return getWidgetDataInternal(context, originalRequest, datatableHandlerOrig, null, errorHandlerOrig);
	}
	
	/**
	 * Dataset entry point: passes a null table handler, so results arrive as a TransformDataset or
	 * as the service's dataset object.
	 */
	public TaskHandle getWidgetDataset(final IDataLayerContext context, final WidgetDataRequest originalRequest, final DataLayerTransformDatasetSuccessBlock datasetHandlerOrig, DataLayerErrorBlock errorHandlerOrig)
	{
		return getWidgetDataInternal(context, originalRequest, null, datasetHandlerOrig, errorHandlerOrig);
	}
	
	/**
	 * Callers here pass exactly one non-null success handler. Widgets with a visualization data
	 * spec go to visualizationDataService. All others get wrapped handlers that log, time and drop
	 * results of cancelled tasks, and then run digestion, preprocessing and the per-spec query on
	 * the task executor.
	 */
	private TaskHandle getWidgetDataInternal(final IDataLayerContext context, final WidgetDataRequest originalRequest, final DataLayerWidgetSuccessBlock datatableHandlerOrig, final DataLayerTransformDatasetSuccessBlock datasetHandlerOrig, final DataLayerErrorBlock errorHandlerOrig)
	{
		final TaskHandle task = new TaskHandle();
		
		// Delegation happens only when a visualization data spec exists and it either has at least
		// one column or the widget's data spec is a ResourceDataSpec; an empty visualization spec
		// on any other data spec falls through to the normal path.
		if(originalRequest.getWidget().getVisualizationDataSpec() != null && 
			(originalRequest.getWidget().getVisualizationDataSpec().getAllColumns().size() > 0 ||
			originalRequest.getWidget().getDataSpec() instanceof ResourceDataSpec))
		{
			// The visualization service is given only the table handler and the original error
			// handler, without the cancellation and logging wrappers built below.
			return visualizationDataService.getWidgetData(context, originalRequest, datatableHandlerOrig, errorHandlerOrig);
		}
		
		// Captured before the async block is queued, so the total time recorded later includes any
		// wait in the task executor.
		final long startTime = NativeDataLayerUtility.getCurrentTime();
		_logger.debug("Calling GetWidgetData for widget {}", originalRequest.getWidget().getTitle());
		
		//Log error handler
		DataLayerErrorBlock errorHandler = new DataLayerErrorBlock()
		{
			// Once the task is cancelled, errors are only logged and the caller's error handler is
			// not called, so a cancelled request ends with no callback.
			public void invoke(ReportPlusError error)
			{
				if (task.getIsCancelled()) 
				{
					_logger.info("Error in cancelled task, getting data for widget {}. Error: {}", originalRequest.getWidget().getTitle(), error);
					return;
				}	
				_logger.info("Error getting data for widget {}. Error: {}", originalRequest.getWidget().getTitle(), error);
				errorHandlerOrig.invoke(error);
			}
		};
		
		//Log
		final DataLayerWidgetSuccessBlock datatableBlock = datatableHandlerOrig == null ? null : new DataLayerWidgetSuccessBlock()
		{
			// Records total time, logs the execution info and the slow-widget JSON if needed, then
			// either post-processes the table or passes the result through unchanged.
			public void invoke(IDataTableResult result)
			{
				if (task.getIsCancelled()) 
				{
					_logger.info("Got data for cancelled task, widget {} datatable with Execution Info: {}", originalRequest.getWidget().getTitle(), originalRequest.getContext().getExecutionInfo());
					return;
				}

				// Total time must be set before logMoreDataIfNeeded, which reads it to decide
				// whether to log.
				originalRequest.getContext().getExecutionInfo().setTotalTime(NativeDataLayerUtility.getElapsedMilliseconds(startTime));
				_logger.debug("Got widget {} datatable with Execution Info: {}", originalRequest.getWidget().getTitle(), originalRequest.getContext().getExecutionInfo());

				logMoreDataIfNeeded(originalRequest);
				
				final ArrayList<PostTransformation> postTransformations = originalRequest.getWidget().getPostTransformations();
				// A null or empty post-transformation list skips the extra step and hands over the
				// service's result object as is.
				if (postTransformations != null && postTransformations.size() > 0)
				{
					getPostProcessedTable(context, postTransformations, originalRequest.getWidget().getVisualizationSettings(), result.getTable(),
							new DataLayerDataTableSuccessBlock()
							{
								public void invoke(IDataTable dataTable)
								{
									// The transformed table replaces the original one, but the
									// widget id and max cells of the service result are kept.
									IDataTableResult postProcessedResult = new DataTableResult(result.getWidgetId(), dataTable, result.getMaxCells());
									datatableHandlerOrig.invoke(postProcessedResult);
								}
							},
							errorHandler);					
				}
				else
					datatableHandlerOrig.invoke(result);
			}
		};

		//Log
		final DataLayerTransformDatasetSuccessBlock datasetBlock = datasetHandlerOrig == null ? null : new DataLayerTransformDatasetSuccessBlock()
		{ 
			// Mirrors the table wrapper for datasets, but post transformations are never applied
			// on this path.
			public void invoke(Object trdResult)
			{
				if (task.getIsCancelled()) 
				{
					_logger.info("Got data for cancelled task, widget {} dataset with Execution Info: {}", originalRequest.getWidget().getTitle(), originalRequest.getContext().getExecutionInfo());
					return;
				}	

				originalRequest.getContext().getExecutionInfo().setTotalTime(NativeDataLayerUtility.getElapsedMilliseconds(startTime));
				_logger.debug("Got widget {} dataset with Execution Info: {}", originalRequest.getWidget().getTitle(), originalRequest.getContext().getExecutionInfo());
				
				logMoreDataIfNeeded(originalRequest);

				datasetHandlerOrig.invoke(trdResult);
			}
		};
		
		// Aliases captured by the async block below; either may be null, depending on which public
		// entry point was used.
		final DataLayerWidgetSuccessBlock datatableHandler = datatableBlock;
		final DataLayerTransformDatasetSuccessBlock datasetHandler = datasetBlock;
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				
				// A null request means the blending or server-side transformation failed;
				// errorHandler was passed into that step, so this returns without a further
				// callback.
				final WidgetDataRequest request = digestibleRequest(context, originalRequest, errorHandler);
				if(request == null) return;
	
				// Checked on the digested request, which may be a copy carrying a cloned widget.
				NativeDataLayerUtility.assertTrue(request.getWidget() != null, "Widget is required");
				NativeDataLayerUtility.assertTrue(request.getContext() != null, "WidgetContext is required");
	
				// Filled by preProcessDataSpec. Added id columns map to a wrapped null, and
				// renamed measures map from the new name to the original field name.
				// applyPreProcessContext turns a non-empty map into a table view.
				final HashMap preProcessContext = new HashMap();
				// The preprocessing task joins the outer handle; its callback starts the actual
				// query, and that query's task is added to the same handle.
				task.addInternalTask(preProcessDataSpec(context, request, true, preProcessContext, new ExecutionBoolBlock()
						{
					public void invoke(boolean preProcessApplied)
					{
						IDataLayerUserContext userContext = originalRequest.getContext().getUserContext();
						// Read inside the callback because the pretender path may have replaced
						// the request's widget with a clone holding a tabular spec.
						DataSpec dataSpec = request.getWidget().getDataSpec();
						// Only table results are wrapped after preprocessing; a dataset handler is
						// passed through unchanged even when columns were added or renamed.
						if (preProcessApplied)
						{
							DataLayerWidgetSuccessBlock datatableBlockAfterPreProcess = null;
							if (datatableHandler != null)
							{
								datatableBlockAfterPreProcess = new DataLayerWidgetSuccessBlock()
								{
									public void invoke(IDataTableResult result)
									{
										// The view is built over the service's table using the
										// preprocessing map before the logging wrapper and any
										// post transformation see it.
										IDataTableResult reducedResult = applyPreProcessContext(context, result, preProcessContext);
										datatableHandler.invoke(reducedResult);
									}
								};
							}
							task.addInternalTask(getWidgetDataInternalForSpec(context, userContext, request, dataSpec, datatableBlockAfterPreProcess, datasetHandler, errorHandler));
						}
						else
							task.addInternalTask(getWidgetDataInternalForSpec(context, userContext, request, dataSpec, datatableHandler, datasetHandler, errorHandler));
					}
						}, errorHandler));				
			}
		},
		errorHandler);
	
		return task;
	
	
	}

	/**
	 * An empty map means preprocessing added or renamed nothing, so the service result is returned
	 * untouched. Otherwise the same table is presented through a DataTableView built with the map,
	 * and the widget id and max cells are kept.
	 */
	private static IDataTableResult applyPreProcessContext(IDataLayerContext context, IDataTableResult result, HashMap preProcessContext)
	{
		if (preProcessContext.size() == 0) return result;
	
		return new DataTableResult(result.getWidgetId(), new DataTableView(context, result.getTable(), preProcessContext), result.getMaxCells());
	}

	/**
	 * Builds and runs the actual service query for one spec. The tabular branch works on a new
	 * TabularDataSpec built from the given one, adjusts its grand totals, applies quick-filter
	 * context and binding parameters, then calls tabularService. Every other spec is treated as an
	 * XmlaDataSpec and queried through xmlaService. Missing data sources or providers go to
	 * errorHandler, and the returned handle has no inner task.
	 */
	private TaskHandle getWidgetDataInternalForSpec(final IDataLayerContext context, final IDataLayerUserContext userContext,
			final WidgetDataRequest request, DataSpec dataSpec, final DataLayerWidgetSuccessBlock datatableHandler,
			final DataLayerTransformDatasetSuccessBlock datasetHandler, final DataLayerErrorBlock errorHandler)
	{
		NativeDataLayerUtility.assertTrue(dataSpec != null, "Widget.DataSpec is required");
		final Widget widget = request.getWidget();
		final WidgetContext widgetContext = request.getContext();

		final TaskHandle task = new TaskHandle(); 

		if (dataSpec instanceof TabularDataSpec)
		{
			// Grand-total and quick-filter changes below are made on this new spec object, which
			// is the one sent to the service.
			TabularDataSpec clone = new TabularDataSpec((TabularDataSpec)dataSpec);
			//Fix summarization spec for different visualizations
			fixTabularSpecForVisualization(clone, widget.getVisualizationSettings());
			applyQuickFiltersContext(widgetContext.getQuickFiltersContext(), clone);
			final TabularDataSpec tabularDataSpec = clone;
			
			// Binding fields are read from the request before the binding parameters are applied
			// to the spec's data source item, and both are used in the tabular request.
			final ArrayList<Field> requestBindingFields = BindingSupport.getBindingFields(request);
			BindingSupport.applyBindingParameters(context, request, tabularDataSpec.getDataSourceItem());
			
			getTabularRequest(context, request, tabularDataSpec, requestBindingFields, new DataLayerObjectSuccessBlock()
					{			
				public void invoke(Object requestResponse)
				{
					// Request building can run after cancellation; checking here avoids starting a
					// service call whose result would be discarded.
					if (task.getIsCancelled()) return;

					TabularDataServiceRequest tabularRequest = (TabularDataServiceRequest)requestResponse;
					tabularRequest.setAggregateInMemory(request.getAggregateInMemory());
					tabularRequest.setMaxRows(request.getMaxRows());
					tabularRequest.setMaxCells(request.getMaxCells());
					// Tells the service a dataset is preferred only when the caller asked for one,
					// so table callers still get a table.
					tabularRequest.setIsDatasetPreferred(datasetHandler != null);
					tabularRequest.setIgnoreMkFormatting(!visualizationSupportsMk(widget.getVisualizationSettings()));

					task.setInternalTask(tabularService.getData(context, tabularRequest,
							new DataLayerTabularServiceSuccessBlock()
					{
						public void invoke(TabularDataServiceResponse response)
						{
							if (task.getIsCancelled()) return;
							// With a table handler the table goes straight through. Otherwise a
							// response that holds only a table is converted into an in-memory
							// dataset, and any other response passes its transform dataset result
							// along, even if that is null.
							if (datatableHandler != null)
								datatableHandler.invoke(response.getDataTableResult());
							else
								if (response.getTransformDatasetResult() == null && response.getDataTableResult() != null)
									convertTableToDataset(context, userContext, response.getDataTableResult().getTable(), datasetHandler, errorHandler);
								else
									datasetHandler.invoke(response.getTransformDatasetResult());
						}
					},
					new DataLayerErrorBlock()
					{
						public void invoke(ReportPlusError error)
						{
							_logger.info("Error getting data from tabular service: {}", error);
							errorHandler.invoke(error);
						}
					}));
				}
					}, errorHandler);
		}
		else
		{
			// Every non-tabular spec reaching this point is cast to XmlaDataSpec, and a new
			// XmlaDataSpec is built from it before its grand-total flag is changed.
			XmlaDataSpec clone = new XmlaDataSpec((XmlaDataSpec)dataSpec);
			//Fix summarization spec for different visualizations
			fixXmlaSpecForVisualization(clone, widget.getVisualizationSettings());
			final XmlaDataSpec xmlaDataSpec = clone;

			final BaseDataSourceItem dsItem = xmlaDataSpec.getDataSourceItem();
			NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
			// The data source is resolved from the widget context by the item's data source id;
			// failing to find it ends the request through errorHandler.
			final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, widgetContext);
			if (dataSource == null) 
			{ 
				errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
				return task;
			}
			final String provider = dataSource.getProvider();
			// The provider is recorded in execution info before the provider lookup, so it appears
			// in logs even when the lookup fails.
			request.getContext().getExecutionInfo().setProvider(provider);
			IDataProvider dataProvider = context.getDataProvider(provider);
			if (dataProvider == null) 
			{
				errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
				return task;
			}
			
			NativeDataLayerUtility.assertTrue(dataProvider instanceof IXmlaDataProvider, "Provider is expected to be a xmla provider: " + provider);
			// The analytics event uses the shortened provider id; XMLA requests never add a
			// resource provider suffix.
			context.getEventTracker().registerEventWithCategory(EventTrackerConstants.categoryDataLayer, EventTrackerConstants.actionProviderAccessed, getProviderIdForAnalytics(provider, null));
			IXmlaDataProvider xmlaProvider = (IXmlaDataProvider)dataProvider;
			
			// Data filters are merged into the spec's filters before the request object is created
			// from that spec.
			setDataFiltersAsFilters(xmlaDataSpec);

			getXmlaRequest(context, request, dataSource, xmlaDataSpec, xmlaProvider, new DataLayerObjectSuccessBlock()
					{		
				public void invoke(Object requestResponse)
				{
					XmlaDataServiceDataRequest xmlaRequest = (XmlaDataServiceDataRequest)requestResponse;

					// This branch always uses the shared xmlaService; getXmlaService is used only
					// for quick-filter field data.
					task.setInternalTask(xmlaService.getData(context, xmlaRequest, 
							new DataLayerWidgetSuccessBlock()
					{ 
						@Override
						public void invoke(IDataTableResult result)
						{
							// The XMLA service always yields a table, so dataset callers get it
							// copied into an in-memory dataset.
							if (datatableHandler != null)
								datatableHandler.invoke(result);
							else
								convertTableToDataset(context, userContext, result.getTable(), datasetHandler, errorHandler);
						}
					}, 
					new DataLayerErrorBlock()
					{
						@Override
						public void invoke(ReportPlusError error)
						{
							_logger.info("Error getting data from xmla service: {}", error);
							errorHandler.invoke(error);
						}
					}));
				}
					}, errorHandler);

		}

		return task;
	}

	/**
	 * Total time is in milliseconds, set by getElapsedMilliseconds, so only widgets that took more
	 * than 60000 ms (one minute) get their full JSON logged. Serialization errors are swallowed by
	 * the empty error block, so logging never reaches the caller's error handler.
	 */
	private static void logMoreDataIfNeeded(WidgetDataRequest request)
	{
		//Slow data requests
		if(request.getContext().getExecutionInfo().getTotalTime() <= 60000) return;

		_logger.info("This widget took significant time to complete: {}", NativeDataLayerUtility.serializeToJson(request.getWidget().toJson(), new DataLayerErrorBlock() {
			public void invoke(ReportPlusError error) { }
		}));	
	}
	
	/**
	 * Callers pass a non-empty list; any transformations after index 0 are ignored, and the
	 * service result goes straight to the handler.
	 */
	private void getPostProcessedTable(IDataLayerContext context, ArrayList<PostTransformation> postTransformations, VisualizationSettings visualizationSettings,
			IDataTable dataTable, DataLayerDataTableSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		//Only the first post transformation is applied.
		postTransformationService.transform(context, dataTable, postTransformations.get(0), visualizationSettings, handler, errorHandler);
	}

	/**
	 * Calls the handler synchronously with false for any spec that is not XMLA, or whose data
	 * source is missing, or whose provider does not implement IXmlaDataServicePretender. For
	 * pretender providers it asks the provider for a tabular spec; processForDataTable is true for
	 * widget data and false for quick filters. If the measure replacement or the id step fails,
	 * neither handler nor task completion is signalled here; those steps were given errorHandler.
	 */
	private static TaskHandle preProcessDataSpec(final IDataLayerContext context, final WidgetDataRequest request, final boolean processForDataTable, 
			final HashMap contextBlock, final ExecutionBoolBlock handler, DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();

		DataSpec dataSpec = request.getWidget().getDataSpec();
		if (dataSpec instanceof XmlaDataSpec)
		{
			BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSpec.getDataSourceItem(), request.getContext());
			if (dataSource != null)
			{
				IDataProvider dataProvider = context.getDataProvider(dataSource.getProvider());
				if (dataProvider instanceof IXmlaDataServicePretender)
				{
					final IXmlaDataServicePretender xmlaServicePretender = (IXmlaDataServicePretender)dataProvider;

					DataLayerObjectSuccessBlock sBlock = new DataLayerObjectSuccessBlock()
					{
						public void invoke(Object result)
						{
							TabularDataSpec tabularSpec = (TabularDataSpec)result;
							// If the provider returns a null spec, the widget is left as is, but
							// the handler still receives true.
							if (tabularSpec != null)
							{
								// The new spec goes onto a copy of the widget, which then becomes
								// the request's widget; the Widget object the caller passed is not
								// given the tabular spec.
								Widget widgetClone = new Widget(request.getWidget());
								widgetClone.setDataSpec(tabularSpec);
								request.setWidget(widgetClone);
								// Measure replacement runs before the id step, so the id check
								// sees the summarization spec with expressions already
								// substituted.
								boolean replaced = replaceNonAggregatableMeasures(contextBlock, errorHandler, xmlaServicePretender, tabularSpec);
								if (!replaced) return;
								// Id columns are added unless the data source item's parameters
								// set disablePhantomID to true; the flag defaults to false when
								// absent.
								boolean disablePhantomID = request.getWidget().getDataSpec().getDataSourceItem().getParameters().getBoolValue("disablePhantomID", false);
								if (!disablePhantomID)
								{
									boolean addedId = addTupleIdIfNeeded(tabularSpec, request, context, contextBlock, xmlaServicePretender, errorHandler);
									if (!addedId) return;								
								}
							}

							handler.invoke(true);
						}

					};

					task.setInternalTask(xmlaServicePretender.toTabularDataSpec(context, request, processForDataTable, sBlock, errorHandler));
					return task;				
				}
			}
		}

		handler.invoke(false);
		return task;
	}
	
	/**
	 * Asks the pretender which fields need an id column for the currently selected and filtered
	 * fields. Each one becomes a pivot row, and its name goes into contextBlock with a wrapped
	 * null. A non-empty contextBlock makes applyPreProcessContext build a view over the table.
	 * Returns false only when the selected-field lookup returns null; that lookup was given
	 * errorHandler.
	 */
	private static boolean addTupleIdIfNeeded(TabularDataSpec dataSpec, WidgetDataRequest request, IDataLayerContext context, 
			HashMap contextBlock, IXmlaDataServicePretender xmlaServicePretender, DataLayerErrorBlock errorHandler)
	{		
		BaseDataSourceItem dataSourceItem = dataSpec.getDataSourceItem();
		BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, request.getContext());
		
		ArrayList<Field> bindingFields = BindingSupport.getBindingFields(request);
		ArrayList<Field> selectedFields = TabularQueryPlanner.getSelectedFields(context, xmlaServicePretender, dataSource, dataSourceItem, dataSpec.getFields(),
				bindingFields, dataSpec.getSummarizationSpec(), errorHandler);
		if (selectedFields == null) return false;
		
		// The result of getNonCalculatedFields over the selected fields, passed as the field list
		// of the provider request.
		ArrayList<Field> calculatedFields = DashboardModelUtils.getNonCalculatedFields(selectedFields);		
		// Filtered fields are computed from the spec's non-calculated fields and the binding
		// fields, with false as the final flag.
		ArrayList<Field> filterFields = TabularQueryPlanner.getFilteredFields(context, xmlaServicePretender, dataSource, dataSourceItem, 
				DashboardModelUtils.getNonCalculatedFields(dataSpec.getFields()), bindingFields, false);

		// Only the data source, item and the two field lists are filled in; the other arguments
		// are null, since requiresId receives only this request.
		ProviderDataRequest providerRequest = new ProviderDataRequest(null, null, dataSource, dataSourceItem, null, calculatedFields, filterFields);
		ArrayList<Field> fieldsNeedingId = xmlaServicePretender.requiresId(providerRequest);
		if (fieldsNeedingId != null && fieldsNeedingId.size() > 0)
		{
			// Each field needing an id is added once per entry in the returned list; duplicate
			// names would add duplicate pivot rows but only one map key.
			for(Field columnToAdd : fieldsNeedingId)
			{
				dataSpec.addPivotRegularRow(columnToAdd.getFieldName());
				
				//Added id columns are recorded with a wrapped null value.
				contextBlock.put(columnToAdd.getFieldName(), NativeNullableUtility.wrapNull(null));
			}
		}
		
		return true;
	}

	/**
	 * Collects every non-calculated value field whose aggregation info says it must be replaced,
	 * keyed by the info's field name, so repeated names collapse into one entry. Each key is
	 * swapped for its replacement expression, and the new name is mapped back to the original in
	 * contextBlock. For example, replacing "Amount" under the new name "Amount_1" stores
	 * "Amount_1" -> "Amount". A null name stops the loop with false, and earlier replacements stay
	 * in the spec.
	 */
	private static boolean replaceNonAggregatableMeasures(HashMap contextBlock, DataLayerErrorBlock errorHandler, IXmlaDataServicePretender xmlaServicePretender,
			DataSpec dataSpec)
	{
		TabularDataSpec tabularSpec = (TabularDataSpec)dataSpec;
		ArrayList<SummarizationValueField> nonCalculatedValueFields = tabularSpec.getSummarizationSpec().getNonCalculatedValueFields();
		HashMap renameDictionary = new HashMap();
		
		for (SummarizationValueField valueField : nonCalculatedValueFields)
		{
			// A null aggregation info, or one with getMustReplace false, leaves that measure as it
			// is.
			FieldAggregationInfo fieldAggregationInfo = xmlaServicePretender.getFieldAggregationInfo(valueField.getFieldName());
			if (fieldAggregationInfo != null && fieldAggregationInfo.getMustReplace())
				renameDictionary.put(fieldAggregationInfo.getFieldName(), fieldAggregationInfo.getReplacementExpression());
		}
		
		ArrayList keys = NativeDictionaryUtility.getKeys(renameDictionary);
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			String name = tabularSpec.replaceValueFieldWithExpression(key, (String)renameDictionary.get(key), errorHandler);
			if(name == null) return false;
			contextBlock.put(name, key);
		}
		
		return true;
	}

	/**
	 * Returns the request unchanged unless its spec is tabular with blending enabled. For that
	 * case it clones the widget and transforms the clone in one of two ways. Server-side
	 * aggregation is used when the item's serverAggregationMode property is present and true;
	 * otherwise DataBlendingModelTransformer runs, and it may add data sources to newDataSources.
	 * A failed transformation yields null, and a success yields a copy carrying the new widget and
	 * data sources, with the list left empty on the server-side path.
	 */
	protected static WidgetDataRequest digestibleRequest(IDataLayerContext context, WidgetDataRequest request, DataLayerErrorBlock errorHandler)
	{
		//only cases with tabular data spec and blending enabled
		if (!(request.getWidget().getDataSpec() instanceof TabularDataSpec)) 
			return request;
		if (!DashboardModelUtils.isBlendingEnabled((TabularDataSpec)request.getWidget().getDataSpec()))
			return request;

		Widget widget = (Widget)request.getWidget().clone();
		ArrayList<BaseDataSource> newDataSources  = new ArrayList<BaseDataSource>();
		
		boolean isSuccessful;
		NativeTypedDictionary itemProperties = request.getWidget().getDataSpec().getDataSourceItem().getProperties();
		// containsKey is checked first, so a missing serverAggregationMode property selects the
		// blending path.
		if (itemProperties.containsKey(ProviderKeys.serverAggregationMode) && itemProperties.getBoolValue(ProviderKeys.serverAggregationMode))
		{
			if (request instanceof WidgetFieldDataRequest)
			{
				// For field-data requests, the requested field is marked visible on the cloned
				// widget before the server-side transformation runs.
				DashboardModelUtils.getField(((TabularDataSpec)widget.getDataSpec()).getFields(), ((WidgetFieldDataRequest)request).getFieldName()).setIsHidden(false);				
			}

			// The data source is taken from the request context's list, and its provider is cast
			// to IServerSideProcessingTransformer.
			BaseDataSource dataSource = DashboardModelUtils.getDataSourceFromList(widget.getDataSpec().getDataSourceItem(), request.getContext().getDataSources());
			IServerSideProcessingTransformer ssProvider = (IServerSideProcessingTransformer)context.getDataProvider(dataSource.getProvider());
			isSuccessful = ssProvider.transformToServerSideProcessing(context, widget, request.getContext(), errorHandler);	
		}
		else
		{
			isSuccessful = DataBlendingModelTransformer.mutateToDigestibleWidget(widget, newDataSources, errorHandler);
		}
	
		if (!isSuccessful)
			return null;
	
		return request.copyWithWidgetAndNewDataSources(widget, newDataSources);
	}

	/**
	 * Appends each data filter whose unique name is not already among the spec's filters. A
	 * dimension in both lists therefore stays once, keeping the existing filter entry. The list
	 * returned by getFilters is changed in place, and data filters themselves are left as they
	 * are.
	 */
	private static void setDataFiltersAsFilters(XmlaDataSpec xmlaDataSpec)
	{		
		ArrayList<XmlaDimensionElement> filters = xmlaDataSpec.getFilters();
		ArrayList<XmlaDimensionElement> dataFilters = xmlaDataSpec.getDataFilters();
		int dataFiltersCount = dataFilters.size();
		for (int i=0; i < dataFiltersCount; i++)
		{
			XmlaDimensionElement curDataFilter = dataFilters.get(i);
			if (DashboardModelUtils.getXmlaElement(filters, curDataFilter.getUniqueName()) == null)
				filters.add(curDataFilter);
		}		
	}

	/**
	 * Resolves the data source and provider, reporting a missing one to errorHandler without
	 * calling handler. It records the provider and any resource provider in execution info and
	 * registers an analytics event. Then it passes a new TabularDataServiceRequest to handler
	 * synchronously, so the caller's callback runs before this method returns.
	 */
	private void getTabularRequest(final IDataLayerContext context, final WidgetDataRequest widgetRequest, final TabularDataSpec tabularDataSpec, 
			final ArrayList<Field> bindingFields, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{ 
		BaseDataSourceItem dsItem = tabularDataSpec.getDataSourceItem();
		NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, widgetRequest.getContext());
		if (dataSource == null) 
		{ 
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
			return; 
		}
		final String provider = dataSource.getProvider();
		
		IDataProvider dataProvider = context.getDataProvider(provider);
		if (dataProvider == null) 
		{
			errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
			return;
		}
		
		String resourceProvider = null;
		widgetRequest.getContext().getExecutionInfo().setProvider(provider);
		
		// A data source item can wrap a resource item; the resource's provider is recorded
		// separately and added to the analytics id.
		BaseDataSourceItem resourceItem = dsItem.getResourceItem();
		
		if(resourceItem != null)
		{
			BaseDataSource resourceDataSource = DashboardModelUtils.getDataSource(resourceItem, widgetRequest.getContext());
			
			// If the resource item's data source cannot be found, no resource provider is
			// recorded, and the request still goes ahead.
			if(resourceDataSource != null)
			{
				resourceProvider = resourceDataSource.getProvider();
				widgetRequest.getContext().getExecutionInfo().setResourceProvider(resourceProvider);
			}
		}
		
		NativeDataLayerUtility.assertTrue(dataProvider instanceof ITableDataProvider, "Provider is expected to be a table provider: " + provider);
		final ITableDataProvider tableDataProvider = (ITableDataProvider)dataProvider;
		
		context.getEventTracker().registerEventWithCategory(EventTrackerConstants.categoryDataLayer, EventTrackerConstants.actionProviderAccessed, getProviderIdForAnalytics(provider, resourceProvider));

		// The inline block is invoked immediately, so handler receives the request object itself
		// and nothing is deferred.
		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				return new TabularDataServiceRequest(widgetRequest.getContext(), widgetRequest.getWidgetId(), dataSource, tabularDataSpec,
						tableDataProvider, widgetRequest.getCacheSettings(), bindingFields);
			}
		}.invoke());
	}

	/**
	 * Joins the shortened provider id with the shortened resource provider id using an underscore
	 * when a resource provider exists. For example, a provider "XPROVIDER" with resource provider
	 * "YPROVIDER" gives "X_Y".
	 */
	private static String getProviderIdForAnalytics(String provider, String resourceProvider)
	{
		String providerFriendlyName = getFriendlyProviderId(provider);

		if(resourceProvider != null)
		{
			String resourceProviderFriendlyName = getFriendlyProviderId(resourceProvider);
			providerFriendlyName = providerFriendlyName + "_" + resourceProviderFriendlyName;
		}

		return providerFriendlyName;
	}

	/**
	 * Three known provider keys map to fixed names. Any other id ending in "PROVIDER" has that
	 * text replaced with nothing, and all other ids are returned unchanged. The argument must not
	 * be null, since equals is called on it.
	 */
	private static String getFriendlyProviderId(String provider)
	{
		if (provider.equals(ProviderKeys.excelProviderKey))
		{
			return "EXCEL";
		}
		else if (provider.equals(ProviderKeys.googleSheetProviderKey))
		{
			return "GOOGLE_SHEET";
		}
		else if (provider.equals(ProviderKeys.cSVProviderKey))
		{
			return "CSV";
		}
		else if (provider.endsWith("PROVIDER"))
		{
			return NativeStringUtility.replace(provider, "PROVIDER", "");
		}		

		return provider;
	}

	/**
	 * Builds the XMLA request synchronously and hands it to handler; only the cell limit is copied
	 * from the widget request, not the row limit or aggregation mode.
	 */
	private void getXmlaRequest(IDataLayerContext context, final WidgetDataRequest widgetRequest, final BaseDataSource dataSource, 
			final XmlaDataSpec xmlaDataSpec, final IXmlaDataProvider xmlaProvider, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				XmlaDataServiceDataRequest xmlaRequest = new XmlaDataServiceDataRequest(widgetRequest.getContext(), widgetRequest.getWidgetId(),
					dataSource, xmlaDataSpec, xmlaProvider, widgetRequest.getCacheSettings());
				xmlaRequest.setMaxCells(widgetRequest.getMaxCells());
				return xmlaRequest;
			}
		}.invoke());
	}

	/**
	 * Copies the table's columns into an InMemoryDataset, loads it into a new loader from the
	 * context's dataset, and reports a TransformDataset over the loaded dataset with a null second
	 * argument. A totals row is excluded from the row count: a table with 11 rows, one of them
	 * totals, yields 10. Errors during loading go to errorHandler.
	 */
	private void convertTableToDataset(IDataLayerContext context, IDataLayerUserContext userContext, IDataTable table, DataLayerTransformDatasetSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		IDataLoader dbLoader = context.getDataset().getNewDataLoader(false, false, userContext);
		
		ArrayList columns = new ArrayList();
		for (int i = 0; i < table.getColumnCount(); i++)
			columns.add(table.getDataColumn(i));
		
		boolean containsTotalRow = table.hasTotalsRow();
		int rowCount = table.getRowCount();
		if (containsTotalRow)
			rowCount--;
		
		InMemoryDataset inMemoryDataset = new InMemoryDataset(columns, rowCount, context);
		inMemoryDataset.copyToLoader(context, dbLoader, new DataLayerSuccessBlock(){

			public void invoke()
			{
				successHandler.invoke(new TransformDataset(dbLoader.getDataset(), null));
				
			}}, errorHandler);
	}

	/**
	 * Returns null when neither a data provider nor a resource provider with that id is
	 * registered.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context, String providerId)
	{
		IMetadataProvider metadataProvider = getMetadataProvider(context, providerId);
		
		return metadataProvider == null ? null : metadataProvider.getProviderMetadata(context);
	}

	/**
	 * A data provider with the given id wins over a resource provider with the same id; the
	 * resource provider is consulted only when no data provider exists.
	 */
	public static IMetadataProvider getMetadataProvider(IDataLayerContext context, String providerId)
	{
		IMetadataProvider metadataProvider = null;
		
		IDataProvider dataProvider = context.getDataProvider(providerId);
		if(dataProvider != null)
			metadataProvider = dataProvider.getMetadataProvider();
		else
		{
			IResourceProvider resourceProvider = context.getResourceProvider(providerId);
			metadataProvider = resourceProvider != null ? resourceProvider.getMetadataProvider() : null;
		}
		
		return metadataProvider;
	}
	
	/**
	 * False for null settings and for grid settings; true for every other settings type.
	 */
	private static boolean visualizationSupportsMk(VisualizationSettings visualizationSettings)
	{
		return visualizationSettings != null && !(visualizationSettings instanceof GridVisualizationSettings);
	}
	
	/**
	 * The context map goes from field name to Filter. For each quick filter on the spec whose
	 * field name is in the map and whose field exists, the field's filter is replaced. An empty or
	 * null map, or a spec without quick filters, leaves the spec untouched.
	 */
	private void applyQuickFiltersContext(HashMap quickFiltersContext, TabularDataSpec dataSpec)
	{
		if(quickFiltersContext == null || quickFiltersContext.size() == 0) return;
		ArrayList<QuickFilter> quickFilters = dataSpec.getQuickFilters();
		if(quickFilters == null || quickFilters.size() == 0) return;
		
		for(QuickFilter qFilter : quickFilters)
		{
			String fieldName = qFilter.getFieldName();
			if(quickFiltersContext.containsKey(fieldName))
			{
				Filter filter = (Filter)quickFiltersContext.get(fieldName);
				Field field = DashboardModelUtils.getField(dataSpec.getFields(), fieldName);
				if(field != null)
					field.setFilter(filter);
			}
		}
	}

	// QuickFilter Data Methods
	public TaskHandle getQuickFilterData(final IDataLayerContext context, final QuickFilterDataRequest originalRequest, final DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Runs on the task executor in three steps: digest the request, preprocess the spec, then
		// fetch the field values for the resulting spec. All inner tasks are attached to this
		// handle.
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				// Digestion is the same as for widget data; a null request means failure was
				// already reported to errorHandler.
				final QuickFilterDataRequest request = (QuickFilterDataRequest)digestibleRequest(context, originalRequest, errorHandler);
				if(request == null) return;

				Widget widget = request.getWidget();
				WidgetContext widgetContext = request.getContext();
				NativeDataLayerUtility.assertTrue(widget != null, "Widget is required");
				NativeDataLayerUtility.assertTrue(widgetContext != null, "WidgetContext is required");
												
				// Quick filters are preprocessed with a context map that is never read, so no
				// result view is built; whether preprocessing ran does not matter.
				task.addInternalTask(preProcessDataSpec(context, request, false, new HashMap(), new ExecutionBoolBlock()
				{
					public void invoke(boolean preProcessApplied)
					{
						// Read after preprocessing, because the pretender path may have replaced
						// the widget with one carrying a tabular spec.
						DataSpec dataSpec = request.getWidget().getDataSpec();
						task.addInternalTask(getQuickFilterDataForSpec(context, request, dataSpec, handler, errorHandler));
					}
				}, errorHandler));
			}
		}, errorHandler);

		return task;
	}

	/**
	 * Tabular specs query tabularService for a single field's values; XMLA specs use the service
	 * chosen by getXmlaService for the data source; other specs are errors. Request builders run
	 * synchronously, and cancellation is checked just before the service call.
	 */
	private TaskHandle getQuickFilterDataForSpec(final IDataLayerContext context, final QuickFilterDataRequest quickFilterRequest, DataSpec dataSpec, 
		final DataLayerQuickFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		NativeDataLayerUtility.assertTrue(dataSpec != null, "Widget.DataSpec is required");
		
		final TaskHandle task = new TaskHandle();
		
		if (dataSpec instanceof TabularDataSpec)
		{
			getTabularQuickFilterRequest(context, quickFilterRequest, new DataLayerObjectSuccessBlock()
			{
				public void invoke(Object requestResponse)
				{
					TabularDataServiceFieldDataRequest tabularRequest = (TabularDataServiceFieldDataRequest)requestResponse;
					// getTabularQuickFilterRequest invokes the callback only after confirming a
					// quick filter is set, so this read of the field name is guarded.
					tabularRequest.setFieldName(quickFilterRequest.getQuickFilter().getFieldName());
					tabularRequest.setSearchTerm(quickFilterRequest.getSearchTerm());

					if (!task.getIsCancelled())
						task.setInternalTask(tabularService.getFieldData(context, tabularRequest, handler, errorHandler));
				}
			}, errorHandler);
		}
		else if (dataSpec instanceof XmlaDataSpec)
		{
			getXmlaQuickFilterRequest(context, quickFilterRequest, new DataLayerObjectSuccessBlock()
			{
				public void invoke(Object requestResponse)
				{
					XmlaDataServiceFieldDataRequest fieldDataRequest = (XmlaDataServiceFieldDataRequest)requestResponse;
					fieldDataRequest.setXmlaElement(quickFilterRequest.getXmlaQuickFilter());
					fieldDataRequest.setSearchTerm(quickFilterRequest.getSearchTerm());
					// The member to expand lets XMLA field data return children of one member
					// rather than the top level.
					fieldDataRequest.setUniqueNameToExpand(quickFilterRequest.getValueToExpand());
					
					// getXmlaService returns a pretender provider's own adapter when it has one,
					// so XMLA quick filters on those providers bypass the shared xmlaService.
					if (!task.getIsCancelled())
						task.setInternalTask(getXmlaService(fieldDataRequest.getDataSource(),context).getFieldData(context, fieldDataRequest, handler, errorHandler));
				}
			}, errorHandler);			
		}
		else
		{
			errorHandler.invoke(new ReportPlusError("DataSpec not supported for quick filters"));
		}
		
		return task;		
	}
	
	/**
	 * Builds a field-data request from a new TabularDataSpec carrying the quick-filter context.
	 * For a pretender provider with an XMLA quick filter, the request's quick filter is replaced
	 * by the spec's quick filter that has the same unique name. The request object itself is
	 * changed by that step. A missing quick filter after this ends with an error.
	 */
	private void getTabularQuickFilterRequest(IDataLayerContext context, final QuickFilterDataRequest quickFilterRequest, 
		final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{		
		final Widget widget = quickFilterRequest.getWidget();
		final WidgetContext widgetContext = quickFilterRequest.getContext();
		
		Object dataSpec = widget.getDataSpec();
		TabularDataSpec clone = new TabularDataSpec((TabularDataSpec)dataSpec);
		applyQuickFiltersContext(widgetContext.getQuickFiltersContext(), clone);
		final TabularDataSpec tabularDataSpec = clone;
		
		BaseDataSourceItem dsItem = tabularDataSpec.getDataSourceItem();
		NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, widgetContext);
		if (dataSource == null) 
		{ 
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
			return; 
		}
		final String provider = dataSource.getProvider();
		
		IDataProvider dataProvider = context.getDataProvider(provider);
		if (dataProvider == null) 
		{
			errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
			return;
		}
		
		//Handle Xmla QuickFilters
		if(quickFilterRequest.getXmlaQuickFilter() != null && dataProvider instanceof IXmlaDataServicePretender)
		{
			//Use the spec's quick filter matching the xmla quick filter
			quickFilterRequest.setQuickFilter(tabularDataSpec.getQuickFilter(quickFilterRequest.getXmlaQuickFilter().getUniqueName()));
		}
		
		//Ensure quickFilter
		if(quickFilterRequest.getQuickFilter() == null)
		{
			errorHandler.invoke(new ReportPlusError("QuickFilter is required"));
			return;
		}

		// Checked only after the quick filter is settled, so a missing quick filter is reported
		// before a provider-type assertion.
		NativeDataLayerUtility.assertTrue(dataProvider instanceof ITableDataProvider, "Provider is expected to be a table provider: " + provider);
		final ITableDataProvider tableDataProvider = (ITableDataProvider)dataProvider;
		final ArrayList<Field> bindingFields = BindingSupport.getBindingFields(quickFilterRequest);
		
		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				return new TabularDataServiceFieldDataRequest(widgetContext, quickFilterRequest.getWidgetId(), dataSource, 
						tabularDataSpec, tableDataProvider, quickFilterRequest.getCacheSettings(), bindingFields);
			}
		}.invoke());
	}

	/**
	 * Builds an XMLA field-data request from the widget's spec without copying it. The Google
	 * Analytics provider key is accepted without IXmlaDataProvider, and the request then gets a
	 * null XMLA provider. Any other provider must be an XMLA provider.
	 */
	private void getXmlaQuickFilterRequest(IDataLayerContext context, final QuickFilterDataRequest quickFilterRequest,
		final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final WidgetContext widgetContext = quickFilterRequest.getContext();
		
		Object dataSpec = quickFilterRequest.getWidget().getDataSpec();
		final XmlaDataSpec xmlaDataSpec = (XmlaDataSpec)dataSpec;
		
		BaseDataSourceItem dsItem = xmlaDataSpec.getDataSourceItem();
		NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, widgetContext);
		if (dataSource == null) 
		{ 
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
			return; 
		}
		final String provider = dataSource.getProvider();
		
		IDataProvider dataProvider = context.getDataProvider(provider);
		if (dataProvider == null) 
		{
			errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
			return;
		}
		
		if (quickFilterRequest.getXmlaQuickFilter() == null)
		{
			errorHandler.invoke(new ReportPlusError("XmlaQuickFilter is required"));
			return;
		}
		
		boolean isGoogleAnalytics = provider.equals(ProviderKeys.googleAnalyticsProviderKey);
		NativeDataLayerUtility.assertTrue(isGoogleAnalytics || dataProvider instanceof IXmlaDataProvider, "Provider is expected to be a xmla provider: " + provider);
		final IXmlaDataProvider xmlaDataProvider = isGoogleAnalytics ? null : (IXmlaDataProvider)dataProvider;
		
		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				return new XmlaDataServiceFieldDataRequest(widgetContext, quickFilterRequest.getWidgetId(), dataSource, xmlaDataSpec,
						xmlaDataProvider, quickFilterRequest.getCacheSettings());
			}
		}.invoke());
	}

	// GlobalFilter Data Methods
	public TaskHandle getGlobalFilterData(final IDataLayerContext context, final GlobalFilterDataRequest request, 
		final DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// The assertions below run on the caller's thread before anything is queued; the data
		// fetch itself runs on the task executor.
		final DataSourceBasedGlobalFilter globalFilter = request.getGlobalFilter();
		final GlobalFilterContext filterContext = request.getContext();
		NativeDataLayerUtility.assertTrue(globalFilter != null, "GlobalFilter is required");
		NativeDataLayerUtility.assertTrue(filterContext != null, "GlobalFilterContext is required");

		final long startTime = NativeDataLayerUtility.getCurrentTime();
		_logger.debug("Calling GetGlobalFilterData for global filter {}", globalFilter.getTitle());


		// Records total time measured from the start of this call, including the executor wait,
		// before passing the result on.
		DataLayerGlobalFilterSuccessBlock succesHandlerWrapped = new DataLayerGlobalFilterSuccessBlock() {
			public void invoke(GlobalFilterValuesResult result)
			{
				request.getContext().getExecutionInfo().setTotalTime(NativeDataLayerUtility.getElapsedMilliseconds(startTime));
				_logger.debug("Got global filter {} data with Execution Info: {}", globalFilter.getTitle(), request.getContext().getExecutionInfo());

				handler.invoke(result);
			}
		};

		// Alias captured by the nested blocks below.
		final DataLayerGlobalFilterSuccessBlock successHandler = succesHandlerWrapped;

		// Every error path in this method, including request building and schema loading, goes
		// through this logging wrapper.
		final DataLayerErrorBlock finalErrorHandler = new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				_logger.info("Error getting global filter {}. Error: {}", request.getGlobalFilter().getTitle(), error);
				errorHandler.invoke(error);
			}
		};

		final TaskHandle task = new TaskHandle();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				if (globalFilter instanceof TabularGlobalFilter)
				{
					// Works on the result of clone(), and it is the clone's spec that may receive
					// fields from the schema below.
					TabularGlobalFilter clone = (TabularGlobalFilter)((TabularGlobalFilter)globalFilter).clone();

					final TabularDataSpec tabularDataSpec = clone.getDataSpec();

					getTabularGlobalFilterRequest(context, request, clone, new DataLayerObjectSuccessBlock()
					{
						public void invoke(Object requestResponse)
						{
							TabularDataServiceGlobalFilterRequest tabularRequest = (TabularDataServiceGlobalFilterRequest)requestResponse;
							tabularRequest.setSearchTerm(request.getSearchTerm());
							tabularRequest.setGlobalFilters(filterContext.getGlobalFilters());
							tabularRequest.setRequiredFields(request.getRequiredFields());
							tabularRequest.setExpansionPath(request.getExpansionPath());
							// When the request asks only for selected values, the service returns
							// the current selection instead of all values.
							tabularRequest.setReturnSelectedValues(request.getReturnSelectedValuesOnly());

							if (!task.getIsCancelled())
							{
								// A spec with no fields first loads the provider schema and turns
								// its columns into fields, and only then requests the filter
								// values. Both tasks join the handle. The fields are set on the
								// spec taken from the clone, which is the spec the request was
								// built from.
								if (tabularDataSpec.getFields() == null || tabularDataSpec.getFields().size() == 0)
								{	
									ProviderSchemaRequest schemaRequest = new ProviderSchemaRequest(request.getContext(), tabularDataSpec.getDataSourceItem(), request.getCacheSettings());
									task.addInternalTask(tabularRequest.getDataProvider().getSchema(context, schemaRequest, new DataLayerSchemaSuccessBlock() 
											{ 
										public void invoke(ArrayList<TableSchemaColumn> columns) 
										{ 
											tabularDataSpec.setFields(DashboardModelUtils.getFieldsFromSchema(columns));
											task.addInternalTask(tabularService.getGlobalFilterData(context, tabularRequest, successHandler, finalErrorHandler)); 
										}
											}, finalErrorHandler));
								}
								else
									task.setInternalTask(tabularService.getGlobalFilterData(context, tabularRequest, successHandler, finalErrorHandler));
							}
						}
					}, finalErrorHandler);
				}
				else if (globalFilter instanceof XmlaGlobalFilter)
				{
					final XmlaGlobalFilter xmlaFilter = (XmlaGlobalFilter)globalFilter;

					getXmlaGlobalFilterRequest(context, request, xmlaFilter, new DataLayerObjectSuccessBlock()
					{
						public void invoke(Object requestResponse)
						{
							XmlaDataServiceGlobalFilterDataRequest xmlaRequest = (XmlaDataServiceGlobalFilterDataRequest)requestResponse;
							xmlaRequest.setSearchTerm(request.getSearchTerm());
							// The XMLA service expands by member unique name, taken from the last
							// element of the expansion path.
							String uniqueNameToExpand = getXmlaUniqueNameToExpand(request.getExpansionPath());
							xmlaRequest.setUniqueNameToExpand(uniqueNameToExpand);
							xmlaRequest.setReturnSelectedValues(request.getReturnSelectedValuesOnly());

							if (!task.getIsCancelled())
							{
								// Unlike quick filters, global filters always use the shared
								// xmlaService, even for pretender providers.
								task.setInternalTask(xmlaService.getGlobalFilterData(context, xmlaRequest, successHandler, finalErrorHandler));
							}
						}
					}, finalErrorHandler);
				}
				else
				{ 
					// Any DataSourceBasedGlobalFilter that is neither tabular nor XMLA ends here
					// through the logging error wrapper.
					finalErrorHandler.invoke(new ReportPlusError("GlobalFilter type not supported")); 
				}
			}
		},
		finalErrorHandler);

		return task;
	}

	/**
	 * Resolves the data source and a table provider for the filter's spec and passes a new
	 * TabularDataServiceGlobalFilterRequest to handler synchronously; lookup failures go to
	 * errorHandler without calling handler.
	 */
	private void getTabularGlobalFilterRequest(IDataLayerContext context, final GlobalFilterDataRequest request, 
		final TabularGlobalFilter tabularGlobalFilter, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GlobalFilterContext filterContext = request.getContext();

		final TabularDataSpec dataSpec = tabularGlobalFilter.getDataSpec();
		NativeDataLayerUtility.assertTrue(dataSpec != null, "GlobalFilter.DataSpec is required");
		BaseDataSourceItem dsItem = dataSpec.getDataSourceItem();
		NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, filterContext);
		if (dataSource == null) 
		{ 
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
			return; 
		}
		final String provider = dataSource.getProvider();

		IDataProvider dataProvider = context.getDataProvider(provider);
		if (dataProvider == null) 
		{
			errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
			return;
		}
		NativeDataLayerUtility.assertTrue(dataProvider instanceof ITableDataProvider, "Provider is expected to be a table provider: " + provider);
		final ITableDataProvider tableDataProvider = (ITableDataProvider)dataProvider;

		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				return new TabularDataServiceGlobalFilterRequest(filterContext, dataSource, tabularGlobalFilter,
					tableDataProvider, request.getCacheSettings());
			}
		}.invoke());
	}

	/**
	 * Same shape as the tabular builder, but the data source item comes from the filter itself and
	 * the provider must be an XMLA provider.
	 */
	private void getXmlaGlobalFilterRequest(IDataLayerContext context, final GlobalFilterDataRequest request, 
		final XmlaGlobalFilter xmlaGlobalFilter, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final GlobalFilterContext filterContext = request.getContext();

		BaseDataSourceItem dsItem = xmlaGlobalFilter.getDataSourceItem();
		NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, filterContext);
		if (dataSource == null) 
		{ 
			errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
			return; 
		}
		final String provider = dataSource.getProvider();

		IDataProvider dataProvider = context.getDataProvider(provider);
		if (dataProvider == null) 
		{
			errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
			return;
		}
		NativeDataLayerUtility.assertTrue(dataProvider instanceof IXmlaDataProvider, "Provider is expected to be a xmla provider: " + provider);
		final IXmlaDataProvider xmlaDataProvider = (IXmlaDataProvider)dataProvider;

		handler.invoke(new DataLayerObjectBlock()
		{
			public Object invoke()
			{
				return new XmlaDataServiceGlobalFilterDataRequest(filterContext, xmlaGlobalFilter, dataSource,
						xmlaDataProvider, request.getCacheSettings());
			}
		}.invoke());
	}
	
	/**
	 * Retrieves the selected paths of a quick filter.
	 */
	public TaskHandle getQuickFilterSelectedPaths(IDataLayerContext context, final QuickFilterDataRequest request, 
			final DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Unlike getQuickFilterData, the request is not digested for blending first; only the
		// preprocessing step runs before the spec is examined.
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				NativeDataLayerUtility.assertTrue(request.getWidget() != null, "Widget is required");
				NativeDataLayerUtility.assertTrue(request.getContext() != null, "WidgetContext is required");

				task.addInternalTask(preProcessDataSpec(context, request, false, new HashMap(), new ExecutionBoolBlock()
				{
					public void invoke(boolean preProcessApplied)
					{
						task.addInternalTask(getQuickFilterSelectedPathsForSpec(context, request, request.getWidget().getDataSpec(), handler, errorHandler));
					}
				}, errorHandler));
			}
		}, errorHandler);

		return task;
	}
	
	/**
	 * Tabular specs are answered locally without a service call: the result holds the field's type
	 * and, only for a SELECTED_VALUES filter, its selected values, and it is delivered
	 * synchronously. XMLA specs ask xmlaService for the selected values only. Other spec types
	 * produce an error.
	 */
	private TaskHandle getQuickFilterSelectedPathsForSpec(IDataLayerContext context, final QuickFilterDataRequest quickFilterRequest, 
			DataSpec dataSpec, DataLayerQuickFilterSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		NativeDataLayerUtility.assertTrue(dataSpec != null, "Widget.DataSpec is required");
		
		final Widget widget = quickFilterRequest.getWidget();
		final WidgetContext widgetContext = quickFilterRequest.getContext();
		final TaskHandle task = new TaskHandle();
		
		if (dataSpec instanceof TabularDataSpec)
		{
			// Quick-filter context is applied to a new spec, so the selection reported reflects
			// any filter held in the widget context for that field.
			TabularDataSpec dataSpec1 = new TabularDataSpec((TabularDataSpec)dataSpec);

			applyQuickFiltersContext(widgetContext.getQuickFiltersContext(), dataSpec1);

			BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSpec1.getDataSourceItem(), quickFilterRequest.getContext());
			// The quick filter is remapped only when the data source is found and an XMLA quick
			// filter is present, in the same way as getTabularQuickFilterRequest.
			if(dataSource != null && quickFilterRequest.getXmlaQuickFilter() != null)
			{
				String provider = dataSource.getProvider();

				IDataProvider dataProvider = context.getDataProvider(provider);
				if (dataProvider == null) 
				{
					errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
					return task;
				}
				
				//Handle Xmla QuickFilters
				if(dataProvider instanceof IXmlaDataServicePretender)
				{
					quickFilterRequest.setQuickFilter(dataSpec1.getQuickFilter(quickFilterRequest.getXmlaQuickFilter().getUniqueName()));
				}
			}

			if(quickFilterRequest.getQuickFilter() == null)
			{
				errorHandler.invoke(new ReportPlusError("QuickFilter is required"));
				return task;
			}

			Field field = DashboardModelUtils.getField(dataSpec1.getFields(), quickFilterRequest.getQuickFilter().getFieldName());
			if(field == null)
			{
				errorHandler.invoke(new ReportPlusError("Field not found: " + quickFilterRequest.getQuickFilter().getFieldName()));
				return task;
			}

			ValuesResult result = new ValuesResult();
			result.setItemType(field.getFieldType());

			// For any other filter type, or no filter at all, the values are left unset and only
			// the item type is reported.
			if(field.getFilter() != null && field.getFilter().getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
			{
				result.setValues(field.getFilter().getSelectedValues());
			}
			
			handler.invoke(result);
		}
		else if (dataSpec instanceof XmlaDataSpec)
		{
			XmlaDataSpec xmlaDataSpec = (XmlaDataSpec)dataSpec;
			
			BaseDataSourceItem dsItem = xmlaDataSpec.getDataSourceItem();
			NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
			final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, widgetContext);
			if (dataSource == null) 
			{ 
				errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
				return task; 
			}
			final String provider = dataSource.getProvider();
			
			IDataProvider dataProvider = context.getDataProvider(provider);
			if (dataProvider == null) 
			{
				errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
				return task;
			}
			
			if (quickFilterRequest.getXmlaQuickFilter() == null)
			{
				errorHandler.invoke(new ReportPlusError("XmlaQuickFilter is required"));
				return task;
			}

			NativeDataLayerUtility.assertTrue(dataProvider instanceof IXmlaDataProvider, "Provider is expected to be a xmla provider: " + provider);
			
			IXmlaDataProvider xmlaDataProvider = (IXmlaDataProvider)dataProvider;
			
			XmlaDataServiceFieldDataRequest fieldDataRequest = new XmlaDataServiceFieldDataRequest(widgetContext, quickFilterRequest.getWidgetId(), 
					dataSource, xmlaDataSpec, xmlaDataProvider, quickFilterRequest.getCacheSettings());
			
			fieldDataRequest.setXmlaElement(quickFilterRequest.getXmlaQuickFilter());
			fieldDataRequest.setReturnSelectedValues(true);

			// The handle is new and has not been exposed yet, so this check passes here and the
			// query always starts.
			if (!task.getIsCancelled())
				task.setInternalTask(xmlaService.getFieldData(context, fieldDataRequest, handler, errorHandler));
		}
		else
		{
			errorHandler.invoke(new ReportPlusError("DataSpec not supported for quick filters"));
		}
		
		return task;		
	}
	
	/**
	 * Retrieves the selected paths of a GlobalFilter.
	 */
	public TaskHandle getGlobalFilterSelectedPaths(IDataLayerContext context, final GlobalFilterDataRequest request, 
			final DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{		
		// Only XMLA filters query a service, asking for selected values alone. Every other filter
		// type is answered synchronously from its stored selected items through
		// createDefaultGlobalFilterResult.
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{	
				DataSourceBasedGlobalFilter globalFilter = request.getGlobalFilter();
				GlobalFilterContext filterContext = request.getContext();
				NativeDataLayerUtility.assertTrue(globalFilter != null, "GlobalFilter is required");
				NativeDataLayerUtility.assertTrue(filterContext != null, "GlobalFilterContext is required");

				if (globalFilter instanceof XmlaGlobalFilter)
				{
					XmlaGlobalFilter xmlaGlobalFilter = (XmlaGlobalFilter)globalFilter;

					BaseDataSourceItem dsItem = xmlaGlobalFilter.getDataSourceItem();
					NativeDataLayerUtility.assertTrue(dsItem != null, "No DataSourceItem provided");
					final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dsItem, filterContext);
					if (dataSource == null) 
					{ 
						errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId())); 
						return; 
					}
					final String provider = dataSource.getProvider();

					IDataProvider dataProvider = context.getDataProvider(provider);
					if (dataProvider == null) 
					{
						errorHandler.invoke(new ReportPlusError("DataProvider not found: " + provider)); 
						return; 
					}
					NativeDataLayerUtility.assertTrue(dataProvider instanceof IXmlaDataProvider, "Provider is expected to be a xmla provider: " + provider);
					final IXmlaDataProvider xmlaDataProvider = (IXmlaDataProvider)dataProvider;

					XmlaDataServiceGlobalFilterDataRequest xmlaGlobalFilterDataRequest = new XmlaDataServiceGlobalFilterDataRequest(filterContext, xmlaGlobalFilter, 
							dataSource, xmlaDataProvider, request.getCacheSettings());
					xmlaGlobalFilterDataRequest.setReturnSelectedValues(true);

					if (!task.getIsCancelled()) 
						task.setInternalTask(xmlaService.getGlobalFilterData(context, xmlaGlobalFilterDataRequest, handler, errorHandler));
				}
				else
					handler.invoke(createDefaultGlobalFilterResult(globalFilter));
			}
		},
		errorHandler);

		return task;
	}
	
	/**
	 * Builds one value per stored selected item, taking its values from the item's field values.
	 * The label comes from the selected field name for tabular filters and from "MEMBER_CAPTION"
	 * for XMLA filters, and is null if that entry is missing. A filter that is not data-source
	 * based yields an empty list.
	 */
	private GlobalFilterValuesResult createDefaultGlobalFilterResult(GlobalFilter globalFilter)
	{
		GlobalFilterValuesResult result = new GlobalFilterValuesResult();
		result.setValues(new ArrayList<>());
		
		if(globalFilter instanceof DataSourceBasedGlobalFilter)
		{
			DataSourceBasedGlobalFilter dsBasedGlobalFilter = (DataSourceBasedGlobalFilter)globalFilter;
			String labelFieldName = null;
			
			if(globalFilter instanceof TabularGlobalFilter)
			{
				TabularGlobalFilter tabularGlobalFilter = (TabularGlobalFilter)dsBasedGlobalFilter;
				labelFieldName = tabularGlobalFilter.getSelectedFieldName();
			}
			else if(globalFilter instanceof XmlaGlobalFilter)
				labelFieldName = "MEMBER_CAPTION";
			
			// Hierarchical filters get HierarchicalGlobalFilterValue entries with an empty path
			// and the level name "Level 1"; a filter type other than tabular or XMLA gets no label
			// field, so labels stay unset.
			boolean isHierarchical = globalFilter instanceof ParameterBasedHierarchyGlobalFilter;
			for(GlobalFilterSelectedItem item : dsBasedGlobalFilter.getSelectedItems())
			{
				GlobalFilterValue filterValue = isHierarchical ? new HierarchicalGlobalFilterValue() : new GlobalFilterValue();
				
				if(isHierarchical)
				{
					HierarchicalGlobalFilterValue hierarchicalGlobalFilterValue = (HierarchicalGlobalFilterValue)filterValue;
					hierarchicalGlobalFilterValue.setPath(new ArrayList<>());
					hierarchicalGlobalFilterValue.setLevelName("Level 1");
				}
					
				filterValue.setValues(item.getFieldValues());
				
				if(labelFieldName != null && filterValue.getValues() != null)
				{
					Object labelObject = filterValue.getValues().getObjectValue(labelFieldName);
					String label = labelObject != null ? labelObject.toString() : null;
					filterValue.setLabel(label);
				}
				
				result.getValues().add(filterValue);
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Each call creates a new TabularDataService rather than using the tabularService field, so
	 * the stats query does not go through that instance or its on-prem service.
	 */
	public TaskHandle getDataStats(final IDataLayerContext context, final DataStatsRequest dataStatsRequest, 
			final DataLayerStatsSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				TabularDataService tabularDataService = new TabularDataService();
				task.setInternalTask(tabularDataService.getDataStats(context, dataStatsRequest, handler, errorHandler)); 
			}
		}, errorHandler);

		return task;
	}
	
	/**
	 * Resolves the data source from the resource context and asks resourceManager for the
	 * resource. If the task is cancelled, a late result is dropped without any callback, the same
	 * as for widget data.
	 */
	public TaskHandle loadResource(IDataLayerContext context, final WidgetResourceRequest request, 
			final DataLayerResourceSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke()
			{
				Widget widget = request.getWidget();
				ResourceContext resourceContext = request.getContext();
				NativeDataLayerUtility.assertTrue(widget != null, "Widget is required");
				NativeDataLayerUtility.assertTrue(resourceContext != null, "ResourceContext is required");
				
				DataSpec dataSpec = widget.getDataSpec();
				NativeDataLayerUtility.assertTrue(dataSpec != null, "Widget.DataSpec is required");
				
				BaseDataSourceItem dataSourceItem = dataSpec.getDataSourceItem();
				NativeDataLayerUtility.assertTrue(dataSourceItem != null, "No DataSourceItem provided");
				BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, resourceContext);
				if (dataSource == null) 
				{ 
					errorHandler.invoke(new ReportPlusError("DataSource not found: " + dataSourceItem.getDataSourceId())); 
					return; 
				}
				
				final String provider = dataSource.getProvider();
				ProviderResourceRequest providerRequest = new ProviderResourceRequest(resourceContext, request.getWidgetId(), dataSource, dataSourceItem, request.getCacheSettings());
				task.setInternalTask(resourceManager.loadResource(context, providerRequest,
						new DataLayerResourceSuccessBlock()
						{
							@Override
							public void invoke(ResourceInfo resourceInfo, InputStream stream)
							{
								if(!task.getIsCancelled())
									handler.invoke(resourceInfo, stream);
							}
						},
						errorHandler));
			}
		}, errorHandler);

		return task;
	}

	/**
	 * Clearing runs in a fixed order: the XMLA service cache first, then every registered
	 * provider's cache, and finally the context cache, whose completion calls handler. The first
	 * step takes only a success block, so errorHandler is reached only from the context cache
	 * step.
	 */
	public void clearCache(final IDataLayerContext context, final DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		//Wrap Handler, to also clear providers and local context cache.
		clearServiceCache(new DataLayerSuccessBlock(){

			public void invoke()
			{				
				clearProvidersCache(context);
				context.getCache().clearCache(handler, errorHandler);				
			}});
	}
	
	/**
	 * Each provider id listed in the metadata is looked up and cleared; data providers come first,
	 * then resource providers.
	 */
	private void clearProvidersCache(IDataLayerContext context)
	{
		for(ProviderMetadata providerMetadata : context.getDataProvidersMetadata())
			context.getDataProvider(providerMetadata.getId()).clearCache();
		
		for(ProviderMetadata providerMetadata : context.getResourceProvidersMetadata())
			context.getResourceProvider(providerMetadata.getId()).clearCache();
	}
	
	/**
	 * Clears only the XMLA service's cache; the tabular service is not cleared by this method.
	 */
	public void clearServiceCache(DataLayerSuccessBlock handler)
	{
		xmlaService.clearCache(handler);
	}
	
	/**
	 * Sets both grand-total flags of the summarization spec from the visualization type. Null or
	 * "GRID" uses the grid's hideGrandTotals, but only when the settings are grid settings;
	 * otherwise it returns unchanged. "PIVOT" and "TREE_MAP" are left alone. "CHART" copies the
	 * row flag to both, and any other type hides both. For example, a chart with hideGrandTotalRow
	 * false shows both totals.
	 */
	private void fixTabularSpecForVisualization(TabularDataSpec tabularSpec, VisualizationSettings visualizationSettings)
	{
		SummarizationSpec summarizationSpec = tabularSpec.getSummarizationSpec();
		if (summarizationSpec == null) return;

		boolean showGrandTotal = !summarizationSpec.getHideGrandTotalRow();
		
		String visualizationType = visualizationSettings == null ? null : visualizationSettings.getVisualizationType();
		
		if(visualizationType == null || visualizationType.equals("GRID"))
		{
			// Null settings, or a "GRID" type without GridVisualizationSettings, leave both flags
			// as the spec had them.
			if(!(visualizationSettings instanceof GridVisualizationSettings)) return;
			showGrandTotal = !((GridVisualizationSettings)visualizationSettings).getHideGrandTotals();
		}
		else if(visualizationType.equals("PIVOT") || visualizationType.equals("TREE_MAP"))
			return;
		else if(!visualizationType.equals("CHART"))
			showGrandTotal = false;
		
		summarizationSpec.setHideGrandTotalCol(!showGrandTotal);
		summarizationSpec.setHideGrandTotalRow(!showGrandTotal);
	}

	/**
	 * Null or "GRID" takes the grid's setting when grid settings are present and otherwise keeps
	 * the spec's value. "TREE_MAP" always shows grand totals, "CHART" and "PIVOT" keep the spec's
	 * value, and every other type hides them.
	 */
	private void fixXmlaSpecForVisualization(XmlaDataSpec xmlaSpec, VisualizationSettings visualizationSettings)
	{
		boolean showGrandTotals = xmlaSpec.getShowGrandTotals();
		
		String visualizationType = visualizationSettings == null ? null : visualizationSettings.getVisualizationType();
		
		if (visualizationType == null || visualizationType.equals("GRID"))
		{
			if(visualizationSettings instanceof GridVisualizationSettings) 
				showGrandTotals = !((GridVisualizationSettings)visualizationSettings).getHideGrandTotals();
		}
		else if (visualizationType.equals("TREE_MAP"))
			showGrandTotals = true;
		else if (!visualizationType.equals("CHART") && !visualizationType.equals("PIVOT"))
			showGrandTotals = false;
		
		xmlaSpec.setShowGrandTotals(showGrandTotals);
	}

	/**
	 * Takes the last element of the expansion path and reads its MEMBER_UNIQUE_NAME value. It
	 * returns null for a null or empty path, or when that element has no values.
	 */
	private String getXmlaUniqueNameToExpand(ArrayList<GlobalFilterValue> expansionPath)
	{
		String uniqueName = null;
		if(expansionPath != null && expansionPath.size() != 0)
		{
			GlobalFilterValue filterValue = expansionPath.get(expansionPath.size() - 1);
			if(filterValue.getValues() != null)
				uniqueName = (String)filterValue.getValues().getObjectValue("MEMBER_UNIQUE_NAME");
		}
		
		return uniqueName;
	}
}
