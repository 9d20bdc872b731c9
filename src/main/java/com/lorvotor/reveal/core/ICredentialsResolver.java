/*
 * Callback-based contract for obtaining credentials for a data source. The result arrives through
 * the success or error block, and a TaskHandle is returned for the request.
 */
package com.lorvotor.reveal.core;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ICredentialsResolver
{
	TaskHandle resolveCredentials(BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock success, DataLayerErrorBlock error);
}
