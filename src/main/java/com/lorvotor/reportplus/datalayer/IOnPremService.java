/*
 * On-premises service contract: check a user's access to an agent for a data source, or send a
 * data source request to a URL. Both report through success and error callbacks and return a
 * TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IOnPremService
{
    TaskHandle verifyUserAccessToAgent(BaseDataSource dataSource, IDataLayerUserContext userContext, ExecutionBlock onSuccess, DataLayerErrorBlock onError);
    TaskHandle sendRequest(IDataLayerContext context, String url, IDataLayerDataSourceRequest request, ObjectBlock onSuccess, DataLayerErrorBlock onError);
}
