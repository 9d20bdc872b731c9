package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

/**
 * The security layer a context starts with: it holds no credentials, so every data source is
 * reached anonymously, and the user is the one the user context names.
 */
public class InMemorySecurityLayerService implements ISecurityLayerService
{
	public void getAuthenticationInfo(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		handler.invoke(null);
	}

	public String getUserId(IDataLayerContext context, IDataLayerUserContext userContext)
	{
		return userContext == null ? null : userContext.getUserId();
	}
}
