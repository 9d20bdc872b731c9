/*
 * Adapts the data-client interface to the data layer service from DataLayerContextManager: each
 * method builds a request from a dashboard document, widget or data source, hands it to the
 * service or editor service, and returns that service's TaskHandle. Most methods keep the caller's
 * callbacks in a small per-call state object and pass the service their own success and error
 * blocks. When those blocks fire, they store the result on the state and post the caller's
 * callback to the main thread through NativeRPUIUtility. getFilterSchema forwards its callbacks
 * with no main-thread hop, and getCubeInfo can answer before it returns.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.datalayer.IDataProvider;
import com.lorvotor.reportplus.datalayer.IXmlaDimensionsAndMeasures;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.CachedResourceDateRequest;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerFieldsSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerNewWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.GlobalFilterContext;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.WidgetResourceRequest;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.api.WidgetFieldDataRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Local implementation of {@link IDataClient}.
 */

public class DataClientLocal implements IDataClient {

	/**
	 * Convenience overload that never forces a refresh. It delegates to the five-argument form
	 * with forceRefresh false, so cached widget data may be reused.
	 */
	@Override
	public TaskHandle loadDataForWidget(WidgetWrapper proxy,
			DataLayerSuccessBlock notify, DataLayerErrorBlock errorBlock,
			Number maxRows) {
		return this.loadDataForWidget(proxy, false, notify, errorBlock, maxRows);
	}

