/*
 * Declares three asynchronous operations of a SQL client: running a data query into a loader,
 * reading metadata and verifying a connection. Each one returns a TaskHandle and reports its
 * outcome through the success or error block it is given.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ISqlClient {
    /**
     * The query's results go to the loader, and completion or failure is signalled through the two
     * blocks.
     */
    TaskHandle runDataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsItem, String query, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);


	
	/**
	 * Metadata for the named database comes back as a list through the list success block, and
	 * needsFullMetadata is handed to the implementation as given.
	 */
	TaskHandle runMetadataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, String databaseName, boolean needsFullMetadata, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/* Method for testing the connection */
	
	TaskHandle verifyConnection(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, AuthenticationInfo authInfo, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
