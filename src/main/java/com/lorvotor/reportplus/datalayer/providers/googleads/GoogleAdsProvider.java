/*
 * Connects the dashboard data layer to the Google Ads search service. It resolves a token, fetches
 * the schema columns for the data source item through the metadata parser, and builds a query
 * string from the selected fields, filters and sort orders. It then loads the rows through a
 * search client whose JSON paths are derived from those schema columns. Schema loading, data
 * loading and connection checks each run as chains of asynchronous callbacks; small state holder
 * classes carry the request and handlers between steps, and each step's task is attached to the
 * TaskHandle returned to the caller. Capability methods decide which filters, totals and distinct
 * queries are offered, using the ratio-metric map and a fixed list of summable metrics.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAdsCustomersRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.IXmlaToTabularDataSpecConverter;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as an XMLA pretender, so the editor works on XmlaDataSpec objects that the converter later
 * turns into tabular specs for loadData.
 */
public class GoogleAdsProvider extends BaseDataProvider implements IXmlaDataServicePretender {
	/**
	 * Used both as the provider label in token lookups and inside user-facing error messages.
	 */
	public static String PROVIDER_NAME = "Google Ads";

	private GoogleAdsMetadataProvider _metadataProvider = new GoogleAdsMetadataProvider();
	private GoogleAdsMetadataParser _metadataParser = new GoogleAdsMetadataParser();
	private XmlaGoogleAdsDataService _dataService = new XmlaGoogleAdsDataService();
	private IXmlaToTabularDataSpecConverter _specConverter = new GoogleAdsXmlaToTabularDataSpecConverter();
	/**
	 * Built once in the constructor; holds only the ratio metrics, and any other field name falls
	 * back to the safe-metric list in getFieldAggregationInfo.
	 */
	private HashMap _fieldAggregationMap;

	public GoogleAdsProvider() {
		super();
		_fieldAggregationMap = createFieldAggregationMap();
	}

	public String getProviderKey() {
		return ProviderKeys.googleAdsProviderKey;
	}

	public IMetadataProvider getMetadataProvider() {
		return _metadataProvider;
	}