	/**
	 * Convenience overload with no row limit. It passes null as maxRows to the full overload, and
	 * that overload sets the null on the request unchanged.
	 */
	@Override
	public TaskHandle loadDataForWidget(WidgetWrapper proxy, boolean forceRefresh,
			DataLayerSuccessBlock notify, DataLayerErrorBlock errorBlock) {
		return this.loadDataForWidget(proxy, forceRefresh, notify,
				errorBlock, null);
	}
	/**
	 * Loads widget data for a WidgetWrapper. On success the data is stored on the wrapper before
	 * the caller is notified on the main thread. Errors reach the caller only when errorBlock is
	 * non-null.
	 */
	@Override
	public TaskHandle loadDataForWidget(final WidgetWrapper proxy,
			boolean forceRefresh, final DataLayerSuccessBlock notify,
			final DataLayerErrorBlock errorBlock, Number maxRows) {

	// The state object carries the wrapper and the callbacks into the anonymous blocks, which read
	// them when the service calls back.
	final LoadWidgetDataState state = new LoadWidgetDataState();
	state.proxy = proxy;
	state.notify = notify;
	state.errorBlock = errorBlock;
		WidgetContext context = DashboardDocumentUtils.createWidgetContext(
				state.proxy._dashboard);
		WidgetDataRequest request = new WidgetDataRequest(state.proxy.widget, context);
		// The global cell cap is wrapped through NativeNullableUtility here, while the
		// document-based overload passes RPAppUtility.maxCellsRestriction directly.
		request.setMaxCells(NativeNullableUtility.wrapInt(
				RPAppUtility.maxCellsRestriction));
		request.setMaxRows(maxRows);
		// Setting the not-older-than bound to the current moment means a cached result produced
		// before this call does not meet it.
		if (forceRefresh) {
			request.getCacheSettings().setNotOlderThan(Calendar.getInstance());
		}
		// The success block goes through dataLoaded, which stores the table on the wrapper and
		// then notifies on the main thread. The error block checks for a null errorBlock first,
		// because errorRetrieved would otherwise invoke a null callback on the main thread.
		return DataLayerContextManager.service().getWidgetData(DataLayerContextManager.context(),
			request,
			new DataLayerWidgetSuccessBlock() {

				@Override
				public void invoke(IDataTableResult dtr) {
					DataClientLocal.dataLoaded(
						state.proxy, dtr, state.notify);
				}
			},
			new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError e) {
					// A null error callback makes the failure silent; no fallback is reported.
					if (state.errorBlock != null)
					{
						DataClientLocal.errorRetrieved(e, state.errorBlock);
					}
				}
			});
	}

	/**
	 * Holder for the callbacks of one loadDataForWidget call. The anonymous blocks read from it
	 * rather than from the method parameters.
	 */
	class LoadWidgetDataState {
		public WidgetWrapper proxy;
		public DataLayerSuccessBlock notify;
		public DataLayerErrorBlock errorBlock;
	}

	/**
	 * Lower-level overload for callers that already have a document and widget. It hands the
	 * caller's own blocks straight to the service, so no main-thread dispatch and no wrapper
	 * update happen here.
	 */
	@Override
	public TaskHandle loadDataForWidget(DashboardDocument document, Widget widget,
			Number maxRows, boolean forceRefresh,
			DataLayerWidgetSuccessBlock dataReady,
			DataLayerErrorBlock dataError) {
		WidgetContext context = DashboardDocumentUtils.createWidgetContext(document);
		WidgetDataRequest request = new WidgetDataRequest(widget, context);
		request.setMaxRows(maxRows);
		request.setMaxCells(RPAppUtility.maxCellsRestriction);
		if (forceRefresh) {
			request.getCacheSettings().setNotOlderThan(Calendar.getInstance());
		}
		return DataLayerContextManager.service().getWidgetData(DataLayerContextManager.context(),
				request, dataReady, dataError);
	}

	/**
	 * Asks the service to preload a widget's data without receiving a table. Success and failure
	 * are each posted to the main thread; notify is invoked without a null check, so callers must
	 * supply one.
	 */
	@Override
	public TaskHandle preLoadDataForWidget(final WidgetWrapper proxy,
			final DataLayerSuccessBlock notify,
			final DataLayerErrorBlock errorBlock) {

		final PreLoadWidgetDataState state = new PreLoadWidgetDataState();
		state.notify = notify;
		state.errorBlock = errorBlock;
		WidgetContext context = DashboardDocumentUtils.createWidgetContext(proxy._dashboard);
		WidgetDataRequest request = new WidgetDataRequest(proxy.widget, context);
		request.setMaxCells(NativeNullableUtility.wrapInt(
				RPAppUtility.maxCellsRestriction));
		// No maxRows or cache settings are set here. Only the cell cap limits the preload request.
		return DataLayerContextManager.service().preLoadWidgetData(DataLayerContextManager.context(),
			request, new DataLayerSuccessBlock() {
				@Override
				public void invoke() {
					// The success callback is posted to the main thread before notify runs.
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {

							state.notify.invoke();
						}
					});
				}
			}, new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError e) {

					// The error is parked on the state so that the main-thread runnable can read
					// it after this block returns. That runnable calls errorRetrieved, which posts
					// the callback to the main thread once more.
					state.error = e;
					if (state.errorBlock != null)
					{
						NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
							@Override
							public void invoke() {
								DataClientLocal.errorRetrieved(state.error, state.errorBlock);
							}
						});
					}
				}
			});
	}

	class PreLoadWidgetDataState {
		public DataLayerSuccessBlock notify;
		public DataLayerErrorBlock errorBlock;
		public ReportPlusError error;
	}

	/**
	 * Delivers an error to the caller on the main thread. The error and callback are copied into a
	 * state object so the posted runnable can reach them; errorBlock must be non-null, and callers
	 * check this first.
	 */
	private static void errorRetrieved(ReportPlusError error,
			DataLayerErrorBlock errorBlock) {
		final ErrorRetrievedState state = new ErrorRetrievedState();
		state.error = error;
		state.errorBlock = errorBlock;
		NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
			@Override
			public void invoke() {
				state.errorBlock.invoke(state.error);
			}
		});
	}
	/**
	 * Static holder used by errorRetrieved, which has no enclosing instance.
	 */
	static class ErrorRetrievedState {
		public ReportPlusError error;
		public DataLayerErrorBlock errorBlock;
	}

	/**
	 * Stores the loaded table on the wrapper, then notifies the caller on the main thread.
	 */
	private static void dataLoaded(WidgetWrapper proxy, IDataTableResult dtr,
									  final DataLayerSuccessBlock dataLoadedBlock) {
		final DataLoadedState state = new DataLoadedState();
		state.dataLoadedBlock = dataLoadedBlock;
		// setData runs on the callback's thread before the runnable is posted, so the notify block
		// can already read the new data from the wrapper.
		proxy.setData(dtr);
		NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
			@Override
			public void invoke() {
				state.dataLoadedBlock.invoke();
			}
		});
	}
	static class DataLoadedState {
		public DataLayerSuccessBlock dataLoadedBlock;
	}

	/**
	 * Looks up when a data source item's resource was cached and passes the service's date object,
	 * untyped, to notify on the main thread. Errors are dropped when errorBlock is null.
	 */
	@Override
	public void getCachedResourceDate(BaseDataSource dataSource,
									  BaseDataSourceItem dataSourceItem,
									  final ObjectBlock notify,
									  final DataLayerErrorBlock errorBlock) {
		final CachedResourceDateState state = new CachedResourceDateState();
		state.notify = notify;
		state.errorBlock = errorBlock;
		// The request is built with a null first argument; only the data source and item identify
		// the resource.
		CachedResourceDateRequest request = new CachedResourceDateRequest(null, dataSource, dataSourceItem);
		DataLayerContextManager.service().getCachedResourceDate(DataLayerContextManager.context(),
			request,
			new DataLayerObjectSuccessBlock() {
				@Override
				public void invoke(Object obj) {
					// The date is stored on the state before posting, since the posted runnable
					// runs after this invoke returns.
					state.date = obj;
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							state.notify.invoke(state.date);
						}
					});
				}
			},
			new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError e) {
					state.error = e;
					if (state.errorBlock != null)
					{
						NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
							@Override
							public void invoke() {
								state.errorBlock.invoke(state.error);
							}
						});
					}
				}
			});
	}

	/**
	 * Per-call holder for getCachedResourceDate. The result and error fields are filled by the
	 * service callbacks and read by the main-thread runnables.
	 */
	class CachedResourceDateState {
		public ObjectBlock notify;
		public DataLayerErrorBlock errorBlock;
		public ReportPlusError error;
		public Object date;
	}

	/**
	 * Loads a widget's resource as a stream. On success notify receives a ResourceResult holding
	 * the stream, its content type and the item's Url property. Unlike the other methods, the
	 * error callback here is an ObjectBlock receiving the ReportPlusError.
	 */
	@Override
	public void loadResource(DashboardDocument doc, Widget widget,
							 boolean forceRefresh, final ObjectBlock notify,
							 final ObjectBlock errorBlock) {

		final LoadResourceState state = new LoadResourceState();
		state.notify = notify;
		state.errorBlock = errorBlock;
		ResourceContext ctx = DashboardDocumentUtils.createResourceContext(doc);
		WidgetResourceRequest request = new WidgetResourceRequest(widget, ctx);
		// The Url property is read and cast to String when the request is built, before the
		// service is called. Its value is copied into every ResourceResult from this call.
		state.assetUrl = (String) widget.getDataSpec().getDataSourceItem().getProperties().getObjectValue("Url");
		if (forceRefresh) {
			request.getCacheSettings().setNotOlderThan(Calendar.getInstance());
		}
		DataLayerContextManager.service().loadResource(DataLayerContextManager.context(),
			request, new DataLayerResourceSuccessBlock() {
				@Override
				public void invoke(ResourceInfo ri, InputStream is) {
					// A fresh ResourceResult is built inside the success callback. The stream is
					// handed over as given and is not read or closed here.
					state.resource = new ResourceResult();
					state.resource.setStream(is);
					state.resource.setContentType(ri.getContentType());
					state.resource.setAssetUrl(state.assetUrl);
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							state.notify.invoke(state.resource);
						}
					});
				}
			}, new DataLayerErrorBlock() {

				@Override
				public void invoke(ReportPlusError e) {
					state.error = e;
					if (state.errorBlock != null)
					{
						NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
							@Override
							public void invoke() {
								state.errorBlock.invoke(state.error);
							}
						});
					}
				}
			});
	}

	/**
	 * Per-call holder for loadResource, including the asset URL captured before the request is
	 * sent.
	 */
	class LoadResourceState {
		public ObjectBlock notify;
		public ObjectBlock errorBlock;
		public ResourceResult resource;
		public ReportPlusError error;
		public String assetUrl;
	}

	/**
	 * Asks the editor service to create a widget for a data source item using the document's
	 * widget context and data sources. The created Widget is passed to success on the main thread.
	 */
	@Override
	public TaskHandle createWidget(DashboardDocument document,
			BaseDataSourceItem itemToShow,
			TabularDataSpec dataSpec, int expiration,
			final ObjectBlock success, final DataLayerErrorBlock error) {
		final CreateWidgetState state = new CreateWidgetState();
		state.success = success;
		state.error = error;
		WidgetContext context = DashboardDocumentUtils.createWidgetContext(document);
		// itemToShow is passed twice, and the data sources come from the newly built context
		// rather than straight from the document.
		return DataLayerContextManager.editorService().createWidget(DataLayerContextManager.context(),
			context, itemToShow, itemToShow,
			context.getDataSources(), expiration, new DataLayerNewWidgetSuccessBlock() {
				@Override
				public void invoke(Widget w) {
					state.w = w;
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							state.success.invoke(state.w);
						}
					});
				}
			}, new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError e) {
					// Unlike the load methods, this error path has no null check; error is invoked
					// unconditionally on the main thread.
					state.e = e;
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							state.error.invoke(state.e);
						}
					});
				}
			});
	}

	class CreateWidgetState {
		public ObjectBlock success;
		public DataLayerErrorBlock error;
		public Widget w;
		public ReportPlusError e;
	}
	/**
	 * Fetches the values of a global filter, optionally narrowed by search term, selection and
	 * hierarchy position. Both callbacks are posted to the main thread and skipped when null.
	 */
	@Override
	public TaskHandle getGlobalFilterData(DashboardDocument document,
			ArrayList globalFilters, GlobalFilter globalFilter,
			String searchTerm, boolean selectedOnly,
			HierarchicalGlobalFilterValue poHierarchicalFilterValue,
			Calendar notOlderThan, final ObjectBlock dataReady,
			final DataLayerErrorBlock dataError) {
		final GlobalFilterDataState state = new GlobalFilterDataState();
		state.dataReady = dataReady;
		state.dataError = dataError;
		// The blocks are built before the request; they are used only when passed to the service
		// at the end of the method.
		DataLayerGlobalFilterSuccessBlock dataReadyBlock = new DataLayerGlobalFilterSuccessBlock() {
			@Override
			public void invoke(GlobalFilterValuesResult r) {
				state.result = r;
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					@Override
					public void invoke() {
						if (state.dataReady != null) {
							state.dataReady.invoke(state.result);
						}
					}
				});
			}
		};
		DataLayerErrorBlock errorBlock = new DataLayerErrorBlock() {
			@Override
			public void invoke(ReportPlusError err) {
				state.err = err;
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					@Override
					public void invoke() {
						if (state.dataError != null) {
							state.dataError.invoke(state.err);
						}
					}
				});
			}
		};
		GlobalFilterContext context = DashboardDocumentUtils.createGlobalFilterContext(document, globalFilters);
		// globalFilter must be a DataSourceBasedGlobalFilter; any other subtype makes this cast
		// throw before a request is sent. Required fields are looked up by the filter's id.
		GlobalFilterDataRequest request = new GlobalFilterDataRequest((DataSourceBasedGlobalFilter) globalFilter, context);
		request.setRequiredFields(DashboardDocumentUtils.getGlobalFilterRequiredFields(document, globalFilter.getId()));
		request.setReturnSelectedValuesOnly(selectedOnly);
		// A null-date notOlderThan leaves the request's default cache settings in place.
		if (!NativeNullableUtility.isNullDateTime(notOlderThan)) {
			request.getCacheSettings().setNotOlderThan(notOlderThan);
		}
		if (searchTerm != null) {
			request.setSearchTerm(searchTerm);
		}
		// The expansion path lists the value's ancestors in getPath order, followed by the value
		// itself. For example, a value whose path is [A, B] produces [A, B, value].
		if (poHierarchicalFilterValue != null) {
			request.setExpansionPath(new ArrayList<>());
			for (int i = 0; i < poHierarchicalFilterValue.getPath().size(); i++) {
				request.getExpansionPath().add(poHierarchicalFilterValue.getPath().get(i));
			}
			request.getExpansionPath().add(poHierarchicalFilterValue);
		}
		return DataLayerContextManager.service().getGlobalFilterData(DataLayerContextManager.context(),
			request, dataReadyBlock, errorBlock);
	}

	class GlobalFilterDataState {
		public ObjectBlock dataReady;
		public DataLayerErrorBlock dataError;
		public GlobalFilterValuesResult result;
		public ReportPlusError err;
	}

	/**
	 * Fetches the field schema of a filter item through the editor service. The results and errors
	 * are forwarded on whatever thread the service invokes them, without a main-thread hop.
	 */
	@Override
	public TaskHandle getFilterSchema(DashboardDocument document,
			BaseDataSourceItem filterItem, boolean forceRefresh,
			final ObjectBlock dataReady, final DataLayerErrorBlock dataError) {

		final FilterSchemaState state = new FilterSchemaState();
		state.dataReady = dataReady;
		state.dataError = dataError;
		// The offset passed is 0 minutes when forceRefresh is set and -60 otherwise. The bound is
		// therefore the current moment, or an hour earlier, which lets a cached schema up to an
		// hour old be reused.
		RequestCacheSettings cacheSettings = RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(forceRefresh ? 0 : -60));
		return DataLayerContextManager.editorService().getSchema(DataLayerContextManager.context(), new ProviderSchemaRequest(
				new RequestContext(DashboardDocumentUtils.getDataSourcesList(document.getDataSources())), filterItem, cacheSettings),
			new DataLayerFieldsSuccessBlock() {
				// The field list goes to dataReady unchanged, as an untyped object.
				@Override
				public void invoke(ArrayList<Field> arr) {
					if (state.dataReady != null) {
						state.dataReady.invoke(arr);
					}
				}
			},
			new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError html5Error) {
					if (state.dataError != null) {
						state.dataError.invoke(html5Error);
					}
				}
			});
	}

	class FilterSchemaState {
		public ObjectBlock dataReady;
		public DataLayerErrorBlock dataError;
	}

	/**
	 * Fetches the values of one field of a widget, used for filter lists. The ValuesResult and any
	 * error are posted to the main thread, and null callbacks are skipped.
	 */
	@Override
	public TaskHandle getFilterFieldValues(Widget widget,
			DashboardDocument document, String fieldName,
			boolean isQuickFilter, final ObjectBlock dataReady,
			final DataLayerErrorBlock dataError) {

		final FilterFieldValuesState state = new FilterFieldValuesState();
		state.dataReady = dataReady;
		state.dataError = dataError;
		WidgetContext ctx = DashboardDocumentUtils.createWidgetContext(document);
		WidgetFieldDataRequest request = new WidgetFieldDataRequest(widget, fieldName, ctx);
		// The quick-filter flag is carried on the request; this method does not otherwise change
		// its handling based on it.
		request.setIsQuickFilter(isQuickFilter);
		return DataLayerContextManager.editorService().getWidgetFieldValues(DataLayerContextManager.context(),
			request,
			new DataLayerQuickFilterSuccessBlock() {
				@Override
				public void invoke(ValuesResult result) {
					state.values = result;
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							if (state.dataReady != null) {
								state.dataReady.invoke(state.values);
							}
						}
					});
				}
			},
			new DataLayerErrorBlock() {
				@Override
				public void invoke(ReportPlusError err) {
					state.err = err;
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						@Override
						public void invoke() {
							if (state.dataError != null) {
								state.dataError.invoke(state.err);
							}
						}
					});
				}
			});
	}

	class FilterFieldValuesState {
		public ObjectBlock dataReady;
		public DataLayerErrorBlock dataError;
		public ValuesResult values;
		public ReportPlusError err;
	}

	/**
	 * Only a provider with XMLA dimensions and measures of its own keeps cube info; the others
	 * answer the placeholder cube info, whose null last update is the usual metadata schema version.
	 */
	@Override
	public TaskHandle getCubeInfo(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
			Action__1<XmlaCubeInfo> successBlock, DataLayerErrorBlock errorBlock) {
		// The provider is resolved from the data source's provider value through the data layer
		// context.
		IDataProvider provider = DataLayerContextManager.context().getDataProvider(dataSource.getProvider());
		if (provider instanceof IXmlaDimensionsAndMeasures) {
			return ((IXmlaDimensionsAndMeasures) provider).getCubeInfo(DataLayerContextManager.context(),
					new BaseXmlaEditorRequest(dataSource, dataSourceItem, null), successBlock, errorBlock);
		}
		// Providers without the XMLA interface get XmlaCubeInfo.dummyCubeInfo at once, on the
		// calling thread and before this method returns. The new TaskHandle returned is not tied
		// to any running work.
		successBlock.invoke(XmlaCubeInfo.dummyCubeInfo);
		return new TaskHandle();
	}
}
