/*
 * Serves as the data provider for a cloud marketing service. Schema and XMLA-style requests are
 * forwarded to one sub-provider built from the "Send" REST configuration, while this class loads
 * rows and verifies connections itself. Both loading and verification go through
 * runWithAuthentication, which resolves credentials for the data source and passes on only an
 * AuthenticationToken; each request then uses a fresh client. loadData and verifyConnection return
 * an outer TaskHandle at once and attach the client's task to it as an internal task once
 * authentication completes. Filters are screened by isFilterSupported and turned into a query
 * string by a filter builder before the client call.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.providers.MoreBasicXmlaPretenderProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/// Most of the XMLA-style work is delegated to the Send object sub-provider.

public class SalesForceMarketingCloudProvider extends MoreBasicXmlaPretenderProvider {

	//region Instance creation
	
	public SalesForceMarketingCloudProvider() {
		// Registers under the marketing-cloud provider key and hands a new metadata provider
		// instance to the base class.
		super(ProviderKeys.salesForceMarketingCloudProviderKey, new SalesForceMarketingCloudMetadataProvider());
	}

	//endregion
	

	//region Sub-provider

	//
	// We use Send object facts to respond to the XMLA methods.
	//
	private SalesForceMarketingCloudObjectProvider subProvider = new SalesForceMarketingCloudObjectProvider(createSendConfiguration(), "Send", "Send", null);
	
	/**
	 * Called from the subProvider field initializer, so it runs after the superclass constructor
	 * but before the constructor body and must not depend on other instance fields. It reads the
	 * JSON spec stored under the send spec name and wraps the resulting map in a
	 * RestApiConfiguration.
	 */
	private RestApiConfiguration createSendConfiguration() {
		HashMap spec = RestApiConfiguration.readJson("salesforceMarketingCloud-send");
		
		return new RestApiConfiguration(spec);
	}
	
	//endregion
	

	//region Auth

	public static TaskHandle runWithAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock dataLayerErrorHandler) {
		// The parameters are not final, so the handlers are copied into a final local holder that
		// the anonymous callback below can reach.
		class Closure {
			public DataLayerErrorBlock errorHandler;
			public DataLayerObjectSuccessBlock handler;
		}
		final Closure closure = new Closure();
		closure.handler = successHandler;
		closure.errorHandler = dataLayerErrorHandler;

		// The true flag is passed through to ProvidersHelper unchanged. Both branches of the
		// callback return an empty TaskHandle, because any further work is started by the handler
		// itself.
		return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSource, true, new DataLayerAuthenticatedSuccessBlock() {
			public TaskHandle invoke(AuthenticationInfo info) {
				
				// Only token credentials are usable. Any other AuthenticationInfo, or a null one,
				// is reported through the error handler, and the success handler is never called.
				if (!(info instanceof AuthenticationToken)) {
					closure.errorHandler.invoke(new ReportPlusError("Invalid credentials type for " + CloudProviderTypeUtility.convertTypeToString(CloudProviderType.SALES_FORCE_MARKETING_CLOUD)));
					return new TaskHandle();
				}

				AuthenticationToken token = (AuthenticationToken)info;
				// The token is handed over as a plain Object. Callers cast it back to
				// AuthenticationToken, which the check above guarantees is safe.
				closure.handler.invoke(token);
				return new TaskHandle();
			}
		}, closure.errorHandler);
	}
	
	//endregion
	

	//region Filters

	@Override
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
		// Empty-value and selected-value filters are accepted for any filter class, whatever their
		// rule type, before the class-specific checks run.
		if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
			return true;

		if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
			return true;

		// Numeric filters are limited to the four threshold rules, strict and inclusive, above and
		// below. Any other rule type returns false.
		if (filter instanceof NumberFilter) {
			switch (((NumberFilter)filter).getRuleType()) {
				case ABOVE_VALUE:
				case BELOW_VALUE:
				case ABOVE_EQUALS_VALUE:
				case BELOW_EQUALS_VALUE:
					return true;
				default:
					return false;
			}
		}
		else if (filter instanceof StringFilter) {
			// String filters allow only equality, inequality and substring matching.
			switch (((StringFilter)filter).getRuleType()) {
				case EQUALS:
				case NOT_EQUALS:
				case CONTAINS:
					return true;
				default:
					return false;
			}
		}
		else if (filter instanceof DateTimeFilter) {
			// Date filters are accepted regardless of their rule.
			return true;
		}

		// Any other filter class is rejected.
		return false;
	}
	
	//endregion


	//region Metadata

	@Override
	public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest providerSchemaRequest, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// Schema requests are answered by the Send-backed sub-provider.
		return subProvider.getSchema(context, providerSchemaRequest, handler, errorHandler);
	}
	
	//endregion


	//region Data
	
	//region LoadData
	
	@Override
	public TaskHandle loadData(final IDataLayerContext context, final ProviderDataRequest providerDataRequest, final IDataLoader dataLoader,
							   DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Holds every input so the authentication callback can reach them after this method has
		// returned.
		class Closure {
			public IDataLayerContext context;
			public DataLayerErrorBlock errorHandler;
			public DataLayerSuccessBlock handler;
			public IDataLoader loader;
			public TaskHandle mainTask;
			public ProviderDataRequest request;
		}
		final Closure closure = new Closure();
		closure.context = context;
		closure.request = providerDataRequest;
		closure.loader = dataLoader;
		closure.handler = successBlock;
		closure.errorHandler = errorBlock;

		// mainTask is created before authentication starts so it can be returned synchronously.
		// The data task is attached to it later from the callback. If authentication fails, the
		// error block is called and nothing is attached.
		closure.mainTask = new TaskHandle();

		runWithAuthentication(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), new DataLayerObjectSuccessBlock() {
			public void invoke(Object result) {
				// The cast holds because runWithAuthentication invokes its success block only with
				// an AuthenticationToken.
				AuthenticationToken token = (AuthenticationToken) result;
				// The object type to query is read from the item's ObjectType property, which
				// createObjectTypeDataSourceItem sets to the item id.
				String objectType = SalesForceMarketingCloudProviderModel.getObjectType(closure.request.getDataSourceItem());
				closure.mainTask.addInternalTask(getData(closure.context, closure.request, closure.loader, objectType, token, closure.handler, closure.errorHandler));
			}
		}, closure.errorHandler);

		return closure.mainTask;
	}

	/**
	 * Builds the field names, the output schema and the filter string, then runs one client query.
	 * Completing that query releases the client and calls back the caller.
	 */
	private TaskHandle getData(IDataLayerContext context, ProviderDataRequest providerDataRequest, IDataLoader dataLoader, String objectType,
			AuthenticationToken authToken, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		class Closure {
			public SalesForceMarketingCloudClient client;
			public DataLayerErrorBlock errorHandler;
			public DataLayerSuccessBlock handler;
			public AsyncObjectRetainer retainer;
		}
		final Closure closure = new Closure();
		closure.handler = successBlock;
		closure.errorHandler = errorBlock;

		TaskHandle task = new TaskHandle();

		// A null selection is rejected before any client is created, and the returned task has
		// nothing attached. An empty list is not caught here and passes through.
		if (providerDataRequest.getSelectedFields() == null) {
			closure.errorHandler.invoke(new ReportPlusError("Salesforce Marketing Cloud API does not allow no fields selection."));
			return task;
		}

		// Both lists are built from the same fields in the same order, so name i lines up with
		// output column i.
		ArrayList<String> fieldNames = getFieldNames(providerDataRequest.getSelectedFields());
		ArrayList<TableSchemaColumn> outputSchema = getOutputSchema(providerDataRequest.getSelectedFields());

		closure.client = new SalesForceMarketingCloudClient();
		// The retainer keeps the client for the duration of its asynchronous load. Each completion
		// path releases it before forwarding, so it is released once per outcome.
		closure.retainer = AsyncObjectRetainer.createRetainer();
		closure.retainer.retainObject(closure.client);

		// The error handler is passed to the filter builder, and the load below proceeds with
		// whatever string the builder returns.
		String filter = new SalesForceMarketingCloudFilterBuilder(context).processFilters(providerDataRequest.getFilters(), closure.errorHandler);
		// The account id is read from the data source, where copyProperties places it, not from
		// the item.
		String accountId = SalesForceMarketingCloudProviderModel.getAccountId(providerDataRequest.getDataSource());

		task.addInternalTask(closure.client.loadDataForObject(context, accountId, objectType, fieldNames, outputSchema, filter,
			dataLoader, authToken, new DataLayerSuccessBlock() {
				public void invoke() {
					closure.retainer.stopRetainingObject(closure.client);
					closure.handler.invoke();
				}
			}, new DataLayerErrorBlock() {
					public void invoke(ReportPlusError error) {
						closure.retainer.stopRetainingObject(closure.client);
						closure.errorHandler.invoke(error);
					}
			}));

		return task;
	}

	/**
	 * Returns null for null input. Otherwise it returns one name per field, in order.
	 */
	private static ArrayList<String> getFieldNames(ArrayList<Field> fields) {
		if (fields == null) {
			return null;
		}
		
		ArrayList<String> fieldNames = new ArrayList();
		
		for (Field field : fields) {
			fieldNames.add(field.getFieldName());
		}
		
		return fieldNames;
	}
	/**
	 * Expects a non-null list, which getData ensures with its earlier null check. Each field
	 * becomes one column carrying its name, type and label, so three selected fields produce three
	 * columns in the same order.
	 */
	private ArrayList<TableSchemaColumn> getOutputSchema(ArrayList<Field> fields)
	{
		ArrayList<TableSchemaColumn> outputSchema = new ArrayList<TableSchemaColumn>();
		for (int i = 0; i < fields.size(); ++i)
		{
			Field field = fields.get(i);
			TableSchemaColumn column = new TableSchemaColumn();
			column.setName(field.getFieldName());
			column.setType(field.getFieldType());
			column.setLabel(field.getFieldLabel());
			
			outputSchema.add(column);
		}
		
		return outputSchema;
	}

	//endregion

	//endregion


	//region Misc.

	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest verifyConnectionRequest, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorBlock) {
		class Closure {
			public DataLayerErrorBlock errorHandler;
			public DataLayerSuccessBlock handler;
			public TaskHandle mainTask;
		}
		final Closure closure = new Closure();
		closure.handler = successHandler;
		closure.errorHandler = errorBlock;

		// If the request already carries a token, it is used directly and no credential lookup
		// happens.
		AuthenticationInfo authenticationInfo = verifyConnectionRequest.getAuthenticationInfo();
		if (authenticationInfo != null && authenticationInfo instanceof AuthenticationToken) {
			return verifyConnectionInternal((AuthenticationToken)authenticationInfo, closure.handler, closure.errorHandler);
		}

		// Otherwise credentials are resolved for the data source, and the verification task is
		// attached to mainTask when the token arrives.
		closure.mainTask = new TaskHandle();
		
		runWithAuthentication(context, verifyConnectionRequest.getContext().getUserContext(), verifyConnectionRequest.getDataSource(), new DataLayerObjectSuccessBlock() {
			public void invoke(Object result) {
				AuthenticationToken token = (AuthenticationToken) result;
				closure.mainTask.addInternalTask(verifyConnectionInternal(token, closure.handler, closure.errorHandler));
			}
		}, closure.errorHandler);

		return closure.mainTask;
	}
	
	/**
	 * Verification is a user-info call on a fresh client. That call's success or failure is the
	 * result.
	 */
	private TaskHandle verifyConnectionInternal(AuthenticationToken token, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorBlock) {
		SalesForceMarketingCloudClient client = new SalesForceMarketingCloudClient();
		return client.userInfo(token, successHandler, errorBlock);
	}

	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		// Columns can always be chosen; getData requires an explicit field selection.
		return true;
	}

	//endregion


	//region Widget utilities

	@Override
	public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean useIndexer, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		class Closure {
			public DataLayerObjectSuccessBlock handler;
		}
		final Closure closure = new Closure();
		closure.handler = successBlock;

		// Uses the generic XMLA-to-tabular conversion and passes null as its third argument.
		XmlaToTabularDataSpecConverter converter = new XmlaToTabularDataSpecConverter();
		return converter.getTabularDataSpecForRequest(context, request, null, new DataLayerObjectSuccessBlock() {
			public void invoke(Object obj) {
				TabularDataSpec spec = (TabularDataSpec)obj;
				// Replaces the spec's item with a new DataSourceItem constructed from that item's
				// own JSON before the caller receives the spec.
				spec.setDataSourceItem(new DataSourceItem(spec.getDataSourceItem().toJson()));
				closure.handler.invoke(spec);
			}
		}, errorBlock);
	}
	
	//endregion
	
	
	//region Xmla
	
	@Override
	public TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaDimensionListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Each XMLA schema call from here on is forwarded unchanged to the Send-backed
		// sub-provider.
		return subProvider.getDimensions(context, request, successBlock, errorBlock);
	}

	@Override
	public TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionId, DataLayerXmlaHierarchyListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return subProvider.getHierarchies(context, request, dimensionId, successBlock, errorBlock);
	}

	@Override
	public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyId, DataLayerXmlaLevelListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return subProvider.getHierarchyLevels(context, request, hierarchyId, successBlock, errorBlock);
	}

	@Override
	public TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request, boolean async, boolean getElementCount, String searchString, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return subProvider.searchDimensionElements(context, request, async, getElementCount, searchString, successBlock, errorBlock);
	}
	
	@Override
	public TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String cubeName, DataLayerXmlaMeasureListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return subProvider.getMeasures(context, request, cubeName, successBlock, errorBlock);
	}

	@Override
	public FieldAggregationInfo getFieldAggregationInfo(String fieldId) {
		return subProvider.getFieldAggregationInfo(fieldId);
	}

	//endregion
	
	
	//region Data Browser

	@Override
	public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec inoutDataSpec, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The sub-provider fills the spec in place through a plain call, so success is signalled
		// immediately and an empty TaskHandle is returned.
		subProvider.initializeDataSpec(inoutDataSpec);
		successBlock.invoke();
		return new TaskHandle();
	}
	
	//endregion
	
}
