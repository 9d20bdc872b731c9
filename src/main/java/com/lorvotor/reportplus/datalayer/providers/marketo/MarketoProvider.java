/*
 * Connects the dashboard data layer to a Marketo account: it checks credentials, builds a
 * MarketoClient aimed at one entity's REST endpoint, and returns that entity's schema or rows.
 * Data loads start in getMarketoClientForEntities, which reads the entity from the data source
 * item and calls getMarketoClient; that method gets credentials through getOAuthProvider, picks
 * the REST path, and attaches the column mapping from getPropertiesMapping and a token state whose
 * token is already expired. Export-job entities come back as CSV text, which is written to a temp
 * file and parsed by CsvParser; other entities are paged by the client in loadData while it is
 * registered in _runningRequests. Each method is driven by callbacks, so it first copies its
 * arguments into a small state object that the nested blocks read later.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.OAuthKeys;
import com.lorvotor.controls.TokenObject;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvParser;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MarketoProvider extends BaseDataProvider {

	@Override
	public String getProviderKey() {
		return ProviderKeys.marketoProviderKey;
	}

	/**
	 * A new metadata provider is built on every call rather than kept in a field.
	 */
	@Override
	public IMetadataProvider getMetadataProvider() {
		return new MarketoMetadataProvider();
	}

	@Override
	public String getProviderId() {
		return MarketoMetadataProvider.providerId;
	}

	/**
	 * Column selection is offered only for entities that are not export-job entities: the
	 * export-job path in preLoadData and loadData asks for every mapped property of the entity, so
	 * the selected fields never reach that request.
	 */
	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem) {
		String entity = (String) dataSourceItem.getProperties()
				.getObjectValue(EngineConstants.entityPropertyName);
		return !MarketoMetadataProvider.doesEntityNeedExportJob(entity);
	}

	/**
	 * This provider reports no distinct support of either kind and no filter support;
	 * loadDistinctValues below matches this by failing at once.
	 */
	@Override
	public boolean isDistinctSupported(BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem) {
		return false;
	}

	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(
			BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	@Override
	public boolean isFilterSupported(BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
		return false;
	}

	/**
	 * Holds getSchema's arguments for the async block; the fields are set before the block is
	 * queued and are only read inside it.
	 */
	class GetSchemaState {
		public ProviderSchemaRequest request;
		public DataLayerSchemaSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Runs the entity lookup and column sort on the context's task executor, which is also handed
	 * the error block, and delivers the finished schema through the success block.
	 */
	@Override
	public TaskHandle getSchema(final IDataLayerContext context, final ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final GetSchemaState state = new GetSchemaState();
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		TaskHandle handle = new TaskHandle();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke() {
				// A missing entity is reported and the block stops here, so getPropertiesMapping,
				// which calls entity.equals, is never given null.
				String entity = (String) state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
				if (entity == null) {
					state.errorHandler.invoke(new ReportPlusError("Marketo entity not specified"));
					return;
				}
				JSONPropertiesMapping mapping = getPropertiesMapping(entity);
				
				// A null mapping means the entity matched none of the branches in
				// getPropertiesMapping.
				if (mapping == null) {
					state.errorHandler.invoke(new ReportPlusError("Invalid Marketo entity: " + entity));
				}
				else {
					//Sort the columns by label
					ArrayList properties = mapping.getAllProperties();
					// Sorts by label ignoring case; for the lists entity the labels Name, Id,
					// Workspace Name, Created At, Updated At end up as Created At, Id, Name,
					// Updated At, Workspace Name.
					NativeDataLayerUtility.sortArray(properties, new DataLayerCompareBlock() { public int invoke(Object item0, Object item1) {
						JSONProperty p0 = (JSONProperty) item0;
						JSONProperty p1 = (JSONProperty) item1;
						return NativeDataLayerUtility.compareLiteralCaseInsensitive(p0.getLabel(), p1.getLabel());
					}});
					
					// The schema is built from the label-sorted list, not from the order in which
					// getPropertiesMapping added the properties.
					state.handler.invoke(MarketoClient.getOutputSchema(properties));
				}
			}
		}, state.errorHandler);
		return handle;
	}
	
	/**
	 * Carries preLoadData's arguments into the callbacks, along with the entity read once the
	 * client is ready and the handle that the returned TaskHandle cancels.
	 */
	class PreLoadDataState {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String entity;
		public TaskHandle internalTask;
	}
	
	/**
	 * For export-job entities the whole load happens here: the client runs the export job, the CSV
	 * text goes into a temp file, and CsvParser feeds the rows to the loader and then to the
	 * success block. For paged entities the success block is called at once, because loadData does
	 * the paging.
	 */
	@Override
	public TaskHandle preLoadData(final IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final PreLoadDataState state = new PreLoadDataState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		BaseDataSourceItem dsItem = state.request.getDataSourceItem();
		state.internalTask = new TaskHandle();
		// The client arrives in a callback; its entity is read again from the data source item
		// rather than taken from the client.
		getMarketoClientForEntities(state.context, state.request, new DataLayerObjectSuccessBlock() { public void invoke(Object clientObject) {
			final MarketoClient client = (MarketoClient) clientObject;
			state.entity = (String) state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
			// Only export-job entities need work before loading. For paged entities this callback
			// only reports success.
			if (MarketoMetadataProvider.doesEntityNeedExportJob(state.entity)) {
				// The export job is given every property of the entity's mapping, not the fields
				// the request selected.
				JSONPropertiesMapping mapping = getPropertiesMapping(state.entity);
				//use export job to get data
				client.getDataFromExportJob(state.entity, mapping.getAllProperties(), state.request.getDataSourceItem().getParameters(), new DataLayerObjectSuccessBlock() { public void invoke(Object retParam) {
					String csvData = (String) retParam;
					// A fresh UUID in the name keeps two loads of the same entity from writing to
					// one file: the name is "marketo_" + entity + "_" + uuid + ".csv".
					final String tempFileName = "marketo_" + state.entity + "_" + NativeDataLayerUtility.newUuid() + ".csv";
					// saveTempFile is handed the error block, and a null path ends this callback
					// without calling either handler here.
					String pathUrl = NativeDataLayerUtility.saveTempFile(tempFileName, csvData, false, state.errorHandler);
					if (pathUrl == null) { return; }
					
					// The stream from openFile goes straight to the parser, which receives the
					// loader and the success block and reports errors through the forwarding block
					// below.
					InputStream file = NativeDataLayerUtility.openFile(pathUrl, state.errorHandler);
					CsvParser parser = new CsvParser();
					parser.loadData(state.context, state.request, file, state.loader, state.handler, new DataLayerErrorBlock() { public void invoke(ReportPlusError err) {
						state.errorHandler.invoke(err);
					}});
				}}, state.errorHandler);
			}
			else {
				//use paging function
				//nothing to do for pre load for this case
				state.handler.invoke();
				return;
			}
		}}, state.errorHandler);
		
		// The check reads state.internalTask when cancel happens, not when this handle is created,
		// so it cancels whatever handle the field holds at that moment.
		return new TaskHandle(new DataLayerAsyncBlock() { public void invoke() {
			if (state.internalTask != null) {
				state.internalTask.cancel();
			}
		}});
	}
	
	/**
	 * Shared by every callback of one loadData call; clientId and removeClientBlock exist only on
	 * the paged path and are set after the client arrives.
	 */
	class LoadDataState {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String clientId;
		public DataLayerBlock removeClientBlock;
		public BaseDataSourceItem dsItem;
		public TaskHandle internalTask;
		public MarketoClient client;
		public String entity;
	}
	
	/**
	 * Gets a client for the entity, then either runs the same export-job path as preLoadData or
	 * pages rows through MarketoClient.loadDataForEntity. While paging, the client is kept in
	 * _runningRequests under a fresh UUID and removed on success and on failure, each time before
	 * the caller's block runs.
	 */
	@Override
	public TaskHandle loadData(final IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final LoadDataState state = new LoadDataState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.dsItem = state.request.getDataSourceItem();
		state.internalTask = new TaskHandle();
		getMarketoClientForEntities(state.context, state.request, new DataLayerObjectSuccessBlock() { public void invoke(Object clientObject) {
			state.client = (MarketoClient) clientObject;
			state.entity = (String) state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
			// Export-job entities take the CSV path and return, so the paged setup below is
			// skipped and the client is never put in _runningRequests.
			if (MarketoMetadataProvider.doesEntityNeedExportJob(state.entity)) {
				JSONPropertiesMapping mapping = getPropertiesMapping(state.entity);
				//use export job to get data
				state.client.getDataFromExportJob(state.entity, mapping.getAllProperties(), state.request.getDataSourceItem().getParameters(), new DataLayerObjectSuccessBlock() { public void invoke(Object retParam) {
					String csvData = (String) retParam;
					final String tempFileName = "marketo_" + state.entity + "_" + NativeDataLayerUtility.newUuid() + ".csv";
					String pathUrl = NativeDataLayerUtility.saveTempFile(tempFileName, csvData, false, state.errorHandler);
					if (pathUrl == null) { return; }
					
					InputStream file = NativeDataLayerUtility.openFile(pathUrl, state.errorHandler);
					CsvParser parser = new CsvParser();
					parser.loadData(state.context, state.request, file, state.loader, state.handler, new DataLayerErrorBlock() { public void invoke(ReportPlusError err) {
						state.errorHandler.invoke(err);
					}});
				}}, state.errorHandler);
				return;
			}
			else {
				//use paging function
			}
			
			//store the client while the request runs
			state.clientId = NativeDataLayerUtility.newUuid();
			// HashMap has no locking of its own, so every put and remove on _runningRequests goes
			// through NativeDataLayerUtility.lock on the same map object.
			NativeDataLayerUtility.lock(_runningRequests, new DataLayerLockBlock() { public void invoke() {
				_runningRequests.put(state.clientId, state.client);
			}});
			
			// Built once and called from both the success and the error block, so the entry is
			// removed however the paged request ends.
			state.removeClientBlock = new DataLayerBlock() {public void invoke() {
				NativeDataLayerUtility.lock(_runningRequests, new DataLayerLockBlock() { public void invoke() {
					_runningRequests.remove(state.clientId);
				}});
			}};
			
			// limit stays 0 when getMaxRows holds a null int; otherwise it takes the unwrapped
			// value, e.g. a max of 500 rows gives limit 500, and that number is passed to
			// loadDataForEntity.
			int limit = 0;
			if (!NativeDataLayerUtility.isNullInt(state.request.getMaxRows())) {
				limit = NativeDataLayerUtility.unwrapInt(state.request.getMaxRows());
			}
			// A null selection stays null; otherwise the names keep the order of the selected
			// fields.
			ArrayList<String> fields = getFieldNames(state.request.getSelectedFields());
			
			// The handle from loadDataForEntity replaces the placeholder, so cancelling the
			// returned handle cancels the paging; a cancel that comes before the client arrives
			// reaches only the placeholder.
			state.internalTask = state.client.loadDataForEntity(state.context, state.dsItem.getParameters(), fields, state.loader, limit, new DataLayerSuccessBlock() { public void invoke() {
				// The entry is removed before the caller is told, so _runningRequests no longer
				// holds the client when the success block runs.
				state.removeClientBlock.invoke();
				state.handler.invoke();
			}}, new DataLayerErrorBlock() { public void invoke(ReportPlusError err) {
				//the request is over, remove the client
				state.removeClientBlock.invoke();
				state.errorHandler.invoke(err);
			}});
		}}, state.errorHandler);
		
		return new TaskHandle(new DataLayerAsyncBlock() { public void invoke() {
			if (state.internalTask != null) {
				state.internalTask.cancel();
			}
		}});
	}
	
	/**
	 * Reports the error before returning, so the caller's error block has already run when it
	 * receives the empty handle.
	 */
	@Override
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not supported"));
		return new TaskHandle();
	}

	/**
	 * Holds verifyConnection's arguments so the authentication callback can read them later.
	 */
	class VerifyConnectionState {
		public ProviderVerifyConnectionRequest request;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Uses the authentication info carried on the request when there is one; otherwise
	 * ProvidersHelper looks it up for the data source and the callback checks it. Both paths end
	 * in verifyConnectionInternal, whose handle is returned.
	 */
	@Override
	public TaskHandle verifyConnection(final IDataLayerContext context, final ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final VerifyConnectionState state = new VerifyConnectionState();
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		if (state.request.getAuthenticationInfo() == null) {
			//try to read authentication token from the user context
			return ProvidersHelper.runWithAuthenticationInfo(context, state.request.getContext().getUserContext(), state.request.getDataSource(), true, new DataLayerAuthenticatedSuccessBlock() { public TaskHandle invoke(AuthenticationInfo authInfo) {
				return verifyConnectionInternal(state.request.getDataSource(), authInfo, state.handler, state.errorHandler);
			}}, state.errorHandler);
		}
		else {
			return verifyConnectionInternal(state.request.getDataSource(), state.request.getAuthenticationInfo(), state.handler, state.errorHandler);
		}
	}

	/**
	 * Checks the credentials and server url, then builds a client with no entity path or mapping
	 * and asks it to verify the connection. Each failed check reports one error and returns an
	 * empty handle, so at most one error is raised here.
	 */
	private TaskHandle verifyConnectionInternal(BaseDataSource dataSource, AuthenticationInfo authInfo, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		String clientId = null;
		String clientSecret = null;
		// Only these two credential kinds are accepted; for AuthenticationCredentials the user
		// name serves as the client id and the password as the client secret.
		if (authInfo != null && (authInfo instanceof AuthenticationTwoLeggedOAuth || authInfo instanceof AuthenticationCredentials)) {
			if (authInfo instanceof AuthenticationCredentials) {
				AuthenticationCredentials cred = (AuthenticationCredentials) authInfo;
				clientId = cred.getUser();
				clientSecret = cred.getPassword();
			}
			else {
				AuthenticationTwoLeggedOAuth cred = (AuthenticationTwoLeggedOAuth) authInfo;
				clientId = cred.getClientId();
				clientSecret = cred.getClientSecret();
			}
		}
		else {
			errorHandler.invoke(new ReportPlusError("Invalid credentials type for Marketo provider"));
			return new TaskHandle();
		}
		
		// These checks come after extraction, so either credential kind with a missing value gets
		// the same specific message.
		if (clientId == null) {
			errorHandler.invoke(new ReportPlusError("Client id expected for Marketo provider"));
			return new TaskHandle();
		}
		if (clientSecret == null) {
			errorHandler.invoke(new ReportPlusError("Client secret expected for Marketo provider"));
			return new TaskHandle();
		}

		String rawServer = (String) dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
		if (rawServer == null) {
			errorHandler.invoke(new ReportPlusError("Url property expected in Marketo Data Source"));
			return new TaskHandle();
		}
		
		// A url that already ends in "/" is used as is and any other gets "/" appended, so both
		// forms yield the same server string.
		String server = rawServer;
		if (!rawServer.endsWith("/")) {
			server = rawServer + "/";
		}

		// OAuthKeys receives only the client id and secret; its other three arguments are null.
		MarketoOAuthProvider tokenExchangeClient = new MarketoOAuthProvider(server, new OAuthKeys(clientId, clientSecret, null, null, null));
		MarketoClient client = new MarketoClient(tokenExchangeClient);
		// The expired token state makes the client request a token on its first call instead of
		// using a stored one.
		client.setTokenState(getEmptyTokenState(clientId, clientSecret));

		//errors are handled at the client level
		client.verifyConnection(handler, errorHandler);
		return new TaskHandle();
	}

	//#region Client

	//keep track of running requests
	private HashMap _runningRequests = new HashMap(); 

	/**
	 * Holds the arguments of getMarketoClientForEntities along with the entity and page token used
	 * when the client arrives.
	 */
	static class GetMarketoClientForEntitiesState {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public String entity;
		public String pagingToken;
	}
	
	/**
	 * Shared entry point for preLoadData and loadData: reads the entity from the data source item,
	 * gets a client from getMarketoClient with the request's user context, data source and
	 * parameters, and hands it over with its page token set.
	 */
	public static void getMarketoClientForEntities(final IDataLayerContext context, final ProviderDataRequest request, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final GetMarketoClientForEntitiesState state = new GetMarketoClientForEntitiesState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.entity = (String) state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.entityPropertyName);
		state.pagingToken = null;
		// The anonymous block is invoked at once, so getMarketoClient starts on the calling thread
		// before this method returns.
		new DataLayerBlock() { public void invoke() {
			MarketoProvider.getMarketoClient(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.entity, state.request.getDataSourceItem().getParameters(), new DataLayerObjectSuccessBlock() { public void invoke(Object retParam) {
				MarketoClient client = (MarketoClient) retParam;
				// state.pagingToken is set to null above and never changed, so every client handed
				// out here has a null next-page token.
				client.setNextPageToken(state.pagingToken);
				state.handler.invoke(client);
			}}, state.errorHandler);
		}}.invoke();
	}
	
	/**
	 * Holds the entity and both result blocks for getMarketoClient's authentication callback.
	 */
	static class GetMarketoClientState {
		public String entity;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Credentials are resolved first, so even a null entity goes through the credential lookup
	 * before it is reported. Each known REST entity gets its own relative path; for example the
	 * forms entity gets rest/asset/v1/forms.json.
	 */
	public static void getMarketoClient(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final String entity, NativeTypedDictionary dsParams, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final GetMarketoClientState state = new GetMarketoClientState();
		state.entity = entity;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		getOAuthProvider(context, userContext, dataSource, new DataLayerObjectSuccessBlock() { public void invoke(Object authenticatorObject) {
			MarketoOAuthProvider authenticator = (MarketoOAuthProvider) authenticatorObject;
			MarketoClient client = new MarketoClient(authenticator);
			if (state.entity == null) {
				state.errorHandler.invoke(new ReportPlusError("Marketo entity not specified"));
				return;
			}
			// Each comparison calls equals on the entity, which is why the null check must come
			// first; the export-job test is placed after every REST path, so an entity with a path
			// never reaches it.
			if (state.entity.equals(EngineConstants.marketoEntityItemLists)) {
				client.setPath("rest/v1/lists.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemFiles)) {
				client.setPath("rest/asset/v1/files.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemFolders)) {
				client.setPath("rest/asset/v1/folders.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemForms)) {
				client.setPath("rest/asset/v1/forms.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemPrograms)) {
				client.setPath("rest/asset/v1/programs.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemStaticLists)) {
				client.setPath("rest/asset/v1/staticLists.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemEmails)) {
				client.setPath("rest/asset/v1/emails.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemEmailTemplates)) {
				client.setPath("rest/asset/v1/emailTemplates.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemActivityTypes)) {
				client.setPath("rest/v1/activities/types.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemActivities)) {
				client.setPath("rest/v1/activities.json");
			}
			else if (state.entity.equals(EngineConstants.marketoEntityItemCampaigns)) {
				client.setPath("rest/v1/campaigns.json");
			}
			else if (MarketoMetadataProvider.doesEntityNeedExportJob(state.entity)) {
				//do nothing here, handled at the schema and data level
			}
			else {
				state.errorHandler.invoke(new ReportPlusError("Invalid Marketo entity: " + state.entity));
				return;
			}
			
			//Get the properties for this entity
			client.setPropertiesMapping(getPropertiesMapping(state.entity));
			
			// The token state uses the authenticator's id and secret, so the token requests use
			// the credentials checked in getOAuthProvider.
			client.setTokenState(getEmptyTokenState(authenticator.getClientID(), authenticator.getClientSecret()));
			
			state.handler.invoke(client);
		}}, state.errorHandler);
	}
	
	/**
	 * Builds a new TokenState for every client with a placeholder token whose expirationTime is 1
	 * and the MARKETO provider type, so no token is shared between the clients built here.
	 */
	private static TokenState getEmptyTokenState(String clientId, String clientSecret) {
		CPJSONObject json = new CPJSONObject();
		//force expiration time to obtain a new token at the next request
		json.setValueForKey("expirationTime", 1);
		TokenObject token = new TokenObject(json);
		
		TokenState state = new TokenState(new MarquetoRequestFactory(clientId, clientSecret));
		state.setToken(token);
		state.setProvider(CloudProviderType.MARKETO);
		return state;
	}
	
	/**
	 * Holds the data source and result blocks for getOAuthProvider's authentication callback.
	 */
	static class GetOAuthProviderState {
		public BaseDataSource ds;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Runs the same credential and url checks as verifyConnectionInternal, but reads the server
	 * from the data source property named "Url" and passes on a MarketoOAuthProvider instead of a
	 * client. The callback returns an empty TaskHandle after each outcome, success or failure.
	 */
	private static void getOAuthProvider(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final GetOAuthProviderState state = new GetOAuthProviderState();
		state.ds = ds;
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		ProvidersHelper.runWithAuthenticationInfo(context, userContext, state.ds, true, new DataLayerAuthenticatedSuccessBlock() { public TaskHandle invoke(AuthenticationInfo authInfo) {
			String clientId = null;
			String clientSecret = null;
			if (authInfo != null && (authInfo instanceof AuthenticationTwoLeggedOAuth || authInfo instanceof AuthenticationCredentials)) {
				if (authInfo instanceof AuthenticationCredentials) {
					AuthenticationCredentials cred = (AuthenticationCredentials) authInfo;
					clientId = cred.getUser();
					clientSecret = cred.getPassword();
				}
				else {
					AuthenticationTwoLeggedOAuth cred = (AuthenticationTwoLeggedOAuth) authInfo;
					clientId = cred.getClientId();
					clientSecret = cred.getClientSecret();
				}
			}
			else {
				state.errorHandler.invoke(new ReportPlusError("Invalid credentials type for Marketo provider"));
				return new TaskHandle();
			}
			
			if (clientId == null) {
				state.errorHandler.invoke(new ReportPlusError("Client id expected for Marketo provider"));
				return new TaskHandle();
			}
			if (clientSecret == null) {
				state.errorHandler.invoke(new ReportPlusError("Client secret expected for Marketo provider"));
				return new TaskHandle();
			}

			String rawServer = (String) state.ds.getProperties().getObjectValue("Url");
			if (rawServer == null) {
				state.errorHandler.invoke(new ReportPlusError("Url property expected in Marketo Data Source"));
				return new TaskHandle();
			}
			
			String server = rawServer;
			if (!rawServer.endsWith("/")) {
				server = rawServer + "/";
			}

			MarketoOAuthProvider tokenExchangeClient = new MarketoOAuthProvider(server, new OAuthKeys(clientId, clientSecret, null, null, null));
			state.handler.invoke(tokenExchangeClient);
			return new TaskHandle();
		}}, state.errorHandler);
	}

	/**
	 * Returns the properties of the specified entity
	 * @param entity the entity name
	 * @return the properties mapping, or null for an unknown entity
	 */
	public static JSONPropertiesMapping getPropertiesMapping(String entity) {
		// A new mapping is built on each call, so the in-place sort in getSchema never reaches
		// another caller's mapping; entity must not be null because each branch calls
		// entity.equals.
		JSONPropertiesMapping mapping = new JSONPropertiesMapping();
		// addPropertyLabeled takes the JSON key, the column label and the column type;
		// addDateTimeProperty takes a key, a label and the pattern that text values are parsed
		// with.
		if (entity.equals(EngineConstants.marketoEntityItemLists)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workspaceName", "Workspace Name", DashboardDataType.STRING1);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ssK");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ssZ");
		}
		else if (entity.equals(EngineConstants.marketoEntityItemEmails)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			
			// A path property reads a nested value, so an email record shaped like
			// {"fromEmail":{"value":"…"}} yields the inner value under the column fromEmail.
			ArrayList path = new ArrayList();
			path.add(new JSONPathElement("fromEmail"));
			path.add(new JSONPathElement("value"));
			mapping.addPathProperty(path, "fromEmail", "From Email", false, DashboardDataType.STRING1);
			
			path = new ArrayList();
			path.add(new JSONPathElement("fromName"));
			path.add(new JSONPathElement("value"));
			mapping.addPathProperty(path, "fromName", "From Name", false, DashboardDataType.STRING1);
			
			path = new ArrayList();
			path.add(new JSONPathElement("replyEmail"));
			path.add(new JSONPathElement("value"));
			mapping.addPathProperty(path, "replyEmail", "Reply Email", false, DashboardDataType.STRING1);
			
			path = new ArrayList();
			path.add(new JSONPathElement("subject"));
			path.add(new JSONPathElement("value"));
			mapping.addPathProperty(path, "subject", "Subject", false, DashboardDataType.STRING1);
			
			mapping.addPropertyLabeled("operational", "Operational", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("publishToMSI", "Publish to MSI", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("status", "Status", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("template", "Template", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("textOnly", "Text Only", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("version", "Version", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("webView", "Web View", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("workspace", "Workspace", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("autoCopyToText", "Auto Copy to Text", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("preHeader", "Pre Header", DashboardDataType.STRING1);
			
			// Text in single quotes must appear literally, so these values parse only when they
			// end in the characters Z+0000 right after the seconds.
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
		}
		else if (entity.equals(EngineConstants.marketoEntityItemFiles)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("size", "Size", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("mimeType", "Mime Type", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			// Files is the only entity that also gets the folder.name column; the other callers
			// pass false.
			addFolderProperties(mapping, true);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemFolders)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("path", "Path", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("accessZoneId", "Access Zone Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("folderType", "Folder Type", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("isArchive", "Is Archive", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("isSystem", "Is System", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workpspace", "Workpspace", DashboardDataType.STRING1);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			// Folders read their parent through a parent object instead of a folder object.
			addParentFolderProperties(mapping);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemForms)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("buttonLabel", "Button Label", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("buttonLocation", "Button Location", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("fontFamily", "Font Family", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("fontSize", "Font Size", DashboardDataType.STRING1);
			
			// Forms read two fields from a nested knownVisitor object; they are exposed as the
			// columns template and type.
			ArrayList path = new ArrayList();
			path.add(new JSONPathElement("knownVisitor"));
			path.add(new JSONPathElement("template"));
			mapping.addPathProperty(path, "template", "Known Visitor Template", false, DashboardDataType.STRING1);

			path = new ArrayList();
			path.add(new JSONPathElement("knownVisitor"));
			path.add(new JSONPathElement("type"));
			mapping.addPathProperty(path, "type", "Known Visitor Type", false, DashboardDataType.STRING1);
			
			mapping.addPropertyLabeled("progressiveProfiling", "Progressive Profiling", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("labelPosition", "Label Position", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("language", "Language", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("locale", "Locale", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("status", "Status", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("theme", "Theme", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("waitingLabel", "Waiting Label", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("success", "Success", DashboardDataType.NUMBER);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			addFolderProperties(mapping, false);		
		}
		else if (entity.equals(EngineConstants.marketoEntityItemPrograms)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("channel", "Channel", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("sfdcId", "Sfdc Id", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("sfdcName", "Sfdc Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("status", "Status", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("type", "Type", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workspace", "Workspace", DashboardDataType.STRING1);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			addFolderProperties(mapping, false);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemStaticLists)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("computedUrl", "Computed Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workspace", "Workspace", DashboardDataType.STRING1);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			addFolderProperties(mapping, false);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemEmailTemplates)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("description", "Description", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("status", "Status", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("url", "Url", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workspace", "Workspace", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("version", "Version", DashboardDataType.NUMBER);
			mapping.addDateTimeProperty("createdAt", "Created At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			mapping.addDateTimeProperty("updatedAt", "Updated At", "yyyy-MM-dd'T'HH:mm:ss'Z+0000'");
			addFolderProperties(mapping, false);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemCampaigns)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);			
			// Unlike the asset entities above, the campaign timestamps are plain DATE_TIME
			// properties with no parse pattern.
			mapping.addPropertyLabeled("createdAt", "Created At", DashboardDataType.DATE_TIME);
			mapping.addPropertyLabeled("updatedAt", "Updated At", DashboardDataType.DATE_TIME);
			mapping.addPropertyLabeled("active", "Active", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("type", "Type", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("programId", "Program Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("programName", "Program Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("workspaceName", "Workspace Name", DashboardDataType.STRING1);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemActivities)) {				
			// Activities have no id column; each row is keyed by these fields as they come in the
			// response.
			mapping.addPropertyLabeled("marketoGUID", "Marketo GUID", DashboardDataType.NUMBER);	
			mapping.addPropertyLabeled("leadId", "Lead Id", DashboardDataType.NUMBER);	
			mapping.addPropertyLabeled("activityDate", "Activity Date", DashboardDataType.DATE_TIME);
			mapping.addPropertyLabeled("activityTypeId", "Activity Type Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("campaignId", "Campaign Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("primaryAttributeValueId", "Primary Attribute Value Id", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("primaryAttributeValue", "Primary Attribute Value", DashboardDataType.STRING1);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemActivityTypes)) {
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);	
			mapping.addPropertyLabeled("name", "Name", DashboardDataType.STRING1);
			
			// Activity types expose two fields of the nested primaryAttribute object under the
			// names primaryName and primaryDataType.
			ArrayList path = new ArrayList();
			path.add(new JSONPathElement("primaryAttribute"));
			path.add(new JSONPathElement("name"));
			mapping.addPathProperty(path, "primaryName", "Primary Attribute Name", false, DashboardDataType.STRING1);
			
			path = new ArrayList();
			path.add(new JSONPathElement("primaryAttribute"));
			path.add(new JSONPathElement("dataType"));
			mapping.addPathProperty(path, "primaryDataType", "Primary Attribute DataType", false, DashboardDataType.STRING1);
		}
		else if (entity.equals(EngineConstants.marketoEntityItemLeads)) {
			// Several lead keys differ from their labels, for example mktoName becomes Full Name
			// and websiteurl becomes Web Site.
			mapping.addPropertyLabeled("id", "Id", DashboardDataType.NUMBER);				
			mapping.addPropertyLabeled("createdAt", "Created At", DashboardDataType.DATE_TIME);
			mapping.addPropertyLabeled("updatedAt", "Updated At", DashboardDataType.DATE_TIME);
			mapping.addPropertyLabeled("annualRevenue", "Annual Revenue", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("billingStreet", "Billing Address", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("billingCity", "Billing City", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("billingCountry", "Billing Country", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("mktoName", "Full Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("numberOfEmployees", "Num Employees", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("accountid", "Account Id", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("address", "Address", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("city", "City", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("company", "Company Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("country", "Country", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("department", "Department", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("email", "Email Address", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("firstName", "First Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("industry", "Industry", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("lastName", "Last Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("leadScore", "Lead Score", DashboardDataType.NUMBER);
			mapping.addPropertyLabeled("leadSource", "Lead Source", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("leadStatus", "Lead Status", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("middleName", "Middle Name", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("phone", "Phone Number", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("postalCode", "Postal Code", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("priority", "Priority", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("site", "Site", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("state", "State", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("title", "Job Title", DashboardDataType.STRING1);
			mapping.addPropertyLabeled("websiteurl", "Web Site", DashboardDataType.STRING1);
		}
		else {
			// Any entity not listed above gets null, which getSchema reports as an invalid entity.
			return null;
		}
		return mapping;
	}

	/// Transforms the Field objects to field name strings
	private static ArrayList<String> getFieldNames(ArrayList<Field> fields) {
		if (fields == null) return null;
		ArrayList<String> names = new ArrayList<String>();
		Iterator<Field> e = fields.iterator();
		while (e.hasNext()) {
			Field field = e.next();
			names.add(field.getFieldName());
		}
		return names;
	}

	/**
	 * Adds folder.id as folderId and folder.type as folderType, with folder.name as folderName in
	 * between when includeFolderName is true; a new path list is made for each column.
	 */
	private static void addFolderProperties(JSONPropertiesMapping mapping, boolean includeFolderName) {
		ArrayList path = null;
		
		path = new ArrayList();
		path.add(new JSONPathElement("folder"));
		path.add(new JSONPathElement("id"));
		mapping.addPathProperty(path, "folderId", "Folder Id", false, DashboardDataType.NUMBER);
		
		if (includeFolderName) {
			path = new ArrayList();
			path.add(new JSONPathElement("folder"));
			path.add(new JSONPathElement("name"));
			mapping.addPathProperty(path, "folderName", "Folder Name", false, DashboardDataType.STRING1);
		}
		
		path = new ArrayList();
		path.add(new JSONPathElement("folder"));
		path.add(new JSONPathElement("type"));
		mapping.addPathProperty(path, "folderType", "Folder Type", false, DashboardDataType.STRING1);
	}

	/**
	 * Adds the nested parent.id and parent.type values as the columns parentId and parentType; it
	 * is used only by the folders entity.
	 */
	private static void addParentFolderProperties(JSONPropertiesMapping mapping) {
		ArrayList path = null;
		
		path = new ArrayList();
		path.add(new JSONPathElement("parent"));
		path.add(new JSONPathElement("id"));
		mapping.addPathProperty(path, "parentId", "Parent Id", false, DashboardDataType.NUMBER);
		
		path = new ArrayList();
		path.add(new JSONPathElement("parent"));
		path.add(new JSONPathElement("type"));
		mapping.addPathProperty(path, "parentType", "Parent Type", false, DashboardDataType.STRING1);
	}
	//#endregion
	
}
