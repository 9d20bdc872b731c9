/*
 * Connects dashboard requests to the HubSpot REST API. It resolves OAuth token state, builds a
 * HubspotClient whose request path depends on the chosen entity, and hands row loading to that
 * client. Schema and data requests both reach getPropertiesMapping, which either builds a fixed
 * column mapping or fetches the entity's property definitions from the API, with the raw response
 * cached per entity and data source. Work is asynchronous: the public calls return a TaskHandle
 * and report through the success or error block they were given. Clients of in-flight loads are
 * kept in a lock-guarded map until their load succeeds or fails.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.HubspotOAuthProvider;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderBaseRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheUtility;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;
import com.lorvotor.reportplus.datalayer.providers.json.UnixTimeValueConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HubspotProvider extends BaseDataProvider
{
	/**
	 * Shared by all provider instances; here it only records cache-clearing failures.
	 */
	private static ILogger logger = LoggerFactory.getInstance().getLogger("HubspotProvider");

	/**
	 * Maps a per-load UUID to the HubspotClient doing that load. Every put and remove in loadData
	 * goes through NativeDataLayerUtility.lock on this same map, because load callbacks may finish
	 * on other threads.
	 */
	private HashMap runningRequests = new HashMap();
	
	/**
	 * Per-instance in-memory store for the raw property-definition responses fetched in
	 * getEntityProperties, keyed by entity and data source id; clearCache empties it.
	 */
	private IObjectCacheStorage cache = new InMemoryCacheStorage("Hubspot Metadata");

	@Override
	public String getProviderKey()
	{
		return ProviderKeys.hubSpotProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider()
	{
		// A new metadata provider object is built on each call rather than kept in a field.
		return new HubspotMetadataProvider();
	}
	
	@Override
	public String getProviderId()
	{
		return HubspotMetadataProvider.providerId;
	}
	
	@Override
	public void clearCache()
	{
		// Clearing is asynchronous. The success block is empty on purpose, since nothing waits on
		// the result, and a failure is only logged, never rethrown.
		cache.clearCache(new DataLayerSuccessBlock()
		{
			@Override
			public void invoke()
			{
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				logger.error("Failed to clear cache: {}", error);
			}
		});
	}

	@Override
	public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Holder for the values the anonymous callbacks below need; the callbacks read from this
		// one final object instead of capturing each parameter separately.
		class GetSchemaCaptures
		{
			public DataLayerSchemaSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public String entity;
		}
		final GetSchemaCaptures captures = new GetSchemaCaptures();
	
		captures.handler = handler;
		captures.errorHandler = errorHandler;

		captures.entity = (String)request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);

		// A missing entity fails at once, before any task exists, so this path calls the error
		// block and returns null rather than a handle.
		if (captures.entity == null)
		{
			captures.errorHandler.invoke(new ReportPlusError("Hubspot entity not specified"));
			return null;
		}
		
		TaskHandle task = new TaskHandle();
		// The mapping comes either from a fixed list or from a cached API call. The task handle is
		// passed down so that any token lookup started on the way is attached to the handle this
		// method returns.
		this.getPropertiesMapping(context, captures.entity, request, task, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object mappingObject)
			{
				// getPropertiesMapping reports null for entities it has no fixed mapping for and
				// does not fetch, so null here means the entity name is not recognised.
				if (mappingObject == null)
				{
					captures.errorHandler.invoke(new ReportPlusError("Invalid Hubspot entity: " + captures.entity));
					return;
				}

				// The column list is built from every property in the mapping, not just the
				// selected fields, so the schema shows all available columns.
				ArrayList<TableSchemaColumn> schema = HubspotClient.getOutputSchema(((JSONPropertiesMapping)mappingObject).getAllProperties());
				captures.handler.invoke(schema);
			}
		}, captures.errorHandler);
		
		return task;
	}

	@Override
	public TaskHandle loadData(IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{

		// tokenState, client, clientId and removeClientBlock are filled in later by the nested
		// callbacks, which is why they live on this holder rather than in final locals.
		class LoadDataCaptures
		{
			public IDataLayerContext context;
			public DataLayerErrorBlock errorHandler;
			public DataLayerSuccessBlock handler;
			public HubspotClient client;
			public ProviderDataRequest request;
			public IDataLoader loader;
			public BaseDataSourceItem dsItem;
			public DataLayerBlock removeClientBlock;
			public String clientId;
			public TaskHandle task;
			public TokenState tokenState;
		}
		final LoadDataCaptures captures = new LoadDataCaptures();

		captures.context = context;
		captures.request = request;
		captures.loader = loader;
		captures.handler = handler;
		captures.errorHandler = errorHandler;

		BaseDataSource dataSource = captures.request.getDataSource();

		captures.dsItem = captures.request.getDataSourceItem();
		captures.task = new TaskHandle();

		// Steps run in a fixed order: token state is resolved first, then the client is built with
		// its properties mapping, then the client is registered, given the token and asked to
		// load. Each step starts only inside the previous step's success block.
		WebBasedProvidersUtility.getTokenState(captures.context, captures.request.getRequestContext().getUserContext(), dataSource, this.getProviderId(), new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object tokenState)
			{
				captures.tokenState = (TokenState)tokenState;

				getHubspotClient(captures.context, captures.request, captures.task, new DataLayerObjectSuccessBlock()
				{
					@Override
					public void invoke(Object clientObj)
					{
						captures.client = (HubspotClient)clientObj;

						// When the client is null the chain stops here and calls neither the
						// handler nor the errorHandler.
						if (captures.client == null)
							return;

						// A fresh UUID per load, so two concurrent loads for the same entity get
						// separate entries in runningRequests.
						captures.clientId = NativeDataLayerUtility.newUuid();
						NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
						{
							@Override
							public void invoke()
							{
								runningRequests.put(captures.clientId, captures.client);
							}
						});

						// The token must be set before loadDataForEntity, because the client makes
						// its HTTP requests with it.
						captures.client.setTokenState(captures.tokenState);

						// Built once and shared by the success and error paths, so the map entry
						// is removed whichever way the load ends.
						captures.removeClientBlock = new DataLayerBlock()
						{
							@Override
							public void invoke()
							{
								NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
								{
									@Override
									public void invoke()
									{
										runningRequests.remove(captures.clientId);
									}
								});
							}
						};

						// A null max-row count becomes 0 before it is passed on; for example, a
						// request with maxRows 500 passes 500 and one with no limit set passes 0.
						int captMaxRows = NativeDataLayerUtility.isNullInt(captures.request.getMaxRows()) ? 0 : NativeDataLayerUtility.unwrapInt(captures.request.getMaxRows());

						TaskHandle loadTask = captures.client.loadDataForEntity(captures.context, captures.dsItem.getParameters(), WebBasedProvidersUtility.getFieldNames(captures.request.getSelectedFields()), captures.loader, captMaxRows, new DataLayerSuccessBlock()
						{
							@Override
							public void invoke()
							{
								// The client is removed from the map before the caller is
								// notified, so by the time the handler runs the entry is already
								// gone.
								captures.removeClientBlock.invoke();

								captures.handler.invoke();
							}
						}, new DataLayerErrorBlock()
						{
							@Override
							public void invoke(ReportPlusError error)
							{
								captures.removeClientBlock.invoke();

								captures.errorHandler.invoke(error);
							}
						});

						// The client's own load task is linked into the handle that was returned
						// to the caller at the start of this method.
						captures.task.setInternalTask(loadTask);
					}
				}, captures.errorHandler);
			}
		}, captures.errorHandler);
		
		return captures.task;
	}

	@Override
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		// The error is reported synchronously, before the empty handle is returned; this matches
		// isDistinctSupported returning false.
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		
		return new TaskHandle();
	}

	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		class VerifyConnectionCaptures
		{
			public DataLayerErrorBlock errorHandler;
			public DataLayerSuccessBlock handler;
		}
		final VerifyConnectionCaptures captures = new VerifyConnectionCaptures();
		
		captures.handler = handler;
		captures.errorHandler = errorHandler;

		TaskHandle task = new TaskHandle();

		// The connection is checked by requesting the company property definitions with the
		// resolved token. Any successful response counts and its body is ignored, while an HTTP
		// error is turned into a ReportPlusError carrying the message.
		TaskHandle tokenStateTask = WebBasedProvidersUtility.getTokenState(context, request.getContext().getUserContext(), request.getDataSource(), this.getProviderId(), new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object state)
			{
				// Request the company properties endpoint; if it succeeds the connection is valid
				String path = getEntityPropertiesPath(HubspotProviderModel.hubspotEntityItemCompany);
				
				TokenState tokenState = (TokenState)state;

				HttpRequestBuilder.create(new HubspotOAuthProvider(tokenState.getProviderKeys()), tokenState).setHttpMethod(SessionHTTPMethod.GET).setURL("https://api.hubapi.com/").appendStringToURL(path).setRequestSuccessBlock(new RequestSuccessBlock()
				{
					@Override
					public void invoke(RequestBase request, Object result)
					{
						captures.handler.invoke();
					}
				}).setRequestErrorBlock(new RequestErrorBlock()
				{
					@Override
					public void invoke(RequestBase request, CloudError error)
					{
						captures.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
					}
				}).setRetainRequest(true).buildAndExecute();
			}
		}, captures.errorHandler);

		// Only the token lookup is linked into the returned handle; the HTTP request built inside
		// the callback is not added to it.
		task.addInternalTask(tokenStateTask);
		
		return task;
	}

	/**
	 * Chooses the API path and paging settings for the entity, appends the selected fields as
	 * query parameters where the endpoint takes them, then attaches the properties mapping before
	 * handing the client to the success block. Any entity not in the chain below, the quotes
	 * entity included, ends in the invalid-entity error.
	 */
	private void getHubspotClient(IDataLayerContext context, ProviderDataRequest request, TaskHandle _task, DataLayerObjectSuccessBlock _successHandler, DataLayerErrorBlock errorHandler)
	{
		class GetHubspotClientCaptures
		{
			public DataLayerObjectSuccessBlock successHandler;
			public HubspotClient client;
		}
		final GetHubspotClientCaptures captures = new GetHubspotClientCaptures();

		captures.successHandler = _successHandler;

		String entity = (String)request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);

		if (entity == null)
		{
			errorHandler.invoke(new ReportPlusError("Hubspot entity not specified"));
			return;
		}

		captures.client = new HubspotClient(entity);

		// Endpoints that accept property selection get one property parameter per selected field
		// after the chain below. Owners, both pipeline entities and calendar events clear this
		// flag.
		boolean appendSelectedFields = true;

		if (entity.equals(HubspotProviderModel.hubspotEntityItemCompany))
		{
			// The path ends in "?" so the property parameters can follow it directly, giving for
			// example "companies/v2/companies/paged?&property=name&property=domain".
			captures.client.setPath("companies/v2/companies/paged?");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemOwners))
		{
			captures.client.setPath("owners/v2/owners");
			// Owners, pipelines and calendar events set an iteration depth of 0. Owners also clear
			// the next-page token, which is not done for the other entities here.
			captures.client.setIterationDepth(0);
			captures.client.setSupportsPropertySelection(false);
			captures.client.setNextPageToken(null);

			appendSelectedFields = false;
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemContacts))
		{
			// This path already has a query parameter, so appended fields give for example
			// "...contacts/all?formSubmissionMode=all&property=email".
			captures.client.setPath("contacts/v1/lists/all/contacts/all?formSubmissionMode=all");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemDeals))
		{
			captures.client.setPath("deals/v1/deal/paged?");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemTickets))
		{
			captures.client.setPath("crm-objects/v1/objects/tickets/paged?");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemProducts))
		{
			captures.client.setPath("crm-objects/v1/objects/products/paged?");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemLineItems))
		{
			captures.client.setPath("crm-objects/v1/objects/line_items/paged?");
			captures.client.setSupportsPropertySelection(true);
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemDealPipeline))
		{
			captures.client.setPath("crm-pipelines/v1/pipelines/deals");
			captures.client.setSupportsPropertySelection(false);
			captures.client.setIterationDepth(0);
			
			appendSelectedFields = false;
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemTicketPipeline))
		{
			captures.client.setPath("crm-pipelines/v1/pipelines/tickets");
			captures.client.setSupportsPropertySelection(false);
			captures.client.setIterationDepth(0);
			
			appendSelectedFields = false;
		}
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemCalendarEvents))
		{
			// Calendar events need both a from date and a to date in the item parameters. If
			// either key is missing the request fails here, before any HTTP call or mapping fetch.
			if (! request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramFromDate) 
					|| ! request.getDataSourceItem().getParameters().containsKey(EngineConstants.paramToDate))
			{
				errorHandler.invoke(new ReportPlusError("Parameters required"));
				return;
			}
			
			Calendar fromDate = (Calendar)request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramFromDate);
			Calendar toDate = (Calendar)request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramToDate);

			// Both dates are moved to UTC first, then whole seconds are multiplied by 1000 to give
			// milliseconds; a date 1,700,000,000 seconds after the epoch becomes
			// startDate=1700000000000 in the URL.
			fromDate = NativeDataLayerUtility.getUTCDateTime(fromDate);
			toDate = NativeDataLayerUtility.getUTCDateTime(toDate);

			long fromDateTime = NativeDateUtility.convertDateToTimeInSeconds(NativeNullableUtility.unwrapDateTime(fromDate)) * 1000L;
			long toDateTime = NativeDateUtility.convertDateToTimeInSeconds(NativeNullableUtility.unwrapDateTime(toDate)) * 1000L;
			
			captures.client.setPath("calendar/v1/events?startDate=" + Long.toString(fromDateTime) + "&endDate=" + Long.toString(toDateTime));
			captures.client.setSupportsPropertySelection(false);
			captures.client.setIterationDepth(0);
			
			appendSelectedFields = false;
		}
		else
		{
			errorHandler.invoke(new ReportPlusError("Invalid Hubspot entity: " + entity));
			return;
		}

		if (appendSelectedFields)
		{
			// Field names are appended as they are, with no URL encoding. An empty selection
			// leaves the path unchanged.
			for (int i = 0; i < request.getSelectedFields().size(); i++)
				captures.client.setPath(captures.client.getPath() + "&property=" + request.getSelectedFields().get(i).getFieldName());
		}

		this.getPropertiesMapping(context, entity, request, _task, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object mappingObject)
			{
				// The mapping is set on the client before the client is handed to the success
				// block, so loadData always receives a client that already has its mapping.
				captures.client.setPropertiesMapping((JSONPropertiesMapping)mappingObject);

				captures.successHandler.invoke(captures.client);
			}
		}, errorHandler);
	}

	/**
	 * Fetches the raw property definitions for one entity through the cache. The data source used
	 * for both the cache key and the token comes from the request: a schema request looks it up in
	 * its list of sources, while any other request must be a ProviderDataRequest or the cast below
	 * throws.
	 */
	private void getEntityProperties(final IDataLayerContext context, final ProviderBaseRequest _providerRequest, final String _entity, final TaskHandle _task, final DataLayerObjectSuccessBlock _success, final DataLayerErrorBlock _error)
	{

		class GetEntityPropertiesCaptures
		{
			public DataLayerErrorBlock errorHandler;
			public String entity;
			public ProviderBaseRequest providerRequest;

			public BaseDataSource ds;

			public IDataLayerContext context;
			public DataLayerObjectSuccessBlock successHandler;
			public TaskHandle task;

			public TEUniqueOperationCompletionBlock completionBlock;

		}
		final GetEntityPropertiesCaptures captures = new GetEntityPropertiesCaptures();

		captures.context = context;
		captures.providerRequest = _providerRequest;
		captures.entity = _entity;
		captures.task = _task;

		captures.successHandler = _success;
		captures.errorHandler = _error;

		captures.ds = null;

		if (captures.providerRequest instanceof ProviderSchemaRequest)
		{
			ProviderSchemaRequest schemaRequest = (ProviderSchemaRequest)captures.providerRequest;

			captures.ds = DashboardModelUtils.getDataSourceFromList(schemaRequest.getDataSourceItem(), schemaRequest.getDataSources());

			if (captures.ds == null)
			{
				captures.errorHandler.invoke(new ReportPlusError("DataSource not found: " + schemaRequest.getDataSourceItem().getDataSourceId()));
				return;
			}
		}
		else
			captures.ds = ((ProviderDataRequest)captures.providerRequest).getDataSource();

		// The key includes the data source id, so two HubSpot connections never share definitions;
		// entity "E" on data source 42 gives "hubspot_E_properties_42".
		String cacheKey = "hubspot_" + captures.entity + "_properties_" + captures.ds.getId();

		// The block passed here runs only when CacheUtility calls it to produce the value. It must
		// call completionBlock exactly once, with true and the response on success or false and
		// the error on failure, on every path including a failed token lookup.
		CacheUtility.getInstance().getCachedObject(cache, captures.context.getTaskExecutor(), captures.providerRequest.getCacheSettings(), cacheKey, new TEUniqueOperationBlock()
		{
			@Override
			public void invoke(TEUniqueOperationCompletionBlock completionBlock)
			{
				captures.completionBlock = completionBlock;

				TaskHandle tokenTask = WebBasedProvidersUtility.getTokenState(captures.context, captures.providerRequest.getRequestContext().getUserContext(), captures.ds, getProviderId(), new DataLayerObjectSuccessBlock()
				{
					@Override
					public void invoke(Object state)
					{
						// This is null for entities with no properties endpoint, but
						// getPropertiesMapping only calls here for entities that do have one.
						String propertiesPath = getEntityPropertiesPath(captures.entity);

						TokenState tokenState = (TokenState)state;

						HttpRequestBuilder.create(new HubspotOAuthProvider(tokenState.getProviderKeys()), tokenState).setHttpMethod(SessionHTTPMethod.GET).setURL("https://api.hubapi.com/").appendStringToURL(propertiesPath).setRequestSuccessBlock(new RequestSuccessBlock()
						{
							@Override
							public void invoke(RequestBase request, Object result)
							{
								captures.completionBlock.invoke(true, result);
							}
						}).setRequestErrorBlock(new RequestErrorBlock()
						{
							@Override
							public void invoke(RequestBase request, CloudError error)
							{
								captures.completionBlock.invoke(false, error);
							}
						}).setRetainRequest(true).buildAndExecute();

					}
				}, new DataLayerErrorBlock()
				{
					@Override
					public void invoke(ReportPlusError error)
					{
						captures.completionBlock.invoke(false, error);
					}
				});

				// The token lookup is linked into the caller's handle, the same one that getSchema
				// or loadData returns.
				captures.task.addInternalTask(tokenTask);
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object obj)
			{
				// The cached or freshly fetched response object is passed on unchanged;
				// getPropertiesMapping parses it.
				captures.successHandler.invoke(obj);
			}
		}, captures.errorHandler);
	}

	/**
	 * Maps an entity to its property-definitions endpoint. Tickets, products and line items use v2
	 * paths, quotes use the crm/v3 path, and any other entity returns null.
	 */
	private String getEntityPropertiesPath(String entity)
	{
		if (entity.equals(HubspotProviderModel.hubspotEntityItemContacts))
			return "properties/v1/contacts/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemDeals))
			return "properties/v1/deals/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemCompany))
			return "properties/v1/companies/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemTickets))
			return "properties/v2/tickets/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemProducts))
			return "properties/v2/products/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemLineItems))
			return "properties/v2/line_items/properties";
		else if (entity.equals(HubspotProviderModel.hubspotEntityItemQuotes))
			return "crm/v3/properties/quotes";
		
		return null;
	}

	/**
	 * Produces the JSONPropertiesMapping for an entity. Owners, calendar events and the two
	 * pipeline entities get a hand-built list of top-level keys; entities with a properties
	 * endpoint get one path property per definition fetched from the API; anything else gets null.
	 */
	private void getPropertiesMapping(final IDataLayerContext context, final String _entity, final ProviderBaseRequest _request, final TaskHandle _task, final DataLayerObjectSuccessBlock _success, final DataLayerErrorBlock _error)
	{

		class GetPropertiesMappingCaptures
		{
			public JSONPropertiesMapping mapping;

			public DataLayerObjectSuccessBlock successHandler;
		}
		final GetPropertiesMappingCaptures captures = new GetPropertiesMappingCaptures();

		// Entities without dynamic property definitions get a fixed mapping

		captures.successHandler = _success;

		// The mapping is created for every call, but an unknown entity reports null instead of
		// this empty object.
		captures.mapping = new JSONPropertiesMapping();

		// The seven entities listed here are exactly those with a path in getEntityPropertiesPath,
		// so they are the ones whose columns are fetched. Every other entity takes this branch.
		if (!_entity.equals(HubspotProviderModel.hubspotEntityItemCompany) 
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemContacts) 
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemDeals) 
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemTickets)
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemProducts)
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemLineItems)
			&& !_entity.equals(HubspotProviderModel.hubspotEntityItemQuotes))
		{
			if (_entity.equals(HubspotProviderModel.hubspotEntityItemOwners))
			{
				captures.mapping.addPropertyLabeled("ownerId", "Owner Id", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("type", "Type", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("firstName", "First Name", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("lastName", "Last Name", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("email", "Email", DashboardDataType.STRING1);
				
				HubspotProvider.addDateTimeProperty(captures.mapping, "createdAt", "Created At");
				HubspotProvider.addDateTimeProperty(captures.mapping, "updatedAt", "Updated At");
			}
			else if (_entity.equals(HubspotProviderModel.hubspotEntityItemCalendarEvents))
			{
				captures.mapping.addPropertyLabeled("id", "Id", DashboardDataType.STRING1);
				
				HubspotProvider.addDateTimeProperty(captures.mapping, "eventDate", "Event Date");
				
				captures.mapping.addPropertyLabeled("eventType", "Event Type", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("category", "Category", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("categoryId", "Category Id", DashboardDataType.NUMBER);
				captures.mapping.addPropertyLabeled("contentId", "Content Id", DashboardDataType.NUMBER);
				captures.mapping.addPropertyLabeled("state", "State", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("campaignGuid", "Campaign GUID", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("contentGroupId", "Content Group Id", DashboardDataType.NUMBER);
				captures.mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("url", "URL", DashboardDataType.STRING1);
				// Here ownerId is a NUMBER, while the owners mapping above types its ownerId as
				// STRING1.
				captures.mapping.addPropertyLabeled("ownerId", "Owner Id", DashboardDataType.NUMBER);
				captures.mapping.addPropertyLabeled("createdBy", "Created By", DashboardDataType.NUMBER);
				captures.mapping.addPropertyLabeled("previewKey", "Preview Key", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("socialUserName", "Social User Name", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("socialDisplayName", "Social Display Name", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("avatarUrl", "Avatar URL", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("recurring", "Recurring", DashboardDataType.STRING1);
			}
			else if (_entity.equals(HubspotProviderModel.hubspotEntityItemDealPipeline) || _entity.equals(HubspotProviderModel.hubspotEntityItemTicketPipeline))
			{
				captures.mapping.addPropertyLabeled("pipelineId", "Pipeline Id", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("label", "Label", DashboardDataType.STRING1);
				captures.mapping.addPropertyLabeled("active", "Is Active", DashboardDataType.STRING1);
								
				HubspotProvider.addDateTimeProperty(captures.mapping, "createdAt", "Created At");
				HubspotProvider.addDateTimeProperty(captures.mapping, "updatedAt", "Updated At");
			}
			else
			{
				// Unknown entity
				captures.successHandler.invoke(null);
				return;
			}
			
			captures.successHandler.invoke(captures.mapping);
			
			return;
		}

		this.getEntityProperties(context, _request, _entity, _task, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object responseObj)
			{
				CPJSONObject response = (CPJSONObject)responseObj;
				// Each item in "results" is read as a map holding at least name, type and label.
				ArrayList results = response.resolveListForKey("results");

				// Sort the properties by label so the mapping does not depend on the order returned by the backend
				NativeDataLayerUtility.sortList(results, new DataLayerCompareBlock()
				{
					@Override
					public int invoke(Object _result1, Object _result2)
					{
						HashMap result1 = (HashMap)_result1;
						HashMap result2 = (HashMap)_result2;

						return NativeDataLayerUtility.compareLiteralCaseInsensitive((String)result1.get("label"), (String)result2.get("label"));
					}
				});

				for (int i = 0; i < results.size(); i++)
				{
					HashMap property = (HashMap)results.get(i);

					String name = (String)property.get("name");
					String type = (String)property.get("type");
					String label = (String)property.get("label");
					
					// Definition types map as follows: "number" becomes NUMBER, "datetime" or
					// "date" becomes DATE_TIME, and any other type, such as "string", becomes
					// STRING1.
					if ("number".equals(type))
						HubspotProvider.addHubspotProperty(captures.mapping, name, label, DashboardDataType.NUMBER);
					else if ("datetime".equals(type) || "date".equals(type))
						HubspotProvider.addHubspotProperty(captures.mapping, name, label, DashboardDataType.DATE_TIME);
					else
						HubspotProvider.addHubspotProperty(captures.mapping, name, label, DashboardDataType.STRING1);
				}

				captures.successHandler.invoke(captures.mapping);
			}
		}, _error);
	}
	
	/**
	 * Adds a top-level key read as a date, using UnixTimeValueConverter to turn the raw value into
	 * a date-time.
	 */
	public static void addDateTimeProperty(JSONPropertiesMapping mapping, String key, String label)
	{
		JSONProperty prop = mapping.addPropertyLabeled(key, label, DashboardDataType.DATE_TIME);
		prop.setValueConverter(UnixTimeValueConverter.instance);
	}

	/**
	 * Adds a property read through the nested path properties, name, value. For a record
	 * {"properties":{"amount":{"value":"12"}}} the column "amount" reads "12". Date-time columns
	 * also get the Unix time converter.
	 */
	public static void addHubspotProperty(JSONPropertiesMapping mapping, String name, String label, DashboardDataType type)
	{
		ArrayList path = new ArrayList();

		path.add(new JSONPathElement("properties"));
		path.add(new JSONPathElement(name));
		path.add(new JSONPathElement("value"));

		JSONProperty prop = mapping.addPathProperty(path, name, label, true, type);
		
		if (type == DashboardDataType.DATE_TIME)
			prop.setValueConverter(UnixTimeValueConverter.instance);
	}

	@Override
	public boolean isColumnSelectionSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
	{
		// Reported as supported for every data source, which fits getHubspotClient appending the
		// selected fields to the request path.
		return true;
	}

	@Override
	public boolean isDistinctSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
	{
		// Matches loadDistinctValues, which always reports an error.
		return false;
	}

	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
	{
		return false;
	}

	@Override
	public boolean isFilterSupported(BaseDataSource ds, BaseDataSourceItem dsItem, Field field, Filter filter)
	{
		// No filters are handled by this provider, whatever the field or filter.
		return false;
	}
}
