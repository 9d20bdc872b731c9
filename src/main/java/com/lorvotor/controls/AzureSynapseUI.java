/*
 * Database data source entry for Azure Synapse. It builds the Synapse data source screen, reports
 * the Synapse provider key and places the provider in the big data catalog group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSynapseUI extends RVDatabaseUI {
    public AzureSynapseUI() { }

    public AzureSynapseUI(String contextId)
    {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean newDataSource, ObjectBlock completed) {
        // Each call returns a new controller for the given data source.
        return new RPAzureSynapseDataSourceViewController(dataSource, newDataSource, completed);
    }

    @Override
    protected String getProviderKey() {
        return ProviderKeys.azureSynapseProviderKey;
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
    }
}
