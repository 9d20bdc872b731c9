/*
 * Resolves a data source item to a cloud file path or public link id, fetches the file's metadata,
 * and downloads the file into a stream for the data layer. Every operation is asynchronous. Each
 * public method fills a small per-call state object whose fields the nested callbacks read and
 * write, so a later stage sees what an earlier one stored. A cloud file manager comes from a
 * lazily created file manager provider that subclasses supply. Each request the manager builds
 * runs through one shared request manager, whose returned key lets a TaskHandle cancel it. When a
 * public link id is set and the context offers a cloud file service, that service is tried first,
 * and loadResource can fall back to the user-configured data source.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CloudAccountUserInfo;
import com.lorvotor.controls.CloudAccountUserInfoBlock;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.CloudFileBlock;
import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.FileDownloadedBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectCreationBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLocation;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.IUrlBindingProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceInfoRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A base provider for cloud-based data sources.
 */
@SuppressWarnings("nls")
public abstract class BaseCloudProvider implements IResourceProvider, IUrlBindingProvider {
	
	/**
	 * Called by getFileManagerProvider only while no provider has been set or created yet.
	 */
	protected abstract BaseCloudFileManagerProvider createFileManagerProvider();
	
	/**
	 * The id of the data source url property inside the data source item
	 */
	protected abstract String getDataSourceItemPropertyUrl();
	
	public abstract String getProviderKey();
	
	protected abstract String getProviderId();
	
	/**
	 * Cached provider, filled lazily by getFileManagerProvider or directly by
	 * setFileManagerProvider.
	 */
	private BaseCloudFileManagerProvider fileManagerProvider;
	
	private static ILogger logger = LoggerFactory.getInstance().getLogger("BaseCloudProvider");
	
	/**
	 * Shared by all calls on this instance: executeReq returns the key under which a request is
	 * tracked, and cancelReq needs that same key, so callers keep it in their state to cancel the
	 * right request.
	 */
	SimpleRequestManager _reqManager = new SimpleRequestManager();
	
	protected String executeReq(Request req)
	{
		return _reqManager.executeAndManage(req);
	}
	
	protected void cancelReq(String key)
	{
		_reqManager.cancelRequest(key);
	}
	
	/**
	 * Returns the value just assigned so it can be set and used in one expression; assigning null
	 * makes the next getFileManagerProvider call create a new one.
	 */
	protected BaseCloudFileManagerProvider setFileManagerProvider(BaseCloudFileManagerProvider value)
	{
		return fileManagerProvider = value;
	}
	
	protected BaseCloudFileManagerProvider getFileManagerProvider()
	{
		// Created on first use and reused after that, so all methods of one instance share a
		// single provider.
		if (fileManagerProvider == null)
		{
			fileManagerProvider = createFileManagerProvider();
		}
		return fileManagerProvider;
	}
	
