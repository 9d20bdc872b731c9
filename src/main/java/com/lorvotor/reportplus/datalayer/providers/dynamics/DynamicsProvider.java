/*
 * Implements a report data provider for a Dynamics CRM service, talking either to an online
 * endpoint over SOAP with an authorization object or to an on-premises endpoint over NTLM with a
 * CRM ticket, chosen per call by DynamicsUtility.isOnlineRequest on the data source URL. Schema,
 * data and distinct-value requests all resolve credentials first, then load entity metadata
 * through getEntityMetadataRequest, which parses each response and may request further related
 * entities before handing a column schema back. Data loads then page through fetch requests,
 * feeding parsed rows into an IDataLoader and recursing on the next page until no more records are
 * reported. Parsed metadata lives in the _entityMetadata map keyed by entity name, which the fetch
 * step reads back, so an entity's metadata must be loaded before its rows are fetched. Each
 * asynchronous method copies its arguments into a small state object so its anonymous callbacks
 * can read and update them later.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.DoubleObjectBlock;
import com.lorvotor.controls.DynamicsNTLMCrmTicketRequest;
import com.lorvotor.controls.DynamicsNTLMFetchRequest;
import com.lorvotor.controls.DynamicsNTLMMetadataRequest;
import com.lorvotor.controls.DynamicsNTLMSoapBodies;
import com.lorvotor.controls.DynamicsSoapAuthorization;
import com.lorvotor.controls.DynamicsSoapAuthorizationRequest;
import com.lorvotor.controls.DynamicsSoapBodies;
import com.lorvotor.controls.DynamicsSoapFetchRequest;
import com.lorvotor.controls.DynamicsSoapMetadataRequest;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlPushParser;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionRequestBase;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderBaseRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on BaseDataProvider's executeReq and cancelReq to start the SOAP and NTLM requests built
 * here; executeReq returns a key that cancelReq later accepts to stop that request.
 */
public class DynamicsProvider extends BaseDataProvider
{
	public DynamicsProvider()
	{
		
	}
	
	/**
	 * Entity logical name to DynamicsEntityMetadata cache, created lazily and handed to every
	 * DynamicsMetadataXmlEventHandler, then read by processSchemaResponse and the fetch step.
	 * processSchemaResponse calls containsKey on it directly, so it depends on
	 * getEntityMetadataRequestWithCredentials having created the map first.
	 */
	private HashMap _entityMetadata;
	
	@Override
	public String getProviderKey()
	{
		return ProviderKeys.dynamicsCRMProviderKey;
	}
	
	@Override
	public String getProviderId()
	{
		return "DYNAMICS_CRM";
	}
	
	@Override
	public IMetadataProvider getMetadataProvider()
	{
		// A new metadata provider instance is built on every call; nothing is cached here.
		return new DynamicsMetadataProvider();
	}
	
