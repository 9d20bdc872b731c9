/*
 * Gives the generic database data-source UI its MySQL behaviour by supplying the MySQL provider
 * key and a MySQL-specific view controller for creating or editing a data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class MySqlUI extends RVDatabaseUI {
    public MySqlUI() { }

    public MySqlUI(String contextId)
    {
        super(contextId);
    }


    @Override
    protected String getProviderKey() {
        return ProviderKeys.mySQLProviderKey;
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource bds, boolean isEditing, ObjectBlock onCompleted) {
        // The data source, editing flag and completion block are passed to the controller
        // unchanged.
        return new RPMySqlDataSourceViewController(bds, isEditing, onCompleted);
    }
}
