/*
 * Supplies SharePoint file managers to the data layer. A data source whose authentication-method
 * property matches the base provider's cloud mode goes through BaseCloudFileManagerProvider, which
 * uses createCloudFileManagerProvider to build a token-based manager. Every other data source is
 * handled as on-premises. It gets a manager built from its URL property and its stored user name,
 * password and domain, resolved through ProvidersHelper.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.ProvideCredentialsBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.SharePointFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;

public class SharePointFileManagerProvider extends BaseCloudFileManagerProvider {

	public SharePointFileManagerProvider(String providerId)
	{
		super(providerId);
	}

	/**
	 * Builds the token-based manager for the base class's flow.
	 */
	@Override
	protected CloudFileManager createCloudFileManagerProvider(TokenState state) {
		return new SharePointFileManager(state);
	}
	
	/**
	 * Holder that lets the anonymous blocks reach the data source, the callbacks and the resolved
	 * credentials after getCloudFileManager returns.
	 */
	class GetCloudFileManagerClosure
	{
		public BaseDataSource ds;
		public com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock handler;
		public com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler;
		public AuthenticationCredentials authenticationCredentials;

		
	}

	@Override
	public void getCloudFileManager(IDataLayerContext context, IDataLayerUserContext clientContext, BaseDataSource ds,  com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock handler, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		final GetCloudFileManagerClosure closure = this.new GetCloudFileManagerClosure();
		closure.ds = ds;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		
		// Office 365 authentication is handled by the base cloud file manager provider
		if(closure.ds.getProperties().containsKey(EngineConstants.authenticationMethodPropertyName) && ((String)closure.ds.getProperties().getObjectValue(EngineConstants.authenticationMethodPropertyName)).equals(EngineConstants.authenticationMode_OFFICE365))
		{
			// This path needs the authentication-method property to be present and equal to the
			// constant; a missing or different value leads to the on-premises branch.
			super.getCloudFileManager(context, clientContext, closure.ds, closure.handler, closure.errorHandler);
		}
		else
		{

			// Resolves the data source's stored authentication info asynchronously and hands the
			// result to the block below; errorHandler is also passed to the helper.
			com.lorvotor.reportplus.datalayer.providers.ProvidersHelper.runWithAuthenticationInfo(context, clientContext, closure.ds, true, new com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock() {

				
				public TaskHandle invoke(AuthenticationInfo credentials)
				{
					// A null credentials value passes this check; a non-null value of any other
					// AuthenticationInfo type is rejected, with the data source id attached to the
					// error.
					if (credentials != null && !(credentials instanceof AuthenticationCredentials))
					{
						ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "Invalid credentials type for SharePoint On Premises provider", null);
						error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, closure.ds.getId());
	                    closure.errorHandler.invoke(error);
	                    return new TaskHandle();
					}
	
					closure.authenticationCredentials= (AuthenticationCredentials) credentials;
	                // The URL property is required; without it errorHandler is called and no
	                // manager is created.
	                String url = (String)closure.ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);
	
	                if (url == null)
	                {
	                    closure.errorHandler.invoke(new ReportPlusError("Missing URL parameter for SharePoint On Premises provider"));
	                    return new TaskHandle();
	                }
	
	                
	                
	                // Credentials are supplied through a block, so a new RQCredentials is built
	                // from user, password and domain each time the manager invokes it, not once
	                // here.
	                closure.handler.invoke(new SharePointFileManager(url, new ProvideCredentialsBlock() {
						
						public RQCredentials invoke()
						{
							return new RQCredentials(closure.authenticationCredentials.getUser(), closure.authenticationCredentials.getPassword(), closure.authenticationCredentials.getDomain());
						}
					}));
	
	                // Each path returns a new TaskHandle created without a cancel block, since all
	                // work in this block finishes before it returns.
	                return new TaskHandle();
	
	
			}
			}, closure.errorHandler);
		}
	}
}
