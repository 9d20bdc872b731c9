/*
 * Runs a paginated REST request described by a RestApiConfiguration and streams the JSON result
 * into a data loader, computing calculated fields row by row. loadData gathers URL parameters into
 * a BuildUrlContext, resolves authentication, and then builds the URL, body and JSON column
 * config. loadOnePageOfData and handleLoadOnePageOfData then fetch pages one after another until
 * the execution reports no next page. Each page gets a fresh JSONFlattener, whose per-row callback
 * evaluates calculations, copies them into the prepared loader row and appends it.
 * loadMetadataItems reuses the same pipeline to list data source items from the first two output
 * columns.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.ObjectExecutionBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationEmptyCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskBlock;
import com.lorvotor.reportplus.datalayer.DataLoaderUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONFlattener;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class RestApiConnector
{
	/**
	 * Set once by the constructor; every request, field lookup and hook is read from it.
	 */
	private RestApiConfiguration _configuration;
	private RestApiConfiguration getConfiguration()
	{
		return this._configuration;
	}
	private RestApiConfiguration setConfiguration(RestApiConfiguration value)
	{
		this._configuration = value;
		return value;
	}
	/**
	 * Field objects for every configured field name, in configuration order; used to resolve the
	 * dependencies of calculated fields. An entry is null when the configuration has no field for
	 * a listed name.
	 */
	private java.util.ArrayList<Field> _allFields;
	public java.util.ArrayList<Field> getAllFields()
	{
		return this._allFields;
	}
	private java.util.ArrayList<Field> setAllFields(java.util.ArrayList<Field> value)
	{
		this._allFields = value;
		return value;
	}
	/**
	 * The configuration must be non-null, because its field list is converted immediately.
	 */
	public RestApiConnector(RestApiConfiguration configuration)
	{
		setConfiguration(configuration);
		setAllFields(toFieldList(configuration.allFieldNames()));
	}
	/**
	 * Indexes the request's filters by field name before delegating to the full overload. If two
	 * filters share a field name, the later one overwrites the earlier one in the map.
	 */
	public TaskHandle loadData(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		HashMap filtersByFieldName = new HashMap();
		for (Field f : request.getFilters())
		{
			filtersByFieldName.put(f.getFieldName(), f.getFilter());
		}
		return loadData(context, request.getRequestContext().getUserContext(), WebBasedProvidersUtility.getFieldNames(request.getSelectedFields()), filtersByFieldName, request.getDataSource(), request.getDataSourceItem(), loader, handler, errorHandler);
	}
	/**
	 * Holds the arguments of applyAuthentication so that the anonymous callback can reach them
	 * after the asynchronous authentication lookup completes.
	 */
	private static class ApplyAuthenticationState
	{
		public BuildUrlContext buildUrlContext;
		public com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler;
		public com.lorvotor.reportplus.datalayer.DataLayerTaskBlock handler;
		public ApplyAuthenticationState()
		{
			super();
		}
	}
	/**
	 * Anonymous configurations skip authentication and run the handler synchronously. Otherwise
	 * the handler runs only after the authentication info has been applied to the BuildUrlContext.
	 * It must run after that because the handler builds the URL and issues the request from the
	 * context's parameters, token and credentials.
	 */
	private com.lorvotor.reportplus.datalayer.api.TaskHandle applyAuthentication(final BuildUrlContext buildUrlContext, final com.lorvotor.reportplus.datalayer.DataLayerTaskBlock handler, final com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		final ApplyAuthenticationState closure = new ApplyAuthenticationState();
		closure.buildUrlContext = buildUrlContext;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		if (getConfiguration().getAnonymous())
		{
			return closure.handler.invoke();
		}
		return ProvidersHelper.runWithAuthenticationInfo(closure.buildUrlContext.getDataLayerContext(), closure.buildUrlContext.getUserContext(), closure.buildUrlContext.getDataSource(), false, new DataLayerAuthenticatedSuccessBlock()
		{
			@Override
			public TaskHandle invoke(AuthenticationInfo authenticationInfo)
			{
				// Missing or empty authentication info is not an error: the request simply
				// proceeds without a token or credentials.
				if (authenticationInfo != null && !(authenticationInfo instanceof AuthenticationEmptyCredentials))
				{
					if (authenticationInfo instanceof AuthenticationToken)
					{
						TokenState tokenState = WebBasedProvidersUtility.toTokenState(closure.buildUrlContext.getDataLayerContext(), closure.buildUrlContext.getUserContext(), getConfiguration().getConnectorName(), (AuthenticationToken)authenticationInfo, closure.errorHandler);
						// When no token state is produced, no request is made and an empty
						// TaskHandle is returned.
						if (tokenState == null)
						{
							return new TaskHandle();
						}
						// Added after the data source and item properties were copied into the
						// same map, so this value wins over any property that is also named
						// oauthUserId.
						closure.buildUrlContext.getUrlParameterValues().put("oauthUserId", NativeNullableUtility.wrapNull(tokenState.getUserInfo().getUserId()));
						closure.buildUrlContext.setTokenState(tokenState);
					}
					else 
					{
						if (authenticationInfo instanceof AuthenticationCredentials)
						{
							AuthenticationCredentials authenticationCredentials = (AuthenticationCredentials)authenticationInfo;
							closure.buildUrlContext.setCredentials(new RQCredentials(authenticationCredentials.getUser(), authenticationCredentials.getPassword(), authenticationCredentials.getDomain()));
						}
						else 
						{
							// Authentication info of any type other than token or credentials
							// aborts the load with this error.
							closure.errorHandler.invoke(new ReportPlusError("Invalid credentials type for this provider"));
							return new TaskHandle();
						}
					}
				}
				return closure.handler.invoke();
			}
		}, closure.errorHandler);
	}
	/**
	 * Shared mutable state for one loadData call. The later fields are filled inside the
	 * authentication callback and then read by the flattener callbacks for every row.
	 */
	private static class LoadDataState
	{
		public IDataLayerContext context;
		public IDataLayerUserContext userContext;
		public BaseDataSource dataSource;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler;
		public java.util.ArrayList<String> selectedFieldNames;
		public java.util.HashMap urlParameterValues;
		public java.util.ArrayList<Field> selectedFields;
		public java.util.ArrayList<Field> fieldsToFetch;
		public java.util.ArrayList<String> namesOfFieldsToFetch;
		public BuildUrlContext buildUrlContext;
		public RestApiExecution raex;
		public TabularDataSourceConfig tdsConfig;
		public MappingDataRow flattenerDataRow;
		public CalculationsEvaluator calculationsEvaluator;
		public java.util.ArrayList neededCalculatedFieldsToOutputSchemaMapping;
		public IDataRow loaderRow;
		public TaskHandle th;
		public LoadDataState()
		{
			super();
		}
	}
	/**
	 * A null selectedFieldNames means all configured fields. Output columns follow
	 * selectedFieldNames, while the fetched JSON columns follow namesOfFieldsToFetch; the two
	 * lists can differ in order and content.
	 */
	public TaskHandle loadData(IDataLayerContext context, IDataLayerUserContext userContext, java.util.ArrayList<String> selectedFieldNames, java.util.HashMap filtersByFieldName, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, IDataLoader loader, DataLayerSuccessBlock handler, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		final LoadDataState closure = new LoadDataState();
		closure.context = context;
		closure.userContext = userContext;
		closure.selectedFieldNames = selectedFieldNames;
		closure.dataSource = dataSource;
		closure.loader = loader;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		if (closure.selectedFieldNames == null)
		{
			closure.selectedFieldNames = getConfiguration().allFieldNames();
		}
		closure.urlParameterValues = new java.util.HashMap();
		closure.selectedFields = toFieldList(closure.selectedFieldNames);
		closure.fieldsToFetch = createFieldsToFetchList(closure.selectedFields);
		closure.namesOfFieldsToFetch = WebBasedProvidersUtility.getFieldNames(closure.fieldsToFetch);
		closure.buildUrlContext = new BuildUrlContext();
		closure.buildUrlContext.setUrlParameterValues(closure.urlParameterValues);
		closure.buildUrlContext.setFiltersByFieldName(filtersByFieldName);
		closure.buildUrlContext.setNamesOfFieldsToFetch(closure.namesOfFieldsToFetch);
		closure.buildUrlContext.setConfiguration(getConfiguration());
		closure.buildUrlContext.setDataLayerContext(closure.context);
		closure.buildUrlContext.setUserContext(closure.userContext);
		closure.buildUrlContext.setDataSource(closure.dataSource);
		closure.buildUrlContext.setDataSourceItem(dataSourceItem);
		java.util.ArrayList<RestApiRequestParameter> requestParameters = getConfiguration().getRestApiRequestParameters();
		// Request parameters run in configuration order against the shared context. The first one
		// that returns false stops the load with an empty TaskHandle.
		for (int i = 0; i < requestParameters.size(); i++)
		{
			if (!requestParameters.get(i).process(closure.buildUrlContext, closure.errorHandler))
			{
				return new TaskHandle();
			}
		}
		// The copy order is data source properties, then item properties, then item parameters. A
		// key present in several of them keeps the last value, and these copies also overwrite any
		// same-named values the request parameters placed in the map.
		NativeTypedDictionary dsProps = closure.dataSource.getProperties();
		for (String key : dsProps.getAllKeys())
		{
			closure.urlParameterValues.put(key, dsProps.getObjectValue(key));
		}
		if (dataSourceItem != null)
		{
			NativeTypedDictionary dsiProps = dataSourceItem.getProperties();
			for (String key : dsiProps.getAllKeys())
			{
				closure.urlParameterValues.put(key, dsiProps.getObjectValue(key));
			}
			NativeTypedDictionary dsiParams = dataSourceItem.getParameters();
			for (String key : dsiParams.getAllKeys())
			{
				closure.urlParameterValues.put(key, dsiParams.getObjectValue(key));
			}
		}
		return applyAuthentication(closure.buildUrlContext, new DataLayerTaskBlock()
		{
			@Override
			public TaskHandle invoke()
			{
				closure.raex = new RestApiExecution();
				// The URL is built only now, so it can include values added during authentication,
				// such as oauthUserId.
				closure.raex.setUrl(getConfiguration().buildUrl(closure.urlParameterValues));
				closure.raex.setBuildUrlContext(closure.buildUrlContext);
				if (getConfiguration().getRequestBodyProducer() != null)
				{
					closure.raex.setBodyString(getConfiguration().getRequestBodyProducer().body(closure.buildUrlContext));
				}
				closure.tdsConfig = getJsonParseConfig(closure.namesOfFieldsToFetch, closure.raex);
				java.util.ArrayList<TableSchemaColumn> l2Cols = EngineUtility.tableSchemaColumnList(closure.selectedFields);
				// A null row from prepare means the loader could not be prepared; the load stops
				// with an empty TaskHandle.
				closure.loaderRow = closure.loader.prepare(l2Cols, closure.context, closure.errorHandler);
				if (closure.loaderRow == null)
				{
					return new TaskHandle();
				}
				// The mapping gives, for each fetched column, its position in the output row, or
				// -1 when the column is fetched only to feed a calculation.
				closure.flattenerDataRow = new MappingDataRow(closure.namesOfFieldsToFetch, closure.loaderRow, generateMapping(closure.namesOfFieldsToFetch, closure.selectedFieldNames));
				DashboardModelUtils.getCalculatedFields(closure.selectedFields);
				// Calculated fields are ordered by DashboardModelUtils using all fields, so that
				// they are evaluated in the order the evaluator receives them.
				java.util.ArrayList<Field> fieldsToCalculate = createFieldsToCalculateList(closure.selectedFields);
				closure.calculationsEvaluator = new CalculationsEvaluator(fieldsToCalculate, closure.flattenerDataRow, closure.fieldsToFetch, closure.context);
				closure.neededCalculatedFieldsToOutputSchemaMapping = generateMapping(WebBasedProvidersUtility.getFieldNames(fieldsToCalculate), closure.selectedFieldNames);
				closure.th = new TaskHandle();
				// loadOnePageOfData invokes this factory once per page, so each page is parsed by
				// a new JSONFlattener that shares the same data row, evaluator and loader row.
				ObjectExecutionBlock jsonFlattenerFactory = new ObjectExecutionBlock()
				{
					@Override
					public java.lang.Object invoke()
					{
						return new JSONFlattener(closure.tdsConfig, closure.flattenerDataRow, new ExecutionBlock()
						{
							@Override
							public void invoke()
							{
								// Runs once per flattened row, after the fetched values are in the
								// row. A calculated value is written into the output row only when
								// its field is among the selected ones.
								ArrayList calculatedValues = closure.calculationsEvaluator.calculateValues();
								copyValues(calculatedValues, closure.loaderRow, closure.selectedFields, closure.neededCalculatedFieldsToOutputSchemaMapping);
								closure.loader.appendRow(new DataLayerErrorBlock()
								{
									@Override
									public void invoke(ReportPlusError e)
									{
										// A failed append cancels the whole task chain before
										// reporting the error, so later pages are not requested.
										closure.th.cancel();
										closure.errorHandler.invoke(e);
									}
								});
								// The row is cleared after appending so that values from this row
								// do not leak into the next one.
								closure.loaderRow.clear();
								closure.raex.setRowCount(closure.raex.getRowCount() + 1);
							}
						}, new ExecutionBlock()
						{
							@Override
							public void invoke()
							{
								closure.loader.flush();
							}
						});
					}
				};
				TaskHandle loadOnePageTask = loadOnePageOfData(closure.context, closure.userContext, closure.dataSource, closure.loader, closure.raex, jsonFlattenerFactory, closure.buildUrlContext.getTokenState(), closure.handler, closure.errorHandler);
				// The returned handle owns the page task, so cancelling it also reaches the
				// request chain that follows.
				closure.th.addInternalTask(loadOnePageTask);
				return closure.th;
			}
		}, closure.errorHandler);
	}
	/**
	 * Produces the JSON reading config. columnsConfig holds one entry per fetched field, in the
	 * same order as namesOfFieldsToFetch, so column positions match the MappingDataRow. A field
	 * that names a dynamic configurator gets its config from the matching extension, which
	 * receives the current execution.
	 */
	private TabularDataSourceConfig getJsonParseConfig(java.util.ArrayList<String> namesOfFieldsToFetch, RestApiExecution raex)
	{
		java.util.HashMap m = new java.util.HashMap();
		m.put("iterationDepth", getConfiguration().getIterationDepth());
		if (getConfiguration().getIterationLevelConfig() != null)
		{
			m.put("iterationLevelConfig", getConfiguration().getIterationLevelConfig());
		}
		java.util.ArrayList l = new java.util.ArrayList();
		for (String name : namesOfFieldsToFetch)
		{
			RestApiProviderField restField = getConfiguration().field(name);
			String configuratorName = restField.getJsonDynamicConfiguratorName();
			if (configuratorName != null)
			{
				IFieldJsonReadDynamicConfiguration configurator = (IFieldJsonReadDynamicConfiguration)getConfiguration().getExtensions().get(configuratorName);
				l.add(configurator.configuration(restField, raex));
			}
			else 
			{
				l.add(restField.getColumnConfig());
			}
		}
		m.put("columnsConfig", l);
		return new TabularDataSourceConfig(m);
	}
	/**
	 * Arguments of one page request, kept so that the response callback can start the next page
	 * with identical inputs.
	 */
	private static class LoadOnePageState
	{
		public IDataLayerContext context;
		public IDataLayerUserContext userContext;
		public BaseDataSource dataSource;
		public IDataLoader preparedLoader;
		public RestApiExecution raex;
		public ObjectExecutionBlock jsonFlattenerFactory;
		public TokenState tokenState;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle th;
		public LoadOnePageState()
		{
			super();
		}
	}
	private TaskHandle loadOnePageOfData(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, IDataLoader preparedLoader, RestApiExecution raex, ObjectExecutionBlock jsonFlattenerFactory, TokenState tokenState, DataLayerSuccessBlock handler, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		final LoadOnePageState closure = new LoadOnePageState();
		closure.context = context;
		closure.userContext = userContext;
		closure.dataSource = dataSource;
		closure.preparedLoader = preparedLoader;
		closure.raex = raex;
		closure.jsonFlattenerFactory = jsonFlattenerFactory;
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		// A new flattener is attached before the preparers run, so the preparers see the execution
		// as it is for this page.
		closure.raex.setJsonFlattener((JSONFlattener)closure.jsonFlattenerFactory.invoke());
		java.util.ArrayList<IRestApiRequestPreparer> requestPreparers = getConfiguration().getPreparers();
		for (int i = 0; i < requestPreparers.size(); i++)
		{
			requestPreparers.get(i).prepare(closure.raex);
		}
		closure.th = new TaskHandle();
		// The response is read asynchronously. On success, handleLoadOnePageOfData decides whether
		// to continue; a CloudError is converted to a ReportPlusError that carries the data source
		// id.
		getConfiguration().getRequestPerformer().performApiRequest(closure.raex, closure.tokenState, new ObjectBlock()
		{
			@Override
			public void invoke(java.lang.Object param)
			{
				handleLoadOnePageOfData(closure.context, closure.userContext, closure.dataSource, closure.preparedLoader, closure.raex, closure.jsonFlattenerFactory, closure.tokenState, closure.handler, closure.errorHandler, closure.th);
			}
		}, new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError error)
			{
				closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
			}
		}, closure.th);
		return closure.th;
	}
	/**
	 * Response processors run first and may update the execution, including the value that
	 * getHasNextPage reads. The page count is incremented before that check.
	 */
	private void handleLoadOnePageOfData(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, IDataLoader preparedLoader, RestApiExecution raex, ObjectExecutionBlock jsonFlattenerFactory, TokenState tokenState, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler, TaskHandle th)
	{
		java.util.ArrayList<IRestApiResponseProcessor> responseProcessors = getConfiguration().getRequestProcessors();
		for (int i = 0; i < responseProcessors.size(); i++)
		{
			responseProcessors.get(i).process(raex);
		}
		raex.setPageCount(raex.getPageCount() + 1);
		if (raex.getHasNextPage())
		{
			// Each further page is attached to the previous page's handle, forming a chain of
			// handles that can all be cancelled from the first.
			th.addInternalTask(loadOnePageOfData(context, userContext, dataSource, preparedLoader, raex, jsonFlattenerFactory, tokenState, handler, errorHandler));
		}
		else 
		{
			// After the last page the loader is finished. If finished returns false, the success
			// handler is not called.
			if (!preparedLoader.finished(false, errorHandler))
			{
				return;
			}
			handler.invoke();
		}
	}
	/**
	 * calculatedValues follows the order of the fields to calculate, and the mapping gives each
	 * value's output index. For example, with output fields [a, c1], where c1 depends on c0, the
	 * mapping is [-1, 1]: c0's value is skipped and c1's value is written at index 1 using the
	 * type of that field.
	 */
	private void copyValues(java.util.ArrayList calculatedValues, IDataRow outputRow, java.util.ArrayList<Field> selectedFields, java.util.ArrayList neededCalculatedFieldsToOutputSchemaMapping)
	{
		for (int i = 0; i < calculatedValues.size(); i++)
		{
			int inx = (Integer)neededCalculatedFieldsToOutputSchemaMapping.get(i);
			if (inx >= 0)
			{
				Object value = NativeNullableUtility.unwrapNull(calculatedValues.get(i));
				DataLoaderUtils.setValue(outputRow, inx, selectedFields.get(inx).getFieldType(), value);
			}
		}
	}
	private java.util.ArrayList<Field> createFieldsToCalculateList(java.util.ArrayList<Field> selectedFields)
	{
		return DashboardModelUtils.sortedCalculationFieldList(DashboardModelUtils.getCalculatedFields(selectedFields), getAllFields());
	}
	/**
	 * Returns the selected non-calculated fields plus every field that calculations need and that
	 * is not already present by name. For example, selected [price, total] where total needs
	 * [price, qty] gives [price, qty].
	 */
	public java.util.ArrayList<Field> createFieldsToFetchList(java.util.ArrayList<Field> selectedFields)
	{
		java.util.ArrayList<Field> nonCalculatedFields = DashboardModelUtils.getNonCalculatedFields(selectedFields);
		java.util.ArrayList<Field> fieldsToFetch4Calculations = DashboardModelUtils.getRequiredFieldsForCalculated(DashboardModelUtils.getCalculatedFields(selectedFields), getAllFields());
		java.util.ArrayList<String> namesOfNonCalculatedFields = WebBasedProvidersUtility.getFieldNames(nonCalculatedFields);
		java.util.ArrayList<Field> fieldsToFetch = new java.util.ArrayList<Field>();
		fieldsToFetch.addAll(nonCalculatedFields);
		for (Field f : fieldsToFetch4Calculations)
		{
			if (namesOfNonCalculatedFields.indexOf(f.getFieldName()) < 0)
			{
				fieldsToFetch.add(f);
			}
		}
		return fieldsToFetch;
	}
	/**
	 * Maps each source name to its index in targetNames, or -1 when it is absent; with duplicate
	 * targets, the first index is used. For example, source [x, y, z] and target [z, x] give [1,
	 * -1, 0].
	 */
	private static java.util.ArrayList generateMapping(java.util.ArrayList<String> sourceNames, java.util.ArrayList<String> targetNames)
	{
		java.util.ArrayList<Integer> allSelectedFieldsSourceToOutputSchemaMapping = new java.util.ArrayList<Integer>();
		for (String sourceName : sourceNames)
		{
			int oidx = targetNames.indexOf(sourceName);
			allSelectedFieldsSourceToOutputSchemaMapping.add(oidx);
		}
		return allSelectedFieldsSourceToOutputSchemaMapping;
	}
	/**
	 * Keeps the order of names, and adds a null entry for any name the configuration does not
	 * define.
	 */
	private java.util.ArrayList<Field> toFieldList(java.util.ArrayList<String> names)
	{
		java.util.ArrayList<Field> selectedFields = new java.util.ArrayList<Field>();
		for (String fieldName : names)
		{
			Field field = rVField(fieldName);
			selectedFields.add(field);
		}
		return selectedFields;
	}
	/**
	 * Returns null for an unknown name. A field is marked calculated exactly when its configured
	 * expression is non-null.
	 */
	public Field rVField(String name)
	{
		RestApiProviderField restField = getConfiguration().field(name);
		if (restField == null)
		{
			return null;
		}
		Field field = new Field(restField.getProviderName(), restField.getProviderLabel(), restField.getType());
		field.setExpression(restField.getExpression());
		field.setIsCalculated(field.getExpression() != null);
		return field;
	}
	/**
	 * Arguments of loadMetadataItems, captured for the nested success callbacks.
	 */
	private static class LoadMetadataItemsState
	{
		public MetadataProviderChildrenRequest request;
		public boolean hasTabularData;
		public IDataLayerContext context;
		public IDataLoader loader;
		public DataLayerMetadataItemListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public LoadMetadataItemsState()
		{
			super();
		}
	}
	public TaskHandle loadMetadataItems(IDataLayerContext context, MetadataProviderChildrenRequest request, boolean hasTabularData, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final LoadMetadataItemsState closure = new LoadMetadataItemsState();
		closure.context = context;
		closure.request = request;
		closure.hasTabularData = hasTabularData;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		// A new loader is created here, so the listing's rows are kept separate from any other
		// data loaded in the context.
		closure.loader = closure.context.getDataset().getNewDataLoader(false, false, closure.request.getContext().getUserContext());
		// Loads all configured fields with no filters and no data source item. The result is then
		// read back as a table.
		return loadData(closure.context, closure.request.getContext().getUserContext(), null, null, closure.request.getDataSource(), null, closure.loader, new DataLayerSuccessBlock()
		{
			@Override
			public void invoke()
			{
				closure.loader.getDataset().getTabularData(closure.context, 0, new DataLayerInMemoryTableSuccessBlock()
				{
					@Override
					public void invoke(InMemoryDataTable ids)
					{
						ArrayList<MetadataItem> l = new ArrayList<MetadataItem>();
						for (int i = 0; i < ids.getRowCount(); i++)
						{
							MetadataItem tableItem = new MetadataItem();
							tableItem.setDataSource(closure.request.getDataSource());
							// Column 1 of the result becomes the display name and column 0 becomes
							// the id. This relies on the first configured field holding a String
							// identifier and the second holding the display value.
							Object val = ids.getDataColumn(1).getObjectValue(i);
							tableItem.setDisplayName(NativeDataLayerUtility.cellValueToString(val));
							String id = (String)ids.getDataColumn(0).getObjectValue(i);
							// Each item is built from the request's data source, and the display
							// name is also used as the item's title.
							tableItem.setDataSourceItem(new DataSourceItem(tableItem.getDisplayName(), id, closure.request.getDataSource().getId(), closure.hasTabularData, tableItem.getProperties()));
							tableItem.setId(id);
							l.add(tableItem);
						}
						closure.handler.invoke(l);
					}
				}, closure.errorHandler);
			}
		}, closure.errorHandler);
	}
}
