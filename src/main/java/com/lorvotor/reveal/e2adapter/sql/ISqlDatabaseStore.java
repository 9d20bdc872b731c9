package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

/**
 * Interface used to retrieve a list of databases.
 */
public interface ISqlDatabaseStore {

    /**
     * Called to retrieve a list of databases for the data source.
     *
     * @param serviceLocator Object used to locate services.
     * @param dataSource The data source to get a list of databases for.
     * @param successBlock Called if the request was executed successfully.
     * @param errorBlock Called if an error occurred while trying to execute the request.
     * @return Object used for canceling the task.
     */
    TaskHandle getDatabases(IServiceLocator serviceLocator, BaseDataSource dataSource, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