	@Override
	public boolean isColumnSelectionSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem)
	{
		return true;
	}
	
	@Override
	public boolean isFilterSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Field field, Filter filter)
	{
		// Only number filters are checked: ranking rules (top or bottom items and percent) and
		// average comparisons are reported unsupported, while every other number rule and every
		// non-number filter type falls through to true.
		if (filter instanceof NumberFilter)
		{
			switch (((NumberFilter)filter).getRuleType())
			{
				case TOP_ITEMS: case TOP_PERCENT: case ABOVE_AVERAGE: case BELOW_AVERAGE: case BOTTOM_ITEMS: case BOTTOM_PERCENT:
				{
					return false;
				}
				default:
				{
					break;
				}
			} 
		}
		
		return true;
	}
	
	@Override
	public boolean isDistinctSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem)
	{
		return true;
	}
	
	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem)
	{
		// loadDistinctValues narrows the schema to the one requested field before fetching,
		// consistent with reporting distinct queries over extra fields as unsupported.
		return false;
	}
	
	@Override
	public TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, final RequestContext requestContext, TabularDataSpec spec, final DataLayerObjectSuccessBlock success, final DataLayerErrorBlock errorHandler)
	{
		// Looks for a field named createdon in the spec; when it is absent the spec is passed on
		// unchanged.
		Field mapKey = DashboardModelUtils.getField(spec.getFields(), "createdon");
		
		if (mapKey != null)
		{
			// Only a date-time default filter is changed: it becomes a rule filter set to
			// month-to-date and is attached back to the createdon field; any other filter kind is
			// dropped without being set.
			Filter defaultFilter = DashboardModelUtils.createDefaultFilter(mapKey);
		    
		    if (defaultFilter instanceof DateTimeFilter)
		    {
		    	defaultFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		    	((DateTimeFilter)defaultFilter).setRuleType(DashboardDateRuleType.MONTH_TO_DATE);
		    	mapKey.setFilter(defaultFilter);
		    }
		}
		
		// Success is invoked synchronously with the same spec object, and the returned TaskHandle
		// has nothing behind it since no request is issued.
		success.invoke(spec);
		return new TaskHandle();
	}
	
	/**
	 * Holds the error handler and task handle so the anonymous error block in getSchema can reach
	 * them when it runs later.
	 */
	class GetSchemaState
	{
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
	}
	@Override
	public TaskHandle getSchema(final IDataLayerContext context, final ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final GetSchemaState state = new GetSchemaState();
		state.errorHandler = errorHandler;
		
		// The data source item is matched against the request's list; with no match the error
		// handler is called at once and an empty handle is returned.
		BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(request.getDataSourceItem(), request.getDataSources());
		
		if (ds == null)
		{
			state.errorHandler.invoke(new ReportPlusError("DataSource not found: " + request.getDataSourceItem().getDataSourceId()));
			return new TaskHandle();
		}
		
		// Wraps the schema request in a ProviderDataRequest so it can travel the same metadata
		// path that data loads use.
		final ProviderDataRequest providerRequest = new ProviderDataRequest(request.getRequestContext(), null, ds, request.getDataSourceItem(), request.getCacheSettings(), null, null);
		
		
		state.taskHandle = new TaskHandle();
		// The schema handler is passed straight through, so columns from processSchemaResponse
		// reach the caller unchanged, while errors are routed through DynamicsUtility.handleError
		// against this handle. The metadata request's own handle is attached as the internal task
		// of the one returned.
		state.taskHandle.setInternalTask(this.getEntityMetadataRequest(context, providerRequest, handler, new DataLayerErrorBlock() { public void invoke(ReportPlusError error) { DynamicsUtility.handleError(error, state.errorHandler, state.taskHandle); } }, state.taskHandle));
		return state.taskHandle;
	}
	
	/**
	 * Captures loadData's arguments and the shared handle for the nested metadata and fetch
	 * callbacks.
	 */
	class LoadDataState
	{
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
	}
	
	/**
	 * Runs in three stages: load entity metadata to obtain columns, prepare the loader with those
	 * columns, then fetch every page of rows; the caller's handler runs once after the last page
	 * and only if the loader reports it finished.
	 */
	@Override
	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		
		final LoadDataState state = new LoadDataState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.taskHandle = new TaskHandle();
		
		this.getEntityMetadataRequest(state.context, state.request, new DataLayerSchemaSuccessBlock()
		{
			public void invoke(ArrayList<TableSchemaColumn> columns)
			{
				// A null row stops the load here without calling the caller's handler; prepare is
				// given the error handler so it can report its own failure.
				IDataRow row = state.loader.prepare(columns, state.context, state.errorHandler);
				
				if (row == null)
				{
					return;
				}
				
				// Fetching starts at page 1 with an empty paging cookie, a running row count of 0
				// and distinctValues false; getEntityFetchRequest re-enters itself for later pages
				// and calls this success block once at the end.
				self.getEntityFetchRequest(state.context, state.request, state.loader, columns, row, 0, new DataLayerSuccessBlock()
				{
					public void invoke()
					{
						// finished(false, ...) returning false ends the load without the caller's
						// handler being invoked.
						if (state.loader.finished(false, state.errorHandler) == false)
						{
							return;
						}
						
						state.handler.invoke();
					}
				}, new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError error)
					{
						DynamicsUtility.handleError(error, state.errorHandler, state.taskHandle);
					}
				}, state.taskHandle, 1, "", false);
			}
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				DynamicsUtility.handleError(error, state.errorHandler, state.taskHandle);
			}
		}, state.taskHandle);
		// Every nested stage receives this same handle, which is also the one reported against by
		// DynamicsUtility.handleError on failure.
		return state.taskHandle;
	}
	
	class LoadDistinctValuesState
	{
		public IDataLayerContext context;
		public ProviderFieldDataRequest request;
		public IDataLoader dataLoader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
	}
	
	/**
	 * Same stages as loadData, except the schema is narrowed to the requested field and rows are
	 * fetched with distinctValues true.
	 */
	@Override
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader dataLoader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		
		final LoadDistinctValuesState state = new LoadDistinctValuesState();
		state.context = context;
		state.request = request;
		state.dataLoader = dataLoader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.taskHandle = new TaskHandle();
		
		this.getEntityMetadataRequest(state.context, state.request, new DataLayerSchemaSuccessBlock()
		{
			public void invoke(ArrayList<TableSchemaColumn> schema)
			{
				// filterSchema keeps at most one column, the first whose name equals the field
				// name exactly; an empty result means the field is not in the entity's schema.
				ArrayList<TableSchemaColumn> filteredSchema = self.filterSchema(schema, state.request.getFieldName());
								
				if (filteredSchema.size() == 0)
				{
					// Reported directly through the caller's error handler, not through
					// DynamicsUtility.handleError, and the loader is never prepared.
					state.errorHandler.invoke(new ReportPlusError("Field not found: " + state.request.getFieldName()));
					return;
				}
				
				IDataRow row = state.dataLoader.prepare(filteredSchema, state.context, state.errorHandler);
				
				if (row == null)
				{
					return;
				}
				
				self.getEntityFetchRequest(state.context, state.request, state.dataLoader, filteredSchema, row, 0, new DataLayerSuccessBlock()
				{
					public void invoke()
					{
						if (state.dataLoader.finished(false, state.errorHandler) == false)
						{
							return;
						}
						
						state.handler.invoke();
					}
				}, new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError error)
					{
						DynamicsUtility.handleError(error, state.errorHandler, state.taskHandle);
					}
				}, state.taskHandle, 1, "", true);
			}
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				DynamicsUtility.handleError(error, state.errorHandler, state.taskHandle);
			}
		}, state.taskHandle);
		
		return state.taskHandle;
	}
	
	class VerifyConnectionState
	{
		public IDataLayerContext context;
		public ProviderVerifyConnectionRequest request;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Credentials come from the request's own authentication info, unlike the metadata and fetch
	 * paths which pass null; the handle returned is the one from getTDLAuthenticationCredentials.
	 */
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		
		final VerifyConnectionState state = new VerifyConnectionState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		TaskHandle authenticationTask = DynamicsUtility.getTDLAuthenticationCredentials(state.context, state.request.getContext().getUserContext(), state.request.getDataSource(), state.request.getAuthenticationInfo(), new DataLayerAuthenticatedSuccessBlock()
		{
			public TaskHandle invoke(AuthenticationInfo authenticationInfo) 
			{
				// The cast requires the resolved AuthenticationInfo to be an
				// AuthenticationCredentials instance; any other subtype throws ClassCastException
				// here.
				return self.verifyConnectionInternal(state.context, state.request.getContext().getUserContext(), state.request.getDataSource(), (AuthenticationCredentials)authenticationInfo, state.handler, state.errorHandler);
			}
		}, state.errorHandler);
		
		return authenticationTask;
	}
	
	class VerifyConnectionInternalState
	{
		public String baseUrl;
		public BaseDataSource dataSource;
		public AuthenticationCredentials credentials;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle mainTask;
		public SessionRequestBase verificationRequest;
	}
	
	/**
	 * Checks credentials with a single request: online sources send an authorization request with
	 * user and password, on-premises sources first look up the first organization and then send an
	 * NTLM CRM ticket request including the domain. A null response is treated as rejected
	 * credentials, any other response as success.
	 */
	protected TaskHandle verifyConnectionInternal(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationCredentials credentials, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final VerifyConnectionInternalState state = new VerifyConnectionInternalState();
		state.dataSource = dataSource;
		state.credentials = credentials;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.mainTask = new TaskHandle();
		// The base URL read from the Url property decides between the online and on-premises
		// branches below.
		state.baseUrl = (String)state.dataSource.getProperties().getObjectValue("Url");
		state.verificationRequest = null;
		
		if (DynamicsUtility.isOnlineRequest(state.baseUrl))
		{
			// The online URL is normalised by correctOnlineBaseUrl before being used for the
			// authorization request.
			state.baseUrl = DynamicsUtility.correctOnlineBaseUrl(state.baseUrl);
			
			state.verificationRequest = new DynamicsSoapAuthorizationRequest
			(
			    "authorization",
			    state.baseUrl,
				state.credentials.getUser(),
				state.credentials.getPassword(),
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object response)
					{
						// Both branches treat a null response as Invalid Credentials, so any
						// non-null response, whatever its content, counts as a successful check.
						if (response == null)
						{
							state.errorHandler.invoke(new ReportPlusError("Invalid Credentials"));
						} else {
							state.handler.invoke();
						}
					}
				},
				new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						// Transport errors go through WebBasedProvidersUtility.handleError with
						// the data source id and the main task.
						WebBasedProvidersUtility.handleError(error, state.dataSource.getId(), state.errorHandler, state.mainTask);
					}
				}
			);
			
			executeReq(state.verificationRequest);
		} else {
			// In this branch mainTask is replaced by the organization lookup's handle, and that is
			// what the caller receives; the online branch returns the fresh handle created above.
			state.mainTask = DynamicsUtility.getFirstOrganizationRequest(context, userContext, state.dataSource, state.credentials, new DataLayerStringSuccessBlock()
			{
				public void invoke(String organization)
				{
					// Built only after the first organization name arrives; that organization is
					// attached to the request just before it is executed.
					state.verificationRequest = new DynamicsNTLMCrmTicketRequest
					(
					    state.baseUrl,
					    state.credentials.getUser(),
						state.credentials.getPassword(),
						state.credentials.getDomain(),
						new RequestSuccessBlock()
						{
							public void invoke(RequestBase request, Object response)
							{
								if (response == null)
								{
									state.errorHandler.invoke(new ReportPlusError("Invalid Credentials"));
								}
								else
								{
									state.handler.invoke();
								}
							}
						},
						new RequestErrorBlock()
						{
							public void invoke(RequestBase request, CloudError error)
							{
								WebBasedProvidersUtility.handleError(error, state.dataSource.getId(), state.errorHandler, state.mainTask);
							}
						}
					);
					
					((DynamicsNTLMCrmTicketRequest)state.verificationRequest).setOrganization(organization);
					executeReq(state.verificationRequest);
				}
			}, state.errorHandler, state.mainTask);
		}
		
		return state.mainTask;
	}
	
	/**
	 * Advances a walk over related entities one metadata response at a time. On the root's first
	 * response (entityContextKeys null) it records the entity context keys as the list to visit
	 * and, without a custom query or special columns, delivers the schema at once. Later responses
	 * for other entities merge their context keys into that same list, so the walk can grow. Each
	 * step requests the entity at the current position; when the list is used up, the schema from
	 * a root response is delivered, requesting the root again if the last response was for another
	 * entity.
	 */
	private void processSchemaResponse(Object metadataObject, Object schemaObject, ArrayList entityContextKeys, String rootEntity, String entity, DynamicsMetadataRequestObject requestObject, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		DynamicsEntityMetadata metadata = (DynamicsEntityMetadata)metadataObject;
		ArrayList entityKeys = entityContextKeys;
		
		if (entityContextKeys == null)
		{
			// schemaObject is the column list produced by generateEntityMetadataAndLoadSchema for
			// the entity just parsed.
			ArrayList schema = (ArrayList)schemaObject;
			
			requestObject.processSpecialPreColumns(schema);
			
			// These keys become the shared visiting list; getEntityMetadataRequestInternal hands
			// the same list back as entityContextKeys on every later step.
			entityKeys = NativeDataLayerUtility.getKeysList(metadata.getEntityContext());
			
			requestObject.setEntityKeys(entityKeys);
			
			// Fast path: a plain entity query with no special columns needs just the one metadata
			// round trip.
			if (!requestObject.getIsCustomQuery() && !requestObject.getHasSpecialColumns())
			{
				handler.invoke(schema);
				return;
			}
		} else if (!entity.equals(rootEntity)) {
			// Adds each new entity context key of this non-root entity to the shared list,
			// skipping names already present, so related entities discovered later are visited
			// too.
			ArrayList keys = NativeDataLayerUtility.getKeysList(metadata.getEntityContext());
			for (int i = 0; i < keys.size(); i++)
			{
				String key =  (String)keys.get(i);
				boolean doesContain = false;
				
				for (int j = 0; j < entityContextKeys.size(); j++)
				{
					if (key.equals((String)entityContextKeys.get(j)))
					{
						doesContain = true;
					}
				}
				
				if (doesContain == false)
				{
					entityContextKeys.add(key);
				}
			}
		}
		
		// For each linked field whose name matches a pre special column, its target entity is
		// added to the post list unless already there.
		if (requestObject.getHasSpecialColumns())
		{
			
			boolean isSame = false;

			ArrayList linkedNames = NativeDataLayerUtility.getKeysList(metadata.getLinkedFields());
			int originalVal = requestObject.getSpecialColumnsPost().size();
			
			for (int i = 0; i < linkedNames.size(); i++)
			{
				for (int j = 0; j < requestObject.getSpecialColumnsPre().size(); j++)
				{
					if (((String)linkedNames.get(i)).equals((String)requestObject.getSpecialColumnsPre().get(j)))
					{
						boolean contains = requestObject.containsPostColumn((String)metadata.getLinkedFields().get((String)linkedNames.get(i)));
						
						if (!contains)
						{
							requestObject.getSpecialColumnsPost().add(metadata.getLinkedFields().get((String)linkedNames.get(i)));
						}
					}
				}
			}
			
			// The count check compares the pre list's size with the post list's size before this
			// pass; when it holds and every post entry is already cached in _entityMetadata, the
			// position jumps to the end so no further entities are requested.
			if (requestObject.getSpecialColumnsPre().size() == originalVal)
			{
				isSame = true;
				
				for (int i = 0; i < requestObject.getSpecialColumnsPost().size(); i++)
				{
					String specialColumn = (String)requestObject.getSpecialColumnsPost().get(i);
					
					if (!_entityMetadata.containsKey(specialColumn))
					{
						isSame = false;
					}
				}
				
				if (isSame)
				{
					requestObject.setPosition(entityKeys.size());
				}
				
			}
		}
		
		// Each request issued here re-enters this method through the callback in
		// getEntityMetadataRequestInternal, so the walk proceeds as a chain of asynchronous calls
		// rather than a loop.
		if (requestObject.getPosition() < entityKeys.size())
		{
			String key = (String)entityKeys.get(requestObject.getPosition());
			
			requestObject.setPosition(requestObject.getPosition() + 1);
			
			// The root has already been loaded, so when it is next and another key follows, the
			// following key is requested instead. Example: keys [account, contact] with root
			// account at position 0 sets the position to 1 and requests contact.
			requestObject.setEntityName(key.equals(rootEntity) && requestObject.getPosition() < entityKeys.size() ? (String)entityKeys.get(requestObject.getPosition()) : key);
			
			getEntityMetadataRequestInternal(requestObject.getContext(), requestObject.getRequest(), requestObject.getTaskHandle(), requestObject, handler, errorHandler);
		} else {
			
			// The final schema always comes from a root response; if the walk ended on another
			// entity, the root is requested once more and this branch delivers on that call.
			if (rootEntity.equals(entity))
			{
				handler.invoke((ArrayList)schemaObject);
			} else {
				requestObject.setEntityName(rootEntity);
				getEntityMetadataRequestInternal(requestObject.getContext(), requestObject.getRequest(), requestObject.getTaskHandle(), requestObject, handler, errorHandler);
			}
		}
	}
	
	/**
	 * Carries one metadata step's inputs into its response and error callbacks.
	 */
	class GetEntityMetadataRequestInternalState
	{
		public ProviderBaseDataRequest request;
		public TaskHandle taskHandle;
		public DynamicsMetadataRequestObject requestObject;
		public String rootEntity;
		public String entity;
		public ArrayList entityContextKeys;
		public DataLayerSchemaSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String soapKey;
		public String ntlmKey;
	}
	
	/**
	 * Issues one metadata request for the entity named on requestObject, or for the root entity
	 * when that name is null, and passes the parsed result to processSchemaResponse. Online
	 * sources use a SOAP request with the stored authorization and corrected URL; on-premises ones
	 * use NTLM with the stored credentials, organization and CRM ticket.
	 */
	private TaskHandle getEntityMetadataRequestInternal(IDataLayerContext context, ProviderBaseDataRequest request, TaskHandle taskHandle, DynamicsMetadataRequestObject requestObject, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		final GetEntityMetadataRequestInternalState state = new GetEntityMetadataRequestInternalState();
		state.request = request;
		state.taskHandle = taskHandle;
		state.requestObject = requestObject;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		String url = (String)state.request.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
		state.rootEntity = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		String org = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.orgPropertyName);
		state.entity = state.requestObject.getEntityName() == null ? state.rootEntity : state.requestObject.getEntityName();
		
		// Null on the first step; afterwards the shared key list that processSchemaResponse
		// created and extends.
		state.entityContextKeys = state.requestObject.getEntityKeys();
		
		// Recomputed on every step from whether the item's parameters contain the custom query
		// key.
		state.requestObject.setIsCustomQuery(state.request.getDataSourceItem().getParameters().containsKey(SettingsConstants.rPCustomQuery));
		// Context, request and handle are stored on requestObject so processSchemaResponse can
		// issue the next step without them being passed separately.
		state.requestObject.setContext(context);
		state.requestObject.setRequest(state.request);
		state.requestObject.setTaskHandle(state.taskHandle);
		
		if (DynamicsUtility.isOnlineRequest(url))
		{
			String correctedUrl = DynamicsUtility.correctOnlineBaseUrl(url);
			
			DynamicsSoapMetadataRequest soapRequest = new DynamicsSoapMetadataRequest("metadata", state.requestObject.getAuthorization(), correctedUrl, 
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object state_)
					{
						// The response string is parsed as online metadata (isO365 true); the
						// on-premises branch below passes false.
						self.generateEntityMetadataAndLoadSchema((String)state_, state.entity, true, state.request, new DoubleObjectBlock()
						{
							public void invoke(Object entityMetadataObject, Object schemaObject)
							{
								self.processSchemaResponse(entityMetadataObject, schemaObject, state.entityContextKeys, state.rootEntity, state.entity, state.requestObject, state.handler, state.errorHandler);
							}
						}, new ErrorBlock()
						{
							public void invoke(CPError error)
							{
								WebBasedProvidersUtility.handleCPError(error, state.errorHandler, state.taskHandle);
							}
						});
					}
				}, new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						WebBasedProvidersUtility.handleError(error, state.request.getDataSource().getId(), state.errorHandler, state.taskHandle);
					}
				}
			);
			
			// The entity must be set before executeReq runs the request.
			soapRequest.setEntity(state.entity);
			
			state.soapKey = executeReq(soapRequest);
			
			// The returned handle cancels only this step's request via its key; callers in this
			// class discard it, and errors are reported against the taskHandle passed in.
			return new TaskHandle(new DataLayerAsyncBlock()
			{
				public void invoke()
				{
					cancelReq(state.soapKey);
				}
			});
		} else {
			DynamicsNTLMMetadataRequest ntlmRequest = new DynamicsNTLMMetadataRequest(url, state.requestObject.getCredentials().getUser(), state.requestObject.getCredentials().getPassword(), 
				state.requestObject.getCredentials().getDomain(), new RequestSuccessBlock()
				{
					public void invoke(RequestBase request, Object state_)
					{
						self.generateEntityMetadataAndLoadSchema((String)state_, state.entity, false, state.request, new DoubleObjectBlock()
						{
							public void invoke(Object entityMetadataObj, Object schemaObject)
							{
								self.processSchemaResponse(entityMetadataObj, schemaObject, state.entityContextKeys, state.rootEntity, state.entity, state.requestObject, state.handler, state.errorHandler);
							}
						}, new ErrorBlock()
						{
							public void invoke(CPError cpError)
							{
								WebBasedProvidersUtility.handleCPError(cpError, state.errorHandler, state.taskHandle);
							}
						});
					}
				}, new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						WebBasedProvidersUtility.handleError(error, state.request.getDataSource().getId(), state.errorHandler, state.taskHandle);
					}
				});
			ntlmRequest.setEntity(state.entity);
			// Organization and CRM ticket come from the item properties and requestObject and are
			// set before execution.
			ntlmRequest.setOrganization(org);
			ntlmRequest.setCrmTicket(state.requestObject.getCrmTicket());
			state.ntlmKey = self.executeReq(ntlmRequest);
			
			return new TaskHandle(new DataLayerAsyncBlock()
			{
				public void invoke() 
				{
					self.cancelReq(state.ntlmKey);
				}
			});
		}
	}
	
	class GetEntityMetadataRequestState
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public DataLayerSchemaSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public AuthenticationInfo authenticationInfo;
	}
	
	/**
	 * Public entry for loading an entity's metadata and schema; resolves credentials, finds an
	 * organization for on-premises sources that lack one, then hands over to
	 * getEntityMetadataRequestWithCredentials.
	 */
	public TaskHandle getEntityMetadataRequest(IDataLayerContext context, ProviderBaseDataRequest request, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
	{
		final DynamicsProvider self = this;
		final GetEntityMetadataRequestState state = new GetEntityMetadataRequestState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.taskHandle = taskHandle;
		
		// The early return happens only when the handle is cancelled and no error handler was
		// given; with an error handler present the request proceeds even on a cancelled handle.
		if (state.taskHandle != null && state.taskHandle.getIsCancelled() && state.errorHandler == null)
		{
			return state.taskHandle;
		}
		
		final String organization = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.orgPropertyName);
		final String url = (String)state.request.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
		
		// Only on-premises sources without an organization need the extra lookup; online sources
		// go straight to the credentials step below.
		if (organization == null && !DynamicsUtility.isOnlineRequest(url))
		{
			// Authentication info is passed as null here, so getTDLAuthenticationCredentials
			// resolves it from the data source and user context.
			return DynamicsUtility.getTDLAuthenticationCredentials(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), null, new DataLayerAuthenticatedSuccessBlock()
			{
				public TaskHandle invoke(AuthenticationInfo authInfo)
				{
					state.authenticationInfo = authInfo;
					
					return DynamicsUtility.getFirstOrganizationRequest(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), (AuthenticationCredentials)state.authenticationInfo, new DataLayerStringSuccessBlock()
					{
						public void invoke(String organization)
						{
							// Writing the organization into the item's properties mutates the
							// caller's data source item, so later calls pass the null check above
							// and skip this lookup.
							state.request.getDataSourceItem().getProperties().setObjectValue(EngineConstants.orgPropertyName, organization);
							self.getEntityMetadataRequestWithCredentials(state.context, state.request, (AuthenticationCredentials)state.authenticationInfo, state.handler, state.errorHandler, state.taskHandle);
						}
					}, state.errorHandler, state.taskHandle);
				}
			}, state.errorHandler);
		}
		
		return DynamicsUtility.getTDLAuthenticationCredentials(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), null, new DataLayerAuthenticatedSuccessBlock()
		{
			public TaskHandle invoke(AuthenticationInfo authInfo)
			{
				return self.getEntityMetadataRequestWithCredentials(state.context, state.request, (AuthenticationCredentials)authInfo, state.handler, state.errorHandler, state.taskHandle);
			}
		}, state.errorHandler);
	}
	
	class GetEntityMetadataRequestWithCredentialsState
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public DataLayerSchemaSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public AuthenticationCredentials credentials;
		public DynamicsMetadataRequestObject requestObject;
		public String entity;
	}
	
	/**
	 * Ensures the metadata cache exists, then obtains an online authorization or an on-premises
	 * CRM ticket for the item's organization and starts the first metadata step for the root
	 * entity with a fresh DynamicsMetadataRequestObject. The result is delivered through the
	 * handler via processSchemaResponse.
	 */
	private TaskHandle getEntityMetadataRequestWithCredentials(IDataLayerContext context, ProviderBaseDataRequest request, AuthenticationCredentials credentials, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
	{
		final DynamicsProvider self = this;
		final GetEntityMetadataRequestWithCredentialsState state = new GetEntityMetadataRequestWithCredentialsState();
		state.context = context;
		state.request = request;
		state.credentials = credentials;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.taskHandle = taskHandle;
		
		// masterHandle falls back to a new handle when none was passed, and only the ticket
		// request uses it.
		TaskHandle masterHandle = state.taskHandle == null ? new TaskHandle() : state.taskHandle;
		
		if (_entityMetadata == null)
		{
			_entityMetadata = new HashMap();
		}
		
		String url = (String)state.request.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
		state.entity = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		String org = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.orgPropertyName);
		state.requestObject = null;
		
		// Returns the handle of the authorization or ticket step, not of the metadata request that
		// follows it.
		return DynamicsUtility.isOnlineRequest(url) ? DynamicsUtility.getCrmAuthorization(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object authorizationObject)
			{
				DynamicsSoapAuthorization authorization = (DynamicsSoapAuthorization)authorizationObject;
				state.requestObject = new DynamicsMetadataRequestObject(state.entity, 0, null, null, authorization);
				self.getEntityMetadataRequestInternal(state.context, state.request, state.taskHandle, state.requestObject, state.handler, state.errorHandler);
			}
		}, state.errorHandler) : DynamicsUtility.getCrmTicketRequest(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), new DataLayerStringSuccessBlock()
		{
			public void invoke(String crmTicket)
			{
				// The on-premises request object carries the credentials, since the NTLM metadata
				// request needs user, password and domain, plus the ticket set just below.
				state.requestObject = new DynamicsMetadataRequestObject(state.entity, 0, null, state.credentials, null);
				state.requestObject.setCrmTicket(crmTicket);
				self.getEntityMetadataRequestInternal(state.context, state.request, state.taskHandle, state.requestObject, state.handler, state.errorHandler);
			}
		}, state.errorHandler, masterHandle, org);
	}

	/**
	 * Carries one page's fetch arguments into the credentials callback.
	 */
	class GetEntityFetchRequestState
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public IDataLoader loader;
		public ArrayList<TableSchemaColumn> schema;
		public IDataRow row;
		public int totalRows;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public int page;
		public String pagingCookie;
		public boolean distinctValues;
	}
	
	/**
	 * Entry for fetching one page of rows; credentials are resolved again on every page before
	 * getEntityFetchRequestWithCredentials runs.
	 */
	public TaskHandle getEntityFetchRequest(IDataLayerContext context, ProviderBaseDataRequest request, IDataLoader loader, ArrayList<TableSchemaColumn> schema, IDataRow row, int totalRows, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle, int page, String pagingCookie, boolean distinctValues)
	{
		final DynamicsProvider self = this;
		final GetEntityFetchRequestState state = new GetEntityFetchRequestState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.schema = schema;
		state.row = row;
		state.totalRows = totalRows;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.taskHandle = taskHandle;
		state.page = page;
		state.pagingCookie = pagingCookie;
		state.distinctValues = distinctValues;
		
		// As in getEntityMetadataRequest, a cancelled handle stops the chain here only when no
		// error handler was given.
		if (state.taskHandle != null && state.taskHandle.getIsCancelled() && state.errorHandler == null)
		{
			return state.taskHandle;
		}
		
		return DynamicsUtility.getTDLAuthenticationCredentials(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), null, new DataLayerAuthenticatedSuccessBlock()
		{
			public TaskHandle invoke(AuthenticationInfo authInfo)
			{
				return self.getEntityFetchRequestWithCredentials(state.context, state.request, (AuthenticationCredentials)authInfo, state.loader, state.schema, state.row, state.totalRows, state.handler, state.errorHandler, state.taskHandle, state.page, state.pagingCookie, state.distinctValues);
			}
		}, state.errorHandler);
	}
	
	class GetEntityFetchRequestWithCredentialsState
	{
		public IDataLayerContext context;
		public ProviderBaseDataRequest request;
		public AuthenticationCredentials credentials;
		public IDataLoader loader;
		public ArrayList<TableSchemaColumn> schema;
		public IDataRow row;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle taskHandle;
		public int page;
		public String pagingCookie;
		public boolean distinctValues;
		public TaskHandle mainTask;
		public int totalRowsCount;
		public String baseUrl;
		public String entity;
		public String organization;
		public int maxRows;
		public String fetchXmlString;
		public SessionRequestBase fetchRequest;
		public Dynamics365XmlEventHandler xml365EventHandler;
		public DynamicsOnPremXmlEventHandler xmlOnPremEventHandler;
		public DynamicsXmlWrapperEventHandler xmlWrapperHandler;
	}
	
	/**
	 * Builds a FetchXML query for the cached entity metadata and the requested fields, sends it as
	 * an online SOAP or on-premises NTLM fetch for one page, and parses the reply into the loader.
	 * When the parser reports more records it calls getEntityFetchRequest for the next page with
	 * the running row count; otherwise it invokes the handler.
	 */
	private TaskHandle getEntityFetchRequestWithCredentials(IDataLayerContext context, ProviderBaseDataRequest request, AuthenticationCredentials credentials, IDataLoader loader, ArrayList<TableSchemaColumn> schema, IDataRow row, int totalRowsCount, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler, TaskHandle taskHandle, int page, String pagingCookie, boolean distinctValues)
	{
		final DynamicsProvider self = this;
		final GetEntityFetchRequestWithCredentialsState state = new GetEntityFetchRequestWithCredentialsState();
		state.context = context;
		state.request = request;
		state.credentials = credentials;
		state.loader = loader;
		state.schema = schema;
		state.row = row;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.taskHandle = taskHandle;
		state.page = page;
		state.pagingCookie = pagingCookie;
		state.distinctValues = distinctValues;
		
		state.mainTask = state.taskHandle == null ? new TaskHandle() : state.taskHandle;
		state.totalRowsCount = totalRowsCount;
		
		state.baseUrl = (String)state.request.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
		state.entity = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		state.organization = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.orgPropertyName);
		// Uses -1 when the request carries no max rows value.
		state.maxRows = NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? -1 : NativeDataLayerUtility.unwrapInt(state.request.getMaxRows());
		
		ArrayList<Field> filters = null;
		ArrayList<Field> fields = null;
		
		// Reads the metadata that the metadata step stored under this entity name; the
		// dotted-column handling below dereferences it, so that step must have run first for the
		// same entity.
		DynamicsEntityMetadata metadata = (DynamicsEntityMetadata)_entityMetadata.get(state.entity);
		
		// Field data requests fetch only the requested field and use the schema only to attach
		// dotted linked columns; data requests also turn each plain column into a Field with its
		// name, label and type.
		if (state.request instanceof ProviderFieldDataRequest)
		{
			for (int i = 0; i < state.schema.size(); i++)
			{
				TableSchemaColumn column = state.schema.get(i);
				
				if (!NativeStringUtility.contains(column.getName(), "."))
				{
					continue;
				}
				
				// Example: column parentaccountid.name whose prefix maps to account in the linked
				// fields gives path [parentaccountid, name]; the account node under the root is
				// found or created, tagged with its path component, and receives an attribute
				// named name.
				String[] path = NativeStringUtility.split(column.getName(), ".");
				if (!metadata.getLinkedFields().containsKey(path[0]))
				{
					continue;
				}
				
				String logicalName = (String)metadata.getLinkedFields().get(path[0]);
				DynamicsAttributeMetadata fieldMetadata = new DynamicsAttributeMetadata(path[path.length - 1], "NotUsed");
				DynamicsEntityMetadata nestedEntity = metadata;
				
				for (int j = 0; j < path.length - 1; j++)
				{
					String pathComponent = path[j];
					// Each path component is looked up in the root entity's linked fields, not in
					// the nested entity's.
					String alias = (String)metadata.getLinkedFields().get(pathComponent);
					DynamicsEntityMetadata aliasEntityMetadata = null;
					
					if (nestedEntity.getLinkedEntitiesByAlias().containsKey(alias))
					{
						aliasEntityMetadata = (DynamicsEntityMetadata)nestedEntity.getLinkedEntitiesByAlias().get(alias);
					} else {
						aliasEntityMetadata = new DynamicsEntityMetadata(alias);
					}
					
					aliasEntityMetadata.setPathComponent(pathComponent);
					// These nodes and attributes are added to the cached metadata object itself,
					// so they stay in _entityMetadata for later calls on the same entity.
					nestedEntity.getLinkedEntitiesByAlias().put(alias, aliasEntityMetadata);
					nestedEntity = aliasEntityMetadata;
				}
				
				nestedEntity.getAttributes().add(fieldMetadata);
			}
			
			ProviderFieldDataRequest temp = (ProviderFieldDataRequest)state.request;
			// The caller's filters go into the query unchanged alongside the single requested
			// field.
			filters = temp.getFilters();
			fields = new ArrayList<Field>();
			Field fieldRef = new Field();
			fieldRef.setFieldName(temp.getFieldName());
			fields.add(fieldRef);
		} else {
			ProviderDataRequest temp = (ProviderDataRequest)state.request;
			filters = temp.getFilters();
			fields = new ArrayList<Field>();
			
			for (int i = 0; i < state.schema.size(); i++)
			{
				TableSchemaColumn column = state.schema.get(i);
				
				if (NativeStringUtility.contains(column.getName(), "."))
				{
					String[] path = NativeStringUtility.split(column.getName(), ".");
					if (!metadata.getLinkedFields().containsKey(path[0]))
					{
						continue;
					}
					
					String logicalName = (String)metadata.getLinkedFields().get(path[0]);
					
					DynamicsAttributeMetadata fieldMetadata = new DynamicsAttributeMetadata(path[path.length - 1], "NotUsed");
					
					DynamicsEntityMetadata nestedEntity = metadata;
					
					for (int j = 0; j < path.length - 1; j++)
					{
						String pathComponent = path[j];
						String alias = (String)metadata.getLinkedFields().get(pathComponent);
						DynamicsEntityMetadata aliasEntityMetadata = null;
						
						if (nestedEntity.getLinkedEntitiesByAlias().containsKey(alias))
						{
							aliasEntityMetadata = (DynamicsEntityMetadata)nestedEntity.getLinkedEntitiesByAlias().get(alias);
						} else {
							aliasEntityMetadata = new DynamicsEntityMetadata(alias);
						}
						
						aliasEntityMetadata.setPathComponent(pathComponent);
						nestedEntity.getLinkedEntitiesByAlias().put(alias, aliasEntityMetadata);
						nestedEntity = aliasEntityMetadata;
					}
					
					nestedEntity.getAttributes().add(fieldMetadata);
				} else {
					Field field = new Field();
					field.setFieldName(column.getName());
					field.setFieldLabel(column.getLabel());
					field.setFieldType(column.getType());
					fields.add(field);
				}
			}
		}
		
		// One FetchXML string is built here and then wrapped in either the SOAP or the NTLM
		// request body below.
		DynamicsFetchAttributesXmlBuilder builder = new DynamicsFetchAttributesXmlBuilder(state.context, filters, fields, metadata);
		state.fetchXmlString = builder.getXmlForFetchRequest(false);
		state.fetchRequest = null;
		
		if (DynamicsUtility.isOnlineRequest(state.baseUrl))
		{
			state.baseUrl = DynamicsUtility.correctOnlineBaseUrl(state.baseUrl);
			
			// mainTask becomes the authorization step's handle and is what this method returns;
			// errors inside the callbacks are reported against it.
			state.mainTask = DynamicsUtility.getCrmAuthorization(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), new DataLayerObjectSuccessBlock()
			{
				public void invoke(Object authorizationObject)
				{
					DynamicsSoapAuthorization authorization = (DynamicsSoapAuthorization)authorizationObject;
					
					state.fetchRequest = new DynamicsSoapFetchRequest("fetch", authorization, state.baseUrl, new RequestSuccessBlock()
					{
						public void invoke(RequestBase request, Object response)
						{
							// The handler receives the running row count so totals continue across
							// pages.
							state.xml365EventHandler = new Dynamics365XmlEventHandler(state.loader, state.schema, state.row, state.maxRows, state.totalRowsCount, state.distinctValues);
							
							NativeXmlPushParser.parse((String)response, state.xml365EventHandler, new ExecutionBlock()
							{
								public void invoke()
								{
									// The running total is copied back before the abort check so
									// the next page starts from it.
									state.totalRowsCount = state.xml365EventHandler.getTotalRowsCount();
									
									// An aborted parse reports the handler's abort reason and
									// stops paging.
									if (state.xml365EventHandler.getAborted())
									{
										state.errorHandler.invoke(state.xml365EventHandler.getAbortReason());
									} else {
										if (state.xml365EventHandler.getMoreRecords())
										{
											int nextPage = state.page + 1;
											// The next online page passes an empty paging cookie,
											// while the on-premises branch passes the cookie read
											// from the response; the recursion uses the original
											// taskHandle, not mainTask.
											self.getEntityFetchRequest(state.context, state.request, state.loader, state.schema, state.row, state.totalRowsCount, state.handler, state.errorHandler, state.taskHandle, nextPage, "", state.distinctValues);
										} else {
											state.handler.invoke();
										}
									}
								}
							}, new ErrorBlock()
							{
								public void invoke(CPError error)
								{
									WebBasedProvidersUtility.handleCPError(error, state.errorHandler, state.mainTask);
								}
							});
						}
					}, new RequestErrorBlock()
					{
						public void invoke(RequestBase request, CloudError error)
						{
							WebBasedProvidersUtility.handleError(error, state.request.getDataSource().getId(), state.errorHandler, state.mainTask);
						}
					});
					
					((DynamicsSoapFetchRequest)state.fetchRequest).setQueryXml(DynamicsSoapBodies.getFetchXmlRequest(state.entity, state.fetchXmlString, 2000, state.page, state.pagingCookie, state.distinctValues));
					((DynamicsSoapFetchRequest)state.fetchRequest).setUseQueryExpression(false);
					// The query body combines entity, FetchXML, 2000, page number, paging cookie
					// and distinct flag, and is set before the request executes.
					self.executeReq(state.fetchRequest);
				}
			}, state.errorHandler);
		} else {
			state.mainTask = DynamicsUtility.getCrmTicketRequest(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), new DataLayerStringSuccessBlock()
			{
				public void invoke(String crmTicket)
				{
					state.fetchRequest = new DynamicsNTLMFetchRequest(state.baseUrl, state.credentials.getUser(), state.credentials.getPassword(), state.credentials.getDomain(), new RequestSuccessBlock()
					{
						public void invoke(RequestBase request, Object response)
						{
							// The on-premises reply is parsed twice: the wrapper handler extracts
							// the inner XML, and only when that parse completes is the inner
							// string parsed for rows.
							state.xmlWrapperHandler = new DynamicsXmlWrapperEventHandler();
							
							NativeXmlPushParser.parse((String)response, state.xmlWrapperHandler, new ExecutionBlock()
							{
								public void invoke()
								{
									state.xmlOnPremEventHandler = new DynamicsOnPremXmlEventHandler(state.loader, state.schema, state.row, state.maxRows, state.totalRowsCount, state.distinctValues);
									NativeXmlPushParser.parse(state.xmlWrapperHandler.getInnerXml(), state.xmlOnPremEventHandler, new ExecutionBlock()
									{
										public void invoke()
										{
											state.totalRowsCount = state.xmlOnPremEventHandler.getTotalRowsCount();
											
											if (state.xmlOnPremEventHandler.getMoreRecords())
											{
												int nextPage = state.page + 1;
												// The paging cookie from this response is handed to
												// the next page's request.
												self.getEntityFetchRequest(state.context, state.request, state.loader, state.schema, state.row, state.totalRowsCount, state.handler, state.errorHandler, state.taskHandle, nextPage, state.xmlOnPremEventHandler.getFetchPagingCookie(), state.distinctValues);
											} else {
												state.handler.invoke();
											}
										}
									}, new ErrorBlock()
									{
										public void invoke(CPError error)
										{
											WebBasedProvidersUtility.handleCPError(error, state.errorHandler, state.mainTask);
										}
									});
								}
							}, new ErrorBlock()
							{
								public void invoke(CPError error)
								{
									WebBasedProvidersUtility.handleCPError(error, state.errorHandler, state.mainTask);
								}
							});
						}
					}, new RequestErrorBlock()
					{
						public void invoke(RequestBase request, CloudError error)
						{
							WebBasedProvidersUtility.handleError(error, state.request.getDataSource().getId(), state.errorHandler, state.mainTask);
						}
					});
					
					((DynamicsNTLMFetchRequest)state.fetchRequest).setOrganization(state.organization);
					((DynamicsNTLMFetchRequest)state.fetchRequest).setCrmTicket(crmTicket);
					((DynamicsNTLMFetchRequest)state.fetchRequest).setQueryXml(DynamicsNTLMSoapBodies.getFetchXmlRequest(state.entity, state.fetchXmlString, 2000, state.page, state.pagingCookie, state.distinctValues));
					((DynamicsNTLMFetchRequest)state.fetchRequest).setUseQueryExpression(false);
					// Organization, CRM ticket and query body are all set before execution.
					self.executeReq(state.fetchRequest);
				}
			}, state.errorHandler, state.mainTask, state.organization);
		}
		
		// Returns the authorization or ticket step's handle, not the fetch request's.
		return state.mainTask;
	}
	
	/**
	 * Case-sensitive exact name match that stops at the first hit; returns an empty list when
	 * nothing matches, which loadDistinctValues reports as Field not found.
	 */
	private ArrayList<TableSchemaColumn> filterSchema(ArrayList<TableSchemaColumn> schema, String fieldName)
	{
		ArrayList<TableSchemaColumn> result = new ArrayList<TableSchemaColumn>();
		
		for (TableSchemaColumn column : schema)
		{
			if (column.getName().equals(fieldName))
			{
				result.add(column);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the cached metadata for the logical name, creating and storing an empty
	 * DynamicsEntityMetadata first if needed, so repeated calls for one name share a single
	 * object.
	 */
	private DynamicsEntityMetadata getEntityMetadataInstance(String logicalName)
	{
		if (_entityMetadata == null)
		{
			_entityMetadata = new HashMap();
		}
		
		if (_entityMetadata.containsKey(logicalName))
		{
			return (DynamicsEntityMetadata)_entityMetadata.get(logicalName);
		}
		
		_entityMetadata.put(logicalName, new DynamicsEntityMetadata(logicalName));
		return (DynamicsEntityMetadata)_entityMetadata.get(logicalName);
	}
	
	/**
	 * Maps each element's key text to the i:type attribute of its value element, with the b: and
	 * d: prefixes removed; elements whose key text is null are skipped. Example: an i:type of
	 * b:string is stored as string.
	 */
	private HashMap getO365Attributes(ArrayList temp)
	{
		HashMap result = new HashMap();
		
		for (int i = 0; i < temp.size(); i++)
		{
			NativeXmlElementProxy nativeEl = (NativeXmlElementProxy)temp.get(i);
			NativeXmlElementProxy nativeKey = (NativeXmlElementProxy)nativeEl.findElementsByName("key").get(0);
			String key = nativeKey.getElementText();
			
			if (key != null)
			{
				NativeXmlElementProxy nativeValue = (NativeXmlElementProxy)nativeEl.findElementsByName("value").get(0);
				String value = nativeValue.getElementAttribute("i:type");
				
				value = NativeStringUtility.replace(value, "b:", "");
				value = NativeStringUtility.replace(value, "d:", "");
				
				result.put(key, value);
			}
		}
		
		return result;
	}

	private void generateLinkedEntitiesFromRelationships(ArrayList<TableSchemaColumn> schema, DynamicsEntityMetadata metadata)
	{
		for (int i = 0; i < schema.size(); i++)
		{
			if (!schema.get(i).getName().contains("@name"))
			{
				continue;
			}
			
			if (!schema.get(i).getName().contains("."))
			{
				continue;
			}
			
			// String.replace removes every occurrence of @name. Example:
			// primarycontactid.fullname@name becomes primarycontactid.fullname and splits into
			// [primarycontactid, fullname].
			String updated = schema.get(i).getName().replace("@name", "");
			String[] pathComponents = NativeStringUtility.split(updated, ".");
			
			if (metadata.manyToOneRelationshipForAttribute(pathComponents[0]) == null)
			{
				continue;
			}
			
			DynamicsEntitiesQueryField field = DynamicsEntitiesQueryField.entitiesQueryFieldFromFieldRef(schema.get(i).getName());
			DynamicsEntityType type = (DynamicsEntityType)metadata.getEntityContext().get(metadata.getLogicalName());
			DynamicsEntityMetadata navigateInto = metadata;
			
			for (int j = 0; j < pathComponents.length; j++)
			{
				String component = pathComponents[j];
				
				if (type.getNativationPropertyWithName(component) == null)
				{
					continue;
				}

				type = type.getNativationPropertyWithName(component).getType();
				
				// An existing node is descended into without adding the field; only a newly
				// created node starts with an attribute list holding this field's name.
				if (navigateInto.getLinkedEntitiesByAlias().containsKey(component))
				{
					navigateInto = (DynamicsEntityMetadata)navigateInto.getLinkedEntitiesByAlias().get(component);
				} else {
					DynamicsEntityMetadata nextNavigateInto = new DynamicsEntityMetadata(type.getName());
					nextNavigateInto.setPathComponent(component);
					ArrayList newAttributes = new ArrayList();
					newAttributes.add(field.getName());
					nextNavigateInto.setAttributes(newAttributes);
					navigateInto.getLinkedEntitiesByAlias().put(component, nextNavigateInto);
				}
			}
		}
	}
	
	/**
	 * Adds linked entity nodes for every filter field that has a navigation path, keyed by path
	 * component. The request must be a ProviderDataRequest or a ProviderFieldDataRequest; any
	 * other type fails the cast below. It returns at once when the filters are null.
	 */
	private void generateLinkedEntities(ProviderBaseRequest request, DynamicsEntityMetadata metadata, String logicalName)
	{
		// The entity type is read from the entity context, so generateNavigationProperties must
		// have registered it under this logical name first.
		DynamicsEntityType entityType = (DynamicsEntityType)metadata.getEntityContext().get(logicalName);
		
		boolean isDataRequest = request instanceof ProviderDataRequest;
		
		if (isDataRequest ? ((ProviderDataRequest)request).getFilters() == null : ((ProviderFieldDataRequest)request).getFilters() == null)
		{
			return;
		}
		
		int filtersCount = isDataRequest ? ((ProviderDataRequest)request).getFilters().size() : ((ProviderFieldDataRequest)request).getFilters().size();
		
		for (int i = 0; i < filtersCount; i++)
		{
			Field filter = isDataRequest ? ((ProviderDataRequest)request).getFilters().get(i) : ((ProviderFieldDataRequest)request).getFilters().get(i);
			DynamicsEntitiesQueryField field = DynamicsEntitiesQueryField.entitiesQueryFieldFromFieldRef(filter.getFieldName());
			metadata.logicalNameForFieldId(field.getName());
			
			// Filters on the entity's own fields have no path and add no nodes.
			if (field.getPath() == null || field.getPath().size() == 0)
			{
				continue;
			}
			
			DynamicsEntityMetadata navigateInto = metadata;
			DynamicsEntityType navigationEntityType = entityType;
			
			for (int j = 0; j < field.getPath().size(); j++)
			{
				String pathComponent = (String)field.getPath().get(j);
				
				DynamicsEntityNavigationProperty navProperty = navigationEntityType.getNativationPropertyWithName(pathComponent);
				
				// A component with no matching navigation property is skipped, and the walk
				// continues from the same node and type.
				if (navProperty == null)
				{
					continue;
				}
				
				navigationEntityType = navProperty.getType();
				
				if (navigateInto.getLinkedEntitiesByAlias().containsKey(pathComponent))
				{
					navigateInto = (DynamicsEntityMetadata)navigateInto.getLinkedEntitiesByAlias().get(pathComponent);
				} else {
					DynamicsEntityMetadata nextNavigateInto = new DynamicsEntityMetadata(navigationEntityType.getName());
					nextNavigateInto.setPathComponent(pathComponent);
					navigateInto.getLinkedEntitiesByAlias().put(pathComponent, nextNavigateInto);
				}
			}
		}
	}
	
	/**
	 * Registers the entity's type in its entity context under the given logical name, creating it
	 * if absent, and fills it with one property per retrievable attribute plus a navigation
	 * property per many-to-one relationship that has a referenced entity. The type is marked
	 * loaded at the end.
	 */
	private void generateNavigationProperties(DynamicsEntityMetadata metadata, String logicalName)
	{
		DynamicsEntityType typeInEntity = metadata.getEntityContext().containsKey(logicalName) ? (DynamicsEntityType)metadata.getEntityContext().get(logicalName) : null;
		
		if (typeInEntity == null)
		{
			typeInEntity = new DynamicsEntityType(metadata.getLogicalName(), metadata.getLogicalName());
			metadata.getEntityContext().put(logicalName, typeInEntity);
		}
		
		typeInEntity.setProviderObject(metadata);
		
		ArrayList metadataAttributes = metadata.getAttributes();
		int metadataAttributesCount = metadataAttributes.size();
		
		for (int i = 0; i < metadataAttributesCount; i++)
		{
			DynamicsAttributeMetadata attribute = (DynamicsAttributeMetadata)metadataAttributes.get(i);
			
			if (!attribute.isRetrievable())
			{
				continue;
			}

			String entityPropertyName;
			
			// Name-value attributes yield two properties with @name and @value suffixes, so
			// statuscode gives statuscode@name and statuscode@value; other attributes yield one
			// property under their logical name.
			if (attribute.isNameValue())
			{
				entityPropertyName = attribute.getLogicalName() + "@name";
				DynamicsEntityProperty typeProperty = new DynamicsEntityProperty(entityPropertyName, new DynamicsPrimitivePropertyType(entityPropertyName, attribute.getMetadataTypeCode()), false);
				typeProperty.setProviderObject(attribute);
				typeInEntity.addProperty(typeProperty);
				
				entityPropertyName = attribute.getLogicalName() + "@value";
				typeProperty = new DynamicsEntityProperty(entityPropertyName, new DynamicsPrimitivePropertyType(entityPropertyName, attribute.getMetadataTypeCode()), false);
				typeProperty.setProviderObject(attribute);
				typeInEntity.addProperty(typeProperty);
			} else {
				entityPropertyName = attribute.getLogicalName();
				DynamicsEntityProperty typeProperty = new DynamicsEntityProperty(entityPropertyName, new DynamicsPrimitivePropertyType(entityPropertyName, attribute.getMetadataTypeCode()), false);
				typeProperty.setProviderObject(attribute);
				typeInEntity.addProperty(typeProperty);
			}
		}
		
		ArrayList metadataRelationships = metadata.getManyToOneRelationships();
		int metadataRelationshipsCount = metadataRelationships.size();
		
		for (int i = 0; i < metadataRelationshipsCount; i++)
		{
			DynamicsManyToOneRelationship relationship = (DynamicsManyToOneRelationship)metadataRelationships.get(i);
			
			if (relationship.referencedEntity == null)
			{
				continue;
			}
			
			// The referenced entity's type is reused from the context when present, otherwise
			// created and registered as an empty type.
			DynamicsEntityType newNavPropEntity = metadata.getEntityContext().containsKey(relationship.referencedEntity) ? (DynamicsEntityType)metadata.getEntityContext().get(relationship.referencedEntity) : null;
			
			if (newNavPropEntity == null) {
				newNavPropEntity = new DynamicsEntityType(relationship.referencedEntity, relationship.referencedEntity);
				metadata.getEntityContext().put(relationship.referencedEntity, newNavPropEntity);
			}
			
			typeInEntity.addNavigationProperty(new DynamicsEntityNavigationProperty(relationship.referencingAttribute, newNavPropEntity, false));
			// This referencing attribute to referenced entity mapping is what
			// processSchemaResponse and the fetch step later read as linked fields.
			metadata.getLinkedFields().put(relationship.referencingAttribute, relationship.referencedEntity);
		}
		
		typeInEntity.isLoaded = true;
	}

	class GenerateEntityMetadataState
	{
		public String entityName;
		public ProviderBaseRequest request;
		public ObjectBlock successHandler;
		public DynamicsMetadataXmlEventHandler metadataEventHandler;
	}
	
	/**
	 * Parses a metadata response into the shared cache, then builds navigation properties before
	 * linked entities, since the latter read the entity type the former registers, and passes the
	 * entity's metadata to the success handler without a schema.
	 */
	private void generateEntityMetadata(String response, String entityName, boolean isO365, ProviderBaseRequest request, ObjectBlock successHandler, ErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		final GenerateEntityMetadataState state = new GenerateEntityMetadataState();
		state.entityName = entityName;
		state.request = request;
		state.successHandler = successHandler;
		state.metadataEventHandler = new DynamicsMetadataXmlEventHandler(isO365, state.entityName, _entityMetadata);
		
		NativeXmlPushParser.parse(response, state.metadataEventHandler, new ExecutionBlock()
		{
			public void invoke()
			{
				self.generateNavigationProperties(state.metadataEventHandler.getEntityMetadata(), state.entityName);
				self.generateLinkedEntities(state.request, state.metadataEventHandler.getEntityMetadata(), state.entityName);
				
				state.successHandler.invoke(state.metadataEventHandler.getEntityMetadata());
			}
		}, errorHandler);
	}
	
	class GenerateEntityMetadataAndLoadSchemaState
	{
		public String entityName;
		public ProviderBaseDataRequest request;
		public DoubleObjectBlock successHandler;
		public DynamicsMetadataXmlEventHandler metadataEventHandler;
	}
	
	/**
	 * Same parse and build order as generateEntityMetadata, and additionally produces a schema: a
	 * preset schema from DynamicsUtility.getPresetSchema when it returns one, otherwise the schema
	 * the XML handler gathered while parsing.
	 */
	private void generateEntityMetadataAndLoadSchema(String response, String entityName, boolean isO365, ProviderBaseDataRequest request, DoubleObjectBlock successHandler, ErrorBlock errorHandler)
	{
		final DynamicsProvider self = this;
		final GenerateEntityMetadataAndLoadSchemaState state = new GenerateEntityMetadataAndLoadSchemaState();
		state.entityName = entityName;
		state.request = request;
		state.successHandler = successHandler;
		state.metadataEventHandler = new DynamicsMetadataXmlEventHandler(isO365, state.entityName, _entityMetadata);
		
		NativeXmlPushParser.parse(response, state.metadataEventHandler, new ExecutionBlock()
		{
			public void invoke()
			{
				self.generateNavigationProperties(state.metadataEventHandler.getEntityMetadata(), state.entityName);
				self.generateLinkedEntities(state.request, state.metadataEventHandler.getEntityMetadata(), state.entityName);
				
				// The preset lookup sees the cache after this response has been parsed into it.
				ArrayList<TableSchemaColumn> schema = DynamicsUtility.getPresetSchema(state.request, _entityMetadata, state.entityName);
				
				if (schema == null)
				{
					schema = state.metadataEventHandler.getSchema();
				}
				
				state.successHandler.invoke(state.metadataEventHandler.getEntityMetadata(), schema);
			}
		}, errorHandler);
	}
}