	/**
	 * Gets the key that can be used to uniquely optimize data source query results
	 * @param context security information
	 * @param userContext user identity
	 * @param dsItem data source item
	 * @param handler success handler with a key that can be used as an optimization identifier
	 * @param errorHandler error handler
	 */
	public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, BaseDataSourceItem dsItem, final DataLayerStringSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Gives the anonymous callbacks one place to read the inputs after the authentication
		// lookup answers asynchronously.
		final CacheKeyState state = new CacheKeyState();
		state.context = context;
		state.userContext = userContext;
		state.dsItem = dsItem;
		state.handler = handler;
		state.errorHandler = errorHandler;
		DataLayerAuthenticatedSuccessBlock authHandler = new DataLayerAuthenticatedSuccessBlock() {
			
			@Override
			public TaskHandle invoke(AuthenticationInfo value) {
				// Key choice, in order: a token whose user info has email E gives "OAuth:E"; no
				// email but additional identifier X gives "OAuth_ai:X"; otherwise the raw token
				// string. A value that is not an AuthenticationToken leaves the key null, and the
				// handler is still called with null.
				String key = null;
				if (value instanceof AuthenticationToken)
				{
					AuthenticationToken token = (AuthenticationToken)value;
					TokenState tokenState = token.getTokenState();
					if (tokenState != null)
					{
						CloudAccountUserInfo userInfo = tokenState.getUserInfo();
						String email = userInfo == null ? null : userInfo.getEmail();
						if (!StringHelper.isNullOrEmpty(email))
						{
							key = "OAuth:" + email;
						}
						else if (!StringHelper.isNullOrEmpty(tokenState.getAdditionalIdentifier()))
						{
							key = "OAuth_ai:" + tokenState.getAdditionalIdentifier();
						}
					}
					// Reached when the token state is missing or carries neither identifier.
					if (key == null)
					{
						key = token.getToken();
					}
				}
				state.handler.invoke(key);
				// The key was already delivered synchronously, so the returned handle has nothing
				// to cancel.
				return new TaskHandle();
			}
		};
		DataLayerErrorBlock onErr = new DataLayerErrorBlock()
		{

			@Override
			public void invoke(ReportPlusError r)
			{
				if (r.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED
						&& state.dsItem.getProperties().containsKey(EngineConstants.publicLinkId))
				{
					// items with a public link and no authentication use the user id as key
					state.handler.invoke(state.context.getSecurityLayer().getUserId(state.context,
							state.userContext));
					return;
				}
				// Any other error code, or missing authentication on an item without a public
				// link, reaches the caller unchanged.
				state.errorHandler.invoke(r);
			}
		};
		// The result arrives through authHandler as a key or through onErr.
		ProvidersHelper.runWithAuthenticationInfo(state.context, state.userContext, dataSource, false, authHandler, onErr);
	}
	
	/**
	 * No cache is kept at this level, so there is nothing to clear here.
	 */
	public void clearCache()
	{
		
	}
	
	public void clearDataSourceCache(BaseDataSource dataSource)
	{
		
	}
	
	/**
	 * Returns the expression used to retrieve data from the data source item.
	 */
	public String getDefaultUrlBindingExpression(DataLocation location)
	{
		// Reads the property whose id the subclass supplies; the cast means a stored value that is
		// not a String throws ClassCastException.
		String expr = (String)location.getDataSourceItem().getProperties().getObjectValue(this.getDataSourceItemPropertyUrl());
		
		// An unset property yields an empty expression rather than null.
		if (expr == null)
		{
			return "";
		}
		return expr;
		
	}
	
	/**
	 * Unlike getDefaultUrlBindingExpression, this returns null when the property is unset; callers
	 * test the result with isNullOrEmpty and report a missing url.
	 */
	protected String getFilePath(IDataLayerContext context, BaseDataSource dataSource, BaseDataSourceItem dsItem) {
		return (String)dsItem.getProperties().getObjectValue(this.getDataSourceItemPropertyUrl());
	}
	
	/**
	 * Adds account details taken from the manager's token state. Only when that state has an
	 * additional identifier are the identifier and, if present, the read-files scopes joined by
	 * spaces attached; for example, scopes a and b become "a b". Public link errors skip this
	 * because no manager exists there.
	 */
	private ReportPlusError createReportPlusErrorWithManagerInfo(CloudError e, String dsTitle, String dsId, CloudFileManager manager)
	{
		ReportPlusError result = createReportPlusError(e, dsTitle, dsId);
		TokenState tokenState = manager.getTokenState();
		if (tokenState != null && tokenState.getAdditionalIdentifier() != null)
		{
			result.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_ID, tokenState.getAdditionalIdentifier());
			ArrayList<String> scope = manager.getReadFilesScope();
			if (scope != null)
			{
				result.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES, ArrayUtility.join(scope, " "));
			}
		}
		return result;
	}
	
	/**
	 * Creates a report plus error from a cloud error
	 */
	protected ReportPlusError createReportPlusError(CloudError e, String dsTitle, String dsId)
	{
		// Every error built from a CloudError in this class passes through here, including those
		// from createReportPlusErrorWithManagerInfo, so an override changes all of them.
		return WebBasedProvidersUtility.createReportPlusError(e, dsTitle, dsId);
		
	}

	private String getPublicLinkId(BaseDataSourceItem dsItem) {
		// A null item, or one without the public link property, gives null, which callers read as
		// "no public link".
		return dsItem != null && dsItem.getProperties().containsKey(EngineConstants.publicLinkId) ?
				(String)dsItem.getProperties().getObjectValue(EngineConstants.publicLinkId) : null;
	}
	
	/**
	 * Gets the resource info for the resource described by the request location.
	 * @param context security information
	 * @param request basic information needed to load the resource info
	 * @param handler success handler executed as soon as the resource info is retrieved
	 * @param errorHandler error handler called if an error occurs while trying to retrieve the resource info
	 * @return a handle that can be used to cancel the request.
	 */
	public TaskHandle getResourceInfo(IDataLayerContext context, ProviderResourceInfoRequest request, final DataLayerResourceInfoSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		// Per-call state the callbacks below share; it outlives this method, which returns before
		// any answer arrives.
		final GetResourceInfoState state = new GetResourceInfoState();
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.location = request.getLocation();
		NativeDataLayerUtility.assertTrue(state.location.getDataSourceItem() != null, "No data source item specified");
		String publicLinkId = getPublicLinkId(state.location.getDataSourceItem());
		// A public link id takes priority over the configured url, and getFilePath is consulted
		// only when no public link is set.
		state.path = publicLinkId != null ? publicLinkId :
					getFilePath(context, state.location.getDataSource(), state.location.getDataSourceItem());		
		if (StringHelper.isNullOrEmpty(state.path))
		{
			// A missing path fails at once through the error handler, and the returned handle has
			// nothing to cancel.
			state.errorHandler.invoke(new ReportPlusError("No " + this.getDataSourceItemPropertyUrl() + " specified for " + state.location.getDataSource().getProvider()));
			return new TaskHandle();
		}
		BaseCloudMetadataProvider metadataProvider = (BaseCloudMetadataProvider)BaseCloudProvider.this.getMetadataProvider();
		// Returned to the caller right away; the manager callback later sets its cancel action as
		// the internal task.
		state.task = new TaskHandle();
		// Shared success path of both routes: converts the cloud file to a ResourceInfo and hands
		// it to the caller.
		state.getMetadataSuccess = new CloudFileBlock()
		{

			@Override
			public void invoke(CloudFile cf)
			{
				ResourceInfo resourceInfo = resourceInfoFromCloudFile(cf);
				state.handler.invoke(resourceInfo);
			}
		};
		
		DataLayerObjectSuccessBlock managerBlock = new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object r)
			{
				CloudFileManager manager = (CloudFileManager)r;
				state.manager = manager;
				// The retainer holds the manager while getMetadata is in flight; both callbacks
				// release it before doing anything else.
				state.retainer = AsyncObjectRetainer.createRetainer();
				state.retainer.retainObject(state.manager);
				Request req = manager.getMetadata(state.path, new CloudFileBlock() {

					@Override
					public void invoke(CloudFile object) {
						state.retainer.stopRetainingObject(state.manager);
						state.getMetadataSuccess.invoke(object);
					}
				}, new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError err) {
						state.retainer.stopRetainingObject(state.manager);
						BaseCloudProvider.logger.info("(GetResourceInfo) GetMetadata failed: {}", err);
						state.errorHandler.invoke(BaseCloudProvider.this.createReportPlusErrorWithManagerInfo(err, 
								state.location.getDataSourceItem().getTitle(),
								state.location.getDataSourceItem().getDataSourceId(),
								state.manager));
					}
				});
				// The key is stored before the cancel action is attached, since that action reads
				// it from the state when the task is cancelled.
				state.key = executeReq(req);
				state.task.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
				{

					@Override
					public void invoke()
					{
						cancelReq(state.key);
					}
				}));
			}
		};
		// The public link route needs both a public link id and a cloud file service. Otherwise
		// the data source's file manager is used with state.path, which holds the public link id
		// whenever one is set.
		if (publicLinkId != null && context.getCloudFileService() != null)
		{
			// No internal task is set on this route, so cancelling the returned task does not
			// reach this metadata request.
			context.getCloudFileService().getMetadata(state.path, request.getContext().getUserContext(), state.getMetadataSuccess, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError err) {
					BaseCloudProvider.logger.info("(GetResourceInfo) GetMetadata (PublicLink) failed: {}", err);
					state.errorHandler.invoke(BaseCloudProvider.this.createReportPlusError(err, 
							state.location.getDataSourceItem().getTitle(),
							state.location.getDataSourceItem().getDataSourceId()));
				}
			});
		}
		else {
			getFileManagerProvider().getCloudFileManager(context, request.getContext().getUserContext(), state.location.getDataSource(), 
				managerBlock, state.errorHandler);	
		}
		
		return state.task;
	}

	/**
	 * Loads a resource by downloading the file and passing a stream of it to the handler.
	 * @param context security information
	 * @param request basic information required to perform the load
	 * @param handler success handler executed with the resource info and a stream of the downloaded file
	 * @param errorHandler error handler executed if an error occurs while loading the resource
	 * @return a task handler that can be used to cancel the request
	 */
	@Override
	public TaskHandle loadResource(IDataLayerContext context, ProviderResourceRequest request, final DataLayerResourceSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		final LoadResourceState state = new LoadResourceState();
		state.context = context;
		state.request = request;
		state.handler = handler;
		state.errorHandler = errorHandler;
		NativeDataLayerUtility.assertTrue(state.request != null, "Null request");
		NativeDataLayerUtility.assertTrue(state.request.getDataSourceItem() != null, "No data source item specified");
		NativeDataLayerUtility.getCurrentTime();
		state.publicId = this.getPublicLinkId(state.request.getDataSourceItem());
		state.path = getFilePath(state.context, state.request.getDataSource(), state.request.getDataSourceItem());
		// An item id starting with "__" forces the public link: the empty-path check is skipped,
		// an owner match does not switch to the user's manager, and a public link failure ends in
		// an error instead of the data source fallback.
		state.forceUsePublicId = NativeStringUtility.startsWith(state.request.getDataSourceItem().getDataSourceId(), "__");
		if (!state.forceUsePublicId && StringHelper.isNullOrEmpty(state.path))
		{
			state.errorHandler.invoke(new ReportPlusError("No " + this.getDataSourceItemPropertyUrl() + " specified for " + state.request.getDataSource().getProvider()));
			return new TaskHandle();
		}
		
		// Wraps the caller's handler to add the data source id. Some paths, such as opening the
		// downloaded file, a missing current user or a forced public link failing, call the raw
		// handler instead.
		state.errorHandler_internal = new DataLayerErrorBlock() {			
			@Override
			public void invoke(ReportPlusError e) {
				e.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, state.request.getDataSource().getId());
				state.errorHandler.invoke(e);			
			}
		};
		
		BaseCloudMetadataProvider metadataProvider = (BaseCloudMetadataProvider)BaseCloudProvider.this.getMetadataProvider();
		state.task = new TaskHandle();
		// Starts null and is set from metadata before any download is built; createDownloadRequest
		// reads its content type, so a download always follows a metadata call.
		state.resourceInfo = null;
		// Separate handle for the download phase; once the download request exists, state.task's
		// internal task is set to it, replacing the metadata cancel action.
		state.downloadTask = new TaskHandle();
		// Receives the local path of the downloaded file, opens it as a stream, records the file
		// size as the download size in the request's execution info, and passes resourceInfo with
		// the stream. Both manager and public link downloads end here. Open failures are reported
		// through the error block given to openFile, while a null stream is only logged.
		state.fileDownloadedBlock = new FileDownloadedBlock() {
			@Override
			public void invoke(String r) {
				InputStream s = NativeDataLayerUtility.openFile(r, new DataLayerErrorBlock() {
					@Override
					public void invoke(ReportPlusError e2) {
						logger.info("Open file to load resource failed: {}", e2);
						state.errorHandler.invoke(e2);
					}
				});
				if (s != null)
				{
					state.request.getRequestContext().getExecutionInfo().setDownloadSize(NativeFileUtility.getFileSize(r));
					state.handler.invoke(state.resourceInfo, s);
				}
				else
				{
					BaseCloudProvider.logger.info("Empty input stream of file.");
				}
			}
		};
		// Builds, but does not run, the download request for the given manager; downloadBlock
		// executes it.
		state.createDownloadRequest = new DataLayerObjectCreationBlock() {
			@Override
			public Object invoke(Object r)
			{
				CloudFileManager manager  = (CloudFileManager)r;
				state.manager = manager;
				state.downloadRequest = manager.downloadFile(state.path, state.resourceInfo.getContentType(), null, state.fileDownloadedBlock, new CloudErrorBlock() {						
					@Override
					public void invoke(CloudError err) {
						BaseCloudProvider.logger.info("DownloadFile failed: {}", err);
						state.errorHandler_internal.invoke(BaseCloudProvider.this.createReportPlusErrorWithManagerInfo(err, 
								state.request.getDataSourceItem().getTitle(), 
								state.request.getDataSourceItem().getDataSourceId(),
								state.manager));
					}
				});
				// Lets state.downloadTask cancel the download request directly. The task returned
				// by loadResource is linked to it.
				state.downloadTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock(){
					@Override
					public void invoke()
					{
						state.downloadRequest.cancel();
					}
					
				}));
				state.task.setInternalTask(state.downloadTask);
				// Asks the request not to move its callbacks to the main thread, so
				// fileDownloadedBlock runs without that hop.
				state.downloadRequest.setExecuteCallbacksOnMainThread(false);
				return state.downloadRequest;
			}
		};
		     
		// Used once metadata is known; the key from executeReq is not kept because cancellation of
		// the download goes through downloadTask instead.
		state.downloadBlock = new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object r)
			{
				CloudFileManager manager = (CloudFileManager)r;
				Request req = (Request)state.createDownloadRequest.invoke(manager);
				executeReq(req);
			}
		};
		
		// Default route: metadata first, then the download with the same manager. Until the
		// download request is built, cancelling the task cancels the metadata request by its key.
		state.managerSuccess = new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object r)
			{
				CloudFileManager manager = (CloudFileManager)r;
				state.manager = manager;
				Request req = manager.getMetadata(state.path, new CloudFileBlock() {

					@Override
					public void invoke(CloudFile cf) {
						state.resourceInfo = resourceInfoFromCloudFile(cf);
						state.downloadBlock.invoke(state.manager);
					}
				}, new CloudErrorBlock() {						
					@Override
					public void invoke(CloudError err) {
						BaseCloudProvider.logger.info("(LoadResource) GetMetadata failed: {}", err);
						ReportPlusError reportPlusErr = BaseCloudProvider.this.createReportPlusErrorWithManagerInfo(err, 
								state.request.getDataSourceItem().getTitle(), 
								state.request.getDataSourceItem().getDataSourceId(),
								state.manager);
						// For a missing file, records whether the data source's stored account id
						// differs from the account behind the manager's token. For example, stored
						// id A and token account B mark true. A missing property is logged and
						// marked false, so a mismatch is claimed only when there is an id to
						// compare.
						if (reportPlusErr.getErrorCode() == ReportPlusErrorCode.FILE_NOT_FOUND)
						{
							Object accountId = null;
							boolean notMatch = false;
							accountId = state.request.getDataSource().getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
							if (accountId == null)
							{
								BaseCloudProvider.logger.info("The {} property was not found for datasource {}", EngineConstants.accountIdPropertyName, state.request.getDataSource().getId());
							}
							else
							{
								notMatch = !accountId.equals(DataLayerUtility.getAccountIdForProviderTokenState(state.manager.getProviderType(), state.manager.getTokenState()));
							}
							reportPlusErr.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS, notMatch ? EngineConstants.TRUE : EngineConstants.FALSE);
						}
						state.errorHandler_internal.invoke(reportPlusErr);
					}
				});
				state.key = executeReq(req);
				state.task.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
				{

					@Override
					public void invoke()
					{
						cancelReq(state.key);
					}
				}));
			}
		};
		// Public link route: the service's metadata sets resourceInfo, then either the user's own
		// manager or the public link download fetches the file.
		if (state.publicId != null && state.context.getCloudFileService() != null)
		{
			// Fallback run with the CloudError when the public link metadata or download fails.
			// Forced items fail with SHARED_FILE_ACCESS_FAILED naming the item title; others retry
			// through the data source's manager and managerSuccess. If even getting that manager
			// fails, the original public link error is reported, not the manager error.
			state.tryDsConfiguredByUser = new DataLayerObjectSuccessBlock()
			{

				@Override
				public void invoke(Object r)
				{
					state.cause = r;
					if (state.forceUsePublicId)
					{
						ReportPlusError err = new ReportPlusError(ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED, "Public link failed and there is no datasource to get cloud file " + state.request.getDataSourceItem().getTitle(), null);
						err.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME, state.request.getDataSourceItem().getTitle());
						state.errorHandler.invoke(err);
					}
					else
					{
						BaseCloudProvider.this.getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.managerSuccess, new DataLayerErrorBlock() {						
							@Override
							public void invoke(ReportPlusError error) {
								// The cast holds because tryDsConfiguredByUser is only invoked
								// with CloudError values from the two public link error blocks.
								CloudError err = (CloudError) state.cause;
								ReportPlusError reportPlusErr = BaseCloudProvider.this.createReportPlusError(err, 
										state.request.getDataSourceItem().getTitle(), 
										state.request.getDataSourceItem().getDataSourceId());
								state.errorHandler_internal.invoke(reportPlusErr);
								
							}
						});
					}
				}
			};
			state.context.getCloudFileService().getMetadata(state.publicId, state.request.getRequestContext().getUserContext(), 
				new CloudFileBlock() {
					
					@Override
					public void invoke(CloudFile cf) {
						state.resourceInfo = resourceInfoFromCloudFile(cf);
						String userId = state.context.getCloudFileService().getUserId(state.request.getRequestContext().getUserContext());
						// Without a current user id the owner comparison cannot be made, so
						// loading stops with an error.
						if (userId == null)
						{
							state.errorHandler.invoke(new ReportPlusError("Failed to get current user"));
							return;
						}
						// When the current user owns the file, their own manager downloads it
						// through downloadBlock, which skips a second metadata call because
						// resourceInfo is already set.
						if (!state.forceUsePublicId && userId.equals(cf.getUserId()))
						{
							BaseCloudProvider.this.getFileManagerProvider().getCloudFileManager(state.context, 
									state.request.getRequestContext().getUserContext(), 
									state.request.getDataSource(), state.downloadBlock, state.errorHandler_internal);
						}
						else
						{
							state.context.getCloudFileService().downloadFile(state.publicId, state.request.getRequestContext().getUserContext(), state.fileDownloadedBlock, new CloudErrorBlock() {						
								@Override
								public void invoke(CloudError err) {
									BaseCloudProvider.logger.info("DownloadFile (PublicLink) failed: {}", err);
									state.tryDsConfiguredByUser.invoke(err);
								}
							});	
						}
					}
				}, new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError err) {
						BaseCloudProvider.logger.info("(LoadResource) GetMetadata (PublicLink) failed: {}", err);
						state.tryDsConfiguredByUser.invoke(err);
					}
				});
		}
		else {
			// No usable public link: metadata and download both go through the data source's
			// manager.
			getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), 
				state.managerSuccess, state.errorHandler_internal);
		}
		return state.task;
	}
	
	/**
	 * Sets the url expression associated with the data source item.
	 */
	public void setBindingUrl(BaseDataSourceItem dataSourceItem, String expr)
	{
		// Writes under the same property id that getDefaultUrlBindingExpression and getFilePath
		// read.
		dataSourceItem.getProperties().setObjectValue(this.getDataSourceItemPropertyUrl(), expr);
	}
	
	/**
	 * Invoked when the system needs to verify the connection to the cloud but no data source is necessarily available
	 */
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		// Succeeds when the manager can fetch account info; the info itself is discarded, and on
		// failure only the error message is kept.
		final VerifyConnectionState state = new VerifyConnectionState();
		state.handler = handler;
		state.errorHandler = errorHandler;
		
		state.task = new TaskHandle();
		
		getFileManagerProvider().getCloudFileManager(context, request.getContext().getUserContext(), request.getDataSource(), new DataLayerObjectSuccessBlock() {
			
			@Override
			public void invoke(Object r) {
				CloudFileManager fileManager = (CloudFileManager)r;
				Request req = fileManager.getAccountInfo(new CloudAccountUserInfoBlock() {
					
					@Override
					public void invoke(CloudAccountUserInfo accountInfo) {
						state.handler.invoke();
					}
				}, new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError err) {
						state.errorHandler.invoke(new ReportPlusError(err.getErrorMessage()));
						
					}
				});
				// A cancel on the returned task before the manager arrives keeps the request from
				// being sent; once sent, the task holds no link to it.
				if (!state.task.getIsCancelled())
				{
					executeReq(req);
				}
			}
		}, state.errorHandler);
		
		return state.task;
	}
	
	/**
	 * Invoked when the system needs to verify the connection to the data source
	 */
	public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		// Always fails at once; this provider does not support verifying a data source.
		errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to verify datasource"));
		return new TaskHandle();
	}
	
	//region Helper Types
	
	class CacheKeyState
	{
		public IDataLayerContext context;
		
		public IDataLayerUserContext userContext;
		
		public BaseDataSourceItem dsItem;
		
		public DataLayerStringSuccessBlock handler;
		
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Per-call state of getResourceInfo; key holds the request manager key used to cancel the
	 * metadata request.
	 */
	class GetResourceInfoState
	{
		public DataLocation location;
		
		public DataLayerResourceInfoSuccessBlock handler;
		
		public DataLayerErrorBlock errorHandler;
		
		public TaskHandle task;
		
		public CloudFileBlock getMetadataSuccess;
		
		public String path;
		
		public String key;
		
		public CloudFileManager manager;
		
		public AsyncObjectRetainer retainer;
	}
	
	/**
	 * Per-call state of loadResource. The stage blocks are stored before the first async call, so
	 * each callback can start the next stage through them.
	 */
	class LoadResourceState
	{
		public DataLayerResourceSuccessBlock handler;
		
		public TaskHandle task;
		
		public TaskHandle downloadTask;
		
		public ProviderResourceRequest request;
		
		public IDataLayerContext context;
		
		public DataLayerErrorBlock errorHandler;
		
		public DataLayerErrorBlock errorHandler_internal;
		
		public DataLayerObjectSuccessBlock managerSuccess;
		
		public DataLayerObjectCreationBlock createDownloadRequest;
		
		public CloudFileManager manager;
		
		public ResourceInfo resourceInfo;
		
		public FileDownloadedBlock fileDownloadedBlock;
		
		public Request downloadRequest;
		
		public DataLayerObjectSuccessBlock downloadBlock;
		
		public String path;
		
		public DataLayerObjectSuccessBlock tryDsConfiguredByUser;
		
		/**
		 * The CloudError that triggered the data source fallback, kept so it can be reported if
		 * that fallback fails too.
		 */
		public Object cause;
		
		public String publicId;
		
		public boolean forceUsePublicId;
		
		public String key;
	}
	
	/**
	 * Per-call state of verifyConnection; task is checked for cancellation before the account info
	 * request is sent.
	 */
	class VerifyConnectionState
	{
		public DataLayerSuccessBlock handler;
		
		public DataLayerErrorBlock errorHandler;
		
		public TaskHandle task;
	}
	
	//endregion Helper Types
	
	private ResourceInfo resourceInfoFromCloudFile(CloudFile cf)
	{
		ResourceInfo resourceInfo = new ResourceInfo();
		// Prefers the file's own mime type; when it is empty, the type is looked up from the
		// name's extension, so a file named report.csv with no mime type uses the type mapped to
		// csv.
		resourceInfo.setContentType(StringHelper.isNullOrEmpty(cf.getMimeType()) ?
				BaseResourceMetadataProvider.getContentType(
				NativeDataLayerUtility.getFileExtension(cf.getName())) :
					cf.getMimeType());
		resourceInfo.setFileName(cf.getName());
		// The modified date is optional; when it is absent, lastModifiedOn stays unset.
		if (cf.getModifiedDate() != null)
		{
			resourceInfo.setLastModifiedOn(cf.getModifiedDate().getRawDate());
		}
		return resourceInfo;
	}

	/**
	 * Implementations must return a BaseCloudMetadataProvider, since getResourceInfo and
	 * loadResource cast the result to that type.
	 */
	@Override
	public abstract IMetadataProvider getMetadataProvider();
}
