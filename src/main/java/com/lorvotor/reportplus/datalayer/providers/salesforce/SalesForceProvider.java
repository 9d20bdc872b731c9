/*
 * Loads Salesforce data for the data layer, reading either an entity through paged queries or a
 * report through a single tabular execution. The loadData and loadDistinctValues methods first
 * call getEntityMetadataRequest, which gets a token state and then describes the report or walks
 * the entity and its related entities to build a column schema. The schema goes to the loader's
 * prepare, and getEntityFetchRequest then writes each record into the prepared row through a
 * DataRowWrapper and appends it. Every step hangs its cancel handle on the caller's TaskHandle, so
 * cancelling that handle stops whichever request is in flight. Entity descriptions are cached per
 * entity name and token in a field shared by all calls.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.DoubleObjectBlock;
import com.lorvotor.controls.ExecutionBoolBlock;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SalesForceDescribeEntityRequest;
import com.lorvotor.controls.SalesForceDescribeReportRequest;
import com.lorvotor.controls.SalesForceExecuteReportRequest;
import com.lorvotor.controls.SalesForceQueryRequest;
import com.lorvotor.controls.SalesForceVersionRequest;
import com.lorvotor.controls.TokenObject;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderBaseRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DataRowWrapper;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesForceProvider extends BaseDataProvider
{

	/**
	 * Shared by every load on this provider instance and keyed by entity name plus token.
	 * generateEntityMetadata fills it, and the last step of the entity walk reads the root
	 * entity's fields back from it, so a walk's schema depends on entries made by that same walk.
	 */
	private SalesForceEntityMetadataCache _entityMetadataCache = new SalesForceEntityMetadataCache();

	@Override
	public String getProviderKey()
	{
		return ProviderKeys.salesforceProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider()
	{
		return new SalesForceMetadataProvider();
	}

	/**
	 * Report items defer wholly to the report filter builder. Entity items reject only some number
	 * filters: rule and empty-value filters on fields whose SOAP type is xsd:boolean, and the top,
	 * bottom and above- or below-average rules on any other field. Every other combination returns
	 * true.
	 */
	@Override
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem item, Field field, Filter filter)
	{
		if (isReport(item))
		{
			return SalesForceReportFilterBuilder.isFilterSupported(field, filter);
		}
		else
		{
			if (filter instanceof NumberFilter)
			{
				if (SalesForceUtility.getEntityFieldSoapType(field).equals("xsd:boolean"))
				{
					if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE || filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
					{
						return false;
					}
				}
				else
				{
					switch (((NumberFilter) filter).getRuleType())
					{
					case TOP_ITEMS:
					case TOP_PERCENT:
					case ABOVE_AVERAGE:
					case BELOW_AVERAGE:
					case BOTTOM_ITEMS:
					case BOTTOM_PERCENT:
						return false;
					default:
						break;
					}
				}
			}
		}

		return true;
	}

	// region Main methods

	// region loadData
	class LoadDataClosure
	{
		public IDataLayerContext context;
		public DataLayerErrorBlock errorHandler;
		public DataLayerSuccessBlock handler;
		public IDataLoader loader;
		public ProviderDataRequest request;
		public TaskHandle taskHandle;
	}

	/**
	 * The metadata step starts with a null entity name, position 0 and null keys, which means
	 * begin at the item's root entity. Its handler receives the schema and a second value, which
	 * is the report's buckets for reports and null for entities, and that value is passed on as
	 * the fetch's buckets argument.
	 */
	@Override
	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final SalesForceProvider.LoadDataClosure closure = new SalesForceProvider.LoadDataClosure();
		closure.context = context;
		closure.request = request;
		closure.loader = loader;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = new TaskHandle();

		getEntityMetadataRequest(closure.context, closure.request, new DoubleObjectBlock()
		{
			@Override
			public void invoke(Object schemaObject, Object keysObject)
			{
				ArrayList<TableSchemaColumn> schema = (ArrayList<TableSchemaColumn>) schemaObject;

				// A null row ends the load here, and neither the fetch nor the success handler
				// runs. The loader was given the error handler for reporting.
				final IDataRow row = closure.loader.prepare(schema, closure.context, closure.errorHandler);
				if (row == null)
				{
					return;
				}

				DataRowWrapper drw = new DataRowWrapper(row, schema);

				ArrayList<String> contextKeys = (ArrayList<String>) keysObject;
				// A row count of 0 and an empty paging URL make this the first page. Later pages
				// are requested by getEntityFetchRequest itself.
				getEntityFetchRequest(closure.context, closure.request, closure.loader, schema, contextKeys, drw, 0, new ExecutionBoolBlock()
				{
					@Override
					public void invoke(boolean hasMoreRows)
					{
						// finished is told the data is complete when hasMoreRows is false. The
						// entity path always passes true, so finished gets false. The report path
						// passes the response's allData, so allData true also gives false. If
						// finished returns false the success handler is skipped.
						if (!closure.loader.finished(hasMoreRows == false, closure.errorHandler))
						{
							return;
						}
						closure.handler.invoke();
					}
				}, closure.errorHandler, closure.taskHandle, "");
			}
		}, closure.errorHandler, closure.taskHandle, null, 0, null);

		// The same handle was passed into the metadata and fetch steps, which reuse a non-null
		// handle as their main task, so cancelling it reaches every request they start.
		return closure.taskHandle;
	}
	// endregion

	// region loadDistinctValues
	class LoadDistinctValuesClosure
	{
		public IDataLayerContext context;
		public DataLayerErrorBlock errorHandler;
		public DataLayerSuccessBlock handler;
		public ProviderFieldDataRequest request;
		public TaskHandle taskHandle;
		public IDataLoader dataLoader;
	}

	/**
	 * Works like loadData, but the schema is cut down to the single requested field before the
	 * loader prepares its row. The fetch step sees a ProviderFieldDataRequest and therefore
	 * selects only that field.
	 */
	@Override
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader dataLoader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final SalesForceProvider.LoadDistinctValuesClosure closure = new SalesForceProvider.LoadDistinctValuesClosure();
		closure.context = context;
		closure.request = request;
		closure.dataLoader = dataLoader;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = new TaskHandle();

		getEntityMetadataRequest(closure.context, closure.request, new DoubleObjectBlock()
		{
			@Override
			public void invoke(Object schemaObject, Object keysObject)
			{

				ArrayList<TableSchemaColumn> originalSchema = (ArrayList<TableSchemaColumn>) schemaObject;
				// filterSchema keeps at most the first column whose name equals the field name
				// exactly, so an empty result means the field is not in the schema, and an error
				// is reported.
				ArrayList<TableSchemaColumn> newSchema = filterSchema(originalSchema, closure.request.getFieldName());
				if (newSchema.size() == 0)
				{
					closure.errorHandler.invoke(new ReportPlusError("Field not found: " + closure.request.getFieldName()));
					return;
				}

				final IDataRow row = closure.dataLoader.prepare(newSchema, closure.context, closure.errorHandler);
				if (row == null)
				{
					return;
				}

				DataRowWrapper drw = new DataRowWrapper(row, newSchema);

				ArrayList<String> contextKeys = (ArrayList<String>) keysObject;

				getEntityFetchRequest(closure.context, closure.request, closure.dataLoader, newSchema, contextKeys, drw, 0, new ExecutionBoolBlock()
				{
					@Override
					public void invoke(boolean hasMoreRows)
					{
						if (!closure.dataLoader.finished(hasMoreRows == false, closure.errorHandler))
						{
							return;
						}
						closure.handler.invoke();
					}
				}, closure.errorHandler, closure.taskHandle, "");
			}
		}, closure.errorHandler, closure.taskHandle, null, 0, null);

		return closure.taskHandle;
	}
	// endregion

	// region verifyConnection
	class VerifyConnectionClosure
	{
		public String key;
		public TaskHandle mainTask;
		public ProviderVerifyConnectionRequest request;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}

	/**
	 * Succeeds as soon as a version request against the token's instance URL returns. The response
	 * body is not examined. A failure goes through WebBasedProvidersUtility.handleError with the
	 * data source id.
	 */
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final SalesForceProvider.VerifyConnectionClosure closure = new SalesForceProvider.VerifyConnectionClosure();
		closure.request = request;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.mainTask = new TaskHandle();

		TaskHandle tokenState = WebBasedProvidersUtility.getTokenState(context, closure.request.getContext().getUserContext(), closure.request.getDataSource(), "SalesForce", new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object tokenState)
			{
				// The instance URL is read from the token's JSON, and every Salesforce request in
				// this class is built on it.
				String instanceUrl = (String) ((TokenState) tokenState).getToken().getJSONObject().get("instance_url");
				SalesForceVersionRequest sfRequest = new SalesForceVersionRequest("verification", (TokenState) tokenState, instanceUrl, new RequestSuccessBlock()
				{
					@SuppressWarnings("rawtypes")
					@Override
					public void invoke(RequestBase request, Object versionRes)
					{
						closure.handler.invoke();
					}
				}, new RequestErrorBlock()
				{
					@Override
					public void invoke(RequestBase failedRequest, CloudError e)
					{
						WebBasedProvidersUtility.handleError(e, closure.request.getDataSource().getId(), closure.errorHandler, closure.mainTask);
					}
				});
				// executeReq returns a key. The cancel handle is registered only after the request
				// is started, and cancelReq uses that key to stop it.
				closure.key = executeReq(sfRequest);
				closure.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
				{
					@Override
					public void invoke()
					{
						cancelReq(closure.key);
					}
				}));
			}
		}, closure.errorHandler);
		// Adding the token task lets a cancel stop the token lookup itself, before the version
		// request exists.
		closure.mainTask.addInternalTask(tokenState);

		return closure.mainTask;
	}

	// endregion

	// endregion

	@SuppressWarnings("unchecked")
	private SalesForceEntityMetadata generateEntityMetadata(ProviderBaseRequest request, CPJSONObject res, String entityName, TokenObject token)
	{
		// A cache hit returns the stored metadata and ignores the response completely, so a second
		// describe of the same entity under the same token changes nothing.
		SalesForceEntityMetadata result = _entityMetadataCache.get(entityName, token);

		if (result != null)
		{
			return result;
		}

		result = new SalesForceEntityMetadata(entityName);

		// The new object is cached before it is filled. Everything below fills that same instance
		// in place, so the cache entry is complete only once this method returns.
		_entityMetadataCache.set(entityName, token, result);

		// Each flag is cast straight to Boolean from the parsed JSON object.
		result.setActivateable((Boolean) res.getJSONObject().get("activateable"));
		result.setCreateable((Boolean) res.getJSONObject().get("createable"));
		result.setCustom((Boolean) res.getJSONObject().get("custom"));
		result.setCustomSetting((Boolean) res.getJSONObject().get("customSetting"));
		result.setDeletable((Boolean) res.getJSONObject().get("deletable"));
		result.setDeprecatedAndHidden((Boolean) res.getJSONObject().get("deprecatedAndHidden"));
		result.setFeedEnabled((Boolean) res.getJSONObject().get("feedEnabled"));
		result.setKeyPrefix((String) res.getJSONObject().get("keyPrefix"));
		result.setLabel((String) res.getJSONObject().get("label"));
		result.setLabelPlural((String) res.getJSONObject().get("labelPlural"));
		result.setLayoutable((Boolean) res.getJSONObject().get("layoutable"));
		result.setMergeable((Boolean) res.getJSONObject().get("mergeable"));
		result.setQueryable((Boolean) res.getJSONObject().get("queryable"));
		result.setReplicateable((Boolean) res.getJSONObject().get("replicateable"));
		result.setRetrieveable((Boolean) res.getJSONObject().get("retrieveable"));
		result.setSearchable((Boolean) res.getJSONObject().get("searchable"));
		result.setTriggerable((Boolean) res.getJSONObject().get("triggerable"));
		result.setUndeletable((Boolean) res.getJSONObject().get("undeletable"));
		result.setUpdateable((Boolean) res.getJSONObject().get("updateable"));

		// Each entry in fields is a map describing one field. Every field is added to the
		// metadata, and only lookup fields also register related entity types.
		ArrayList fields = (ArrayList) res.getJSONObject().get("fields");
		int count = fields.size();
		ArrayList<String> references;
		ArrayList<SalesForceEntityNavigationProperty> lookupProperties = new ArrayList<SalesForceEntityNavigationProperty>();

		for (int i = 0; i < count; i++)
		{
			HashMap obj = (HashMap) fields.get(i);

			SalesForceField field = new SalesForceField();
			field.setLabel((String) obj.get("label"));
			field.setName((String) obj.get("name"));
			// The relationship name becomes an empty string when the key is missing, holds a JSON
			// null, or holds the literal text null. That empty string is what marks a field as not
			// a lookup.
			field.setRelationshipName(obj.get("relationshipName") != null && !NativeDataLayerUtility.isNull(obj.get("relationshipName")) && !obj.get("relationshipName").toString().equals("null") ? (String) obj.get("relationshipName") : "");
			field.setSoapType((String) obj.get("soapType"));

			result.getFields().add(field);

			// The field's primitive type comes from its SOAP type, converted first to a provider
			// column type and then to a primitive kind.
			SalesForcePrimitivePropertyTypeEnum propType = SalesForceUtility.getPrimitivePropertyFromColumnType(SalesForceUtility.getProviderColumnType(field.getSoapType()));
			field.setPrimitivePropertyType(new SalesForcePrimitivePropertyType(field.getName(), propType));

			boolean isLookup = field.getRelationshipName() != null && field.getRelationshipName().length() > 0;

			if (isLookup)
			{

				// referenceTo lists the entity names the lookup can point to. A lookup with an
				// empty list registers nothing.
				references = (ArrayList<String>) obj.get("referenceTo");

				// A single target is registered without default properties and recorded in
				// linkedFields under the relationship name. Polymorphic lookups are never added to
				// linkedFields.
				if (references.size() == 1)
				{
					String refName = references.get(0);
					SalesForceEntityType refEntityType = result.getEntityContext().containsKey(refName) ? (SalesForceEntityType) result.getEntityContext().get(refName) : null;

					if (refEntityType == null)
					{
						refEntityType = new SalesForceEntityType(refName, refName);
						result.getEntityContext().put(refName, refEntityType);
						refEntityType.isLoaded = true;
					}

					// The navigation property is named after the relationship and added to the
					// target type, so several lookups to one entity all accumulate on one shared
					// type.
					refEntityType.addNavigationProperty(new SalesForceEntityNavigationProperty(field.getRelationshipName(), refEntityType, false));

					result.getLinkedFields().put(field.getRelationshipName(), refName);
				}
				else if (references.size() >= 2)
				{
					// Multiple targets are joined with pipes and then split back. For example,
					// User and Group give User|Group, which splits into User and Group, and each
					// is registered through addReferenceEntityToContext.
					String refName = "";
					for (int j = 0; j < references.size(); j++)
					{
						refName += references.get(j) + (j + 1 < references.size() ? "|" : "");
					}

					if (!NativeStringUtility.contains(refName, "|"))
					{
						addReferenceEntityToContext(field, result, refName);
					}
					else
					{
						String[] refNames = NativeStringUtility.split(refName, "|");
						for (int j = 0; j < refNames.length; j++)
						{
							addReferenceEntityToContext(field, result, refNames[j]);
						}

					}
				}
			}
		}

		return result;
	}

	// Registers the referenced entity type (with Name, Id and Type properties) and links the field's relationship to it
	public void addReferenceEntityToContext(SalesForceField field, SalesForceEntityMetadata result, String refName)
	{
		// An existing type is reused, so a lookup to an entity already in the context only adds a
		// navigation property to it.
		SalesForceEntityType refEntityType = result.getEntityContext().containsKey(refName) ? (SalesForceEntityType) result.getEntityContext().get(refName) : null;

		if (refEntityType == null)
		{
			refEntityType = new SalesForceEntityType(refName, refName);
			result.getEntityContext().put(refName, refEntityType);

			refEntityType.isLoaded = true;
			// The Name, Id and Type string properties are added only when the type is created
			// here. A type first created by the single-reference branch keeps no such properties
			// even if a polymorphic lookup reaches it later.
			refEntityType.addProperty(new SalesForceEntityProperty("Name", new SalesForcePrimitivePropertyType("Name", SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_STRING), false));
			refEntityType.addProperty(new SalesForceEntityProperty("Id", new SalesForcePrimitivePropertyType("Id", SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_STRING), false));
			refEntityType.addProperty(new SalesForceEntityProperty("Type", new SalesForcePrimitivePropertyType("Type", SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_STRING), false));
		}

		refEntityType.addNavigationProperty(new SalesForceEntityNavigationProperty(field.getRelationshipName(), refEntityType, false));
	}

	// region getEntityMetadataRequest

	class EntityMetadataClosure
	{
		public IDataLayerContext context;
		public DoubleObjectBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public TaskHandle mainTask;
		public ProviderBaseDataRequest request;
		public String entityName;
		/**
		 * Index into entityKeys of the next related entity to describe. Each recursive step
		 * advances it by at least one.
		 */
		public int position;
		/**
		 * Entity names from the root entity's context. The list is grown in place as related
		 * entities are described, and the same list object is passed to every recursive step.
		 */
		public ArrayList<String> entityKeys;
	}

	private boolean isReport(BaseDataSourceItem dataSourceItem)
	{
		// Both checks are needed: an item without the property is treated as an entity, not a
		// report.
		return dataSourceItem.getProperties().containsKey(EngineConstants.isReportPropertyName) && dataSourceItem.getProperties().getBoolValue(EngineConstants.isReportPropertyName);
	}

	/**
	 * The handler receives the schema together with either the report's buckets or null. For
	 * entities this method is also the recursive step of the entity walk, so it runs once per
	 * described entity and gets a token state each time.
	 */
	public TaskHandle getEntityMetadataRequest(final IDataLayerContext context, final ProviderBaseDataRequest request, final DoubleObjectBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle taskHandle, String entityName, int position, ArrayList<String> entityKeys)
	{
		final SalesForceProvider.EntityMetadataClosure closure = new SalesForceProvider.EntityMetadataClosure();
		closure.context = context;
		closure.request = request;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = taskHandle;
		closure.entityName = entityName;
		closure.position = position;
		closure.entityKeys = entityKeys;

		// With a cancelled handle and no error handler the call does nothing and the handler is
		// never invoked. With an error handler present, the work proceeds even on a cancelled
		// handle.
		if (closure.taskHandle != null && closure.taskHandle.getIsCancelled() && closure.errorHandler == null)
		{
			return closure.taskHandle;
		}

		// The caller's handle is reused when given, so every recursive step and page attaches its
		// requests to one task. A new handle is made only when none is passed.
		closure.mainTask = closure.taskHandle == null ? new TaskHandle() : closure.taskHandle;

		// The token lookup uses getProviderId as the provider name, and the describe step starts
		// only after the token arrives.
		TaskHandle tokenState = WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), getProviderId(), new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object state)
			{
				TokenState tokenState = (TokenState) state;
				if (isReport(closure.request.getDataSourceItem()))
				{
					closure.mainTask.addInternalTask(getReportMetadataRequestInternal(closure.context, closure.request, closure.taskHandle, tokenState, closure.handler, closure.errorHandler));
				}
				else
				{
					closure.mainTask.addInternalTask(getEntityMetadataRequestInternal(closure.context, closure.request, closure.taskHandle, closure.entityName, closure.position, closure.entityKeys, tokenState, closure.handler, closure.errorHandler));
				}
			}
		}, closure.errorHandler);
		closure.mainTask.addInternalTask(tokenState);

		return closure.mainTask;
	}
	// endregion

	// region getReportMetadataRequestInternal
	class ReportMetadataInternalClosure
	{
		public ProviderBaseDataRequest request;
		public TaskHandle taskHandle;
		public TokenState tokenState;
		public DoubleObjectBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String key;

	}

	/**
	 * Describes the report and builds its schema from the grouping columns first and then the
	 * detail columns, each in the order NativeJSONUtility.getKeys returns. The second value given
	 * to the handler is the report's bucket list, which later goes back into the execute request
	 * unchanged.
	 */
	private TaskHandle getReportMetadataRequestInternal(IDataLayerContext context, ProviderBaseDataRequest request, TaskHandle taskHandle, TokenState tokenState, DoubleObjectBlock handler, DataLayerErrorBlock errorHandler)
	{
		ReportMetadataInternalClosure closure = new ReportMetadataInternalClosure();
		closure.request = request;
		closure.taskHandle = taskHandle;
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;

		String instanceUrl = (String) closure.tokenState.getToken().getJSONObject().get("instance_url");
		String reportId = SalesForceProviderModel.getReportId(closure.request.getDataSourceItem());

		SalesForceDescribeReportRequest sfRequest = new SalesForceDescribeReportRequest("sfRequest", closure.tokenState, instanceUrl, reportId, new RequestSuccessBlock()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void invoke(RequestBase sourceRequest, Object res)
			{

				CPJSONObject response = (CPJSONObject) res;

				ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();

				HashMap extendedMetadata = (HashMap) response.resolveObjectForKey("reportExtendedMetadata");
				HashMap groupingColumnsInfo = (HashMap) extendedMetadata.get("groupingColumnInfo");

				ArrayList columnKeys = NativeJSONUtility.getKeys(groupingColumnsInfo);

				HashMap columnInfo;

				for (int i = 0; i < columnKeys.size(); i++)
				{
					String key = (String) columnKeys.get(i);
					columnInfo = (HashMap) groupingColumnsInfo.get(key);
					TableSchemaColumn column = createColumnMetadata(key, columnInfo);
					schema.add(column);
				}

				HashMap columnsInfo = (HashMap) extendedMetadata.get("detailColumnInfo");
				columnKeys = NativeJSONUtility.getKeys(columnsInfo);
				for (int i = 0; i < columnKeys.size(); i++)
				{
					String key = (String) columnKeys.get(i);
					columnInfo = (HashMap) columnsInfo.get(key);
					TableSchemaColumn column = createColumnMetadata(key, columnInfo);
					schema.add(column);
				}

				ArrayList recordPath = new ArrayList();
				recordPath.add("reportMetadata");
				recordPath.add("buckets");
				// Resolves the key path reportMetadata, then buckets, in the describe response.
				ArrayList buckets = response.resolveListForKeyPath(recordPath);

				closure.handler.invoke(schema, buckets);
			}
		}, new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase failedRequest, CloudError e)
			{
				// Errors go through SalesForceUtility.handleRequestError with the token state and
				// the failed request, along with the task handle and error handler.
				SalesForceUtility.handleRequestError(e, closure.tokenState, (OAuthRequestBase) failedRequest, closure.request.getDataSource().getId(), closure.taskHandle, closure.errorHandler);
			}
		});

		closure.key = executeReq(sfRequest);

		// The returned handle only cancels the describe request, and the caller adds it to its
		// main task.
		return new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				cancelReq(closure.key);
			}
		});
	}

	private TableSchemaColumn createColumnMetadata(String key, HashMap columnInfo)
	{
		// The report column key becomes the column name, its label becomes the display name, and
		// its report data type is converted to a dashboard type. The raw column info map is kept
		// under columnInfo for later use.
		String displayName = (String) columnInfo.get("label");
		String dataType = (String) columnInfo.get("dataType");
		DashboardDataType providerDataType = SalesForceUtility.convertReportDataType(dataType);
		TableSchemaColumn column = new TableSchemaColumn(key, displayName, providerDataType);
		column.setProperties(new NativeTypedDictionary());
		column.getProperties().setObjectValue("columnInfo", columnInfo);
		return column;
	}
	// region getEntityMetadataRequestInternal
	class EntityMetadataInternalClosure
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public TaskHandle taskHandle;
		public TaskHandle internalTask;
		public TokenState tokenState;
		public int position;
		public String rootEntity;
		public String entity;
		public ArrayList<String> entityContextKeys;
		public DoubleObjectBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String key;
		public boolean hasPresetSchema;
	}

	/**
	 * Describes one entity, then either moves to the next related entity or, once all have been
	 * visited, builds the schema. Example: root Account has context keys User and Contact. Account
	 * is described, keys become User and Contact, and User is described at position 1. If User
	 * brings in Group, keys become User, Contact and Group, and Contact is described at position
	 * 2, then Group at 3. At position 3, which equals the size, the schema is built from Account's
	 * cached fields.
	 */
	private TaskHandle getEntityMetadataRequestInternal(IDataLayerContext context, ProviderBaseDataRequest request, TaskHandle taskHandle, String entity, int position, ArrayList<String> entityKeys, TokenState tokenState, DoubleObjectBlock handler, DataLayerErrorBlock errorHandler)
	{

		final SalesForceProvider.EntityMetadataInternalClosure closure = new SalesForceProvider.EntityMetadataInternalClosure();
		closure.context = context;
		closure.request = request;
		closure.taskHandle = taskHandle;
		closure.position = position;
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;

		final String instanceUrl = (String) closure.tokenState.getToken().getJSONObject().get("instance_url");

		closure.rootEntity = (String) closure.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		// A null entity means this is the first step of the walk, so the root entity named by the
		// item's entity property is described.
		closure.entity = entity == null ? closure.rootEntity : entity;
		closure.entityContextKeys = entityKeys;

		closure.hasPresetSchema = false;

		closure.internalTask = null;

		SalesForceDescribeEntityRequest sfRequest = new SalesForceDescribeEntityRequest("sfrequest", closure.tokenState, instanceUrl, closure.entity, new RequestSuccessBlock()
		{
			@Override
			public void invoke(RequestBase sourceRequest, Object res)
			{
				ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();

				CPJSONObject cpRes = (CPJSONObject) res;

				// This fills or reads the shared cache, and later steps rely on it for the root
				// entity's fields.
				SalesForceEntityMetadata entityMetadata = generateEntityMetadata(closure.request, cpRes, closure.entity, closure.tokenState.getToken());

				if (closure.entityContextKeys == null)
				{
					// The first step seeds the key list from the root entity's context, that is,
					// the entity types registered by its lookups.
					HashMap entityContext = entityMetadata.getEntityContext();
					closure.entityContextKeys = NativeDataLayerUtility.getKeysList(entityContext);
				}
				else
				{
					// Related entities add their own context keys that are not yet in the list,
					// using a linear duplicate check. The root entity's keys were already used to
					// create the list, so they are not merged again.
					if (!closure.entity.equals(closure.rootEntity))
					{
						ArrayList<String> keys = NativeDataLayerUtility.getKeysList(entityMetadata.getEntityContext());
						for (int i = 0; i < keys.size(); i++)
						{
							String key = keys.get(i);
							boolean keyExists = false;
							for (int j = 0; j < closure.entityContextKeys.size(); j++)
							{
								String existingKey = closure.entityContextKeys.get(j);
								if (key.equals(existingKey))
								{
									keyExists = true;
								}
							}
							if (keyExists == false)
							{
								closure.entityContextKeys.add(key);
							}
						}
					}
				}

				if (closure.position < closure.entityContextKeys.size())
				{
					String newEntityName = closure.entityContextKeys.get(closure.position);
					int newPosition = closure.position + 1;
					// The root entity is skipped when it appears in the list and another key
					// follows. The new position then stays one past the skipped root's slot.
					if (newEntityName.equals(closure.rootEntity) && newPosition < closure.entityContextKeys.size())
					{
						newEntityName = closure.entityContextKeys.get(newPosition);
					}
					// Recursion goes through getEntityMetadataRequest, which fetches the token
					// again and passes along the same handler, error handler and caller handle.
					closure.internalTask = getEntityMetadataRequest(closure.context, closure.request, closure.handler, closure.errorHandler, closure.taskHandle, newEntityName, newPosition, closure.entityContextKeys);
				}
				else
				{
					// A non-null preset schema replaces the entity's own fields entirely.
					// Otherwise one column is made per cached root field, from its name, label and
					// SOAP type.
					ArrayList<TableSchemaColumn> conditionSchema = SalesForceUtility.getPresetSchema(closure.request, _entityMetadataCache, closure.rootEntity, closure.tokenState.getToken());
					if (conditionSchema != null)
					{
						closure.hasPresetSchema = true;
						schema = conditionSchema;
					}

					// The root entity was cached by the first describe of this walk under the same
					// token, so this lookup normally hits.
					SalesForceEntityMetadata fieldsMetadata = _entityMetadataCache.get(closure.rootEntity, closure.tokenState.getToken());
					ArrayList<SalesForceField> fields = fieldsMetadata.getFields();
					for (int i = 0; i < fields.size(); i++)
					{
						SalesForceField field = fields.get(i);
						// entity fields are only used when there is no preset schema
						if (!closure.hasPresetSchema)
						{
							schema.add(SalesForceUtility.createEntitySchemaColumn(field.getName(), field.getLabel(), field.getSoapType()));
						}
					}

					// Entities have no buckets, so the second value is null and the fetch later
					// receives null buckets.
					closure.handler.invoke(schema, null);
				}
			}
		}, new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase failedRequest, CloudError e)
			{
				SalesForceUtility.handleRequestError(e, closure.tokenState, (OAuthRequestBase) failedRequest, closure.request.getDataSource().getId(), closure.taskHandle, closure.errorHandler);
			}
		});

		closure.key = executeReq(sfRequest);

		return new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				cancelReq(closure.key);
			}
		});
	}
	// endregion

	// region getEntityFetchRequest
	class EntityFetchClosure
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public IDataLoader loader;
		public ArrayList<TableSchemaColumn> schema;
		public ArrayList buckets;
		public DataRowWrapper drw;
		public int totalRows;
		public ExecutionBoolBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public TaskHandle mainTask;
		public String pagingUrl;
		public TokenState tokenState;
		public String nextRecordsUrl;
		public ObjectBlock successBlock;
		public int totalRowsCount;
		public int maxRows;
		public String key;

		public Object result;
	}

	/**
	 * Fetches one page of entity rows per call and calls itself for the next page. totalRows is
	 * how many rows were appended before this page, and pagingUrl is empty or null for the first
	 * page. Report items are sent instead to a single report execution.
	 */
	public TaskHandle getEntityFetchRequest(IDataLayerContext context, ProviderBaseDataRequest request, IDataLoader loader, ArrayList<TableSchemaColumn> schema, ArrayList buckets, DataRowWrapper drw, int totalRows, ExecutionBoolBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle, String pagingUrl)
	{
		final EntityFetchClosure closure = new EntityFetchClosure();
		closure.context = context;
		closure.request = request;
		closure.loader = loader;
		closure.schema = schema;
		closure.buckets = buckets;
		closure.drw = drw;
		closure.totalRows = totalRows;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = taskHandle;
		closure.pagingUrl = pagingUrl;

		// This is the same cancelled-without-error-handler early return as the metadata step.
		if (closure.taskHandle != null && closure.taskHandle.getIsCancelled() && closure.errorHandler == null)
		{
			return closure.taskHandle;
		}

		closure.mainTask = closure.taskHandle == null ? new TaskHandle() : closure.taskHandle;

		// The running count starts from the rows of earlier pages, so maxRows limits the whole
		// load and not each page.
		closure.totalRowsCount = closure.totalRows;

		TaskHandle tokenState = WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), "SalesForce", new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object ts)
			{
				closure.tokenState = (TokenState) ts;

				// Reports are fetched through the report execution request
				if (isReport(closure.request.getDataSourceItem()))
				{
					closure.mainTask.addInternalTask(getReportFetchRequest(closure.context, closure.request, closure.loader, closure.schema, closure.buckets, closure.drw, closure.tokenState, closure.handler, closure.errorHandler, closure.taskHandle));
				}
				else
				{
					String instanceUrl = (String) closure.tokenState.getToken().getJSONObject().get("instance_url");
					String entityName = (String) closure.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);

					// A null paging URL becomes an empty string before it is passed to the query
					// request.
					closure.nextRecordsUrl = closure.pagingUrl == null ? "" : closure.pagingUrl;
					// A request with no maximum gets -1, which the limit check below never
					// triggers because it only acts on values above 0.
					closure.maxRows = NativeDataLayerUtility.isNullInt(closure.request.getMaxRows()) ? -1 : NativeDataLayerUtility.unwrapInt(closure.request.getMaxRows());

					ArrayList<Field> filters;
					ArrayList<Field> selectedFields = null;
					String selectedFieldsExpression = "";

					// For distinct values, only the requested field is selected, and that single
					// field is also handed to the filter builder as the selected fields.
					if (closure.request instanceof ProviderFieldDataRequest)
					{
						ProviderFieldDataRequest providerFieldReq = (ProviderFieldDataRequest) closure.request;

						filters = providerFieldReq.getFilters();

						selectedFields = new ArrayList<Field>();
						Field sfField = new Field();
						sfField.setFieldName(providerFieldReq.getFieldName());
						selectedFields.add(sfField);

						selectedFieldsExpression = providerFieldReq.getFieldName();
					}
					else
					{
						ProviderDataRequest providerReq = (ProviderDataRequest) closure.request;

						// With no selected fields, every schema column is selected, comma-joined
						// in schema order. For example Id, Name and Owner.Name give
						// Id,Name,Owner.Name. selectedFields then stays null for the filter
						// builder.
						if (providerReq.getSelectedFields() == null || providerReq.getSelectedFields().size() == 0)
						{
							for (int i = 0; i < closure.schema.size(); i++)
							{
								String addCommaStr = i + 1 < closure.schema.size() ? "," : "";
								selectedFieldsExpression += closure.schema.get(i).getName() + addCommaStr;
							}
						}
						else
						{
							for (int i = 0; i < providerReq.getSelectedFields().size(); i++)
							{
								String addCommaStr = i + 1 < providerReq.getSelectedFields().size() ? "," : "";
								selectedFieldsExpression += providerReq.getSelectedFields().get(i).getFieldName() + addCommaStr;
							}
							selectedFields = providerReq.getSelectedFields();
						}

						filters = providerReq.getFilters();
					}

					// The filter builder turns the request's filters into the SOQL filter text
					// that is passed to the query request.
					SalesForceSOQLFilterBuilder filterBuilder = new SalesForceSOQLFilterBuilder(closure.context, filters, selectedFields, 0);
					String filterExpression = filterBuilder.getSOQLForRequest();

					closure.successBlock = new ObjectBlock()
					{
						@Override
						public void invoke(Object res)
						{
							boolean done = false;
							CPJSONObject cpRes = (CPJSONObject) res;

							// The variable is the negation of the response's done flag, so true
							// here means another page exists. In that case the next page's URL is
							// saved.
							done = !((boolean) cpRes.getJSONObject().get("done"));

							if (done)
							{
								closure.nextRecordsUrl = (String) cpRes.getJSONObject().get("nextRecordsUrl");
							}

							ArrayList cpRecords = (ArrayList) cpRes.getJSONObject().get("records");

							for (int i = 0; i < cpRecords.size(); i++)
							{
								HashMap jsonRecord = (HashMap) cpRecords.get(i);
								HashMap recordCopy = new HashMap();
								// Each record is flattened into a copy keyed by schema column
								// names, and parseRecordToRow then reads only those keys.
								ArrayList<String> recordKeys = NativeDataLayerUtility.getJsonKeysList(jsonRecord);

								for (int j = 0; j < recordKeys.size(); j++)
								{
									String jsonRecordKey = recordKeys.get(j);
									// The attributes entry of each record is skipped and never
									// copied into the row.
									if (jsonRecordKey.equals("attributes"))
									{
										continue;
									}
									if (jsonRecord.get(jsonRecordKey) instanceof HashMap)
									{
										// A nested object is a relationship and fills every
										// schema column whose name starts with the key plus a dot.
										// An object with no such column is left out of the row.
										for (int c = 0; c < closure.schema.size(); c++)
										{
											TableSchemaColumn tableSchemaColumn = closure.schema.get(c);
											if (!tableSchemaColumn.getName().startsWith(jsonRecordKey + "."))
											{
												continue;
											}
											HashMap jsonRecordField = (HashMap) jsonRecord.get(jsonRecordKey);

											String fullPropName = tableSchemaColumn.getName();

											// Example: for column Owner.Manager.Name under key
											// Owner, the parts are Owner, Manager and Name, with
											// property Name. Owner and Name are skipped, Manager
											// is descended into, and Manager's Name is stored
											// under Owner.Manager.Name. A middle part equal to the
											// key or to the last name is skipped as well.
											String[] propNames = NativeStringUtility.split(fullPropName, ".");
											String propertyName = propNames[propNames.length - 1];

											for (int k = 0; k < propNames.length; k++)
											{
												if (propNames[k].equals(jsonRecordKey) || propNames[k].equals(propertyName))
												{
													continue;
												}
												jsonRecordField = (HashMap) jsonRecordField.get(propNames[k]);
											}

											Object value = jsonRecordField.get(propertyName);

											recordCopy.put(tableSchemaColumn.getName(), value);
										}
									}
									else
									{
										// Scalar values, including JSON nulls, are copied under
										// their own key.
										recordCopy.put(jsonRecordKey, jsonRecord.get(jsonRecordKey));
									}
								}

								// If appending fails, parsing stops, and neither another page nor
								// the handler runs.
								if (parseRecordToRow(closure.loader, closure.schema, closure.drw, recordCopy, closure.errorHandler) == false)
								{
									return;
								}
								closure.totalRowsCount++;

								// Example: with maxRows 100 and 80 rows from earlier pages, this
								// page stops after 20 more. done is forced false, so no further
								// page is requested even if one exists.
								if (closure.maxRows > 0 && closure.totalRowsCount >= closure.maxRows)
								{
									done = false;
									break;
								}
							}

							if (done)
							{
								// The next page reuses the main task as its handle and passes the
								// running count, so cancellation and the row limit carry across
								// pages.
								getEntityFetchRequest(closure.context, closure.request, closure.loader, closure.schema, closure.buckets, closure.drw, closure.totalRowsCount, closure.handler, closure.errorHandler, closure.mainTask, closure.nextRecordsUrl);
							}
							else
							{
								// The handler gets true both when the last page is read and when
								// the limit is hit.
								closure.handler.invoke(true);
							}
						}
					};

					SalesForceQueryRequest sfRequest = new SalesForceQueryRequest("sfrequest", closure.tokenState, instanceUrl, selectedFieldsExpression, entityName, filterExpression, closure.nextRecordsUrl, new RequestSuccessBlock()
					{
						@Override
						public void invoke(RequestBase sourceRequest, Object res)
						{
							// The response is kept on the closure and parsed later on the task
							// executor. Parse failures reach the error handler given to
							// executeAsync.
							closure.result = res;

							closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
							{
								@Override
								public void invoke()
								{
									closure.successBlock.invoke(closure.result);
								}
							}, closure.errorHandler);
						}
					}, new RequestErrorBlock()
					{
						@Override
						public void invoke(RequestBase failedRequest, CloudError e)
						{
							SalesForceUtility.handleRequestError(e, closure.tokenState, (OAuthRequestBase) failedRequest, closure.request.getDataSource().getId(), closure.taskHandle, closure.errorHandler);
						}
					});

					closure.key = executeReq(sfRequest);

					// Each page registers its own cancel handle on the shared main task.
					closure.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
					{
						@Override
						public void invoke()
						{
							cancelReq(closure.key);
						}
					}));
				}
			}
		}, closure.errorHandler);
		// The token task is attached as well, so a cancel before the token arrives also stops this
		// page.
		closure.mainTask.addInternalTask(tokenState);

		return closure.mainTask;
	}
	// endregion

	// region getReportFetchRequest
	class ReportFetchClosure
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public IDataLoader loader;
		public ArrayList<TableSchemaColumn> schema;
		public DataRowWrapper drw;
		public TokenState tokenState;
		public ExecutionBoolBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public boolean allData;
		public HashMap factMap;
		public ArrayList selectedFields;
		public String key;
		public HashMap detailColumnInfo;
		public int maxRows;
	}

	/**
	 * Runs the report once with a generated tabular definition and returns all rows in one
	 * response, so there is no paging. The report id here is the data source item's id.
	 */
	private TaskHandle getReportFetchRequest(IDataLayerContext context, ProviderBaseDataRequest request, IDataLoader loader, ArrayList<TableSchemaColumn> schema, ArrayList buckets, DataRowWrapper drw, TokenState tokenState, ExecutionBoolBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
	{
		final ReportFetchClosure closure = new ReportFetchClosure();
		closure.context = context;
		closure.request = request;
		closure.loader = loader;
		closure.schema = schema;
		closure.drw = drw;
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = taskHandle;

		String instanceUrl = (String) closure.tokenState.getToken().getJSONObject().get("instance_url");
		String reportId = closure.request.getDataSourceItem().getId();

		closure.maxRows = NativeDataLayerUtility.isNullInt(closure.request.getMaxRows()) ? -1 : NativeDataLayerUtility.unwrapInt(closure.request.getMaxRows());

		HashMap reportMeta = new HashMap();

		// With a tabular format and empty aggregates and groupings, parseReportFactMap only needs
		// to read the T!T entry of the fact map.
		reportMeta.put("reportFormat", "TABULAR");
		reportMeta.put("aggregates", new ArrayList()); // empty, the report is requested in tabular format
		reportMeta.put("groupingsAcross", new ArrayList()); // empty, the report is requested in tabular format
		reportMeta.put("groupingsDown", new ArrayList()); // empty, the report is requested in tabular format
		reportMeta.put("hasRecordCount", false);

		// The same name list is sent as detailColumns and later used to map each cell's position
		// back to a schema column, so its order must match the response's data cells.
		closure.selectedFields = getReportSelectedFields(closure.request, closure.schema);

		reportMeta.put("detailColumns", closure.selectedFields);

		buildFilters(closure.context, closure.request, reportMeta);

		// These are the buckets returned by the describe step, passed back into the report
		// definition unchanged.
		reportMeta.put("buckets", buckets);

		HashMap reportJSON = new HashMap();

		reportJSON.put("reportMetadata", reportMeta);

		String reportRequest = NativeDataLayerUtility.serializeToJson(reportJSON, closure.errorHandler);

		SalesForceExecuteReportRequest sfRequest = new SalesForceExecuteReportRequest("sfExecuteReportRequest", closure.tokenState, instanceUrl, reportId, reportRequest, new RequestSuccessBlock()
		{
			@Override
			public void invoke(RequestBase sourceRequest, Object executeReportRes)
			{
				CPJSONObject response = (CPJSONObject) executeReportRes;
				// allData defaults to true when absent, and it is passed on as the handler's
				// hasMoreRows value.
				closure.allData = response.resolveBoolForKey("allData", true);
				closure.factMap = (HashMap) response.resolveObjectForKey("factMap");

				HashMap extendedMetadata = (HashMap) response.resolveObjectForKey("reportExtendedMetadata");
				closure.detailColumnInfo = (HashMap) extendedMetadata.get("detailColumnInfo");

				// the rows are parsed on the task executor
				closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
				{
					@Override
					public void invoke()
					{
						// The handler runs only when every row was appended. On a failed append it
						// is skipped.
						if (parseReportFactMap(closure.factMap, closure.selectedFields, closure.detailColumnInfo, closure.loader, closure.schema, closure.drw, closure.maxRows, closure.errorHandler))
						{
							closure.handler.invoke(closure.allData);
						}
					}
				}, closure.errorHandler);
			}
		}, new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase failedRequest, CloudError e)
			{
				SalesForceUtility.handleRequestError(e, closure.tokenState, (OAuthRequestBase) failedRequest, closure.request.getDataSource().getId(), closure.taskHandle, closure.errorHandler);
			}
		});

		closure.key = executeReq(sfRequest);

		return new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				cancelReq(closure.key);
			}
		});
	}

	//endregion

	private ArrayList getReportSelectedFields(ProviderBaseRequest request, ArrayList<TableSchemaColumn> schema)
	{
		// Returns column names: just the requested field for distinct values, otherwise the
		// selected field names, or every schema column name in schema order when none are
		// selected.
		ArrayList result = new ArrayList();

		if (request instanceof ProviderFieldDataRequest)
		{
			ProviderFieldDataRequest fieldReq = (ProviderFieldDataRequest) request;
			result.add(fieldReq.getFieldName());
		}
		else
		{
			ProviderDataRequest dataRequest = (ProviderDataRequest) request;

			if (dataRequest.getSelectedFields() == null || dataRequest.getSelectedFields().size() == 0)
			{
				for (int i = 0; i < schema.size(); i++)
				{
					result.add(schema.get(i).getName());
				}
			}
			else
			{
				for (int i = 0; i < dataRequest.getSelectedFields().size(); i++)
				{
					result.add(dataRequest.getSelectedFields().get(i).getFieldName());
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void buildFilters(IDataLayerContext context, ProviderBaseDataRequest request, HashMap reportMeta)
	{
		ArrayList<Field> filters;

		// The dashboard filters come from either request type, and the data source item's
		// parameters add the report's own standard filters.
		if (request instanceof ProviderFieldDataRequest)
		{
			ProviderFieldDataRequest fieldReq = (ProviderFieldDataRequest) request;
			filters = fieldReq.getFilters();
		}
		else
		{
			ProviderDataRequest dataRequest = (ProviderDataRequest) request;
			filters = dataRequest.getFilters();
		}

		// reportBooleanFilter and reportFilters are set only when there is at least one filter, so
		// an empty filter list leaves them out of the definition.
		if (filters != null && filters.size() > 0)
		{
			SalesForceReportFilterBuilder sfFilterBuilder = new SalesForceReportFilterBuilder(context);
			sfFilterBuilder.processFilters(filters);

			reportMeta.put("reportBooleanFilter", sfFilterBuilder.getReportBooleanFilter());
			reportMeta.put("reportFilters", sfFilterBuilder.getReportFilters());
		}

		// Example: parameters scope=organization and Status=Open give a top-level scope of
		// organization and standardFilters holding one entry with name Status and value Open.
		// standardFilters is set, possibly empty, whenever any parameter exists.
		if (request.getDataSourceItem().getParameters().getCount() > 0)
		{
			ArrayList modifiedStandardFiltersList = new ArrayList();
			ArrayList<String> standardFilterKeys = request.getDataSourceItem().getParameters().getAllKeys();
			for (int i = 0; i < standardFilterKeys.size(); i++)
			{
				String standardFilterKey = standardFilterKeys.get(i);
				if (!standardFilterKey.equals("scope") && !standardFilterKey.equals("standardDateFilter"))
				{
					HashMap standardFilterObj = new HashMap();
					standardFilterObj.put("name", standardFilterKey);
					standardFilterObj.put("value", request.getDataSourceItem().getParameters().getObjectValue(standardFilterKey));
					modifiedStandardFiltersList.add(standardFilterObj);
				}
				else
				{
					reportMeta.put(standardFilterKey, request.getDataSourceItem().getParameters().getObjectValue(standardFilterKey));
				}
			}
			reportMeta.put("standardFilters", modifiedStandardFiltersList);
		}
	}

	private ArrayList<TableSchemaColumn> filterSchema(ArrayList<TableSchemaColumn> originalSchema, String fieldName)
	{
		// Only the first column with an exactly matching name is kept, so the result has zero or
		// one column.
		ArrayList<TableSchemaColumn> newSchema = new ArrayList<TableSchemaColumn>();

		for (TableSchemaColumn originalColumn : originalSchema)
		{
			if (originalColumn.getName().equals(fieldName))
			{
				newSchema.add(originalColumn);
				break;
			}
		}

		return newSchema;
	}

	@SuppressWarnings("unchecked")
	private boolean parseRecordToRow(IDataLoader loader, ArrayList<TableSchemaColumn> schema, DataRowWrapper drw, HashMap record, DataLayerErrorBlock errorHandler)
	{
		// Values are written by schema index into the wrapped row from prepare, so the same row is
		// refilled for each record before it is appended. A key missing from the record gives
		// null.
		for (int j = 0; j < schema.size(); j++)
		{
			TableSchemaColumn column = schema.get(j);

			Object value;
			if (!record.containsKey(column.getName()))
			{
				drw.setValue(j, null);
			}
			else
			{
				value = record.get(column.getName());

				drw.setValue(j, value);
			}

		}

		// The loader's result is returned as is, and a false result stops the caller's record
		// loop.
		return loader.appendRow(errorHandler);
	}

	@SuppressWarnings("unchecked")
	private boolean parseReportFactMap(HashMap factMap, ArrayList selectedFields, HashMap detailColumnInfo, IDataLoader loader, ArrayList<TableSchemaColumn> schema, DataRowWrapper drw, int maxRows, DataLayerErrorBlock errorHandler)
	{
		// Only the T!T entry is read. If it has no rows key, nothing is appended and true is
		// returned.
		HashMap dataRow = (HashMap) factMap.get("T!T");

		if (dataRow.containsKey("rows"))
		{
			ArrayList rows = (ArrayList) dataRow.get("rows");
			// Maps each selected name to its position. For example AMOUNT and STAGE map to 0 and
			// 1, and those positions index the data cells of each row.
			HashMap fieldIndex = new HashMap();
			for (int j = 0; j < selectedFields.size(); j++)
			{
				fieldIndex.put((String) selectedFields.get(j), j);
			}

			for (int i = 0; i < rows.size(); i++)
			{
				// -1 means no limit. Here the limit counts rows within this one response.
				if (maxRows != -1 && i >= maxRows)
				{
					break;
				}

				HashMap row = (HashMap) rows.get(i);
				ArrayList dataCells = (ArrayList) row.get("dataCells");

				for (int j = 0; j < schema.size(); j++)
				{
					TableSchemaColumn column = schema.get(j);

					// Schema columns that were not selected get null.
					if (fieldIndex.containsKey(column.getName()))
					{
						HashMap dataObj = (HashMap) dataCells.get((int) fieldIndex.get(column.getName()));

						// The per-column metadata from the execute response decides how each cell
						// is read in getDataCellValue.
						HashMap dataCellMetadata = (HashMap) detailColumnInfo.get(column.getName());

						drw.setValue(j, getDataCellValue(dataObj, dataCellMetadata));
					}
					else
					{
						drw.setValue(j, null);
					}
				}

				if (loader.appendRow(errorHandler) == false)
				{
					return false;
				}
			}
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	private Object getDataCellValue(HashMap dataObj, HashMap dataCellMetadata)
	{
		// isLookup must be present in the column metadata, because it is cast straight to boolean.
		// Lookup cells return their label whenever their value is not JSON null.
		boolean isLookup = (boolean) dataCellMetadata.get("isLookup");

		if (isLookup)
		{
			Object value = dataObj.get("value");
			if (!NativeJSONUtility.isJSONNullValue(value))
			{
				return dataObj.get("label");
			}
			return null;
		}
		else
		{
			Object value = dataObj.get("value");
			if (!NativeJSONUtility.isJSONNullValue(value))
			{
				String dataType = (String) dataCellMetadata.get("dataType");
				// Currency values are objects, and only their amount is returned. Any other type
				// returns the raw value, and a JSON null value gives null.
				if (dataType.equals("currency"))
				{
					HashMap valueDic = NativeJSONUtility.convertJsonObjectToDictionary(value);
					return valueDic.get("amount");
				}
				else
				{
					return value;
				}
			}
			return null;
		}
	}

	@Override
	public String getProviderId()
	{
		// This is the provider name used for the token lookup in getEntityMetadataRequest.
		return "SALESFORCE";
	}

	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// Column selection is supported for every data source and item.
		return true;
	}

	@Override
	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// Distinct values are not reported as supported, for any data source or item.
		return false;
	}

	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		return false;
	}

}
