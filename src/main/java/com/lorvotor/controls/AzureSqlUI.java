/*
 * Database data source entry for Azure SQL. It builds the Azure SQL data source screen and reports
 * the Azure SQL provider key, leaving all other behavior to the base database UI.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSqlUI extends RVDatabaseUI {
    public AzureSqlUI() { }

    public AzureSqlUI(String contextId)
    {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean newDataSource, ObjectBlock completed) {
        return new RPAzureSqlDataSourceViewController(dataSource, newDataSource, completed);
    }

    @Override
    protected String getProviderKey() {
        return ProviderKeys.azureSQLProviderKey;
    }
 
}
