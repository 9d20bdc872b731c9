package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

/**
 * Check whether a data source is a database.
 */
public interface ISqlDataSourceDatabaseChecker {

    /**
     * Returns true if the data source is a database.
     */
    boolean isDatabase(BaseDataSource dataSource);
}
