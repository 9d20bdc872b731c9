/*
 * Delivers authentication info for a data source through a callback, and returns a user id
 * synchronously from the contexts.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface ISecurityLayerService
{
	void getAuthenticationInfo(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler);

	String getUserId(IDataLayerContext context, IDataLayerUserContext userContext);
}