	/**
	 * The Google Ads data type is read from the field's properties, and the type-specific
	 * rejections are checked before the filter-class checks. For example, an empty-values filter
	 * on an ENUM field is refused even if it is a NumberFilter. A number filter with a rule
	 * outside the ranking and average rules falls through to true, and every TimeFilter is
	 * refused.
	 */
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem item, Field field, Filter filter) {
		String dataType = (String) field.getProperties().getObjectValue(GoogleAdsField.dataTypeProperty);
		if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES && (dataType.equals(GoogleAdsField.dataType_ENUM) || dataType.equals(GoogleAdsField.dataType_DATE))) {
			return false;
		}

		if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && dataType.equals(GoogleAdsField.dataType_DATE))
			return false;
		// For enum and resource-name fields only exact-match rules are offered, so a string rule
		// such as a contains or starts-with rule on one of them returns false.
		if (filter instanceof StringFilter && filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE && (dataType.equals(GoogleAdsField.dataType_ENUM) || dataType.equals(GoogleAdsField.dataType_RESOURCE_NAME))) {
			StringFilter stringFilter = (StringFilter) filter;
			return stringFilter.getRuleType() == DashboardStringRuleType.EQUALS || stringFilter.getRuleType() == DashboardStringRuleType.NOT_EQUALS;
		}

		if (filter instanceof NumberFilter) {
			switch (((NumberFilter) filter).getRuleType()) {
				case TOP_ITEMS:
				case TOP_PERCENT:
				case ABOVE_AVERAGE:
				case BELOW_AVERAGE:
				case BOTTOM_ITEMS:
				case BOTTOM_PERCENT:
					return false;
			}
		} else if (filter instanceof TimeFilter) {
			return false;
		}
		return true;
	}

	/**
	 * A rejection is reported synchronously through errorBlock with a localized message before
	 * false is returned, so callers get both the error and the false result.
	 */
	public boolean areTotalsSupported(BaseDataSource dataSource, TabularDataSpec spec, ArrayList<Field> fields, DataLayerErrorBlock errorBlock) {
		if (hasAggregatableMeasure(spec.getSummarizationSpec())) {
			return true;
		}
		errorBlock.invoke(new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(this, "XmlaPretenderProviderNoGrandTotalToShow")));
		return false;
	}

	/**
	 * Only non-calculated value fields are checked, and one aggregatable field is enough. For
	 * example, a spec with metrics.ctr alone returns false because the ratio map marks it
	 * non-aggregatable, while adding metrics.clicks makes it true.
	 */
	private boolean hasAggregatableMeasure(SummarizationSpec spec) {
		for (SummarizationValueField field : spec.getNonCalculatedValueFields()) {
			FieldAggregationInfo info = getFieldAggregationInfo(field.getFieldName());
			if (info != null && info.getAggregatable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mutable holder captured by the anonymous callbacks, so the nested steps can reach the
	 * request, the handlers and the task that was handed back to the caller.
	 */
	class GetSchemaState {
		public IDataLayerContext context;
		public ProviderSchemaRequest request;
		public DataLayerSchemaSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle mainTask;
	}

	/**
	 * Runs as two chained steps, token lookup and then metadata fetch for the item's "itemId"
	 * property. The handler receives the resulting column list as is. The returned handle exists
	 * before either step finishes, and each inner task is added to it when that step starts.
	 */
	public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		final GetSchemaState schemaState = new GetSchemaState();
		schemaState.context = context;
		schemaState.request = request;
		schemaState.handler = handler;
		schemaState.errorHandler = errorHandler;

		// A fresh RequestContext is built from the request's data sources, user context and
		// execution info so the item's owning data source can be resolved for the token lookup.
		RequestContext requestContext = new RequestContext();
		requestContext.setDataSources(schemaState.request.getDataSources());
		requestContext.setUserContext(schemaState.request.getRequestContext().getUserContext());
		requestContext.setExecutionInfo(schemaState.request.getRequestContext().getExecutionInfo());

		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(schemaState.request.getDataSourceItem(), requestContext);

		schemaState.mainTask = new TaskHandle();
		TaskHandle innerTask = WebBasedProvidersUtility.getTokenState(
				schemaState.context,
				schemaState.request.getRequestContext().getUserContext(),
				dataSource, PROVIDER_NAME,
				new DataLayerObjectSuccessBlock() {

					@Override
					public void invoke(Object tokenState) {
						TokenState tt = (TokenState) tokenState;

						String itemId = (String) schemaState.request.getDataSourceItem().getProperties().getObjectValue("itemId");
						TaskHandle innerTask = _metadataParser.getMetadata(schemaState.context, schemaState.request.getCacheSettings(), itemId, schemaState.request.getDataSourceItem().getDataSourceId(), tt, new ObjectBlock() {

							@Override
							public void invoke(Object result) {
								ArrayList schema = (ArrayList) result;

								schemaState.handler.invoke(schema);
							}
						}, schemaState.errorHandler);
						// Added from inside the callback because the metadata task only exists
						// once the token is known.
						schemaState.mainTask.addInternalTask(innerTask);
					}

				}, schemaState.errorHandler);
		schemaState.mainTask.addInternalTask(innerTask);
		return schemaState.mainTask;
	}

	/**
	 * Carries the authentication result and the item's identifiers from the authentication
	 * callback into the metadata callback and on to getData.
	 */
	class LoadDataState {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle innerTask;

		public AuthenticationToken authenticationToken;
		public TokenState tokenState;
		public String customerId;
		public String managerCustomerId;
		public String itemId;
	}

	/**
	 * Authentication comes first, then the schema is fetched again, and only then is getData
	 * started with those columns. That is because the JSON property mapping and the value
	 * converters are derived from the schema.
	 */
	public TaskHandle loadData(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final LoadDataState loadState = new LoadDataState();
		loadState.context = context;
		loadState.request = request;
		loadState.loader = loader;
		loadState.handler = handler;
		loadState.errorHandler = errorHandler;

		DataLayerAuthenticatedSuccessBlock onAuthenticatedSuccess = new DataLayerAuthenticatedSuccessBlock() {

			@Override
			public TaskHandle invoke(AuthenticationInfo authenticationInfo) {
				// Only token-based credentials can be used. Any other kind reports an error and
				// returns an empty handle, so no metadata or data request is started.
				if (!(authenticationInfo instanceof AuthenticationToken)) {
					loadState.errorHandler.invoke(new ReportPlusError("Invalid credentials type for " + PROVIDER_NAME));
					return new TaskHandle();
				}

				loadState.authenticationToken = (AuthenticationToken) authenticationInfo;
				loadState.tokenState = loadState.authenticationToken.getTokenState();
				// The customer and manager customer ids come from the data source item's
				// properties and are passed unchanged to the search client.
				loadState.customerId = (String) loadState.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.customerIdPropertyName);
				loadState.managerCustomerId = (String) loadState.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.managerCustomerIdPropertyName);
				loadState.itemId = (String) loadState.request.getDataSourceItem().getProperties().getObjectValue("itemId");
				loadState.innerTask = new TaskHandle();
				TaskHandle schemaTask = _metadataParser.getMetadata(loadState.context, loadState.request.getCacheSettings(), loadState.itemId, loadState.request.getDataSourceItem().getDataSourceId(), loadState.tokenState, new ObjectBlock() {
							@Override
							public void invoke(Object result) {
								ArrayList<TableSchemaColumn> schemaColumns = (ArrayList<TableSchemaColumn>) result;

								// A missing max-rows value is unwrapped with 0 as the fallback
								// before it is handed to the search client.
								int maxRows = NativeDataLayerUtility.unwrapInt(loadState.request.getMaxRows(), 0);
								TaskHandle dataTask = getData(loadState.context, loadState.customerId, loadState.managerCustomerId, loadState.itemId, loadState.request, loadState.loader, schemaColumns, maxRows, loadState.tokenState, loadState.authenticationToken, loadState.handler, loadState.errorHandler);
								loadState.innerTask.addInternalTask(dataTask);
							}
						},
						loadState.errorHandler
				);
				// The schema task is attached immediately, while the data task is attached later
				// to the same innerTask from the metadata callback.
				loadState.innerTask.addInternalTask(schemaTask);
				return loadState.innerTask;
			}
		};

		return ProvidersHelper.runWithAuthenticationInfo(loadState.context, loadState.request.getRequestContext().getUserContext(), loadState.request.getDataSource(), true, onAuthenticatedSuccess, loadState.errorHandler);
	}

	public IXmlaDataService xmlaDataServiceAdapter() {
		return _dataService;
	}

	/**
	 * Works synchronously: the optional default filter is added, successBlock is invoked, and an
	 * empty handle is returned. errorBlock is never used.
	 */
	public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec dataSpec, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // Items with a date segment get a last-month date filter by default.
        if (dataSpec.getDataSourceItem().getProperties().getBoolValue(GoogleAdsProviderModel.HAS_DATE_SEGMENT, false)) {
            XmlaDimensionElement dateFilter = EditorSupportService.createXmlaDateFilter(GoogleAdsProviderModel.SEGMENTS_DATE, "Date", DashboardDateRuleType.LAST_MONTH);
            // Tags the new filter element with the DATE data type, the same property key that
            // isFilterSupported reads from fields.
            dateFilter.getProperties().setObjectValue(GoogleAdsField.dataTypeProperty, "DATE");
            dataSpec.getDataFilters().add(dateFilter);
        }
        successBlock.invoke();
		return new TaskHandle();
	}

	/**
	 * The supportsMultipleResultsets flag is not forwarded; the converter is called with null in
	 * its place.
	 */
	public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean supportsMultipleResultsets, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return _specConverter.getTabularDataSpecForRequest(context, request, null, successBlock, errorBlock);
	}

	/**
	 * True when every selected field is a metric; an empty selection also yields true. For
	 * example, [metrics.clicks, metrics.impressions] gives true, while adding segments.date gives
	 * false.
	 */
	private boolean isQueryOnlyGrandTotal(ProviderDataRequest request) {
		for (Field field : request.getSelectedFields()) {
			if (!GoogleAdsProviderModel.isMetricFieldName(field.getFieldName()))
				return false;
		}
		return true;
	}

	/**
	 * Keeps the search client and its retainer reachable from the completion callbacks so the
	 * client can be released once loading ends.
	 */
	class GetDataState {
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public GoogleAdsSearchClient searchClient;
		public AsyncObjectRetainer retainer;
	}

	/**
	 * Reports a missing selection and stops, then builds the query and wraps it in a JSON request
	 * body with an optional summary row setting. It configures the search client with the
	 * schema-based property mapping and then starts the load. Early exits return an empty mainTask
	 * after the error has already been reported.
	 */
	private TaskHandle getData(final IDataLayerContext context, String customerId, String managerCustomerId, String itemId, ProviderDataRequest request, IDataLoader loader, ArrayList<TableSchemaColumn> schemaColumns, int maxRows, TokenState tokenState, AuthenticationToken authenticationToken, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final GetDataState dataState = new GetDataState();
		dataState.handler = handler;
		dataState.errorHandler = errorHandler;
		TaskHandle mainTask = new TaskHandle();

		if (request.getSelectedFields() == null) {
			dataState.errorHandler.invoke(new ReportPlusError("Google Ads API does not allow no fields selection."));
			return mainTask;
		}

		if (request.getDataSourceItem().getProperties().containsKey("ShowGrandTotals")) {
			request.getDataSourceItem().getProperties().getBoolValue("ShowGrandTotals");
		}

		String query = buildQuery(context, request, itemId, dataState.errorHandler);
		// A null query means buildQuery has already passed its error to errorHandler, so nothing
		// more is reported here.
		if (query == null)
			return mainTask;

		HashMap searchRequest = new HashMap();
		searchRequest.put("query", query);
		boolean queryOnlyGrandTotal = isQueryOnlyGrandTotal(request);
		includeSummaryRequest(searchRequest, request, queryOnlyGrandTotal);
		String searchRequestJson = NativeDataLayerUtility.serializeToJson(searchRequest, dataState.errorHandler);

		dataState.searchClient = new GoogleAdsSearchClient(customerId, managerCustomerId, authenticationToken, searchRequestJson);
		dataState.searchClient.setPropertiesMapping(getPropertiesMapping(schemaColumns, request.getSelectedFields()));
		// When only metrics are selected, the client is set to depth 0; any dimension in the
		// selection sets it to 1.
		if (queryOnlyGrandTotal)
			dataState.searchClient.setIterationDepth(0);
		else
			dataState.searchClient.setIterationDepth(1);

		// The client is retained for the duration of the asynchronous load and released in both
		// the success and error callbacks before the outer handler runs.
		dataState.retainer = AsyncObjectRetainer.createRetainer();
		dataState.retainer.retainObject(dataState.searchClient);

		ArrayList<String> selectedFields = getSelectedFieldsList(request);
		TaskHandle innerTask = dataState.searchClient.loadDataForEntity(context, null, selectedFields, loader, maxRows, new DataLayerSuccessBlock() {

			@Override
			public void invoke() {
				dataState.retainer.stopRetainingObject(dataState.searchClient);
				dataState.handler.invoke();
			}
		}, new DataLayerErrorBlock() {

			@Override
			public void invoke(ReportPlusError error) {
				dataState.retainer.stopRetainingObject(dataState.searchClient);
				dataState.errorHandler.invoke(error);
			}
		});
		mainTask.addInternalTask(innerTask);
		return mainTask;
	}

	/// Returns true if the given metric can be summed or averaged without problems.
	/// @param metricName The full name of the metric, starting with the "metrics." prefix.
	/// @return true if the metric can be aggregated, otherwise false.
	private static boolean isSafeAggregationMetric(String metricName) {
		// Exact, case-sensitive match against the full prefixed name. Anything not listed,
		// including the ratio metrics such as metrics.ctr and every non-metric field, returns
		// false. Both getFieldAggregationInfo and requiresId rely on this list.
		return metricName.equals("metrics.active_view_impressions") ||
				metricName.equals("metrics.active_view_measurable_cost_micros") ||
				metricName.equals("metrics.active_view_measurable_impressions") ||
				metricName.equals("metrics.all_conversions") ||
				metricName.equals("metrics.all_conversions_by_conversion_date") ||
				metricName.equals("metrics.all_conversions_from_click_to_call") ||
				metricName.equals("metrics.all_conversions_from_directions") ||
				metricName.equals("metrics.all_conversions_from_menu") ||
				metricName.equals("metrics.all_conversions_from_order") ||
				metricName.equals("metrics.all_conversions_from_other_engagement") ||
				metricName.equals("metrics.all_conversions_from_store_visit") ||
				metricName.equals("metrics.all_conversions_from_store_website") ||
				metricName.equals("metrics.all_conversions_value") ||
				metricName.equals("metrics.all_conversions_value_by_conversion_date") ||
				metricName.equals("metrics.clicks") ||
				metricName.equals("metrics.combined_clicks") ||
				metricName.equals("metrics.combined_queries") ||
				metricName.equals("metrics.conversions") ||
				metricName.equals("metrics.conversions_by_conversion_date") ||
				metricName.equals("metrics.conversions_value") ||
				metricName.equals("metrics.conversions_value_by_conversion_date") ||
				metricName.equals("metrics.cost_micros") ||
				metricName.equals("metrics.cross_device_conversions") ||
				metricName.equals("metrics.current_model_attributed_conversions") ||
				metricName.equals("metrics.current_model_attributed_conversions_value") ||
				metricName.equals("metrics.engagements") ||
				metricName.equals("metrics.gmail_forwards") ||
				metricName.equals("metrics.gmail_saves") ||
				metricName.equals("metrics.gmail_secondary_clicks") ||
				metricName.equals("metrics.hotel_eligible_impressions") ||
				metricName.equals("metrics.impressions") ||
				metricName.equals("metrics.impressions_from_store_reach") ||
				metricName.equals("metrics.interactions") ||
				metricName.equals("metrics.invalid_clicks") ||
				metricName.equals("metrics.message_chats") ||
				metricName.equals("metrics.message_impressions") ||
				metricName.equals("metrics.organic_clicks") ||
				metricName.equals("metrics.organic_impressions") ||
				metricName.equals("metrics.organic_queries") ||
				metricName.equals("metrics.phone_calls") ||
				metricName.equals("metrics.phone_impressions") ||
				metricName.equals("metrics.sk_ad_network_conversions") ||
				metricName.equals("metrics.video_views") ||
				metricName.equals("metrics.view_through_conversions");
	}

	private ArrayList<String> getSelectedFieldsList(ProviderDataRequest request) {
		return WebBasedProvidersUtility.getFieldNames(request.getSelectedFields());
	}

	/**
	 * Anonymous error blocks cannot assign a local variable, so the first error reported while
	 * building the clauses is kept in this holder instead.
	 */
	class BuildQueryState {
		public ReportPlusError processingError;
	}

	/**
	 * All three clauses are built before the error check, and the filter builder's errors land in
	 * queryState rather than in errorBlock. That way only one error is reported and the method
	 * returns null. The item id is used as the FROM resource. For example, selecting campaign.name
	 * and metrics.clicks sorted descending gives SELECT campaign.name,metrics.clicks FROM campaign
	 * ORDER BY metrics.clicks DESC.
	 */
	private String buildQuery(IDataLayerContext context, ProviderDataRequest request, String entity, DataLayerErrorBlock errorBlock) {
		final BuildQueryState queryState = new BuildQueryState();
		queryState.processingError = null;

		DataLayerErrorBlock errorHandler = new DataLayerErrorBlock() {

			@Override
			public void invoke(ReportPlusError error) {
				queryState.processingError = error;
			}
		};

		String select = getQuerySelect(getSelectedFieldsList(request), request.getFilters());
		String where = getQueryWhere(context, request.getFilters(), errorHandler);
		String order = getQueryOrderBy(request.getSelectedFields());
		if (queryState.processingError != null) {
			errorBlock.invoke(queryState.processingError);
			return null;
		}

		StringBuilder sb = NativeStringUtility.createStringBuilder();
		sb.append("SELECT ");
		sb.append(select);
		sb.append(" FROM ");
		sb.append(entity);
		if (where != null) {
			sb.append(" WHERE ");
			sb.append(where);
		}
		if (order != null) {
			sb.append(" ORDER BY ");
			sb.append(order);
		}
		return NativeStringUtility.getStringFromBuilder(sb);
	}

	/**
	 * The selected field names come first in selection order, followed by filtered segment fields
	 * other than the date segment that are not already selected. For example, selecting
	 * [campaign.name] with a filter on segments.device gives "campaign.name,segments.device".
	 */
	private String getQuerySelect(ArrayList<String> selectedFields, ArrayList<Field> filterFields) {
		StringBuilder builder = new StringBuilder();

		// Append the selected fields
		for (String selectedField : selectedFields) {
			// A comma is only written once something is already in the builder, so the list has no
			// leading separator.
			if (!NativeDataLayerUtility.isStringBuilderEmpty(builder)) {
				builder.append(",");
			}
			builder.append(selectedField);
		}

		// Append the filtered segment fields.
		for (Field filterField : filterFields) {
			if (GoogleAdsProviderModel.isSegmentFieldName(filterField.getFieldName()) && !GoogleAdsProviderModel.isDateSegment(filterField.getFieldName())) {
				// Make sure we do not query this field twice.
				if (!fieldIsAlreadySelected(selectedFields, filterField.getFieldName())) {
					if (!NativeDataLayerUtility.isStringBuilderEmpty(builder)) {
						builder.append(",");
					}
					builder.append(filterField.getFieldName());
				}
			}
		}

		return NativeDataLayerUtility.getStringFromBuilder(builder);
	}

	/**
	 * Linear exact-string search over the selected names.
	 */
	private boolean fieldIsAlreadySelected(ArrayList<String> selectedFields, String fieldName) {
		for (String selectedField : selectedFields) {
			if (selectedField.equals(fieldName))
				return true;
		}
		return false;
	}

	/**
	 * A null filter value makes buildQuery leave out the WHERE clause.
	 */
	private String getQueryWhere(IDataLayerContext context, ArrayList<Field> filters, DataLayerErrorBlock errorBlock) {
		GoogleAdsFilterBuilder filterBuilder = new GoogleAdsFilterBuilder(context);
		filterBuilder.processFilters(filters, errorBlock);
		return filterBuilder.getFilterValue();
	}

	/**
	 * Sorted fields are listed in selection order, and any sorting other than ASC is written as
	 * DESC. For example, clicks sorted DESC then campaign.name sorted ASC gives "metrics.clicks
	 * DESC, campaign.name ASC". The method returns null when no field is sorted, so no ORDER BY is
	 * appended.
	 */
	private String getQueryOrderBy(ArrayList<Field> selectedFields) {
		StringBuilder sb = NativeStringUtility.createStringBuilder();
		for (Field field : selectedFields) {
			if (field.getSorting() == DashboardSortingType.NONE)
				continue;

			if (NativeStringUtility.getStringBuilderLength(sb) > 0)
				sb.append(", ");

			sb.append(field.getFieldName());
			if (field.getSorting() == DashboardSortingType.ASC) {
				sb.append(" ASC");
			} else {
				sb.append(" DESC");
			}
		}
		return NativeStringUtility.getStringBuilderLength(sb) > 0 ? NativeStringUtility.getStringFromBuilder(sb) : null;
	}

	/**
	 * Each selected field that has a schema column is mapped to a JSON path built from its
	 * dot-separated name, with every segment converted by convertResourceName. For example,
	 * metrics.cost_micros becomes the path metrics → costMicros. Selected fields with no matching
	 * column get no property.
	 */
	private static JSONPropertiesMapping getPropertiesMapping(ArrayList<TableSchemaColumn> schemaColumns, ArrayList<Field> selectedFields) {
		JSONPropertiesMapping propertiesMapping = new JSONPropertiesMapping();
		for (Field field : selectedFields) {
			TableSchemaColumn schemaColumn = findSchemaColumn(field.getFieldName(), schemaColumns);
			if (schemaColumn != null) {
				ArrayList<JSONPathElement> jsonPath = new ArrayList<JSONPathElement>();
				String[] dotlessPath = NativeStringUtility.split(schemaColumn.getName(), ".");
				for (int i = 0; i < dotlessPath.length; i++) {
					String localName = convertResourceName(dotlessPath[i]);
					jsonPath.add(new JSONPathElement(localName));
				}

				JSONProperty property = propertiesMapping.addPathProperty(jsonPath, schemaColumn.getName(), true, schemaColumn.getType());
				property.setLabel(schemaColumn.getLabel());

				// If a field requires conversion (e.g. micros to app currency), handle it
				if (GoogleAdsMicrosToCurrencyConverter.fieldNeedsConversion(schemaColumn.getName())) {
					property.setValueConverter(GoogleAdsMicrosToCurrencyConverter.instance);
				} else if (schemaColumn.getProperties().getBoolValue(GoogleAdsField.dataType_IsArray, false)) {
					property.setValueConverter(GoogleAdsArrayConverter.instance);
				}
			}
		}
		return propertiesMapping;
	}

	/**
	 * Returns the first column whose name matches exactly, or null when none does.
	 */
	private static TableSchemaColumn findSchemaColumn(String name, ArrayList<TableSchemaColumn> schemaColumns) {
		for (int i = 0; i < schemaColumns.size(); i++) {
			TableSchemaColumn schemaColumn = schemaColumns.get(i);
			if (schemaColumn.getName().equals(name))
				return schemaColumn;
		}
		return null;
	}

	/**
	 * The summary row is only requested when at least one metric is selected. A metrics-only
	 * selection asks for SUMMARY_ROW_ONLY and a mixed selection asks for SUMMARY_ROW_WITH_RESULTS.
	 * A selection without metrics, including an empty one, adds no setting.
	 */
	private void includeSummaryRequest(HashMap searchRequest, ProviderDataRequest request, boolean onlyGrandTotal) {
		boolean hasMetrics = false;
		for (Field field : request.getSelectedFields()) {
			if (GoogleAdsProviderModel.isMetricFieldName(field.getFieldName())) {
				hasMetrics = true;
				break;
			}
		}

		if (hasMetrics) {
			if (onlyGrandTotal) {
				searchRequest.put("summary_row_setting", "SUMMARY_ROW_ONLY");
			} else {
				searchRequest.put("summary_row_setting", "SUMMARY_ROW_WITH_RESULTS");
			}
		}
	}

	/// Takes a resource name component from a Google Ads API field such as field_of_interest and converts
	/// it to local form such as fieldOfInterest.
	/// @param resourceName The fragment of a field name to be converted.
	/// @return Returns the converted resource name component.
	private static String convertResourceName(String resourceName) {
		// Splits on underscores and keeps the first part as is. Each later part has its first
		// character upper-cased and the rest appended, so the underscores disappear from the
		// result.
		String[] dotless = NativeStringUtility.split(resourceName, "_");
		StringBuilder sb = NativeStringUtility.createStringBuilder();
		sb.append(dotless[0]);
		for (int i = 1; i < dotless.length; i++) {
			String s = dotless[i];
			sb.append(StringHelper.toUpperCaseInvariant(NativeStringUtility.substring(s, 0, 1)));
			sb.append(NativeStringUtility.substring(s, 1, s.length() - 1));
		}
		return NativeStringUtility.getStringFromBuilder(sb);
	}

	/**
	 * Always fails synchronously, matching isDistinctSupported returning false.
	 */
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not supported"));
		return new TaskHandle();
	}

	/**
	 * Holds the request key returned by executeReq so the cancel block attached to mainTask can
	 * cancel the customers request later.
	 */
	class VerifyConnectionState {
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle mainTask;
		public String key;
	}

	/**
	 * After the token is resolved, a customers request is issued. Any successful response counts
	 * as a verified connection and the response body is ignored. Failures are translated by
	 * handleError.
	 */
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final VerifyConnectionState verifyState = new VerifyConnectionState();
		verifyState.handler = handler;
		verifyState.errorHandler = errorHandler;
		verifyState.mainTask = new TaskHandle();
		WebBasedProvidersUtility.getTokenState(context, request.getContext().getUserContext(), request.getDataSource(), PROVIDER_NAME, new DataLayerObjectSuccessBlock() {
					@Override
					public void invoke(Object tokenState) {
						TokenState ts = (TokenState) tokenState;

						GoogleAdsCustomersRequest customersRequest = new GoogleAdsCustomersRequest(ts, new RequestSuccessBlock() {

							@Override
							public void invoke(RequestBase request1, Object response) {
								verifyState.handler.invoke();
							}
                        }, new RequestErrorBlock() {

							@Override
							public void invoke(RequestBase request1, CloudError error) {
								handleError(error, verifyState.errorHandler);
							}
                        });
						// The key is stored before the cancel block is attached, so cancelling the
						// returned handle targets the request that was actually sent.
						verifyState.key = executeReq(customersRequest);
						verifyState.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
							@Override
							public void invoke() {
								cancelReq(verifyState.key);
							}
						}));
					}
				}, verifyState.errorHandler);
		return verifyState.mainTask;
	}

	/**
	 * A message that starts with "{" and ends with "}" is parsed as JSON and its error.message
	 * text is reported. For example, {"error":{"message":"Quota exceeded"}} yields "Quota
	 * exceeded". Any other text is replaced with the localized generic error.
	 */
	private void handleError(CloudError error, DataLayerErrorBlock errorHandler) {
		if (NativeStringUtility.startsWith(error.getErrorMessage(), "{") && NativeStringUtility.endsWith(error.getErrorMessage(), "}")) {
			CPJSONObject errorJson = CPJSONObject.createFromString(error.getErrorMessage()).resolveJSONForKey("error");
			errorHandler.invoke(new ReportPlusError(errorJson.resolveStringForKey("message")));
		} else {
			errorHandler.invoke(new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(this, "GENERIC_ERROR")));
		}
	}


	private HashMap createFieldAggregationMap() {
		// Ratio metrics that are not aggregatable, with the formula to compute them from their components.
		HashMap fieldAggregationMap = new HashMap();
		// Each entry is marked non-aggregatable and carries a formula over summable components.
		// For example, 50 clicks over 1000 impressions gives a ctr of 0.05.
		fieldAggregationMap.put("metrics.ctr", new FieldAggregationInfo("metrics.ctr", false, "[metrics.clicks]/[metrics.impressions]"));
		fieldAggregationMap.put("metrics.average_cpc", new FieldAggregationInfo("metrics.average_cpc", false, "[metrics.cost_micros]/[metrics.clicks]"));
		fieldAggregationMap.put("metrics.average_cost", new FieldAggregationInfo("metrics.average_cost", false, "[metrics.cost_micros]/[metrics.interactions]"));
		// The per-thousand factor is applied after the division. For example, 5000000 cost micros
		// over 2000 impressions gives 2500, times 1000 is 2500000.
		fieldAggregationMap.put("metrics.average_cpm", new FieldAggregationInfo("metrics.average_cpm", false, "[metrics.cost_micros]/[metrics.impressions]*1000"));
		fieldAggregationMap.put("metrics.cost_per_all_conversions", new FieldAggregationInfo("metrics.cost_per_all_conversions", false, "[metrics.cost_micros]/[metrics.all_conversions]"));
		fieldAggregationMap.put("metrics.cost_per_conversion", new FieldAggregationInfo("metrics.cost_per_conversion", false, "[metrics.cost_micros]/[metrics.conversions]"));
		fieldAggregationMap.put("metrics.engagement_rate", new FieldAggregationInfo("metrics.engagement_rate", false, "[metrics.engagements]/[metrics.impressions]"));
		fieldAggregationMap.put("metrics.interaction_rate", new FieldAggregationInfo("metrics.interaction_rate", false, "[metrics.interactions]/[metrics.impressions]"));
		return fieldAggregationMap;
	}

	/**
	 * Ratio metrics return their shared map entry with its formula. Any other name gets a new info
	 * object whose aggregatable flag comes from the safe-metric list and whose formula is null.
	 * For example, metrics.clicks gives aggregatable true, while campaign.name gives false.
	 */
	public FieldAggregationInfo getFieldAggregationInfo(String fieldName) {
		if (_fieldAggregationMap.containsKey(fieldName)) {
			return (FieldAggregationInfo) _fieldAggregationMap.get(fieldName);
		}
		boolean aggregatable = isSafeAggregationMetric(fieldName);
		return new FieldAggregationInfo(fieldName, aggregatable, null);
	}

	/**
	 * Distinct queries are not offered, which is consistent with loadDistinctValues always
	 * failing.
	 */
	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem table) {
		return false;
	}

	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem table) {
		return false;
	}

	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem item) {
		return true;
	}

	public String getProviderId() {
		return "GOOGLE_ADS";
	}

	/**
	 * Returns a one-field list holding the item's resource_name as a STRING1 field when the
	 * condition below holds, and null otherwise. For example, with item id campaign and a
	 * selection of [campaign.name, metrics.ctr], it returns campaign.resource_name because
	 * metrics.ctr is not on the safe list. With [campaign.name, metrics.clicks] it returns null.
	 */
	public ArrayList<Field> requiresId(ProviderDataRequest request) {
		// Whether resource_name is already among the selected fields.
		boolean resourceNameNeedToAdd = false;
		boolean allSelectedFieldsAreMetrics = true;
		boolean allSelectedAggregatableFieldsAreSafe = true;
		boolean atLeastOneSelectedFieldIsMetric = false;
		ArrayList<Field> selectedFields = request.getSelectedFields();
		String itemId = (String) request.getDataSourceItem().getProperties().getObjectValue("itemId");
		for (Field field : selectedFields) {
			boolean isFieldMetric = GoogleAdsProviderModel.isMetricFieldName(field.getFieldName());

			allSelectedFieldsAreMetrics = allSelectedFieldsAreMetrics && isFieldMetric;
			if (isFieldMetric && !isSafeAggregationMetric(field.getFieldName()))
				allSelectedAggregatableFieldsAreSafe = false;
			atLeastOneSelectedFieldIsMetric = atLeastOneSelectedFieldIsMetric || isFieldMetric;
			// The item id is prefixed so that only this item's own resource_name counts, e.g.
			// campaign.resource_name for item campaign.
			resourceNameNeedToAdd = resourceNameNeedToAdd || field.getFieldName().equals(itemId + ".resource_name");
		}

		// resource_name is required when it is not selected yet, not all selected fields are metrics,
		// and at least one selected metric cannot be aggregated safely.
		if (!resourceNameNeedToAdd && !allSelectedFieldsAreMetrics && !allSelectedAggregatableFieldsAreSafe) {
			ArrayList<Field> requiredFields = new ArrayList<Field>();
			requiredFields.add(new Field(itemId + ".resource_name", DashboardDataType.STRING1));
			return requiredFields;
		}
		return null;
	}
}
