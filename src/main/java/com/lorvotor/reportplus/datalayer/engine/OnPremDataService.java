/*
 * Routes dashboard data requests through an on-premises agent. The three request methods register
 * a request with the context's on-prem request manager. Once that yields an id, they hand the work
 * to the on-prem helper. The caller hears back only through its error handler, which receives an
 * ON_PREM_DATA_LOADING error carrying that id. The four get*Request methods first ask the helper
 * for agent connection info. Depending on that info, they pass on the caller's default request as
 * is, attach the connection info to it, or, for tabular widgets only, build a new request against
 * a cloned data source bound to the "ON-PREM" provider.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerConnectionInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskBlock;
import com.lorvotor.reportplus.datalayer.DataSourceConnectionInfo;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TabularDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceGlobalFilterRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class OnPremDataService implements IOnPremDataService {

	private IDataLayerService service;
	
	public OnPremDataService(IDataLayerService service) {
		super();
		this.service = service;
	}

	/**
	 * Builds the error that signals agent loading is under way. The message text is a serialized
	 * JSON object with a fixed "Message" and the given "TrackingId", so the id travels inside the
	 * error message rather than in a separate field.
	 */
	public static ReportPlusError createOnPremLoadingError(String trackingId) {
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("Message", "Loading data from on-prem agent");
		json.setValueForKey("TrackingId", trackingId);
		return new ReportPlusError(ReportPlusErrorCode.ON_PREM_DATA_LOADING, json.convertToString(), null);
	}

	/**
	 * Runs in two steps. First, the request manager records the request under requestKey and
	 * reports a request id. Then the helper sends the widget request to the agent under that id.
	 * Neither step hands data to the caller: a successful send is turned into an
	 * ON_PREM_DATA_LOADING error, so the caller is told loading is pending.
	 */
	@Override
	public void requestWidgetData(final IDataLayerContext context, final WidgetDataRequest widgetRequest, 
			final BaseDataSource dataSource,
			DataSourceConnectionInfo connectionInfo, String requestKey, final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremRequestManager().addWidgetRequest(context, widgetRequest.getContext().getUserContext(), 
				widgetRequest, dataSource, requestKey, connectionInfo,
				new DataLayerStringSuccessBlock() {
			
					// The request id is kept final so the helper's success block below can capture
					// it and put it into the loading error.
					public void invoke(final String requestId) {
						context.getOnPremHelper().requestWidgetData(context, 
								widgetRequest.getContext().getUserContext(), requestId, 
								dataSource, connectionInfo, widgetRequest,
								new DataLayerSuccessBlock() {
									public void invoke() {
										errorHandler.invoke(createOnPremLoadingError(requestId));
									}
								}, errorHandler);
					}
					
				}, 
				new DataLayerStringSuccessBlock() {
					// The manager's second outcome supplies a tracking id instead of a request id,
					// and the helper is not called. The caller gets the same loading error,
					// carrying that tracking id.
					public void invoke(String trackingId) {
						errorHandler.invoke(createOnPremLoadingError(trackingId));
					}
				}, errorHandler);

	}

	/**
	 * Follows the same two-step flow as requestWidgetData, for global filter requests. The id that
	 * reaches errorHandler is the request id after a successful send, or the tracking id from the
	 * manager's second callback.
	 */
	@Override
	public void requestGlobalFilterData(final IDataLayerContext context, 
			final GlobalFilterDataRequest globalFilterRequest,
			final BaseDataSource dataSource, 
			DataSourceConnectionInfo connectionInfo, String requestKey, 
			final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremRequestManager().addGlobalFilterRequest(context, 
				globalFilterRequest.getContext().getUserContext(), 
				globalFilterRequest, dataSource, requestKey, connectionInfo, 
				new DataLayerStringSuccessBlock() {
					public void invoke(final String requestId) {
						context.getOnPremHelper().requestGlobalFilterData(
								context, 
								globalFilterRequest.getContext().getUserContext(), 
								requestId,
								dataSource, connectionInfo, globalFilterRequest, 
								new DataLayerSuccessBlock() {
									public void invoke() {
										errorHandler.invoke(createOnPremLoadingError(requestId));
									}
								}, errorHandler);
					}
				}, new DataLayerStringSuccessBlock() {
					public void invoke(String trackingId) {
						errorHandler.invoke(createOnPremLoadingError(trackingId));
					}
				}, errorHandler);

	}

	/**
	 * Follows the same pattern for quick filter requests, routed through addQuickFilterRequest and
	 * the helper's requestQuickFilterData.
	 */
	@Override
	public void requestQuickFilterData(final IDataLayerContext context, 
			final QuickFilterDataRequest quickFilterRequest,
			final BaseDataSource dataSource,
			DataSourceConnectionInfo connectionInfo, String requestKey, final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremRequestManager().addQuickFilterRequest(context, 
				quickFilterRequest.getContext().getUserContext(), 
				quickFilterRequest, dataSource, requestKey, connectionInfo,
				new DataLayerStringSuccessBlock() {
					public void invoke(final String requestId) {
						context.getOnPremHelper().requestQuickFilterData(
								context, 
								quickFilterRequest.getContext().getUserContext(), 
								requestId, dataSource, connectionInfo, quickFilterRequest,
								new DataLayerSuccessBlock() {
									public void invoke() {
										errorHandler.invoke(createOnPremLoadingError(requestId));
									}
								}, errorHandler);
					}
				}, new DataLayerStringSuccessBlock() {
					public void invoke(String trackingId) {
						errorHandler.invoke(createOnPremLoadingError(trackingId));
					}
				}, errorHandler);

	}
	
	/**
	 * Chooses how a tabular widget request is run once agent connection info is known. With null
	 * info, the default request from defaultHandler is used unchanged. With widget data retrieval
	 * on, the default request is reused but carries the widget request and the connection info.
	 * Otherwise a fresh TabularDataServiceRequest is built against the "ON-PREM" provider and a
	 * cloned data source, keeping the widget's id, cache settings, tabular spec and binding
	 * fields.
	 */
	public void getTabularRequest(IDataLayerContext context, 
			final WidgetDataRequest widgetRequest, final BaseDataSource dataSource,
			final TabularDataSpec tabularSpec, final ArrayList<Field> bindingFields, 
			final DataLayerObjectBlock defaultHandler, final DataLayerObjectSuccessBlock handler, 
			final DataLayerErrorBlock errorHandler) {
		context.getOnPremHelper().getAgentConnectionInfo(context, 
				widgetRequest.getContext().getUserContext(),
				dataSource, new DataLayerConnectionInfoSuccessBlock() {
					public void invoke(DataSourceConnectionInfo info) {
						if (info != null) {
							if (info.getWidgetDataRetrieval()) {
								// defaultHandler must return a TabularDataServiceRequest. Any
								// other type throws ClassCastException, both here and in the
								// null-info branch.
								TabularDataServiceRequest request = 
									(TabularDataServiceRequest)defaultHandler.invoke();
								request.setWidgetRequest(widgetRequest);
								request.setConnectionInfo(info);
								handler.invoke(request);
							}
							else {
								ITableDataProvider onPremProvider = 
									OnPremDataService.getOnPremProvider(context);
								// With no provider registered under "ON-PREM" in the context, this
								// path fails with an error instead of building a request around a
								// null provider.
								if (onPremProvider == null) {
									errorHandler.invoke(new ReportPlusError("On-prem data sources not enabled"));
								}
								else {
									BaseDataSource onPremDS = 
										OnPremDataService.getOnPremDataSource(
												context, dataSource, info);
									TabularDataServiceRequest request = 
										new TabularDataServiceRequest(widgetRequest.getContext(), 
												widgetRequest.getWidgetId(), onPremDS, tabularSpec, 
												onPremProvider, widgetRequest.getCacheSettings(), bindingFields);
									handler.invoke(request);
								}
							}
						}
						else {
							handler.invoke((TabularDataServiceRequest)defaultHandler.invoke());
						}
					}
		
				}, errorHandler);

	}
	
	/**
	 * Handles XMLA requests like getTabularRequest. Null info falls back to the default request as
	 * is, and widget data retrieval decorates it with the widget request and connection info. The
	 * remaining case is rejected, as no provider-based path exists here.
	 */
	public void getXmlaRequest(IDataLayerContext context, 
			final WidgetDataRequest widgetRequest, BaseDataSource dataSource, 
			final DataLayerObjectBlock defaultHandler,
			final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremHelper().getAgentConnectionInfo(context, 
				widgetRequest.getContext().getUserContext(),
				dataSource, new DataLayerConnectionInfoSuccessBlock() {
					public void invoke(DataSourceConnectionInfo info) {
						if (info != null) {
							if (info.getWidgetDataRetrieval()) {
								XmlaDataServiceDataRequest request = 
									(XmlaDataServiceDataRequest)defaultHandler.invoke();
								request.setWidgetRequest(widgetRequest);
								request.setConnectionInfo(info);
								handler.invoke(request);
							}
							else {
								errorHandler.invoke(new ReportPlusError("Only WidgetDataRetrieval is supported for SSAS"));
							}
						}
						else {		
							// Unlike the tabular case, the default result is passed on without a
							// cast, so its type is not checked on this branch.
							handler.invoke(defaultHandler.invoke());
						}
					}
		
				}, errorHandler);
		
	}
	
	/**
	 * Both null info and retrieval turned off fall back to the undecorated default request.
	 * Otherwise the default request is inspected: a tabular or XMLA global filter request gets the
	 * original request and the connection info attached.
	 */
	public void getGlobalFilterRequest(IDataLayerContext context, 
			final GlobalFilterDataRequest globalFilterRequest, BaseDataSource dataSource, 
			final DataLayerObjectBlock defaultHandler,
			final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremHelper().getAgentConnectionInfo(context, 
				globalFilterRequest.getContext().getUserContext(),
				dataSource, new DataLayerConnectionInfoSuccessBlock() {
					public void invoke(DataSourceConnectionInfo info) {
						if (info != null && info.getWidgetDataRetrieval()) {
							Object request = defaultHandler.invoke();
							if (request instanceof TabularDataServiceGlobalFilterRequest) {
								TabularDataServiceGlobalFilterRequest tabularRequest = 
									(TabularDataServiceGlobalFilterRequest)request;
								tabularRequest.setOriginalRequest(globalFilterRequest);
								tabularRequest.setConnectionInfo(info);
							}
							else if (request instanceof XmlaDataServiceGlobalFilterDataRequest) {
								XmlaDataServiceGlobalFilterDataRequest xmlaRequest = 
									(XmlaDataServiceGlobalFilterDataRequest)request;
								xmlaRequest.setOriginalRequest(globalFilterRequest);
								xmlaRequest.setConnectionInfo(info);
							}
							// Reached for every type, so a request of any other class still goes
							// to handler, just without connection info.
							handler.invoke(request);
						}
						else {
							handler.invoke(defaultHandler.invoke());
						}
					}		
				}, errorHandler);
		
	}
	
	/**
	 * Quick filter counterpart of getGlobalFilterRequest, matching the field data request types
	 * instead of the global filter ones.
	 */
	public void getQuickFilterRequest(IDataLayerContext context, 
			final QuickFilterDataRequest quickFilterRequest, BaseDataSource dataSource, 
			final DataLayerObjectBlock defaultHandler,
			final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		context.getOnPremHelper().getAgentConnectionInfo(context, 
				quickFilterRequest.getContext().getUserContext(),
				dataSource, new DataLayerConnectionInfoSuccessBlock() {
					public void invoke(DataSourceConnectionInfo info) {
						if (info != null && info.getWidgetDataRetrieval()) {
							Object request = defaultHandler.invoke();
							if (request instanceof TabularDataServiceFieldDataRequest) {
								TabularDataServiceFieldDataRequest tabularRequest = 
									(TabularDataServiceFieldDataRequest)request;
								tabularRequest.setOriginalRequest(quickFilterRequest);
								tabularRequest.setConnectionInfo(info);
							}
							else if (request instanceof XmlaDataServiceFieldDataRequest) {
								XmlaDataServiceFieldDataRequest xmlaRequest = 
									(XmlaDataServiceFieldDataRequest)request;
								xmlaRequest.setOriginalRequest(quickFilterRequest);
								xmlaRequest.setConnectionInfo(info);
							}
							handler.invoke(request);
						}
						else {
							handler.invoke(defaultHandler.invoke());
						}
					}		
				}, errorHandler);
		
	}
	
	public TaskHandle getGlobalFilterData(IDataLayerContext context, 
			GlobalFilterDataRequest request, final DataLayerTaskBlock taskBlock,
			final DataLayerGlobalFilterSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return taskBlock.invoke();
	}
	
	/**
	 * Looks up the same "ON-PREM" key that getOnPremDataSource assigns as provider. The result may
	 * be null, which getTabularRequest checks before use.
	 */
	private static ITableDataProvider getOnPremProvider(IDataLayerContext context) {
		return (ITableDataProvider)context.getDataProvider("ON-PREM");
	}
	
	private static BaseDataSource getOnPremDataSource(IDataLayerContext context, BaseDataSource dataSource,
			DataSourceConnectionInfo info) {
		// The provider and id changes below are made on the clone, which keeps a link back to the
		// given source through its "OriginalDataSource" property and holds the connection info
		// under "ConnectionInfo".
		BaseDataSource onPremDS = (BaseDataSource)((IDashboardModelObject)dataSource).clone();

		onPremDS.getProperties().setObjectValue("ConnectionInfo", info);
		onPremDS.getProperties().setObjectValue("OriginalDataSource", dataSource);
		onPremDS.setProvider("ON-PREM");
		// The agent's "Id" property takes precedence and must be a String, or the cast throws. If
		// info has no "Id", each call gets a fresh UUID.
		onPremDS.setId(info.getProperties().containsKey("Id") ? 
				(String)info.getProperties().getObjectValue("Id") : NativeDataLayerUtility.newUuid());

		return onPremDS;
	}
}
