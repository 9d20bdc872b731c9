package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Default implementation of ISqlDataSourceDatabaseChecker, only returns true if the data source is a database.
 *
 * @see com.lorvotor.reveal.e2adapter.sql.ISqlDataSourceDatabaseChecker
 */
public class DefaultSqlDataSourceDatabaseChecker implements ISqlDataSourceDatabaseChecker {

    @Override
    public boolean isDatabase(BaseDataSource dataSource) {
        // Any non-null value of the database property marks the data source as a database. Both
        // the data source and its properties must be non-null.
        return dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName) != null;
    }
}
